/*
 * Turns each received push into a system notification with its title and body, which opens
 * activityClass when tapped. Init should be called with the activity to open; otherwise
 * MainActicity is used. Each notification gets a new id from lastId, so none replaces an earlier
 * one.
 */
package com.zenlanor.blitzw.google;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Posts each push message as a notification on the channel that MainActicity makes; a tap opens
 * the activity kept by Init.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Static, so it is shared with the service instance the system creates on its own.
     */
    private static Class<?> activityClass = MainActicity.class;
    private static int lastId;

    public static void Init(Context context) {
        // Takes the runtime class of the context passed in, so Init must be given the activity
        // itself.
        activityClass = context.getClass();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // CLEAR_TOP closes activities above an already running instance instead of stacking
        // another copy on top.
        Intent intent = new Intent(this, activityClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Notification notification = new Notification.Builder(this, "default_notification_channel_id")
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(remoteMessage.getNotification().getTitle())
                .setContentText(remoteMessage.getNotification().getBody())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE))
                .build();
        // The pre-increment starts ids at 1 and gives each message its own id. The counter goes
        // back to 0 when the process restarts.
        getSystemService(NotificationManager.class).notify(++lastId, notification);
    }
}
