/*
 * Checks how events reach PUSH_URL. Both pushLog events from the script and LogMgr.nativeLog calls
 * are posted each as a one-element buriedInfos array. The app adds its own fields to every event:
 * a running sqId, terminal, organic and attribution values taken from MainActivity.conversionData.
 */
package game.event;

import static org.junit.Assert.assertEquals;

import com.cocos.lib.JsbBridgeWrapper;

import game.MainActivity;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LogSendTest {
    @Test
    public void pushLogAndNativeLogPostEachEventToThePushUrl() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        MockWebServer server = new MockWebServer();
        MainActivity.PUSH_URL = server.url("/push").toString();
        JsbBridgeWrapper bridge = JsbBridgeWrapper.getInstance();
        // Text that is not JSON and an object without eventId are not posted, so the first request
        // seen is event 7 and the total comes to 3.
        bridge.dispatchEventToNative("pushLog", "not json");
        bridge.dispatchEventToNative("pushLog", "{\"remark\":\"no id\"}");
        bridge.dispatchEventToNative("pushLog", "{\"eventId\":7,\"remark\":\"won\"}");

        JSONObject event = takeEvent(server);
        assertEquals(7, event.getInt("eventId"));
        assertEquals("won", event.getString("remark"));
        // sqId counts posted events from 1; the events that were not posted do not advance it.
        assertEquals(1, event.getInt("sqId"));
        assertEquals("android", event.getString("terminal"));
        // organic is 1 with the attribution data from launch, and 2 once af_status is null, as
        // shown below.
        assertEquals(1, event.getInt("organic"));

        // nativeLog's third argument becomes eventId; this call's event carries flow launch and
        // the next sqId, 2.
        LogMgr.nativeLog("tag", "message", 9, "started");
        event = takeEvent(server);
        assertEquals(9, event.getInt("eventId"));
        assertEquals("launch", event.getString("flow"));
        assertEquals(2, event.getInt("sqId"));

        // Attribution keys that are present with null values count as absent.
        Map<String, Object> conversion = new HashMap<>();
        conversion.put("install_time", null);
        conversion.put("af_status", null);
        // Set on the static field that the app reads each time it builds an event.
        MainActivity.conversionData = conversion;
        LogMgr.nativeLog("tag", "message", 10, "attributed");
        event = takeEvent(server);
        // A null install_time is sent as an empty string, and a null af_status gives organic 2.
        assertEquals("", event.getString("install_time"));
        assertEquals(2, event.getInt("organic"));
        // Three posts in all, since the two rejected pushLog events never reached the server.
        assertEquals(3, server.getRequestCount());
        server.shutdown();
    }

    private static JSONObject takeEvent(MockWebServer server) throws Exception {
        // Waits up to 10 seconds, since posts go out from the app's own threads.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("POST /push", request.getMethod() + " " + request.getPath());
        JSONArray buriedInfos = new JSONObject(request.getBody().readUtf8()).getJSONArray("buriedInfos");
        // Each event is posted on its own, never batched with others.
        assertEquals(1, buriedInfos.length());
        return new JSONObject(buriedInfos.getString(0));
    }
}
