/*
 * Robolectric tests drive the login, change-password, main-menu and forgot-password screens
 * against the DonorService that TestSupport.setUp returns, and a donor is registered through
 * CommonWebservice before each test. Each step types into fields, clicks a button, then calls
 * TestSupport.runTasks so background requests finish before the test checks toasts, started
 * activities, SharedPrefrenecUtility values and the donor record the service holds. The logIn and
 * submit helpers keep that fill, click, run order in one place.
 */
package com.renvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.renvivan.stub.DonorService;
import com.renvivan.ui.activity.F2SChangePassword;
import com.renvivan.ui.activity.F2SDonorHome;
import com.renvivan.ui.activity.F2SDonorsMainActivity;
import com.renvivan.ui.activity.F2SForgotPassword;
import com.renvivan.ui.activity.F2SLogin;
import com.renvivan.utilities.SharedPrefrenecUtility;
import com.renvivan.ws.CommonWebservice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The service the screens talk to; tests read donor records from it and make named requests
     * fail with fail and reset.
     */
    private DonorService service;

    @Before
    public void setUp() throws Exception {
        // Runs first so the registration below and every screen use the service this test then
        // reads.
        service = TestSupport.setUp();
        // Asserting "successful" makes a failed seed stop the test here rather than surface later
        // as a confusing login failure.
        assertEquals("successful", new CommonWebservice().donorRegistrationFromWs("B+", "2", "20", "200", "2000",
                "01/01/1990", "9876543210", "", "Anu Das", "anu01", "secret123", "F", "anu@example.com", "", "A"));
    }

    @Test
    public void donorLogsInAndTheMenuThenOffersTheProfile() {
        F2SLogin login = Robolectric.setupActivity(F2SLogin.class);
        // A wrong password must show the toast, start nothing and leave the "state" flag false.
        logIn(login, "anu01", "wrongpass");
        assertEquals("Invalid user ID or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(prefs(login).getBoolean("state"));

        logIn(login, "anu01", "secret123");
        TestSupport.assertOpened(login, F2SDonorHome.class);
        // After a good login the login screen finishes as home opens.
        assertTrue(login.isFinishing());
        assertEquals("anu01", prefs(login).getString("userID"));
        // The password is not kept as typed; what is kept still lets change password check the old one.
        assertFalse(prefs(login).getString("oldpassword").contains("secret123"));
        // Change password checks the old password against what login stored, so it only succeeds
        // if that stored value still matches "secret123".
        F2SChangePassword change = Robolectric.setupActivity(F2SChangePassword.class);
        field(change, R.id.old_pass).setText("secret123");
        field(change, R.id.new_pass).setText("newpass456");
        field(change, R.id.confirm_pass).setText("newpass456");
        change.findViewById(R.id.submit_btn).performClick();
        // Without running tasks the service would not yet hold the new password or the device type
        // read below.
        TestSupport.runTasks();
        assertEquals("newpass456", service.donor("anu01").get("password"));
        assertTrue(prefs(login).getBoolean("state"));
        assertEquals("Android", service.donor("anu01").get("devicetype"));

        // With a donor logged in, clicking the option view sets loginOption to the My Profile
        // text.
        F2SDonorsMainActivity main = Robolectric.setupActivity(F2SDonorsMainActivity.class);
        main.findViewById(R.id.option).performClick();
        assertEquals(main.getString(R.string.my_profile),
                ((TextView) main.findViewById(R.id.loginOption)).getText().toString());
    }

    @Test
    public void loginRefusesEmptyFieldsAndSpacesInThePassword() {
        F2SLogin login = Robolectric.setupActivity(F2SLogin.class);
        // A user ID of only spaces counts as empty, so both fields get their own error and one
        // "Login failed" toast is shown.
        logIn(login, "  ", "");
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        assertEquals("Please enter a valid userId", field(login, R.id.user_id).getError().toString());
        assertEquals("Please enter a valid password", field(login, R.id.password).getError().toString());

        // Clears earlier toasts so showedToast below can only match one raised by the next
        // attempt.
        ShadowToast.reset();
        // A space inside the password raises the spaces warning and then "Login failed", which is
        // the latest toast.
        logIn(login, "anu01", "secret 123");
        assertTrue(ShadowToast.showedToast(" Sorry, you are not allowed to enter any spaces"));
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(prefs(login).getBoolean("state"));
        // No device type on the donor shows no login request reached the service.
        assertNull(service.donor("anu01").get("devicetype"));
    }

    @Test
    public void forgotPasswordSendsTheMailForARegisteredEmailAndReturnsToLogin() {
        F2SLogin login = Robolectric.setupActivity(F2SLogin.class);
        login.findViewById(R.id.forgot_pass).performClick();
        Intent next = TestSupport.assertOpened(login, F2SForgotPassword.class);
        // Built from the intent login started, so the forgot screen gets the same extras it would
        // on a device.
        F2SForgotPassword forgot = Robolectric.buildActivity(F2SForgotPassword.class, next).setup().get();

        // "anu@example" has no dot in its domain and is refused before any request is sent.
        submit(forgot, "anu@example");
        assertEquals("Fill the correct email address", ShadowToast.getTextOfLatestToast());
        assertEquals("Please enter a valid email address", field(forgot, R.id.email_et).getError().toString());
        // A domain of several parts, with digits, hyphens and capitals, is a valid address.
        submit(forgot, "nobody@Mail-2.example.co.in");
        assertEquals("No donor is registered with this email", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(forgot).getNextStartedActivity());
        assertFalse(forgot.isFinishing());
        // A failed request says so, and the screen stays.
        service.fail("forgotpassword");
        submit(forgot, "anu@example.com");
        assertEquals("Error In Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(forgot).getNextStartedActivity());
        service.reset();
        // After reset the donor is registered again, so the final request finds it whatever reset
        // cleared.
        assertEquals("successful", new CommonWebservice().donorRegistrationFromWs("B+", "2", "20", "200", "2000",
                "01/01/1990", "9876543210", "", "Anu Das", "anu01", "secret123", "F", "anu@example.com", "", "A"));

        submit(forgot, "anu@example.com");
        assertEquals("Your password has been sent to your email", ShadowToast.getTextOfLatestToast());
        // A successful send opens login and finishes the forgot screen.
        TestSupport.assertOpened(forgot, F2SLogin.class);
        assertTrue(forgot.isFinishing());
    }

    /**
     * Runs queued tasks after the click so the login result is in before the caller asserts.
     */
    private static void logIn(F2SLogin login, String userId, String password) {
        field(login, R.id.user_id).setText(userId);
        field(login, R.id.password).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.runTasks();
    }

    private static void submit(F2SForgotPassword forgot, String email) {
        field(forgot, R.id.email_et).setText(email);
        forgot.findViewById(R.id.submit_btn).performClick();
        TestSupport.runTasks();
    }

    /**
     * The id must name an EditText; the generic findViewById gives a ClassCastException otherwise.
     */
    private static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Reads the same preference store the screens write, so tests can check what login saved.
     */
    private static SharedPrefrenecUtility prefs(Activity activity) {
        return SharedPrefrenecUtility.getInstance(activity);
    }
}
