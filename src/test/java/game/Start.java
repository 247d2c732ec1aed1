/*
 * Runs as a JUnit test only so that Robolectric can host the activity; nothing is asserted, and
 * the printed lines are the output. The script receiver is set before launch, so replies sent
 * during startup are printed too. After every dispatched event, settle() advances real and looper
 * time and answers any started activity with RESULT_OK. The server is always running before the
 * final ten-minute advance, so cached rows can reach it.
 */
package game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;

import com.cocos.lib.JsbBridgeWrapper;
import com.sun.net.httpserver.HttpServer;

import logserver.LogServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVibrator;

import java.net.URI;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

/**
 * The app's start, not a test: launches MainActivity under Robolectric as a phone would, with the
 * log server replacement on the port of its push URL, and plays the game script's part. Each
 * entry of -Devents (name or name=param, split on ';') is sent to native code; every event that
 * native code sends back to the script is printed, with what the phone does (vibration, shares).
 * -Doffline=true starts the log server only after the events, so that they are cached; the app's
 * clock then moves on 10 minutes, when the cache is re-sent. -Dlimit sets the server's size limit.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        JsbBridgeWrapper bridge = JsbBridgeWrapper.getInstance();
        bridge.setScriptReceiver((event, param) -> System.out.println("script <- " + event + " " + param));
        // Built step by step up to visible(), so the activity is resumed and shown as on a phone.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
        // URI.getPort gives -1 when the push URL names no explicit port.
        int port = URI.create(MainActivity.PUSH_URL).getPort();
        // The default is 1 << 20, that is 1048576.
        int limit = Integer.getInteger("limit", 1 << 20);
        // Boolean.getBoolean is true only when the property's text equals true, ignoring case.
        boolean offline = Boolean.getBoolean("offline");
        HttpServer server = offline ? null : LogServer.start(port, limit);

        // An unset property gives one empty string, since "".split(";") returns [""]; that entry
        // and the empty ones from a doubled ';' are skipped.
        for (String event : System.getProperty("events", "").split(";")) {
            if (event.isEmpty()) continue;
            // Only the first '=' splits: a=b=c sends a with param b=c, and a name with no '=' gets
            // an empty param.
            int eq = event.indexOf('=');
            String name = eq < 0 ? event : event.substring(0, eq);
            String param = eq < 0 ? "" : event.substring(eq + 1);
            System.out.println("script -> " + name + " " + param);
            bridge.dispatchEventToNative(name, param);
            settle(activity);
        }
        // In offline mode the server starts only now, after the events' posts have failed and been
        // cached.
        if (server == null) server = LogServer.start(port, limit);
        // Ten minutes of looper time fires the re-send of those cached rows.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MINUTES);
        settle(activity);
        // A delay of 0 closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /** Lets the app's threads and clock run, and answers what the phone is asked to do. */
    private static void settle(Activity activity) throws InterruptedException {
        ShadowActivity phone = shadowOf(activity);
        ShadowVibrator vibrator = shadowOf(activity.getSystemService(Vibrator.class));
        boolean vibrating = false;
        // Twenty rounds of 100 ms real sleep plus 100 ms of looper time, about two seconds of
        // each, give worker threads time and run posted main-thread work.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started;
            while ((started = phone.getNextStartedActivity()) != null) {
                // A chooser carries the actual share in EXTRA_INTENT; a direct share has none, so
                // its own extras are printed.
                Intent shared = started.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
                System.out.println("phone: started " + started + (shared == null ? "" : " of " + shared)
                        + " " + (shared == null ? started : shared).getExtras());
                // Answering every started activity with RESULT_OK lets the app's result handling
                // run.
                phone.receiveResult(started, Activity.RESULT_OK, null);
            }
            // Printed only on the change to vibrating, so a vibration that spans several rounds is
            // shown once.
            if (vibrator.isVibrating() && !vibrating) {
                System.out.println("phone: vibrating " + vibrator.getMilliseconds() + " ms");
            }
            vibrating = vibrator.isVibrating();
        }
    }
}
