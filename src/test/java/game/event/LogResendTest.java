/*
 * Checks the ten-minute re-send of cached Tracking rows to PUSH_CACHE_URL. Rows go out in batches,
 * each row carrying its rowid and, in url, its createTime. A row leaves the cache when the
 * server's reply lists its rowid or when the server answers 413; when the server cannot be
 * reached, the rows stay.
 */
package game.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import game.Await;
import game.MainActivity;
import game.dataBase.ObjectBoxMgr;
import game.dataBase.Tracking;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LogResendTest {
    /**
     * Written by the test thread and read on MockWebServer's thread, hence volatile.
     */
    private volatile boolean tooLarge;
    private final List<JSONArray> batches = new CopyOnWriteArrayList<>();

    @Test
    public void cachedRowsGoOutEveryTenMinutesAndLeaveAsTheServerSays() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        MockWebServer server = new MockWebServer();
        // Each batch is answered with the rowid of its first row only, or with 413.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // A 413 makes the app drop the batch's rows, as the count reaching 0 below shows.
                if (tooLarge) return new MockResponse().setResponseCode(413);
                try {
                    JSONArray batch = new JSONObject(request.getBody().readUtf8()).getJSONArray("buriedInfos");
                    batches.add(batch);
                    // Naming only the first rowid shows that rows left unnamed stay cached.
                    long first = new JSONObject(batch.getString(0)).getLong("rowid");
                    return new MockResponse().setBody("{\"data\":[" + first + "]}");
                } catch (Exception e) {
                    // A body that is not the expected JSON gets a 400.
                    return new MockResponse().setResponseCode(400);
                }
            }
        });
        MainActivity.PUSH_CACHE_URL = server.url("/cache").toString();
        // 52 rows go out as a batch of 51 and a batch of 1, as asserted below; their order is not
        // fixed, hence the Set.
        for (int i = 0; i < 52; i++) {
            Tracking.addTracking("{\"buriedInfos\":[\"{\\\"eventId\\\":" + i + "}\"]}");
        }

        tenMinutes();
        // Each batch's first row is named, so 2 of the 52 rows leave and 50 remain.
        Await.until(() -> ObjectBoxMgr.getCount(Tracking.class) == 50);
        assertEquals(Set.of(51, 1), Set.of(batches.get(0).length(), batches.get(1).length()));
        JSONArray full = batches.get(0).length() == 51 ? batches.get(0) : batches.get(1);
        JSONObject kept = new JSONObject(full.getString(1));
        // The second row of the big batch was not named and is still stored, and the url sent for
        // it equals its stored createTime.
        assertEquals(ObjectBoxMgr.getData(Tracking.class, kept.getLong("rowid")).createTime, kept.getString("url"));

        tooLarge = true;
        tenMinutes();
        // With 413 answered, the rows of every batch are removed.
        Await.until(() -> ObjectBoxMgr.getCount(Tracking.class) == 0);

        // A batch that can't reach the server keeps its rows for the next re-send.
        server.shutdown();
        Tracking.addTracking("{\"buriedInfos\":[\"{\\\"eventId\\\":1}\"]}");
        tenMinutes();
        // The post fails with no server; the one-second sleep lets that attempt end before the
        // count is read.
        Thread.sleep(1000);
        assertEquals(1, ObjectBoxMgr.getCount(Tracking.class));
    }

    /**
     * Ten minutes of main-looper time is one re-send period.
     */
    private static void tenMinutes() {
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MINUTES);
    }
}
