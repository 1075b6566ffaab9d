/*
 * Turns a scheduled alarm broadcast into a "pending payment" notification for one sale or loan.
 * onReceive reads the record id and nickname from the intent extras into fields.
 * validateSettedAlarm then looks the record up in the table chosen by the configured route type
 * and checks that its alarm text is still set. Only then does addNotification build and post the
 * notification. The record id serves as both the PendingIntent request code and the notification
 * id, so each record keeps one notification and a repeat alarm for it replaces it.
 */
package com.lorvavex.receivers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.lorvavex.Application;
import com.lorvavex.R;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Loan;
import com.lorvavex.persistence.models.SaleHeader;
import com.lorvavex.startActivities.MainActivity;
import com.lorvavex.startActivities.SplashActivity;
import com.lorvavex.util.Constants;
import com.lorvavex.util.Log;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Filled by onReceive before the helpers run, these fields carry state between the three
     * methods during a single broadcast.
     */
    Config config;
    int idSaleOrLoan;
    String nickname;
    SaleHeader saleHeader;
    Loan loan;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Reloaded on every broadcast so the route type checked in validateSettedAlarm reflects
        // the current setting.
        config = new Config().getConfig();

        Bundle bundle = intent.getExtras();
        if(bundle != null){
            // getInt returns 0 when the extra is absent, so a missing id looks up record 0.
            idSaleOrLoan = bundle.getInt("idSaleOrLoan");
            nickname = bundle.getString("nickname");
            // A record deleted or with its alarm text cleared after the alarm was scheduled
            // produces no notification.
            if(validateSettedAlarm()){
                addNotification(context, bundle);
            }
        }
    }

    private boolean validateSettedAlarm() {
        // Starts empty so a record that is not found yields false.
        String a = "";
        // On a sales route alarms are kept on sale headers; any other route type reads them from
        // loans.
        if(config.routeType == Constants.ROUTE_TYPE_SALES){
            saleHeader = new SaleHeader().getSaleHeaderbyIdSaleHeader(idSaleOrLoan);
            if(saleHeader!=null) a = saleHeader.alarm;
        }else{
            loan = new Loan().getLoanbyIdLoan(idSaleOrLoan);
            if(loan!=null) a = loan.alarm;
        }
        return !a.equals("");
    }

    private void addNotification(Context context, Bundle bundle) {

        Log.i("AlarmReceiver", Application.isActivityDestroy() + "");

        int importance = NotificationManager.IMPORTANCE_HIGH;
        String CHANNEL_ID = "channel_trycontroller_pending";// The id of the channel.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.pending_payment))
                .setContentText(context.getString(R.string.pending_payment_press) + " " + nickname)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setAutoCancel(true);

        notification.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        Intent intent;
        // While the app's activity is alive, a tap opens MainActivity directly, otherwise it goes
        // through SplashActivity. Either way the original extras are forwarded so the target can
        // tell which record fired.
        if(!Application.isActivityDestroy()){
            intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtras(bundle);
        }else{
            intent = new Intent(context, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtras(bundle);
        }

        // FLAG_UPDATE_CURRENT with the per-record request code makes a newer alarm for the same
        // record replace the extras instead of reusing stale ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, idSaleOrLoan, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setContentIntent(pendingIntent);


        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26. The system keeps a created channel, so it is built once
        // and reused by later alarms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(notificationManager.getNotificationChannel(CHANNEL_ID) == null){
                Log.i("AlarmReceiver", "create channel");
                CharSequence name = "Notificar pendientes";// The user-visible name of the channel.
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                notificationChannel.enableVibration(true);
                notificationChannel.enableLights(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            notification.setChannelId(CHANNEL_ID);
        }
        // Uses the same id as the request code. For example, loan 15 posts notification 15, and a
        // second alarm for it replaces that notification.
        notificationManager.notify(idSaleOrLoan, notification.build());
    }

}
