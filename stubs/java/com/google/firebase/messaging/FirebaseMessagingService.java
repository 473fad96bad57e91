// Stand-in for Firebase's FirebaseMessagingService (com.google.firebase:firebase-messaging), which no
// reachable registry serves. Nothing here delivers pushes: a message reaches a subclass only when
// something calls onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called with each received message; does nothing unless overridden. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
