package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

/**
 * Stand-in for Firebase Installations; it answers an id of its own making.
 */
public class FirebaseInstallations {
    private static final FirebaseInstallations instance = new FirebaseInstallations();
    private final String id = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseInstallations getInstance() {
        return instance;
    }

    /**
     * Completes at once, while Firebase's task finishes later and may fail.
     */
    public Task<String> getId() {
        return new Task<>(id);
    }
}
