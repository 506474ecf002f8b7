/*
 * Receives Firebase Cloud Messaging pushes and turns them into a system notification that opens
 * GameMenuActivity. onMessageReceived logs the message and, only when it has both a data map and a
 * notification payload, copies five fields into the Intent's extras before handing it to
 * sendNotification. onNewToken passes each refreshed registration token to AppsFlyer. The three
 * type constants are the string codes for the data field "type"; this class forwards that field
 * without reading it.
 */
package com.obrilio.batak.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obrilio.batak.GameMenuActivity;
import com.obrilio.batak.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public final static String INFO_ACTION_POPUP_TYPE = "2";
    public final static String INFO_POPUP_TYPE = "1";
    public final static String STANDARD_TYPE = "0";
    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for
     * GameMenuActivity, so tapping the notification delivers the newest extras. The fixed id 100
     * makes each new push replace the notification already shown rather than adding another.
     * Because setStyle is called twice, the later BigPictureStyle is the style the built
     * notification keeps.
     */
    private void sendNotification(Intent intent, String notificationTitle, String notificationBody) {

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);

        Bitmap largeImg = BitmapFactory.decodeResource(getResources(), R.drawable.featuregraphic);

        Notification notification = notificationBuilder.setSmallIcon(R.drawable.batak)
                .setTicker(notificationTitle)
                .setWhen(0)
                .setAutoCancel(true)
                .setContentTitle(notificationTitle)
                .setStyle(inboxStyle)
                .setContentIntent(pendingIntent)
                .setSound(defaultSoundUri)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.batak))
                .setContentText(notificationBody)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(largeImg))
                .build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(100, notification);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Returning early keeps the later getData and getNotification calls from running on a null
        // message.
        if (remoteMessage == null) {
            return;
        }
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // A message that carries only a data payload, or only a notification payload, is logged
        // above but shows no notification.
        if (remoteMessage.getData() != null && remoteMessage.getNotification() != null) {

            // Keys missing from the data map come back as null and are stored as null extras, so
            // the receiving activity must handle absent values.
            String type = remoteMessage.getData().get("type");
            String body = remoteMessage.getNotification().getBody();
            String title = remoteMessage.getNotification().getTitle();
            String clickUrl = remoteMessage.getData().get("actionLink");
            String positiveButtonText = remoteMessage.getData().get("positiveButtonText");

            Intent intent = new Intent(this, GameMenuActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("body", body);
            intent.putExtra("title", title);
            intent.putExtra("actionLink", clickUrl);
            intent.putExtra("positiveButtonText", positiveButtonText);
            sendNotification(intent, title, body);
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);

        // Passes the new token on for uninstall tracking after the base class has handled it.
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
    }
}
