/*
 * Follows MainActivity through pause, resume and destroy. The re-send of cached log rows, timed on
 * the main looper, must not fire while the activity is paused and must fire again after resume.
 * Each transition is reported to the script as an event, and destroying the task root must clear
 * the ThreadManager singleton and replace the LogMgr one.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cocos.lib.JsbBridgeWrapper;

import game.dataBase.Tracking;
import game.event.LogMgr;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    @Test
    public void pauseStopsTheResendTimerResumeRestartsItAndTheTaskRootEndsThePools() throws Exception {
        List<String> script = new CopyOnWriteArrayList<>();
        // Only event names are kept, in arrival order.
        JsbBridgeWrapper.getInstance().setScriptReceiver((event, param) -> script.add(event));
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MockWebServer server = new MockWebServer();
        // An empty data list names no row, so the reply removes nothing from the cache.
        server.enqueue(new MockResponse().setBody("{\"data\":[]}"));
        // The field is set after setup and read when the timer fires, so the re-send goes to this
        // server.
        MainActivity.PUSH_CACHE_URL = server.url("/cache").toString();
        // One cached row gives the re-send something to post.
        Tracking.addTracking("{\"buriedInfos\":[\"{\\\"eventId\\\":1}\"]}");

        app.pause();
        // Ten minutes of looper time is one re-send period, but while paused it passes with no
        // request.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MINUTES);
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
        app.resume();
        // pause and resume each reach the script once, in order.
        assertEquals(List.of("pause", "resume"), script);
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MINUTES);
        // After resume the same ten minutes bring a post, which is sent from another thread, hence
        // the longer wait.
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        server.shutdown();

        // Kept so it can be compared by identity with the instance that exists after destroy.
        LogMgr logMgr = LogMgr.getInstance();
        app.pause().stop().destroy();
        assertNull(ThreadManager.getInstance());
        assertNotSame(logMgr, LogMgr.getInstance());
    }
}
