/*
 * Drives MainActivity's native bridge as the game script would: each test dispatches an event
 * through JsbBridgeWrapper and reads the reply that the bridge hands to the script receiver,
 * stored by event name. launch() sets the receiver before the activity is built, so replies sent
 * during setup are captured too. ask() clears an event's old reply before dispatching, so a stale
 * answer can't pass a check. Shares are checked through the intents that the activity's
 * Robolectric shadow records as started.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;

import com.cocos.lib.JsbBridgeWrapper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Each job as the game script asks for it. Every launch registers the bridge's listeners again,
 * so a request may be answered more than once: only the last answer is read.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * Concurrent because replies may be written off the test thread; it keeps only the latest
     * reply for each event.
     */
    private final Map<String, String> script = new ConcurrentHashMap<>();
    private MainActivity activity;

    @Before
    public void launch() {
        JsbBridgeWrapper.getInstance().setScriptReceiver(script::put);
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * Returns only a reply given before dispatch returns; an answer sent later reads as null here
     * and must be read from script afterwards, as the share test does.
     */
    private String ask(String event, String param) {
        script.remove(event);
        JsbBridgeWrapper.getInstance().dispatchEventToNative(event, param);
        return script.get(event);
    }

    @Test
    public void deviceInfoCarriesTheAndroidIdUnlessItIsMissingKnownBadOrShort() throws Exception {
        // A 16-character id that is not the known bad value is passed through unchanged.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        JSONObject info = new JSONObject(ask("getDeviceInfo", ""));
        assertEquals("Android", info.getString("osName"));
        assertEquals("0123456789abcdef", info.getString("deviceId"));
        // The known bad id and a 14-character id both make the app return a 32-character id
        // instead, and a second call giving a different one shows that this id is not kept between
        // calls.
        for (String bad : new String[] {"9774d56d682e549c", "0123456789abcd"}) {
            Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, bad);
            String deviceId = new JSONObject(ask("getDeviceInfo", "")).getString("deviceId");
            assertEquals(32, deviceId.length());
            assertNotEquals(deviceId, new JSONObject(ask("getDeviceInfo", "")).getString("deviceId"));
        }
    }

    @Test
    public void appInfoCarriesTheManifestAndTheApksFirstChannel() throws Exception {
        File apk = File.createTempFile("channel", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // The vendor is the part of the entry name after META-INF/channel_, underscores kept:
            // channel_ab_c gives ab_c, and the later channel_zz is not used.
            zip.putNextEntry(new ZipEntry("META-INF/channel_ab_c"));
            zip.putNextEntry(new ZipEntry("META-INF/channel_zz"));
        }
        // Pointing sourceDir at the zip makes the app look for its channel entries there.
        activity.getApplicationInfo().sourceDir = apk.getPath();
        JSONObject info = new JSONObject(ask("getAppInfo", ""));
        assertEquals("1.0", info.getString("versionName"));
        assertEquals(1, info.getInt("versionCode"));
        assertEquals("1", info.getString("appId"));
        assertEquals("ab_c", info.getString("vendor"));
    }

    @Test
    public void vibrateVibratesForHalfASecond() {
        ask("vibrate", "");
        // The shadow vibrator records the duration of the last vibrate call, here 500 ms.
        assertEquals(500, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void pasteReadsWhatWasSet() {
        // Before any setPaste the clipboard reads back as an empty string, not null.
        assertEquals("", ask("getPaste", ""));
        ask("setPaste", "copied text");
        assertEquals("copied text", ask("getPaste", ""));
    }

    @Test
    public void shareWhatsAppSharesTheTextAndAssetAndReportsTheResult() {
        ShadowActivity phone = shadowOf(activity);
        // The JSON here lacks its closing brace, so the app starts no activity.
        ask("ShareWhatsApp", "{\"tstr\":\"come\"");
        assertNull(phone.getNextStartedActivity());

        // With tstr, appName and imgurl all given, a chooser wrapping an ACTION_SEND image intent
        // is started.
        ask("ShareWhatsApp", "{\"tstr\":\"come\",\"appName\":\"Game\",\"imgurl\":\"share.png\"}");
        Intent chooser = phone.getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The text is tstr and appName joined by a newline.
        assertEquals("come\nGame", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // The image is written to the app's external Pictures folder and shared through a
        // FileProvider uri with the authority game.app.fileprovider.
        assertEquals("content://game.app.fileprovider/pictures/share.png", image.toString());
        assertTrue(new File(activity.getExternalFilesDir("Pictures"), "share.png").length() > 0);

        // The ok reply comes only when the chooser returns, and even when it is cancelled, so it
        // is read from script rather than from ask().
        phone.receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals("ok", script.get("ShareWhatsApp"));
    }

    @Test
    public void shareWhatsAppImageSharesTheCroppedSurfaceOrFallsBackToText() throws Exception {
        // A 10 by 10 crop of the surface is shared straight to the package named by appName, with
        // the url as text and the image as a MediaStore content uri.
        Intent send = shareImage(0, 0, 10, 10);
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("https://example.org", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).toString().startsWith("content://media/"));

        // A crop 10000 pixels wide falls back to a chooser with text only: the url followed by a
        // newline, and no stream.
        Intent chooser = shareImage(0, 0, 10000, 10);
        send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("https://example.org\n", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    }

    /** The first share started; the others, from listeners registered by earlier launches, go. */
    private Intent shareImage(int x, int y, int width, int height) throws Exception {
        // The numbers are joined in unquoted, so they reach the app as JSON numbers.
        ask("ShareWhatsAppImage", "{\"url\":\"https://example.org\",\"appName\":\"com.whatsapp\",\"x\":" + x
                + ",\"y\":" + y + ",\"width\":" + width + ",\"height\":" + height + "}");
        Intent first = null;
        // The share is built off the test thread, so this polls for about two seconds (40 rounds
        // of 50 ms), running the main looper's posted work each round; every started intent is
        // taken, so the next call does not see this call's extra shares.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (first == null) first = started;
            }
        }
        return first;
    }
}
