// Stand-in for Firebase Cloud Messaging, which needs Google's push servers and Google Play services
// on the device: only the members the app calls.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * A push message: its data pairs and, when it has one, its notification.
 */
public class RemoteMessage {

    private final Map<String, String> data;

    private final Notification notification;

    /**
     * @param notificationBody the notification's text, or null for a data-only message
     */
    public RemoteMessage(Map<String, String> data, String notificationBody) {
        this.data = data == null ? new HashMap<String, String>() : data;
        this.notification = notificationBody == null ? null : new Notification(notificationBody);
    }

    public Map<String, String> getData() {
        return data;
    }

    /** null for a data-only message. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
