package com.appsflyer;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK; the attribution service is not rebuilt here. start() reports
 * an organic install to the listener given to init().
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private AppsFlyerConversionListener listener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.listener = listener;
        return this;
    }

    /**
     * Reports a fixed organic result at once, where the AppsFlyer SDK delivers server conversion
     * data later.
     */
    public void start(Context context) {
        if (listener != null) {
            Map<String, Object> conversionData = new HashMap<>();
            conversionData.put("af_status", "Organic");
            listener.onConversionDataSuccess(conversionData);
        }
    }

    public void setAndroidIdData(String androidId) {
    }
}
