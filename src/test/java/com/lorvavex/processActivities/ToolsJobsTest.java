/*
 * Drives the app through the AppHost helpers and checks several tools screens. It covers help from
 * the drawer, a visit scheduled from a loan's long-press menu, the resulting alarm and
 * notification, the customer map, and the calculator lock screen. Both tests first log in to reach
 * the main screen. The calculator helper sets the route's "useCalc" flag in the service store and
 * relaunches Splash. In the first test the order matters: the alarm is read only after the save is
 * confirmed and the looper idled, and the notification only after the alarm's intent is sent and
 * the looper idled again.
 */
package com.lorvavex.processActivities;

import static com.lorvavex.AppHost.click;
import static com.lorvavex.AppHost.describe;
import static com.lorvavex.AppHost.launch;
import static com.lorvavex.AppHost.next;
import static com.lorvavex.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvavex.AppHost;
import com.lorvavex.JobTest;
import com.lorvavex.R;
import com.lorvavex.maps.MapActivity;
import com.lorvavex.persistence.models.Loan;
import com.lorvavex.startActivities.LoginActivity;
import com.lorvavex.startActivities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The calculator lock screen, help, visit alarm and its notification, map of positions. */
@RunWith(RobolectricTestRunner.class)
public class ToolsJobsTest extends JobTest {

    @Test
    public void calculatorHelpVisitAlarmAndMap() throws Exception {
        // AppHost.login returns the main screen; the drawer item and the collection list used
        // below are reached from it.
        Activity main = AppHost.login("2222", "prestamos123");

        // Help, from the drawer.
        Activity help = AppHost.open(main, R.id.help);
        assertTrue(help instanceof HelpActivity);
        // describe renders the help screen as text, so the check is a plain substring match.
        assertTrue(describe(help).contains("1/20/601"));

        // Schedule a visit from the loan's context menu on the collection tab, at 23:59 today.
        RecyclerView collection = main.findViewById(R.id.rcvCollection);
        // A long click on the first collection row opens the loan's context menu as an
        // AlertDialog, which ShadowDialog then reports as the latest dialog.
        collection.getChildAt(0).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The label at position 8 is checked before clicking it, so a reordered menu fails here
        // instead of opening another screen.
        assertEquals("Programar visita", menu.getListView().getAdapter().getItem(8).toString());
        shadowOf(menu).clickOnItem(8);
        Activity program = next(main);
        assertTrue(program instanceof ProgramPendingActivity);
        TimePicker picker = program.findViewById(R.id.timePicker);
        // The hour and minute set here come back as the stored text "23:59" on loan 7001.
        picker.setHour(23);
        picker.setMinute(59);
        click(program, R.id.btnSaveProgram);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work queued by the confirmation before the database and
        // the alarm manager are read.
        ShadowLooper.idleMainLooper();
        assertEquals("23:59", new Loan().getLoanbyIdLoan(7001).alarm);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The shadow returns the earliest pending alarm, which the test takes to be the visit just
        // scheduled.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();

        // The alarm fires: AlarmReceiver posts the pending-payment notification.
        alarm.operation.send();
        // Sending the PendingIntent only queues the broadcast; idling the looper lets the receiver
        // post the notification.
        ShadowLooper.idleMainLooper();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the loan id, 7001, so the lookup by id finds it.
        Notification posted = shadowOf(notifications).getNotification(7001);
        assertEquals(main.getString(R.string.pending_payment), posted.extras.getString(Notification.EXTRA_TITLE));
        // The expected text is the pending_payment_press string, then a space, then the customer
        // name.
        assertEquals(main.getString(R.string.pending_payment_press) + " Rosita", posted.extras.getString(Notification.EXTRA_TEXT));

        // The customer's map, as the loan's menu opens it.
        Activity map = launch(MapActivity.class, new Intent(main, MapActivity.class).putExtra("customer", 2001));
        // The map text holds the customer id and name on one line, then latitude and longitude on
        // the next.
        assertTrue(describe(map).contains("2001 Rosa Castro\n6.2518, -75.5636"));

        // The calculator lock: the route asks for it, Splash opens it, it computes, and its
        // password with "=" goes on to login.
        Activity calculator = calculator();
        // 7 × 6 evaluates to 42 when "=" is pressed.
        press(calculator, R.id.btnSeven, R.id.btnMultiply, R.id.btnSix, R.id.btnEqual);
        assertEquals("42", text(calculator, R.id.txtScreen));
        // Clearing first keeps 42 from prefixing the next entry, so the screen reads 0000 when "="
        // comes.
        click(calculator, R.id.btnClear);
        press(calculator, R.id.btnZero, R.id.btnZero, R.id.btnZero, R.id.btnZero, R.id.btnEqual);
        // Entering 0000 followed by "=" is what moves the calculator on to LoginActivity.
        assertTrue(next(calculator) instanceof LoginActivity);
    }

    @Test
    public void aWrongCalculatorPasswordOnlyComputes() {
        // The login is needed so that volume down later has a main screen to act on.
        Activity main = AppHost.login("2222", "prestamos123");
        Activity calculator = calculator();
        press(calculator, R.id.btnOne, R.id.btnTwo, R.id.btnThree, R.id.btnFour, R.id.btnEqual);
        // 1234 is not the password, so "=" just shows the number.
        assertEquals("1234", text(calculator, R.id.txtScreen));
        // next with a timeout returns null when no new screen starts in that time.
        assertNull(next(calculator, 1000));
        // Dividing 9 by 0 shows "Error" rather than a number.
        press(calculator, R.id.btnNine, R.id.btnDivide, R.id.btnZero, R.id.btnEqual);
        assertEquals("Error", text(calculator, R.id.txtScreen));

        // Opened with volume down on a screen, back does not leave it but asks for the password.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // Volume down on the main screen starts the lock screen as its next activity.
        Activity locked = next(main);
        locked.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both the down and up events are sent, because Android handles back on key up.
        locked.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back is consumed: the screen stays and shows the error_back dialog.
        assertFalse(locked.isFinishing());
        assertEquals(locked.getString(R.string.error_back), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    /** Turns the calculator on for the loans route in the service and starts the app again. */
    private Activity calculator() {
        // The service store is also used by the service side, so the route is edited while holding
        // its lock.
        synchronized (service.store()) {
            route(20).put("useCalc", true);
        }
        // A fresh Splash reads the flag and opens CalculaterActivity instead of login.
        Activity calculator = next(launch(SplashActivity.class));
        assertTrue(calculator instanceof CalculaterActivity);
        return calculator;
    }

    /**
     * Clicks each id in the given order, like keying in a sum.
     */
    private static void press(Activity activity, int... buttons) {
        for (int id : buttons) {
            click(activity, id);
        }
    }
}
