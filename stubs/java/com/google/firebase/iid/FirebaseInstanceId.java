// Stand-in for Firebase's FirebaseInstanceId (com.google.firebase:firebase-iid), which no reachable
// registry serves. It issues a random token locally and keeps it until deleteInstanceId().
package com.google.firebase.iid;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String mToken;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The current token; a new random one is issued when none is held. */
    public synchronized String getToken() {
        if (mToken == null) {
            mToken = UUID.randomUUID().toString().replace("-", "");
        }
        return mToken;
    }

    /** Drops the current token, so the next getToken() issues a fresh one. */
    public synchronized void deleteInstanceId() throws IOException {
        mToken = null;
    }
}
