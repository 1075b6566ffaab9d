// Stand-in for Google's Firebase SDK (firebase-crashlytics), which no registry here serves.
// Only the members the app uses. Nothing is sent anywhere: each call is only written to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    /**
     * Works without FirebaseApp; the SDK's getInstance throws IllegalStateException until the
     * default app is initialized.
     */
    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setUserId(String identifier) {
        Log.d(TAG, "setUserId " + identifier);
    }

    public void setCustomKey(String key, String value) {
        Log.d(TAG, "setCustomKey " + key + " = " + value);
    }

    public void setCustomKey(String key, int value) {
        Log.d(TAG, "setCustomKey " + key + " = " + value);
    }
}
