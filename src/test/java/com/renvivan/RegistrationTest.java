/*
 * Tests follow donor registration: F2SOTPRegistration takes a country and number, India numbers
 * get an OTP from the SmsOtp request and go to F2SResendOTP, and other countries go straight to
 * F2SRegistration. The form loads state, district and city spinners in a cascade from the service,
 * checks its fields in a fixed order, registers the donor, shows a success dialog and returns to
 * login. Screens pass the country name, mobile number and timer status through
 * SharedPrefrenecUtility, so tests seed those values to open the form directly. DonorService
 * supplies the last OTP per number, stored donor records and request failures.
 */
package com.renvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.renvivan.stub.DonorService;
import com.renvivan.ui.activity.F2SDonorHome;
import com.renvivan.ui.activity.F2SLogin;
import com.renvivan.ui.activity.F2SOTPRegistration;
import com.renvivan.ui.activity.F2SRegistration;
import com.renvivan.ui.activity.F2SResendOTP;
import com.renvivan.ui.helper.UiHelper;
import com.renvivan.utilities.SharedPrefrenecUtility;
import com.renvivan.ws.CommonWebservice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * The India number 9876543210 with 91 in front; it keys lastOtp and is the userMobileCC extra
     * the OTP screen passes on.
     */
    private static final String MOBILE_CC = "919876543210";
    private DonorService service;
    /**
     * Same store the screens use, read and seeded from the application context.
     */
    private SharedPrefrenecUtility prefs;

    @Before
    public void setUp() throws Exception {
        service = TestSupport.setUp();
        prefs = SharedPrefrenecUtility.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void indiaNumberGetsAnOtpAndTheServicesOtpOpensTheForm() {
        F2SOTPRegistration screen = Robolectric.setupActivity(F2SOTPRegistration.class);
        Spinner countries = screen.findViewById(R.id.countrySp);
        String[] names = {"BANGLADESH", "INDIA", "MALAYSIA", "NEPAL", "SRI LANKA", "YEMEN"};
        // Position 0 holds a prompt, so six countries give a count of seven and names start at
        // position 1.
        assertEquals(names.length + 1, countries.getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], countries.getItemAtPosition(i + 1));
        }
        // Position 2 is INDIA; running tasks lets the selection listener set the button to "Send
        // OTP".
        countries.setSelection(2);
        TestSupport.runTasks();
        TextView send = screen.findViewById(R.id.send_otpBtn);
        assertEquals("Send OTP", send.getText().toString());
        ((EditText) screen.findViewById(R.id.phone_numberEt)).setText("9876543210");
        send.performClick();
        TestSupport.runTasks();

        // The toast shows the number with its code, while prefs keep the bare number and set timer
        // status "1" for the countdown.
        assertEquals("OTP sent to " + MOBILE_CC, ShadowToast.getTextOfLatestToast());
        assertEquals("INDIA", prefs.getString("countryName"));
        assertEquals("9876543210", prefs.getString("mobilenumber"));
        assertEquals("1", prefs.getString(F2SOTPRegistration.TIMER_STATUS));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(F2SResendOTP.class.getName(), next.getComponent().getClassName());
        // The OTP screen gets the coded number as an extra to verify and resend against.
        assertEquals(MOBILE_CC, next.getStringExtra("userMobileCC"));

        F2SResendOTP otp = Robolectric.buildActivity(F2SResendOTP.class, next).setup().get();
        // "0" is never accepted as the OTP, so nothing opens.
        verify(otp, "0");
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(otp).getNextStartedActivity());
        // The OTP the service last issued for the number opens the form.
        verify(otp, service.lastOtp(MOBILE_CC));
        TestSupport.assertOpened(otp, F2SRegistration.class);

        // A later send that fails says so, and the earlier success opens nothing.
        service.fail("SmsOtp");
        send.performClick();
        TestSupport.runTasks();
        assertEquals("Error In Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void otpScreenRefusesMissingCountryOrNumberAndWrongLengthsAndSendsOtherCountriesToTheForm() {
        F2SOTPRegistration screen = Robolectric.setupActivity(F2SOTPRegistration.class);
        Spinner countries = screen.findViewById(R.id.countrySp);
        EditText phone = screen.findViewById(R.id.phone_numberEt);
        TextView send = screen.findViewById(R.id.send_otpBtn);
        phone.setText("9876543210");
        send.performClick();
        // With no country picked the country toast comes first, even with a number typed.
        assertEquals("Please Select Country", ShadowToast.getTextOfLatestToast());
        countries.setSelection(2);
        TestSupport.runTasks();
        phone.setText("");
        send.performClick();
        assertEquals("Please Enter Mobile Number", ShadowToast.getTextOfLatestToast());

        // spinner position, shortest and longest accepted length
        int[][] rules = {{1, 10, 10}, {2, 10, 10}, {3, 6, 9}, {4, 6, 7}, {5, 10, 10}, {6, 7, 8}};
        // Keeps the last opened intent, which ends as YEMEN's 8-digit case, to build the form
        // below.
        Intent next = null;
        for (int[] rule : rules) {
            countries.setSelection(rule[0]);
            TestSupport.runTasks();
            // One below the shortest and one above the longest, e.g. NEPAL {4, 6, 7} refuses 5 and
            // 8 digits.
            for (int length : new int[] {rule[1] - 1, rule[2] + 1}) {
                ShadowToast.reset();
                // The 12-digit string covers the largest length tried, 11 for the 10-digit
                // countries.
                phone.setText("987654321012".substring(0, length));
                send.performClick();
                assertEquals("Please Enter valid Mobile Number", ShadowToast.getTextOfLatestToast());
            }
            assertNull(shadowOf(screen).getNextStartedActivity());
            if (rule[0] == 2) {
                continue; // INDIA's accepted number goes to SmsOtp, shown above
            }
            // Countries other than INDIA show "Register" instead of "Send OTP".
            assertEquals("Register", send.getText().toString());
            // Both bounds are accepted, and each opens the form directly while storing the number
            // and the selected country.
            for (int length : new int[] {rule[1], rule[2]}) {
                String number = "987654321012".substring(0, length);
                phone.setText(number);
                send.performClick();
                next = TestSupport.assertOpened(screen, F2SRegistration.class);
                assertEquals(number, prefs.getString("mobilenumber"));
                assertEquals(countries.getSelectedItem(), prefs.getString("countryName"));
            }
        }
        // No OTP is recorded under this key, so the service got no SmsOtp request for it.
        assertNull(service.lastOtp("96798765432"));

        // The form opened for YEMEN fills in the 8-digit number, locks it, and preselects the
        // country and its first state.
        F2SRegistration form = Robolectric.buildActivity(F2SRegistration.class, next).setup().get();
        TestSupport.runTasks();
        EditText mobile = form.findViewById(R.id.mobileNoEt);
        assertEquals("98765432", mobile.getText().toString());
        assertFalse(mobile.isEnabled());
        assertEquals("YEMEN", ((Spinner) form.findViewById(R.id.countrySpinner)).getSelectedItem());
        assertEquals("Sanaa Governorate", ((Spinner) form.findViewById(R.id.stateSpinner)).getSelectedItem());
    }

    @Test
    public void resendWaitsForTheCountdownAndItsNewOtpReplacesTheOld() {
        // Seeding timer status "1" makes the resend screen start with its countdown running, as
        // after a send.
        prefs.putString(F2SOTPRegistration.TIMER_STATUS, "1");
        F2SResendOTP otp = Robolectric.buildActivity(F2SResendOTP.class,
                new Intent(RuntimeEnvironment.getApplication(), F2SResendOTP.class)
                        .putExtra("userMobileCC", MOBILE_CC)).setup().get();
        // An empty OTP is refused with its own toast before any check.
        verify(otp, "");
        assertEquals("Please Enter OTP", ShadowToast.getTextOfLatestToast());

        String first = resendAfterCountdown(otp);
        assertEquals("OTP sent to " + MOBILE_CC, ShadowToast.getTextOfLatestToast());
        String second;
        // Resending until the value changes makes the first OTP surely stale when verified below.
        do {
            second = resendAfterCountdown(otp);
        } while (second.equals(first)); // the service draws OTPs at random
        // After a newer OTP is sent the older one is refused.
        verify(otp, first);
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(otp).getNextStartedActivity());
        verify(otp, second);
        TestSupport.assertOpened(otp, F2SRegistration.class);
    }

    @Test
    public void formCascadesItsPlacesRegistersTheDonorWhoCanThenLogIn() {
        // Seeding country and number opens the form as if coming from the OTP screen.
        prefs.putString("countryName", "INDIA");
        prefs.putString("mobilenumber", "9876543210");
        F2SRegistration form = Robolectric.setupActivity(F2SRegistration.class);
        TestSupport.runTasks();
        Spinner state = form.findViewById(R.id.stateSpinner);
        assertEquals("INDIA", ((Spinner) form.findViewById(R.id.countrySpinner)).getSelectedItem());
        // The first state's districts and the first district's cities load without any selection.
        assertItems(state, "Kerala", "Tamil Nadu");
        assertItems(form.findViewById(R.id.districtSpinner), "Ernakulam", "Thiruvananthapuram");
        assertItems(form.findViewById(R.id.citySpinner), "Kochi", "Aluva");
        // Picking Tamil Nadu reloads districts and cities, dropping Kerala's.
        state.setSelection(1);
        TestSupport.runTasks();
        assertItems(form.findViewById(R.id.districtSpinner), "Chennai");
        assertItems(form.findViewById(R.id.citySpinner), "Tambaram");

        // Thirty years back passes the age check; the picker takes only a year, so the form sends
        // 01/01 of it.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 30;
        fillForm(form, "ravi01", "secret123", "secret123", "Ravi Kumar", "ravi@example.com");
        ((EditText) form.findViewById(R.id.streetNameEt)).setText("12 Park Street");
        pickYear(form, year);
        ((CheckBox) form.findViewById(R.id.contactCheckBox)).setChecked(true);
        form.findViewById(R.id.registerBtn).performClick();
        TestSupport.runTasks();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Registration Successful", shadowOf(dialog).getTitle().toString());
        Map<String, String> donor = service.donor("ravi01");
        // The form sends the service's numeric ids for country, state, district and city, not
        // their names.
        assertEquals("A+|2|21|210|2100|01/01/" + year + "|9876543210|Ravi Kumar|secret123|M|ravi@example.com|A",
                String.join("|", donor.get("bloodGroup"), donor.get("presentCountry"), donor.get("presentState"),
                        donor.get("presentDistrict"), donor.get("presentCity"), donor.get("DOB"),
                        donor.get("mobileNumber"), donor.get("fullName"), donor.get("password"), donor.get("gender"),
                        donor.get("emailId"), donor.get("strAvailUnAvail")));
        assertEquals("12 Park Street", donor.get("permanentAddress"));
        // Pressing OK on the success dialog finishes the form and opens login.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.runTasks();
        assertTrue(form.isFinishing());
        Intent next = TestSupport.assertOpened(form, F2SLogin.class);

        // The new donor logs in on the login screen opened by the form, proving the record is
        // usable.
        F2SLogin login = Robolectric.buildActivity(F2SLogin.class, next).setup().get();
        ((EditText) login.findViewById(R.id.user_id)).setText("ravi01");
        ((EditText) login.findViewById(R.id.password)).setText("secret123");
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.runTasks();
        TestSupport.assertOpened(login, F2SDonorHome.class);
    }

    @Test
    public void yearPopupRefusesMinorsValidationStopsAtTheFirstBadFieldAndATakenIdIsRefused() {
        // A donor with ID "taken01" exists first, so the form's duplicate check can be reached.
        assertEquals("successful", new CommonWebservice().donorRegistrationFromWs("O+", "2", "20", "200", "2000",
                "01/01/1980", "9123456780", "", "Anu Das", "taken01", "password1", "F", "anu@example.com", "", "A"));
        prefs.putString("countryName", "INDIA");
        prefs.putString("mobilenumber", "9876543210");
        F2SRegistration form = Robolectric.setupActivity(F2SRegistration.class);
        TestSupport.runTasks();
        TextView dob = form.findViewById(R.id.dobEt);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // Exactly 18 years is accepted and the year appears in the field.
        pickYear(form, thisYear - 18);
        assertEquals(String.valueOf(thisYear - 18), dob.getText().toString());
        // 17 is refused with a toast and the field is cleared, leaving no year for later checks.
        pickYear(form, thisYear - 17);
        assertEquals("Donor Should Be 18 years old", ShadowToast.getTextOfLatestToast());
        assertEquals("", dob.getText().toString());

        EditText mobile = form.findViewById(R.id.mobileNoEt);
        // The order the form validates in; assertStopsAt checks that only the first bad field
        // carries an error.
        EditText[] order = {form.findViewById(R.id.userIdEt), form.findViewById(R.id.passwordEt),
                form.findViewById(R.id.retypePasswordEt), form.findViewById(R.id.fullNameEt), mobile,
                form.findViewById(R.id.emailEt)};
        fillForm(form, "", "", "", "", "");
        // With all fields empty only the user ID shows an error, and the message is whatever
        // fullNameReq holds.
        assertStopsAt(form, order, 0, R.string.fullNameReq);
        fillForm(form, "taken01", "", "", "", "");
        assertStopsAt(form, order, 1, R.string.pwdReq);
        fillForm(form, "taken01", "short", "", "", "");
        // "short" has five characters, under the minimum length.
        assertStopsAt(form, order, 1, R.string.pwdMinLength);
        fillForm(form, "taken01", "secret123", "", "", "");
        assertStopsAt(form, order, 2, R.string.confPwdReq);
        fillForm(form, "taken01", "secret123", "secret", "", "");
        // The retyped password is checked for length before it is compared with the first.
        assertStopsAt(form, order, 2, R.string.pwdMinLength);
        fillForm(form, "taken01", "secret123", "secret124", "", "");
        assertStopsAt(form, order, 2, R.string.pwdMismatch);
        // A name of only a space counts as missing.
        fillForm(form, "taken01", "secret123", "secret123", " ", "");
        assertStopsAt(form, order, 3, R.string.fullNameReq);
        // fillForm leaves the mobile field alone, so the tests set it directly here.
        fillForm(form, "taken01", "secret123", "secret123", "Ravi Kumar", "ravi@example");
        mobile.setText("");
        assertStopsAt(form, order, 4, R.string.mobileReq);
        mobile.setText("abc");
        // Letters in the mobile number give the invalid-number error, not the required one.
        assertStopsAt(form, order, 4, R.string.invalidMobile);
        mobile.setText("9876543210");
        assertStopsAt(form, order, 5, R.string.invalidEmail);
        CheckBox contact = form.findViewById(R.id.contactCheckBox);
        fillForm(form, "ravi01", "secret123", "secret123", "Ravi Kumar", "ravi@example.com");
        contact.setChecked(true);
        // With every field valid and the box ticked, the missing year shows as a toast, not a
        // field error.
        assertStopsAt(form, order, -1, 0); // the year was cleared above
        assertEquals("Select The Year Of Birth", ShadowToast.getTextOfLatestToast());
        contact.setChecked(false);
        pickYear(form, thisYear - 18);
        // "taken01" passes every check on the device and is refused only by the service.
        fillForm(form, "taken01", "secret123", "secret123", "Ravi Kumar", "ravi@example.com");
        assertStopsAt(form, order, -1, 0);
        assertEquals("Tick The CheckBox", ShadowToast.getTextOfLatestToast());

        contact.setChecked(true);
        form.findViewById(R.id.registerBtn).performClick();
        TestSupport.runTasks();
        // The existing record keeps its name and no success dialog appears.
        assertEquals("User ID already exists", ShadowToast.getTextOfLatestToast());
        assertEquals("Anu Das", service.donor("taken01").get("fullName"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aCountryWithoutStatesLeavesNoOldPlacesToPickOrSend() {
        prefs.putString("countryName", "INDIA");
        prefs.putString("mobilenumber", "9876543210");
        F2SRegistration form = Robolectric.setupActivity(F2SRegistration.class);
        TestSupport.runTasks();
        ((Spinner) form.findViewById(R.id.countrySpinner)).setSelection(6); // MALDIVES, no states
        TestSupport.runTasks();
        // Empty state, district and city spinners show nothing remains from INDIA.
        assertItems(form.findViewById(R.id.stateSpinner));
        assertItems(form.findViewById(R.id.districtSpinner));
        assertItems(form.findViewById(R.id.citySpinner));

        fillForm(form, "ravi01", "secret123", "secret123", "Ravi Kumar", "ravi@example.com");
        pickYear(form, 1990);
        ((CheckBox) form.findViewById(R.id.contactCheckBox)).setChecked(true);
        form.findViewById(R.id.registerBtn).performClick();
        TestSupport.runTasks();
        Map<String, String> donor = service.donor("ravi01");
        // Only the country id is sent, with empty state, district and city, e.g. "7|||".
        assertEquals("7|||", String.join("|", donor.get("presentCountry"), donor.get("presentState"),
                donor.get("presentDistrict"), donor.get("presentCity")));

        // A failed fetch leaves nothing to pick, and does not stop the next one.
        service.fail("GetStates");
        ((Spinner) form.findViewById(R.id.countrySpinner)).setSelection(3);
        TestSupport.runTasks();
        assertItems(form.findViewById(R.id.stateSpinner));
        service.reset();
        ((Spinner) form.findViewById(R.id.countrySpinner)).setSelection(1);
        TestSupport.runTasks();
        assertEquals("Kerala", ((Spinner) form.findViewById(R.id.stateSpinner)).getSelectedItem());
    }

    @Test
    public void dropDownAdapterMadeFromAnAdapterKeepsItsItems() {
        Context context = RuntimeEnvironment.getApplication();
        // Wrapping an existing adapter keeps its count and its items in order.
        SpinnerAdapter adapter = UiHelper.setDropDownListAdpater(context,
                new ArrayAdapter<>(context, R.layout.spinner_background, new String[] {"A+", "B+"}));
        assertEquals(2, adapter.getCount());
        assertEquals("B+", adapter.getItem(1));
    }

    /**
     * Types the OTP, clicks verify and runs tasks so the check against the service finishes.
     */
    private static void verify(F2SResendOTP otp, String value) {
        ((EditText) otp.findViewById(R.id.otpEt)).setText(value);
        otp.findViewById(R.id.verifyOtpBtn).performClick();
        TestSupport.runTasks();
    }

    /** Waits out the countdown that keeps Resend disabled, resends, and returns the OTP the service then holds. */
    private String resendAfterCountdown(F2SResendOTP otp) {
        // Resend stays disabled while the timer text counts down.
        TextView resend = otp.findViewById(R.id.resendOtpBtn);
        assertFalse(resend.isEnabled());
        assertTrue(((TextView) otp.findViewById(R.id.timerTv)).getText().toString().startsWith("Resend OTP in "));
        // Advancing the main looper 61 seconds ends the countdown, enabling Resend and setting
        // timer status "0".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(resend.isEnabled());
        assertEquals("0", prefs.getString(F2SOTPRegistration.TIMER_STATUS));
        resend.performClick();
        TestSupport.runTasks();
        // A resend restarts the countdown, so timer status goes back to "1".
        assertEquals("1", prefs.getString(F2SOTPRegistration.TIMER_STATUS));
        return service.lastOtp(MOBILE_CC);
    }

    private static void assertItems(Spinner spinner, String... items) {
        // The count must match exactly, so with no items this asserts the spinner is empty.
        assertEquals(items.length, spinner.getCount());
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i], spinner.getItemAtPosition(i));
        }
    }

    /**
     * Mobile number, street, year and checkbox are left for callers to set.
     */
    private static void fillForm(F2SRegistration form, String userId, String password, String retype, String name,
            String email) {
        ((EditText) form.findViewById(R.id.userIdEt)).setText(userId);
        ((EditText) form.findViewById(R.id.passwordEt)).setText(password);
        ((EditText) form.findViewById(R.id.retypePasswordEt)).setText(retype);
        ((EditText) form.findViewById(R.id.fullNameEt)).setText(name);
        ((EditText) form.findViewById(R.id.emailEt)).setText(email);
    }

    /**
     * Opens the year dialog and clicks the list row for the year.
     */
    private static void pickYear(F2SRegistration form, int year) {
        form.findViewById(R.id.dobEt).performClick();
        ListView years = ShadowDialog.getLatestDialog().findViewById(R.id.yearList);
        // The list starts at 1960, e.g. 1990 is position 30.
        int position = year - 1960;
        years.performItemClick(years.getAdapter().getView(position, null, years), position, position);
        TestSupport.runTasks();
    }

    /** Clicks Register: only the field at index shows an error (none for -1), and nothing is sent. */
    private void assertStopsAt(F2SRegistration form, EditText[] order, int index, int message) {
        form.findViewById(R.id.registerBtn).performClick();
        TestSupport.runTasks();
        for (int i = 0; i < order.length; i++) {
            CharSequence error = order[i].getError();
            if (i == index) {
                assertEquals(form.getString(message), error.toString());
            } else {
                assertNull(error);
            }
        }
        // No "ravi01" record and an unchanged "taken01" show nothing reached the service.
        assertNull(service.donor("ravi01"));
        assertEquals("Anu Das", service.donor("taken01").get("fullName"));
    }
}
