package com.google.firebase.analytics;

import android.content.Context;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

/**
 * Stand-in for Firebase Analytics; it answers an app instance id of its own making.
 */
public class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();
    private final String appInstanceId = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public Task<String> getAppInstanceId() {
        // Completes at once, while Firebase's task finishes later and can yield null.
        return new Task<>(appInstanceId);
    }
}
