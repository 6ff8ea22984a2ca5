/*
 * Receives push messages and posts the notification part as a system notification with a custom
 * layout that opens NotificationActivity when tapped. onMessageReceived passes the title and body
 * to showNotification. showNotification builds the RemoteViews content through
 * createNotificationView, creates the channel and posts the notification.
 */
package com.altetix.cedge.cedge.Firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.altetix.cedge.cedge.fragment.NotificationActivity;
import com.altetix.cscb.cscb.R;

import unnamed.BankLogoHelper;

public class FirebaseMessageReceiver extends FirebaseMessagingService {

    /**
     * Fills the custom layout's title, message and icon views; the result becomes the
     * notification's content view.
     */
    private RemoteViews createNotificationView(String title, String message) {
        RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(),
                R.layout.notification);
        remoteViews.setTextViewText(com.karumi.dexter.R.id.title, title);
        remoteViews.setTextViewText(com.karumi.dexter.R.id.message, message);
        remoteViews.setImageViewResource(com.karumi.dexter.R.id.icon, R.drawable.logo_cedge);
        return remoteViews;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Nothing is shown when getNotification() returns null.
        if (remoteMessage.getNotification() != null) {
            showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
    }

    // Builds the custom notification and posts it on the app's channel
    public void showNotification(String title, String message) {
        Intent intent = new Intent(this, NotificationActivity.class);
        // Request code 0 with FLAG_ONE_SHOT lets the pending intent be sent only once, and
        // FLAG_IMMUTABLE stops other apps from changing the wrapped intent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        int logo = BankLogoHelper.getCscbLogoRes();
        String channelId = getString(R.string.notification);
        // setSmallIcon is called twice, so the later logo_cedge drawable replaces the icon from
        // BankLogoHelper. The vibrate pattern alternates wait and vibrate durations of 1000 ms
        // each.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setSmallIcon(logo)
                .setAutoCancel(true)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setOnlyAlertOnce(true)
                .setContentIntent(contentIntent)
                .setContent(createNotificationView(title, message))
                .setContentTitle(title)
                .setContentText(message).setSmallIcon(R.drawable.logo_cedge);
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);
        // The channel is created on every message; for an id that already exists, the platform
        // updates it instead of failing.
        notificationManager.createNotificationChannel(new NotificationChannel(channelId, "web_app", NotificationManager.IMPORTANCE_HIGH));
        // The fixed id 0 makes each new notification replace the previous one if it is still
        // shown.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
