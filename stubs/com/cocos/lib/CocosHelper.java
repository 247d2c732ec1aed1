/*
 * Reports locale, OS version and model; vibrate takes seconds, turns them into milliseconds and
 * needs init first.
 */
package com.cocos.lib;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;

import java.util.Locale;

/**
 * Stand-in for the Cocos engine's device helpers, computed from the device's Locale, Build and
 * Vibrator.
 */
public class CocosHelper {
    private static Context sContext;

    static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void vibrate(float duration) {
        Vibrator vibrator = (Vibrator) sContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate((long) (duration * 1000));
    }

    public static String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCurrentLanguageCode() {
        return Locale.getDefault().toLanguageTag();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
