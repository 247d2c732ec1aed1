/*
 * Runs a loopback HTTP server that, on any path, reads buriedInfos as JSON-encoded event strings,
 * prints each and replies with their rowids; oversized bodies get an empty 413, bad JSON an empty
 * 400.
 */
package logserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement for the analytics log server, which can't be had here. It takes the app's POSTs of
 * {"buriedInfos":[...]}, prints each event, answers {"data":[the rowids that it received]}, and
 * answers 413 for a body over its size limit.
 */
public class LogServer {

    public static HttpServer start(int port, int sizeLimit) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            int code = 200;
            String reply = "";
            if (body.length > sizeLimit) {
                code = 413;
                System.out.println("log server " + path + ": 413, " + body.length + " bytes");
            } else try {
                JSONArray events = new JSONObject(new String(body, StandardCharsets.UTF_8)).getJSONArray("buriedInfos");
                JSONArray rowids = new JSONArray();
                for (int i = 0; i < events.length(); i++) {
                    JSONObject event = new JSONObject(events.getString(i));
                    System.out.println("log server " + path + ": " + event);
                    if (event.has("rowid")) {
                        rowids.put(event.getLong("rowid"));
                    }
                }
                reply = new JSONObject().put("data", rowids).toString();
            } catch (JSONException e) {
                code = 400;
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        return server;
    }
}
