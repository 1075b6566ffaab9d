package com.lorvavex;

import android.app.Activity;

import com.lorvavex.startActivities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import webservice.WebServiceStandIn;

/**
 * Starts the web service stand-in and then the app from its launcher, SplashActivity, with
 * Robolectric as the host; types and clicks as the "steps" property asks (for example
 * "type:edtPinworker=1111;click:btnValidateLinked"), and prints each screen it reaches. Not a
 * test: run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    @Test
    public void run() throws Exception {
        WebServiceStandIn service = AppHost.start();
        try {
            Activity screen = settle(AppHost.launch(SplashActivity.class));
            // Without a "steps" property only the first screen is printed.
            for (String step : System.getProperty("steps", "").split(";")) {
                if (step.trim().isEmpty()) {
                    continue;
                }
                // Every non-empty step must hold a ':'. Both splits stop at the first separator,
                // so a typed text may itself contain ':' or '='.
                String[] action = step.trim().split(":", 2);
                String[] target = action[1].split("=", 2);
                // Resolved by name against the current screen; a misspelt name yields 0 and finds
                // no view.
                int id = screen.getResources().getIdentifier(target[0], "id", screen.getPackageName());
                System.out.println("> " + step.trim());
                if (action[0].equals("type")) {
                    AppHost.type(screen, id, target[1]);
                } else {
                    AppHost.click(screen, id);
                    // Only clicks are followed by settling, since typing starts no screen.
                    screen = settle(screen);
                }
            }
        } finally {
            service.stop();
        }
    }

    /** Follows the screens the app opens by itself, printing the one it stays on. */
    private static Activity settle(Activity screen) {
        // Each screen gets 3 seconds to start another. The loop ends on the first that starts
        // none, so every settle waits at least 3 seconds.
        for (Activity next = AppHost.next(screen, 3000); next != null; next = AppHost.next(screen, 3000)) {
            screen = next;
        }
        System.out.println("== " + AppHost.describe(screen));
        if (!AppHost.toast().isEmpty()) {
            System.out.println("   (mensaje: " + AppHost.toast() + ")");
        }
        return screen;
    }
}
