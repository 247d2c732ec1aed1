/*
 * Builds unsent POST calls for the log requests, all on one shared OkHttpClient that a lazily made
 * singleton holds, so every call uses the same connection pool and dispatcher.
 */
package game.net;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Holds the one OkHttpClient that the log requests share.
 */
public class OkHttpManager {
    private static OkHttpManager instance;
    private final OkHttpClient client = new OkHttpClient();

    public static OkHttpManager getInstance() {
        // The class lock makes concurrent first callers see one instance, and so one client.
        synchronized (OkHttpManager.class) {
            if (instance == null) {
                instance = new OkHttpManager();
            }
            return instance;
        }
    }

    /**
     * A POST of body to url, not yet sent; null when url is not an http or https url.
     */
    public static Call logReq(RequestBody body, String url) {
        // Request.Builder.url throws on a malformed or non-http(s) url, and the catch turns that
        // or any other build failure into null, so callers must check the result before enqueueing
        // it.
        try {
            Request request = new Request.Builder().url(url).post(body).build();
            return getInstance().client.newCall(request);
        } catch (Exception e) {
            return null;
        }
    }
}
