/*
 * Handles push messages whose data payload carries a JSON string under "message".
 * onMessageReceived parses title, body, image address and a movement type, id and state. For types
 * 4, 8 and 10, updateMovement writes the new state into the matching local record; any other type
 * is folded to 0. sendNotification then posts a group summary plus one child notification. Its tap
 * target and the value stored in the Application's global map depend on whether an activity is
 * visible. createNotificationChannel sets the shared CHANNEL_ID and runs before the builders read
 * it.
 */
package com.lorvavex.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorvavex.Application;
import com.lorvavex.R;
import com.lorvavex.persistence.models.Loan;
import com.lorvavex.persistence.models.Movement;
import com.lorvavex.persistence.models.Transfer;
import com.lorvavex.processActivities.PreEgressActivity;
import com.lorvavex.processActivities.PreVentasActivity;
import com.lorvavex.processActivities.TransfersActivity;
import com.lorvavex.startActivities.AdActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Empty until createNotificationChannel assigns it, which sendNotification does before
     * building anything.
     */
    private static String CHANNEL_ID = "";

    /**
     * Created lazily on the first notification and then kept in this static field.
     */
    private static NotificationManagerCompat notificationManager;
    private static String NOTIFICATION_GROUP_ID = "";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // All notifications share this group key so the summary bundles them.
        NOTIFICATION_GROUP_ID = "tryController_not";

        // Messages without a data payload are ignored entirely.
        if (remoteMessage.getData().size() > 0) {
            String id = remoteMessage.getData().get("message");
            int typeMovement=0, movementId=0, state=0;

            try {

                JSONObject jsonObject = new JSONObject(id);

                // getString and getInt throw JSONException on a missing key. So a payload lacking
                // any of these fields, including category (read but not kept), skips both the
                // update and the notification.
                String title = jsonObject.getString("title").toString();
                String subtitle = jsonObject.getString("subtitle").toString();
                String body = jsonObject.getString("body").toString();
                String imageUrl = jsonObject.getString("imageURL").toString();
                jsonObject.getString("category").toString();
                typeMovement = jsonObject.getInt("typeMovement");
                movementId = jsonObject.getInt("movementId");
                state = jsonObject.getInt("state");

                // Folding other types to 0 makes sendNotification open AdActivity for them.
                if(typeMovement==4 || typeMovement==8 || typeMovement==10) //estos tipos de movimiento requieren actualizar el registro correspondiente
                    updateMovement(typeMovement, movementId, state);
                else
                    typeMovement = 0;

                // The payload title goes into the colapseKey parameter, which sendNotification
                // never reads. The child notification shows subtitle and body, and "1" is
                // forwarded as the conversationID extra.
                sendNotification(body, title, subtitle, "1", imageUrl, typeMovement);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void updateMovement(int typeMovement, int movementId, int state) {

        // Pre-loans and pre-egresses are updated only when the record exists and its pre flag is
        // still 1. Transfers are updated by id with no check.
        if (typeMovement==4){
            Loan loan = new Loan();
            if(loan.getPreLoanByIdPreLoan(movementId)!=null)
                if(loan.getPreLoanByIdPreLoan(movementId).preLoan==1)
                    loan.updatePreLoanApproved(movementId, state);
        }else if(typeMovement==8) {
            Movement movement = new Movement();
            if(movement.getPreEgressByPreEgressId(movementId)!=null)
                if(movement.getPreEgressByPreEgressId(movementId).preEgress==1)
                    movement.updatePreEgressApproved(movementId, state);
        }else if(typeMovement==10) {
            Transfer transfer = new Transfer();
            transfer.updateTransferStatus(movementId, state);
        }
    }


    @Override
    public void onNewToken(String token) {
        // The refreshed token is only logged here.
        Log.d(TAG, "Refreshed token: " + token);
    }

    private void sendRegistrationToServer(String token) {
    }

    private void sendNotification(String messageBody, String colapseKey, String subtitle, String conversationId, String image, int typeMovement) {

        Random rand = new Random();

        createNotificationChannel();

        if (notificationManager == null) {
            notificationManager = NotificationManagerCompat.from(getApplicationContext());
        }
        // Giving a notification id.
        int notificationId = 202006;

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilderSummary, notificationBuilder;
        Intent intent;

        // With an activity visible, a tap opens the screen for the movement type and the global
        // map entry under key 4810 gets -1000. In the background a tap always opens AdActivity and
        // that entry stores typeMovement; for example, a transfer (10) arriving in the background
        // stores 10.
        if(Application.isActivityVisible()){
            ((Application)getApplicationContext()).setGlobalMap(4810, -1000);
            if(typeMovement==4)
                intent = new Intent(this, PreVentasActivity.class);
            else if(typeMovement==8)
                intent = new Intent(this, PreEgressActivity.class);
            else if(typeMovement==10)
                intent = new Intent(this, TransfersActivity.class);
            else
                intent = new Intent(this, AdActivity.class);
        } else {
            intent = new Intent(this, AdActivity.class);
            ((Application)getApplicationContext()).setGlobalMap(4810, typeMovement);
        }

        // CLEAR_TOP finishes any activities above an existing instance of the target, so that
        // instance is brought forward.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("conversationID", conversationId);

        // Summary and child share this one PendingIntent, which FLAG_ONE_SHOT allows to be sent
        // only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        notificationBuilderSummary = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("TryChat")
                .setContentText("Mensajes recibidos")
                .setGroupSummary(true)
                .setGroup(NOTIFICATION_GROUP_ID)
                .setStyle(new NotificationCompat.BigTextStyle().bigText("Mensajes recibidos"))
                .setContentIntent(pendingIntent);

        notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(subtitle)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setGroup(NOTIFICATION_GROUP_ID)
                .setContentIntent(pendingIntent);

        // An empty image string skips the download entirely. Any exception while building the
        // picture is logged and the notification keeps its text-only form.
        if(!image.isEmpty()){
            try {
                // Blocks until the image has been fetched and decoded.
                Bitmap bitmap = getBitmapFromURL(image);

                // bigLargeIcon(null) hides the large icon in the expanded view so the picture is
                // not shown twice.
                notificationBuilder.setLargeIcon(bitmap)
                        .setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(bitmap)
                            .bigLargeIcon(null));
            } catch (Exception e) {
                Log.e(TAG, "------------ creando bitmap para la notificacion :" + e.getMessage());
            }
        }

        // The summary is posted first, then the child under a random id.
        notificationManager.notify(notificationId, notificationBuilderSummary.build());
        notificationManager.notify(rand.nextInt(), notificationBuilder.build());
    }

    private void createNotificationChannel() {
        // Reassigned on every call, so builders always use the same channel id.
        CHANNEL_ID = "333";
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        try {
            // Below API 26 no channel is created, and NotificationCompat ignores the channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                CharSequence name = getResources().getString(R.string.channel_name);
                String description = getString(R.string.channel_description);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
                channel.setDescription(description);
                // Register the channel with the system; you can't change the importance
                // or other notification behaviors after this
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                // Re-creating a channel that already exists only updates its name and description.
                // The importance set here takes effect only the first time.
                notificationManager.createNotificationChannel(channel);
            }
        } catch (Exception e) {
            Log.e(TAG, "------------ creando canal de notificacion :" + e.getMessage());
        }
    }

    /**
     * Opens a connection to src and decodes the response stream into a Bitmap. It returns null
     * when an IOException occurs, which includes a malformed address. BitmapFactory also yields
     * null if the bytes are not an image.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            Log.e(TAG, "   ERROR   ------------ creando bitmap from URL :" + src);
            Log.e(TAG, "  :: "+e.getMessage());
            return null;
        }
    }


}
