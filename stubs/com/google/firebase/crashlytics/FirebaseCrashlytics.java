package com.google.firebase.crashlytics;

/**
 * Stand-in for Firebase Crashlytics; the crash-report service is not rebuilt here.
 */
public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    /**
     * Does nothing, while Crashlytics attaches this id to crash reports.
     */
    public void setUserId(String userId) {
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
    }
}
