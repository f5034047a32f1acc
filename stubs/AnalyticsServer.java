/*
 * Stand-in for the analytics server, which can't be had here: it listens on this machine only,
 * prints each record that LogSender posts, and answers 200 for a JSON object, 400 for anything
 * else. Run it with: java stubs/AnalyticsServer.java PORT
 */

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class AnalyticsServer {

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String record = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            boolean object = record.startsWith("{") && record.endsWith("}");
            System.out.println((object ? "record: " : "rejected: ") + record);
            exchange.sendResponseHeaders(object ? 200 : 400, -1);
            exchange.close();
        });
        server.start();
        System.out.println("analytics server on http://127.0.0.1:" + args[0] + "/");
    }
}
