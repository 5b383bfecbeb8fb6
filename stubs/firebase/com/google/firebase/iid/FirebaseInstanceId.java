// Stand-in for Firebase Cloud Messaging, which needs Google's push servers and Google Play services
// on the device: only the members the app calls.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * The push token the missing server would issue: one generated id, kept for the process.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
