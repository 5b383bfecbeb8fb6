/*
 * Drives the donor home screen, profile delete, logout, password change and login under
 * Robolectric against the stub DonorService. Before each test the donor asha01 is registered with
 * password Secret123 and logged in. The SharedPrefrenecUtility returned by the login is kept, so
 * the "state" flag can be checked after each action. next reports which screen an action opened,
 * and service.donor shows what the stub holds.
 */
package com.renvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.renvivan.stub.DonorService;
import com.renvivan.ui.activity.F2SChangePassword;
import com.renvivan.ui.activity.F2SDonorHome;
import com.renvivan.ui.activity.F2SDonorsMainActivity;
import com.renvivan.ui.activity.F2SEditProfile;
import com.renvivan.ui.activity.F2SLastDonatedBlood;
import com.renvivan.ui.activity.F2SLogin;
import com.renvivan.utilities.SharedPrefrenecUtility;
import com.renvivan.ws.CommonWebservice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DonorAccountTest {

    /**
     * PASS has 9 characters, which passes the 8-character rule checked in
     * validateRefusesEachBadEntryBeforeAskingTheService.
     */
    private static final String USER = "asha01", PASS = "Secret123";
    private DonorService service;
    private SharedPrefrenecUtility prefs;

    @Before
    public void setUp() throws Exception {
        service = TestSupport.setUp();
        assertEquals("successful", new CommonWebservice().donorRegistrationFromWs("O+", "2", "20", "200", "2000",
                "01/01/1990", "9876543210", "", "Asha Menon", USER, PASS, "F", "asha@example.org", "", "A"));
        // Keeps the preferences returned by the login, so tests can read and set the logged-in
        // flag "state".
        prefs = TestSupport.logIn(USER, PASS);
    }

    /** The class of the screen the activity started last, or null. */
    private static String next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call reports only screens
        // started since the previous call.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void homeOpensEditProfilePasswordAndDonationRecords() {
        F2SDonorHome home = Robolectric.setupActivity(F2SDonorHome.class);
        // Each click is checked right after it, because next consumes the started intent.
        home.findViewById(R.id.relEdit).performClick();
        assertEquals(F2SEditProfile.class.getName(), next(home));
        home.findViewById(R.id.relPassword).performClick();
        assertEquals(F2SChangePassword.class.getName(), next(home));
        home.findViewById(R.id.relDonateBlood).performClick();
        assertEquals(F2SLastDonatedBlood.class.getName(), next(home));
    }

    @Test
    public void withoutNetworkOnlyChangePasswordOpens() {
        F2SDonorHome home = Robolectric.setupActivity(F2SDonorHome.class);
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks every network disconnected, so the screen's connectivity check fails.
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        String offline = home.getString(R.string.noInternetMsg);
        for (int id : new int[] {R.id.relEdit, R.id.relDonateBlood}) {
            ShadowToast.reset();
            home.findViewById(id).performClick();
            // Null means no screen was started.
            assertNull(next(home));
            assertEquals(offline, ShadowToast.getTextOfLatestToast());
        }
        // Change password opens even while offline.
        home.findViewById(R.id.relPassword).performClick();
        assertEquals(F2SChangePassword.class.getName(), next(home));
    }

    private AlertDialog askToDelete(F2SDonorHome home) {
        home.findViewById(R.id.relDeleteProfile).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void deleteAfterOkRemovesTheDonorAndReturnsToSearchLoggedOut() {
        F2SDonorHome home = Robolectric.setupActivity(F2SDonorHome.class);
        askToDelete(home).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.runTasks();
        // After OK and the queued tasks run, the stub no longer holds the donor.
        assertNull(service.donor(USER));
        assertEquals("Your profile has been deleted successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("state"));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(F2SDonorsMainActivity.class.getName(), intent.getComponent().getClassName());
        // Masks out the other flags, so only CLEAR_TOP is compared.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void deleteCancelKeepsTheDonorAndARefusalShowsTheServiceMessage() {
        F2SDonorHome home = Robolectric.setupActivity(F2SDonorHome.class);
        // Cancel must make no call, keep the login and start nothing.
        askToDelete(home).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.runTasks();
        assertNotNull(service.donor(USER));
        assertTrue(prefs.getBoolean("state"));
        assertNull(next(home));

        // The donor is already gone at the service: its message is shown, and the screen still logs out.
        service.reset();
        askToDelete(home).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.runTasks();
        assertEquals("No donor is registered with this user ID", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("state"));
        assertEquals(F2SDonorsMainActivity.class.getName(), next(home));
    }

    @Test
    public void logoutClearsTheLoggedInStateAndOpensSearch() {
        F2SDonorHome home = Robolectric.setupActivity(F2SDonorHome.class);
        // Logout acts locally: it clears "state" and opens search, while the donor stays at the
        // service.
        home.findViewById(R.id.relLogout).performClick();
        assertFalse(prefs.getBoolean("state"));
        assertEquals(F2SDonorsMainActivity.class.getName(), next(home));
        assertNotNull(service.donor(USER));
    }

    private static void type(Activity screen, String oldPass, String newPass, String confirm) {
        // Clears old errors first, so each case sees only the error its own entries caused.
        for (int id : new int[] {R.id.old_pass, R.id.new_pass, R.id.confirm_pass}) {
            ((EditText) screen.findViewById(id)).setError(null);
        }
        ((EditText) screen.findViewById(R.id.old_pass)).setText(oldPass);
        ((EditText) screen.findViewById(R.id.new_pass)).setText(newPass);
        ((EditText) screen.findViewById(R.id.confirm_pass)).setText(confirm);
        // A fresh toast state lets a toast case be told apart from a leftover one.
        ShadowToast.reset();
        screen.findViewById(R.id.submit_btn).performClick();
        TestSupport.runTasks();
    }

    @Test
    public void changedPasswordIsStoredAndLogsIn() {
        F2SChangePassword screen = Robolectric.setupActivity(F2SChangePassword.class);
        type(screen, PASS, "Newpass456", "Newpass456");
        // The stub stores the new password as sent.
        assertEquals("Newpass456", service.donor(USER).get("password"));
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(F2SDonorHome.class.getName(), next(screen));

        // Logs out locally, so the login screen must log in again with the new password.
        prefs.putBoolean("state", false);
        F2SLogin login = Robolectric.setupActivity(F2SLogin.class);
        ((EditText) login.findViewById(R.id.user_id)).setText(USER);
        ((EditText) login.findViewById(R.id.password)).setText("Newpass456");
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.runTasks();
        assertEquals(F2SDonorHome.class.getName(), next(login));
        assertTrue(prefs.getBoolean("state"));
    }

    @Test
    public void validateRefusesEachBadEntryBeforeAskingTheService() {
        F2SChangePassword screen = Robolectric.setupActivity(F2SChangePassword.class);
        // The expected message starts with a space, and it is compared exactly.
        String spaces = " Sorry, you are not allowed to enter any spaces";
        // old, new, confirm, the field that shows the error (0 for a toast), the error
        Object[][] cases = {
                {"", "Newpass456", "Newpass456", R.id.old_pass, "Password can not be blank"},
                {"Secret 123", "Newpass456", "Newpass456", 0, spaces},
                {"Other1234", "Newpass456", "Newpass456", R.id.old_pass, "Old password does not match"},
                {PASS.toUpperCase(), "Newpass456", "Newpass456", R.id.old_pass, "Old password does not match"},
                {PASS, "", "", R.id.new_pass, "Password can not be blank"},
                {PASS, "New pass456", "New pass456", 0, spaces},
                {PASS, "Short12", "Short12", R.id.new_pass, "Password must be 8 characters"},
                {PASS, "Newpass456", "", R.id.confirm_pass, "Password can not be blank"},
                {PASS, "Newpass456", "Newpass", R.id.confirm_pass, "Password must be 8 characters"},
                {PASS, "Newpass456", "Newpass789", R.id.confirm_pass, "Password does not match"},
        };
        for (Object[] c : cases) {
            type(screen, (String) c[0], (String) c[1], (String) c[2]);
            int field = (Integer) c[3];
            // Case field 0 means the error is expected as a toast instead of on a field.
            if (field == 0) {
                assertEquals(c[4], ShadowToast.getTextOfLatestToast());
            } else {
                assertEquals(c[4], String.valueOf(((EditText) screen.findViewById(field)).getError()));
            }
        }
        // A stored password shorter than 8 characters is refused even when typed right.
        TestSupport.logIn(USER, "Short12");
        type(screen, "Short12", "Newpass456", "Newpass456");
        assertEquals("Password must be 8 characters",
                String.valueOf(((EditText) screen.findViewById(R.id.old_pass)).getError()));
        // None of the refused attempts reached the service, so the stored password is still
        // Secret123.
        assertEquals(PASS, service.donor(USER).get("password"));
        // No screen was started by any case, because next consumes an intent only when one exists.
        assertNull(next(screen));
    }
}
