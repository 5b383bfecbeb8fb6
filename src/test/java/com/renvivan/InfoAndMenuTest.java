/*
 * Checks the information and menu screens. Each fact row opens a detail page whose asset HTML has
 * that fact as its title. The about screen's social links open browsable https pages. Five screens
 * share an option menu whose first entry depends on the stored "state" flag. openMenu shows the
 * menu and checks its first entry; assertOpens clicks an entry, checks the started screen and
 * checks that the menu hid again, which is why the loop reopens the menu before every entry.
 */
package com.renvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivan.ui.activity.F2SAboutUs;
import com.renvivan.ui.activity.F2SDonorHome;
import com.renvivan.ui.activity.F2SDonorsMainActivity;
import com.renvivan.ui.activity.F2SInfoActivity;
import com.renvivan.ui.activity.F2SInfoDetailsActivity;
import com.renvivan.ui.activity.F2SLogin;
import com.renvivan.ui.activity.F2SOTPRegistration;
import com.renvivan.ui.activity.F2SReferApp;
import com.renvivan.ui.activity.F2SRegistration;
import com.renvivan.utilities.SharedPrefrenecUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class InfoAndMenuTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    @Test
    public void everyFactRowOpensItsOwnPageFromTheAssets() throws Exception {
        F2SInfoActivity info = Robolectric.setupActivity(F2SInfoActivity.class);
        String[] facts = info.getResources().getStringArray(R.array.fact_array);
        ListView list = info.findViewById(R.id.infoListView);
        // Nine rows are expected, one for each title in fact_array, in the same order.
        assertEquals(9, list.getAdapter().getCount());
        for (int i = 0; i < 9; i++) {
            assertEquals(facts[i], list.getAdapter().getItem(i));
            shadowOf(list).performItemClick(i);
            Intent started = shadowOf(info).getNextStartedActivity();
            assertEquals(F2SInfoDetailsActivity.class.getName(), started.getComponent().getClassName());
            // The detail page is built from the intent the row started, so the URL it loads comes
            // from that row's click.
            F2SInfoDetailsActivity page = Robolectric.buildActivity(F2SInfoDetailsActivity.class, started).setup().get();
            String url = shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl();
            String prefix = "file:///android_asset/";
            assertTrue(url, url.startsWith(prefix));
            // The page the row opens exists among the assets and is the page of that row's title.
            try (InputStream in = page.getAssets().open(url.substring(prefix.length()))) {
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // file as one token.
                String html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
                assertTrue(url, html.contains("<title>" + facts[i] + "</title>"));
            }
        }
    }

    @Test
    public void aboutUsLinksOpenTheirPages() {
        F2SAboutUs about = Robolectric.setupActivity(F2SAboutUs.class);
        int[] links = {R.id.facebook, R.id.twitter, R.id.youtube};
        // hosts[i] is the host that links[i] must open.
        String[] hosts = {"www.facebook.com", "twitter.com", "www.youtube.com"};
        for (int i = 0; i < links.length; i++) {
            about.findViewById(links[i]).performClick();
            Intent view = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));
            assertEquals("https", view.getData().getScheme());
            assertEquals(hosts[i], view.getData().getHost());
        }
    }

    /** Each of the five screens has its own copy of the option menu code. */
    @Test
    public void optionMenuOfEachScreenOpensItsFiveEntries() throws Exception {
        Class<?>[] screens = {F2SDonorsMainActivity.class, F2SLogin.class, F2SRegistration.class,
                F2SInfoActivity.class, F2SAboutUs.class};
        int[] entries = {R.id.layout2, R.id.layout3, R.id.layout4, R.id.layout5};
        Class<?>[] targets = {F2SOTPRegistration.class, F2SInfoActivity.class, F2SAboutUs.class, F2SReferApp.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
            SharedPrefrenecUtility prefs = SharedPrefrenecUtility.getInstance(a);
            // With "state" true, the first entry reads as the profile entry and opens the donor
            // home; setting it false turns it back into the login entry, which opens the login
            // screen.
            prefs.putBoolean("state", true);
            openMenu(a, R.string.my_profile);
            assertEquals(a.getString(R.string.menu_register), text(a, R.id.registerOption));
            assertEquals(a.getString(R.string.menu_facts), text(a, R.id.factOption));
            assertEquals(a.getString(R.string.menu_about), text(a, R.id.aboutOption));
            assertEquals(a.getString(R.string.menu_refer), text(a, R.id.referOption));
            assertOpens(a, R.id.blood_donar_login_optin, F2SDonorHome.class);
            prefs.putBoolean("state", false);
            openMenu(a, R.string.login_form);
            assertOpens(a, R.id.blood_donar_login_optin, F2SLogin.class);
            for (int i = 0; i < entries.length; i++) {
                openMenu(a, R.string.login_form);
                // entries[i] must open targets[i]: registration opens OTP registration, then
                // facts, about and refer.
                assertOpens(a, entries[i], targets[i]);
            }
            // Without a network the login and registration entries say so and open nothing.
            TestSupport.setOnline(false);
            // R.id.layout2 is the registration entry, so both entries that lead to network screens
            // are tried offline.
            for (int entry : new int[] {R.id.blood_donar_login_optin, R.id.layout2}) {
                ShadowToast.reset();
                a.findViewById(entry).performClick();
                assertNull(screen.getName(), shadowOf(a).getNextStartedActivity());
                assertEquals(a.getString(R.string.noInternetMsg), ShadowToast.getTextOfLatestToast());
            }
            // The network is restored before the next screen so that its entries open normally.
            TestSupport.setOnline(true);
        }
    }

    private static void openMenu(Activity a, int firstEntry) {
        a.findViewById(R.id.option).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.menu_options).getVisibility());
        assertEquals(a.getString(firstEntry), text(a, R.id.loginOption));
    }

    private static void assertOpens(Activity a, int entry, Class<?> target) {
        a.findViewById(entry).performClick();
        assertEquals(a.getClass().getName(), target.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.menu_options).getVisibility());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
