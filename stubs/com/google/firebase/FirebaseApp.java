package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase's app object; Firebase is not rebuilt here.
 */
public class FirebaseApp {
    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}
