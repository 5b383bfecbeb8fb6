/*
 * Tests cover two Firebase services: the messaging service that turns incoming messages into
 * notifications, and the instance-id service that saves a refreshed token and uploads it for the
 * logged-in donor. Each test creates a service with Robolectric.setupService and calls its
 * callback directly; posted notifications are read through the shadow NotificationManager. The
 * donor "binu" is registered in setUp so token tests can check the devicetoken on its record.
 */
package com.renvivan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.renvivan.stub.DonorService;
import com.renvivan.ui.activity.F2SDonorHome;
import com.renvivan.ui.activity.F2SDonorsMainActivity;
import com.renvivan.ui.activity.F2SLogin;
import com.renvivan.ui.fcm.F2SFirBaseMessangingService;
import com.renvivan.ui.fcm.F2SFirbaseInstanceIdService;
import com.renvivan.utilities.SharedPrefrenecUtility;
import com.renvivan.ws.CommonWebservice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private DonorService service;

    /**
     * The token FirebaseInstanceId gives in this test run; the services are expected to store and
     * send exactly this value.
     */
    private final String token = FirebaseInstanceId.getInstance().getToken();

    @Before
    public void setUp() throws Exception {
        service = TestSupport.setUp();
        // Unlike LoginTest the registration result is not asserted here; the token tests fail
        // later if it did not succeed.
        new CommonWebservice().donorRegistrationFromWs("B+", "2", "20", "200", "2000", "01/01/1990", "9876543210",
                "", "Binu", "binu", "secret1", "Male", "binu@example.com", "Street 1", "A");
    }

    @Test
    public void notificationMessageShowsItsTextAndOpensTheSearchScreen() {
        // A message with data and a body posts one notification whose text is the body.
        push(new RemoteMessage(Map.of("group", "B+"), "B+ donor needed at Kochi"));
        Notification notification = shadowOf(notifications()).getNotification(0);
        assertEquals("B+ donor needed at Kochi", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent reads the intent wrapped in the PendingIntent, showing a tap opens
        // F2SDonorsMainActivity.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(F2SDonorsMainActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void dataOnlyMessagePostsNoneAndAMessageReplacesTheShownOne() {
        // A message with only data and no notification posts nothing.
        push(new RemoteMessage(Map.of("group", "B+", "city", "Kochi"), null));
        assertEquals(0, shadowOf(notifications()).size());
        push(new RemoteMessage(null, "first"));
        push(new RemoteMessage(null, "second"));
        // One notification after two messages shows the second replaced the first rather than
        // stacking.
        assertEquals(1, shadowOf(notifications()).size());
        assertEquals("second", shadowOf(notifications()).getNotification(0).extras
                .getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void notificationWithoutABodyIsStillShown() {
        // A notification with a title only; the stand-in takes just the body, so it is cleared here.
        RemoteMessage titleOnly = new RemoteMessage(null, "");
        // Sets the notification body to null so the test checks that a missing body still posts a
        // notification.
        ReflectionHelpers.setField(titleOnly.getNotification(), "body", null);
        push(titleOnly);
        assertEquals(1, shadowOf(notifications()).size());
    }

    @Test
    public void refreshedTokenIsStoredAndRecordedForTheLoggedInDonor() {
        // Storing userID marks "binu" as logged in, which the refresh needs to upload the token
        // for that donor.
        SharedPrefrenecUtility.getInstance(RuntimeEnvironment.getApplication()).putString("userID", "binu");
        // runTasks lets the upload started by onTokenRefresh finish before the record is checked.
        Robolectric.setupService(F2SFirbaseInstanceIdService.class).onTokenRefresh();
        TestSupport.runTasks();
        // The new token is kept under "Retoken" for a later login to send.
        assertEquals(token, SharedPrefrenecUtility.getInstance(RuntimeEnvironment.getApplication()).getString("Retoken"));
        assertEquals(token, service.donor("binu").get("devicetoken"));
        assertEquals("Android", service.donor("binu").get("devicetype"));
    }

    @Test
    public void tokenRefreshedBeforeLoginIsSentByTheNextLogin() {
        // No userID is stored here, so the refresh uploads nothing; getOrDefault covers a record
        // without the key.
        Robolectric.setupService(F2SFirbaseInstanceIdService.class).onTokenRefresh();
        TestSupport.runTasks();
        assertEquals("", service.donor("binu").getOrDefault("devicetoken", ""));
        F2SLogin login = Robolectric.setupActivity(F2SLogin.class);
        ((EditText) login.findViewById(R.id.user_id)).setText("binu");
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        // Logging in afterwards sends the kept token, which then appears on the donor record.
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.runTasks();
        assertEquals(F2SDonorHome.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(token, service.donor("binu").get("devicetoken"));
    }

    private void push(RemoteMessage message) {
        // A fresh service is created for each message; notifications from earlier calls stay in
        // the NotificationManager.
        Robolectric.setupService(F2SFirBaseMessangingService.class).onMessageReceived(message);
    }

    private NotificationManager notifications() {
        // The application's NotificationManager, which the messaging service posts to.
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
