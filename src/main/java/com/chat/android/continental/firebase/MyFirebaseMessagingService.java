/*
 * Turns each incoming Firebase Cloud Messaging data payload into a status-bar notification.
 * onMessageReceived logs the sender and the payload, then passes the data map to
 * sendChatNotification. That method builds a notification whose title and text come from the
 * payload and whose tap opens ChatListActivity. getNotificationIcon picks the small icon by
 * platform version.
 */
package com.chat.android.continental.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;

import com.chat.android.continental.R;
import com.chat.android.continental.chat.ChatListActivity;
import com.chat.android.continental.utilities.Utils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // The payload in getData() should hold the "first_name" and "message" keys; a missing key
        // leaves that text empty.
        Log.i("notification ","received");


        Log.d(TAG, "From: " + remoteMessage.getFrom());

        Log.d(TAG, "" + remoteMessage.getData());

        sendChatNotification(remoteMessage.getData());
    }


    private void sendChatNotification(Map<String, String> data){

        Intent intent = new Intent(this, ChatListActivity.class);
        // If ChatListActivity is already in the task, the activities above it are closed and it is
        // brought forward instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once. Every notification uses request
        // code 0, so each one refers to the same pending intent slot.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(data.get("first_name"))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setLargeIcon(new Utils().drawableToBitmap(ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_launcher, null)))
                .setContentText(data.get("message"))
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification is posted with id 0, so a new message replaces the one already shown
        // rather than adding another entry.
        notificationManager.notify(0 , notificationBuilder.build());
    }

    // Lollipop and later use the silhouette icon in the status bar
    private int getNotificationIcon() {
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.silhouette_icon : R.mipmap.ic_launcher;
    }
}
