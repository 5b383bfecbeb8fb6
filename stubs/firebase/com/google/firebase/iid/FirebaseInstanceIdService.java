// Stand-in for Firebase Cloud Messaging, which needs Google's push servers and Google Play services
// on the device: only the members the app calls.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service told when the push token changes.
 */
public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
