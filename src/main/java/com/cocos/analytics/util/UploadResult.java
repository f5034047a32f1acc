/*
 * Immutable pair of flags made by LogSender.send: success for a 2xx reply, retryable for a 5xx
 * reply. The package-private constructor keeps creation inside the util package. canSend is a
 * separate static check that an active network exists and is connected.
 */
package com.cocos.analytics.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class UploadResult {

    private final boolean success;
    private final boolean retryable;

    UploadResult(boolean success, boolean retryable) {
        this.success = success;
        this.retryable = retryable;
    }

    /**
     * Whether the device has a connected network to send over.
     */
    public static boolean canSend(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isSuccess() {
        return this.success;
    }

    public boolean isRetryable() {
        return this.retryable;
    }
}
