/*
 * Receives Firebase Cloud Messaging messages and posts a system notification when the message
 * carries a notification payload. The notification shows that payload's body, and tapping it opens
 * F2SDonorsMainActivity. Data payloads are only logged. Before posting, the static flag is saved
 * in shared preferences under "flag".
 */
package com.renvivan.ui.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.renvivan.R;
import com.renvivan.ui.activity.F2SDonorsMainActivity;
import com.renvivan.utilities.SharedPrefrenecUtility;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

public class F2SFirBaseMessangingService extends FirebaseMessagingService {
    public static final String TAG="MyFirBaseMessangingService";
     /**
      * Starts as "0" and nothing in this class changes it, so each notification stores "0".
      */
     static String flag="0";
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG,"FROM"+remoteMessage.getNotification());
        // Data is logged only when it has more than one entry, so a data map with a single entry
        // is not logged.
        if(remoteMessage.getData().size() >1 ) {
            Log.d(TAG, "Message Data" + remoteMessage.getData());
            System.out.println("Message Received"+remoteMessage.getData());
        }
        if(remoteMessage.getNotification()!=null){
            Log.d(TAG, "Message Data" + remoteMessage.getNotification().getBody());
            System.out.println("hello get notification"+remoteMessage.getNotification().getBody());
            JSONObject jsonObject=new JSONObject(remoteMessage.getData());
            sendNotification(remoteMessage.getNotification().getBody());
        }
    }
    private void sendNotification(String messageBody) {
        SharedPrefrenecUtility.getInstance(F2SFirBaseMessangingService.this).putString("flag",flag);
        Intent intent = new Intent(this, F2SDonorsMainActivity.class);
        // CLEAR_TOP: if the activity is already in the task, the activities above it are closed
        // instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("FCM")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 means each new notification replaces the one already shown rather than
        // adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
