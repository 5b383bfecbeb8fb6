/*
 * Tests check each share button of F2SReferApp against a package manager that the install helper
 * fills with activities and intent filters. setUp turns on activity checking so an intent no
 * activity answers is not recorded as started, installs a chooser and an SMS viewer, then opens
 * the screen. Each click's result is the next started activity from the shadow, and null means
 * nothing started; missing apps must instead give an install toast.
 */
package com.renvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.renvivan.ui.activity.F2SReferApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReferAppTest {

    /**
     * Every share text must contain this link, either as the whole email body or after a newline.
     */
    private static final String URL = "https://play.google.com/store/apps/details?id=com.renvivan";
    private F2SReferApp refer;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        // As on a device: an activity nobody answers throws ActivityNotFoundException, and the
        // system chooser is always there.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Lets ACTION_CHOOSER intents resolve, so email and WhatsApp shares that go through a
        // chooser can start.
        install("android", Intent.ACTION_CHOOSER, Intent.CATEGORY_DEFAULT);
        // A VIEW handler for the sms scheme, so the SMS button resolves; the second test removes
        // it.
        install("com.android.messaging", Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT);
        refer = Robolectric.setupActivity(F2SReferApp.class);
    }

    @Test
    public void eachWayOfReferringStartsItsShare() throws Exception {
        install("com.facebook.orca", Intent.ACTION_SEND, Intent.CATEGORY_DEFAULT);
        install("com.whatsapp", Intent.ACTION_SEND, Intent.CATEGORY_DEFAULT);
        // Twitter gets both a launcher entry and a text SEND filter; the second test shows the
        // launcher entry alone is not enough.
        install("com.twitter.android", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        install("com.twitter.android", Intent.ACTION_SEND, Intent.CATEGORY_DEFAULT);

        // Email goes through a chooser whose inner intent is SENDTO with a mailto URI and the link
        // alone as text.
        Intent email = chosen(click(R.id.email));
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals(URL, email.getStringExtra(Intent.EXTRA_TEXT));

        // The SMS intent starts directly, with the link as the last line of the body.
        Intent sms = click(R.id.sms);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").endsWith("\n" + URL));

        assertShare(click(R.id.facebook), "com.facebook.orca");
        assertShare(chosen(click(R.id.whats)), "com.whatsapp");
        // Messenger and Twitter shares start directly in their package, while WhatsApp is wrapped
        // in a chooser.
        assertShare(click(R.id.twit), "com.twitter.android");
        // No toast appears while every app is present.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingMessengerTwitterOrSmsAppAsksToInstallIt() throws Exception {
        // With no Messenger installed nothing starts and the screen asks for the app.
        assertNull(click(R.id.facebook));
        assertEquals("Please Install Facebook Messenger App", ShadowToast.getTextOfLatestToast());
        assertNull(click(R.id.twit));
        assertEquals("Please Install Twitter App", ShadowToast.getTextOfLatestToast());
        // Removing the messaging component takes away the only sms handler, so the SMS button
        // finds none.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .removeActivity(new ComponentName("com.android.messaging", "com.android.messaging.Main"));
        assertNull(click(R.id.sms));
        assertEquals("Please Install a Messaging App", ShadowToast.getTextOfLatestToast());
        // Twitter installed but not taking a text share: nothing opens and nothing is said.
        install("com.twitter.android", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        // Clearing toasts first lets a null latest toast prove the Twitter click said nothing.
        ShadowToast.reset();
        assertNull(click(R.id.twit));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private Intent click(int id) {
        refer.findViewById(id).performClick();
        // getNextStartedActivity takes the intent off the queue, so each click sees only what it
        // started.
        return shadowOf(refer).getNextStartedActivity();
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Unwraps the intent a chooser carries in EXTRA_INTENT after checking it is a chooser.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void assertShare(Intent share, String pkg) {
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(pkg, share.getPackage());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + URL));
    }

    /**
     * Each package gets one activity named pkg + ".Main"; addActivityIfNotPresent lets repeated
     * calls add more filters to that same activity. A SEND filter takes text/plain, a VIEW filter
     * takes the sms scheme, and any other action gets no data rule, e.g. the Twitter launcher
     * filter.
     */
    private static void install(String pkg, String action, String category) throws Exception {
        ComponentName activity = new ComponentName(pkg, pkg + ".Main");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        if (Intent.ACTION_SEND.equals(action)) {
            filter.addDataType("text/plain");
        } else if (Intent.ACTION_VIEW.equals(action)) {
            filter.addDataScheme("sms");
        }
        shadowOf(pm).addIntentFilterForActivity(activity, filter);
    }
}
