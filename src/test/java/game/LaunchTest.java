/*
 * Checks that a launched MainActivity has copied its four push URLs from string resources into
 * static fields, and that it answers a getDeviceInfo event through the script receiver that was
 * set before the launch.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cocos.lib.JsbBridgeWrapper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchReadsPushUrlsAndAnswersTheScript() throws Exception {
        List<String> script = new ArrayList<>();
        // Each reply is recorded as the event name, a space and then the param, so the param is
        // recovered by cutting off that prefix.
        JsbBridgeWrapper.getInstance().setScriptReceiver((event, param) -> script.add(event + " " + param));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        // The resources are read after setup, so the static fields must have been filled during
        // launch.
        assertEquals(activity.getString(R.string.pushUrl), MainActivity.PUSH_URL);
        assertEquals(activity.getString(R.string.pushUrlCdn), MainActivity.PUSH_URL_CDN);
        assertEquals(activity.getString(R.string.pushCacheUrl), MainActivity.PUSH_CACHE_URL);
        assertEquals(activity.getString(R.string.pushCacheUrlCdn), MainActivity.PUSH_CACHE_URL_CDN);
        JsbBridgeWrapper.getInstance().dispatchEventToNative("getDeviceInfo", "");
        // The reply arrives before dispatchEventToNative returns, since the list is checked
        // straight after the call.
        assertEquals(1, script.size());
        assertTrue(script.get(0).startsWith("getDeviceInfo "));
        JSONObject info = new JSONObject(script.get(0).substring("getDeviceInfo ".length()));
        assertEquals("Android", info.getString("osName"));
    }
}
