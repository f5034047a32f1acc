/*
 * One POST per call: a new connection sends the record as UTF-8, and only the status code becomes
 * the UploadResult.
 */
package com.cocos.analytics.util;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts one record to the analytics server, whose address is the system property
 * "analytics.server" (this machine's port 8900 when unset).
 */
public final class LogSender {

    /**
     * A 2xx answer is a success, a 5xx answer a failure worth retrying, any other answer a failure
     * that is not. No answer at all gives null.
     */
    public static UploadResult send(String record) {
        try {
            // Read on every call, so a changed property applies to the next send; a malformed
            // value throws MalformedURLException, an IOException, and so also gives null.
            URL url = new URL(System.getProperty("analytics.server", "http://localhost:8900/"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(record.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            // Classed by hundreds: 204 gives success, 503 retryable, 404 neither. An invalid reply
            // makes getResponseCode return -1, which is also neither.
            return new UploadResult(code / 100 == 2, code / 100 == 5);
        } catch (IOException e) {
            Logger.logException(e);
            return null;
        }
    }
}
