/*
 * Checks that LogMgr.pushLog caches an event it cannot post: the push URL points at a server that
 * has already been shut down, so the post fails and a Tracking row holding the full request body
 * appears.
 */
package game.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.Await;
import game.MainActivity;
import game.dataBase.ObjectBoxMgr;
import game.dataBase.Tracking;

import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogCacheTest {
    @Test
    public void anEventThatCannotBePostedIsCachedWithItsWholeBody() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        MockWebServer server = new MockWebServer();
        MainActivity.PUSH_URL = server.url("/push").toString();
        // The URL was taken before shutdown, so it names a port where nothing listens.
        server.shutdown();

        LogMgr.pushLog("{\"eventId\":3}");
        // The row is written off the test thread, so the count is polled.
        Await.until(() -> ObjectBoxMgr.getCount(Tracking.class) == 1);
        Tracking row = Tracking.getTrackingList().get(0);
        // content is the whole request body, an object whose buriedInfos array holds the event as
        // a JSON string, so it is parsed twice.
        JSONObject event = new JSONObject(new JSONObject(row.content).getJSONArray("buriedInfos").getString(0));
        assertEquals(3, event.getInt("eventId"));
        // createTime is a local date and time in the form yyyy-MM-dd HH:mm:ss.
        assertTrue(row.createTime.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }
}
