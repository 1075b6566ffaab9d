package com.lorvavex.startActivities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by a push message when no screen of the app is showing. It starts the app from
 * SplashActivity; MyFirebaseMessagingService has already put the message type under key 4810 of
 * the application's global map, and MainActivity opens the matching screen when it resumes.
 */
public class AdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        // Finishing here keeps this empty screen off the back stack, so going back from the app
        // never returns to it.
        finish();
    }
}
