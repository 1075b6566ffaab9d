package com.lorvavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.google.android.material.navigation.NavigationView;
import com.lorvavex.car.CarItems;
import com.lorvavex.startActivities.MainActivity;
import com.lorvavex.util.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import webservice.WebServiceStandIn;

/**
 * The host's part under Robolectric, shared by the job tests and AppRunner: the web service
 * stand-in on the port of the app's settings, the device the seed knows, the permissions a user
 * grants, and launching, waiting for and reading screens.
 */
public final class AppHost {

    public static final String DEVICE_ID = "356938035643809";

    private AppHost() {
    }

    /** Starts the web service stand-in where settings.xml points the app, and readies the device. */
    public static WebServiceStandIn start() throws Exception {
        if (Boolean.getBoolean("applog")) {
            ShadowLog.stream = System.out;
        }
        Context context = RuntimeEnvironment.getApplication();
        // A fresh device is a fresh process: no cart is left from an earlier run.
        CarItems.getInstance().cleanCarItems();
        // As on a device, the app's photo folder (read once per run) lies in external storage,
        // where FileProvider looks for it again.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(Constants.localDir).getParent().getParent().getParent());
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("co");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_CALENDAR);
        // Another test run on this machine may hold the port for a while: wait for it.
        for (int tries = 0; ; tries++) {
            try {
                return WebServiceStandIn.start(8089);
            } catch (java.net.BindException e) {
                if (tries == 600) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    /**
     * Starts the app as a user does: Splash, Register with the worker's PIN, Login with the
     * password; returns the main screen with the route's data downloaded. The seed has the sales
     * route's worker 1111 / ventas123 and the loans route's worker 2222 / prestamos123.
     */
    public static Activity login(String pin, String password) {
        Activity register = next(launch(com.lorvavex.startActivities.SplashActivity.class));
        type(register, R.id.edtPinworker, pin);
        click(register, R.id.btnValidateLinked);
        Activity login = next(register);
        type(login, R.id.edtPwdworker, password);
        click(login, R.id.btnLogin);
        return next(login);
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper, letting the app's threads and tasks work, until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 20000);
    }

    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Waits for the screen the activity starts next and launches it. */
    public static Activity next(Activity from) {
        Activity next = next(from, 20000);
        if (next == null) {
            throw new AssertionError("no screen started from " + describe(from));
        }
        return next;
    }

    /** The screen the activity starts within the given time, launched, or null. */
    public static Activity next(Activity from, long millis) {
        Intent[] started = new Intent[1];
        if (!waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, millis)) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
            return launch(type, started[0]);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The text of a view of the screen. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of a view inside another (a row of a list). */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Whether the screen shows the text, waiting for it a while. */
    public static boolean shows(Activity activity, String text) {
        return waitFor(() -> describe(activity).contains(text));
    }

    /** The main screen's drawer menu. */
    public static Menu drawer(Activity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }

    /** Taps an item of the main screen's drawer. */
    public static void pick(Activity main, int item) {
        ((MainActivity) main).onNavigationItemSelected(drawer(main).findItem(item));
    }

    /** Taps an item of the main screen's drawer and launches the screen it starts. */
    public static Activity open(Activity main, int item) {
        pick(main, item);
        return next(main);
    }

    /** Long-presses a row of a list and picks an item of the context menu it makes. */
    public static void contextMenu(View row, int item) {
        row.performLongClick();
        ContextMenuBuilder menu = new ContextMenuBuilder(row.getContext());
        row.createContextMenu(menu);
        assertTrue(menu.performIdentifierAction(item, 0));
    }

    /** Presses a button of the last dialog shown. */
    public static void answer(int button) {
        android.app.Dialog dialog = ShadowAlertDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(button).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(button).performClick();
        }
        waitFor(() -> true);
    }

    /**
     * Takes a photo in the add-photo dialog the screen shows: picks the camera, which writes a
     * small picture into the file that the content Uri the screen gave it names, and returns it.
     */
    public static File photo(Activity activity) throws IOException {
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction()));
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        assertEquals("content", output.getScheme());
        File photo = new File(Constants.localDir, output.getLastPathSegment());
        BufferedImage picture = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        picture.setRGB(10, 10, 0xff0000);
        ImageIO.write(picture, "jpg", photo);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        return photo;
    }

    /** The user comes back to the screen from the ones it opened. */
    public static void resume(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        waitFor(() -> true);
    }

    /** The last toast the app showed, or "". */
    public static String toast() {
        String text = ShadowToast.getTextOfLatestToast();
        return text == null ? "" : text;
    }

    /** The screen: its activity and the texts it shows. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName());
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
