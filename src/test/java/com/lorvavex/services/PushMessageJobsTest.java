package com.lorvavex.services;

import static com.lorvavex.AppHost.click;
import static com.lorvavex.AppHost.describe;
import static com.lorvavex.AppHost.launch;
import static com.lorvavex.AppHost.next;
import static com.lorvavex.AppHost.type;
import static com.lorvavex.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.lorvavex.AppHost;
import com.lorvavex.JobTest;
import com.lorvavex.R;
import com.lorvavex.persistence.models.Loan;
import com.lorvavex.processActivities.PreVentasActivity;
import com.lorvavex.startActivities.AdActivity;
import com.lorvavex.startActivities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A push message updates the pending movement it names, posts the grouped notification
 * and opens the screen of its type; the instance id token reaches the notification service.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageJobsTest extends JobTest {

    @Test
    public void aMessageUpdatesItsMovementNotifiesAndOpensItsScreen() throws Exception {
        // The pre-loan is put in the service before login so the route download brings it in at
        // state 1.
        pendingPreLoan();
        Activity main = AppHost.login("2222", "prestamos123");
        assertEquals(1, new Loan().getPreLoanByIdPreLoan(60001).preLoanApproved);

        // The instance id token reaches the notification service.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // The token reaches the service asynchronously, so this polls until its row appears.
        assertTrue(waitFor(() -> stored("notificationTokens", "handle", token) != null));
        // The store holds numbers as Long, hence 20L.
        assertEquals(20L, stored("notificationTokens", "handle", token).get("idRoute"));

        // The service approves it and its message arrives while the main screen shows: the
        // pre-loan is approved, the summary and the message are posted in one group, and the
        // message opens the pre-loans screen.
        synchronized (service.store()) {
            // The service side moves to state 2 first, matching the state the message carries.
            stored("preLoans", "plId", 60001L).put("plsId", 2L);
        }
        MyFirebaseMessagingService messaging = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Type 4, movement 60001, state 2.
        messaging.onMessageReceived(message(4, 60001, 2));
        assertEquals(2, new Loan().getPreLoanByIdPreLoan(60001).preLoanApproved);
        // The group summary always uses id 202006.
        Notification summary = notifications().getNotification(202006);
        assertEquals("Mensajes recibidos", summary.extras.getString(Notification.EXTRA_TEXT));
        Notification posted = messageNotification();
        assertEquals(summary.getGroup(), posted.getGroup());
        assertEquals("Pre-préstamo aprobado", posted.extras.getString(Notification.EXTRA_TITLE));
        // While the main screen is in front, the message opens the pre-loans screen directly.
        assertEquals(PreVentasActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        // With the app in the background, the message opens AdActivity, which starts the app; after
        // login the main screen goes on to the pre-loans screen, which shows it approved.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        // Clears the earlier notifications so messageNotification finds the new one.
        manager().cancelAll();
        messaging.onMessageReceived(message(4, 60001, 2));
        Activity ad = open(messageNotification());
        assertTrue(ad instanceof AdActivity);
        // The ad screen reaches login in two steps.
        Activity login = next(next(ad));
        assertTrue(login instanceof LoginActivity);
        type(login, R.id.edtPwdworker, "prestamos123");
        click(login, R.id.btnLogin);
        // After login the main screen opens first, then goes on to the pre-loans screen.
        Activity preLoans = next(next(login));
        assertTrue(preLoans instanceof PreVentasActivity);
        // The customer's alias, then first and last name, separated by two spaces.
        assertTrue(describe(preLoans).contains("Pedrito\n  Pedro  Suárez"));
        assertTrue(describe(preLoans).contains(preLoans.getString(R.string.status_approved)));
    }

    @Test
    public void aMessageWithoutItsPayloadIsIgnored() {
        MyFirebaseMessagingService messaging = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Neither an empty message nor one with only a title may post anything.
        messaging.onMessageReceived(new RemoteMessage(Collections.emptyMap()));
        messaging.onMessageReceived(new RemoteMessage(Collections.singletonMap("message", "{\"title\":\"Aviso\"}")));
        assertTrue(notifications().getAllNotifications().isEmpty());
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf(manager());
    }

    /** The posted message under the group summary. */
    private static Notification messageNotification() {
        for (Notification n : notifications().getAllNotifications()) {
            // The first notification without the summary flag is the message itself.
            if ((n.flags & Notification.FLAG_GROUP_SUMMARY) == 0) {
                return n;
            }
        }
        throw new AssertionError("no message notification");
    }

    /** Taps the notification: its intent is sent, and the screen it starts is launched. */
    @SuppressWarnings("unchecked")
    private static Activity open(Notification notification) throws Exception {
        // The shadow records the start instead of running it, so the screen is launched here with
        // the same intent.
        notification.contentIntent.send();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return launch((Class<Activity>) Class.forName(started.getComponent().getClassName()), started);
    }

    private static RemoteMessage message(int typeMovement, int movementId, int state) {
        // Built by concatenation; the numeric fields are unquoted JSON numbers.
        String payload = "{\"title\":\"Pre-préstamo\",\"subtitle\":\"Pre-préstamo aprobado\",\"body\":\"El pre-préstamo de Pedrito fue aprobado\","
                + "\"imageURL\":\"\",\"category\":\"movement\",\"typeMovement\":" + typeMovement
                + ",\"movementId\":" + movementId + ",\"state\":" + state + "}";
        // The whole payload goes under the single key "message".
        return new RemoteMessage(Collections.singletonMap("message", payload));
    }

    /** A pre-loan of the loans route waiting for approval in the service (state 1). */
    private void pendingPreLoan() {
        Map<String, Object> row = new LinkedHashMap<>();
        // Numbers are Long and Double to match how the service store holds them.
        row.put("plId", 60001L);
        row.put("idRoute", 20L);
        // State 1 means waiting for approval.
        row.put("plsId", 1L);
        row.put("idCustomer", 2002L);
        row.put("plAmount", 100000.0);
        row.put("plInterestRate", 20.0);
        // 100000 at 20% interest is 120000.
        row.put("totLoanValue", 120000.0);
        row.put("plPayFrequency", 1L);
        row.put("plWeekDayCollect", 1L);
        row.put("plNumberofPayments", 24L);
        row.put("plDateUTCServer", "2024-01-20T10:00:00");
        row.put("latitude", "6.2600");
        row.put("longitude", "-75.5700");
        // 24 payments of 5000 make the 120000 total.
        row.put("feeValue", 5000.0);
        row.put("commentsSales", "");
        row.put("quantityImages", 0L);
        row.put("payValue", 0.0);
        synchronized (service.store()) {
            live("preLoans").add(row);
        }
    }
}
