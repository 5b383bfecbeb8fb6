/*
 * Exercises the edit-profile screen against the stubbed service for one registered, logged-in
 * donor, ravi02. open builds the screen and then runs queued tasks for several rounds, so that the
 * profile and the chained country, state, district and city lists are loaded before anything is
 * checked; select does the same after a spinner pick. The tests then edit fields, press save and
 * read back what the service stored through donor, or make calls fail to see how the screen
 * reports it. The spinner property set in setUp is cleared in tearDown so that it does not carry
 * over into later tests.
 */
package com.renvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvivan.stub.DonorService;
import com.renvivan.ui.activity.F2SDonorHome;
import com.renvivan.ui.activity.F2SEditProfile;
import com.renvivan.ws.CommonWebservice;

import java.util.Calendar;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    private static final String USER = "ravi02";
    private DonorService service;

    @Before
    public void setUp() throws Exception {
        // Robolectric's spinner otherwise reports setSelection at once and again at layout: the screen's
        // country, state and district tasks would then run twice and trip over each other's lists.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        service = TestSupport.setUp();
        // Kerala, Ernakulam, Aluva in INDIA; unavailable.
        assertEquals("successful", new CommonWebservice().donorRegistrationFromWs("A-", "2", "20", "200", "2001",
                "01/01/1990", "9876501234", "", "Ravi Kumar", USER, "Secret123", "M", "ravi@example.org", "", "U"));
        // The screen shows the profile of whichever donor is logged in, so the registration must
        // come before this login.
        TestSupport.logIn(USER, "Secret123");
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private static F2SEditProfile open() {
        F2SEditProfile screen = Robolectric.setupActivity(F2SEditProfile.class);
        // Five rounds give each chained load, started by an earlier result, time to finish; the
        // profile's country, state, district and city are all asserted right after this returns.
        for (int i = 0; i < 5; i++) {
            TestSupport.runTasks();
        }
        return screen;
    }

    private static String text(F2SEditProfile screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Object selected(F2SEditProfile screen, int id) {
        return ((Spinner) screen.findViewById(id)).getSelectedItem();
    }

    private static void select(F2SEditProfile screen, int id, int position) {
        ((Spinner) screen.findViewById(id)).setSelection(position);
        // Two rounds cover both the pick's own task and the dependent list that its result starts,
        // as the city check after the district pick relies on.
        TestSupport.runTasks();
        TestSupport.runTasks();
    }

    @Test
    public void profileIsLoadedAndSavedChangesReachTheService() {
        F2SEditProfile screen = open();
        assertEquals("Ravi Kumar", text(screen, R.id.fullNameEt));
        // The date-of-birth field shows only the year of "01/01/1990", yet the save below still
        // stores the full date.
        assertEquals("1990", text(screen, R.id.dobEt));
        assertEquals("9876501234", text(screen, R.id.mobileNoEt));
        assertEquals("ravi@example.org", text(screen, R.id.emailEt));
        assertEquals("A-", selected(screen, R.id.bloodGroupSpinner));
        assertEquals("Unavailable", selected(screen, R.id.statusSpinner));
        assertEquals("INDIA", selected(screen, R.id.countrySpinner));
        assertEquals("Kerala", selected(screen, R.id.stateSpinner));
        assertEquals("Ernakulam", selected(screen, R.id.districtSpinner));
        assertEquals("Aluva", selected(screen, R.id.citySpinner));
        assertEquals("No", selected(screen, R.id.covidSpinner));
        // Five mobile operators and three response times are the fixed option counts.
        assertEquals(5, ((Spinner) screen.findViewById(R.id.mobileOperatorSpinner)).getCount());
        assertEquals(3, ((Spinner) screen.findViewById(R.id.responseTimeSpinner)).getCount());

        ((EditText) screen.findViewById(R.id.fullNameEt)).setText("Ravi K. Nair");
        ((EditText) screen.findViewById(R.id.emailEt)).setText("ravi.nair@example.org");
        select(screen, R.id.bloodGroupSpinner, 1);
        select(screen, R.id.statusSpinner, 0);
        // District position 1 is the other district, ID 201; its city list then selects
        // Neyyattinkara, which the save stores as city 2010.
        select(screen, R.id.districtSpinner, 1);
        assertEquals("Neyyattinkara", selected(screen, R.id.citySpinner));
        screen.findViewById(R.id.save_changes).performClick();
        TestSupport.runTasks();

        assertEquals("Your profile has been updated", ShadowToast.getTextOfLatestToast());
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(F2SDonorHome.class.getName(), home.getComponent().getClassName());
        Map<String, String> donor = service.donor(USER);
        assertEquals("Ravi K. Nair", donor.get("fullName"));
        assertEquals("ravi.nair@example.org", donor.get("emailId"));
        assertEquals("B+", donor.get("bloodGroup"));
        assertEquals("A", donor.get("strAvailUnAvail"));
        assertEquals("01/01/1990", donor.get("DOB"));
        assertEquals("9876501234", donor.get("mobileNumber"));
        assertEquals("2", donor.get("presentCountry"));
        assertEquals("20", donor.get("presentState"));
        assertEquals("201", donor.get("presentDistrict"));
        assertEquals("2010", donor.get("presentCity"));
    }

    @Test
    public void failedStatesLeaveNoOldStatesToPickOrSaveAndLoadAgainLater() {
        F2SEditProfile screen = open();
        service.fail("GetStates");
        select(screen, R.id.countrySpinner, 3); // NEPAL
        select(screen, R.id.stateSpinner, 1);
        // With the state call failing, the state, district and city spinners are emptied instead
        // of keeping Kerala's lists, so the state pick above has nothing to select.
        for (int id : new int[] {R.id.stateSpinner, R.id.districtSpinner, R.id.citySpinner}) {
            assertEquals(0, ((Spinner) screen.findViewById(id)).getCount());
        }
        screen.findViewById(R.id.save_changes).performClick();
        TestSupport.runTasks();
        Map<String, String> donor = service.donor(USER);
        // Only country ID 4 is saved, and the three empty places show that no earlier state,
        // district or city ID survives.
        assertEquals("4|||", String.join("|", donor.get("presentCountry"), donor.get("presentState"),
                donor.get("presentDistrict"), donor.get("presentCity")));
        service.reset();
        // Once the service is reset, a new country pick loads the states again, so the earlier
        // failure does not stick.
        select(screen, R.id.countrySpinner, 1);
        assertEquals("Kerala", selected(screen, R.id.stateSpinner));
    }

    @Test
    public void covidAnswerSelectsYesOrTheThirdEntry() {
        // The donors map is read by reflection so the stored answer can be changed directly,
        // without a service call.
        Map<String, Map<String, String>> donors = ReflectionHelpers.getField(service, "donors");
        donors.get(USER).put("covidPlasmaDonor", "Yes");
        assertEquals("Yes", selected(open(), R.id.covidSpinner));
        donors.get(USER).put("covidPlasmaDonor", "");
        // An empty answer lands on "Not sure". Each open() builds a new screen, so this check sees
        // the changed value.
        assertEquals("Not sure", selected(open(), R.id.covidSpinner));
    }

    @Test
    public void emptyFieldsAreAllMarkedAndNothingIsSent() {
        F2SEditProfile screen = open();
        for (int id : new int[] {R.id.fullNameEt, R.id.mobileNoEt, R.id.emailEt}) {
            ((EditText) screen.findViewById(id)).setText("  ");
        }
        screen.findViewById(R.id.save_changes).performClick();
        TestSupport.runTasks();
        // Blank text counts as empty, every field is marked at once rather than only the first,
        // and the stored name stays "Ravi Kumar".
        assertEquals("Data not update", ShadowToast.getTextOfLatestToast());
        assertEquals("Please enter name", String.valueOf(((EditText) screen.findViewById(R.id.fullNameEt)).getError()));
        assertEquals("Please enter a valid mobile number",
                String.valueOf(((EditText) screen.findViewById(R.id.mobileNoEt)).getError()));
        assertEquals("Please enter a valid name", String.valueOf(((EditText) screen.findViewById(R.id.emailEt)).getError()));
        assertEquals("Ravi Kumar", service.donor(USER).get("fullName"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void yearPopupTakesOnlyDonorsFrom18YearsOldBackTo1913() {
        F2SEditProfile screen = open();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // year picked, toast expected (null when accepted), text then shown
        Object[][] picks = {{year - 17, "Donor Should Be 18 years old", ""}, {1912, "Donor Should Be Alive", ""},
                {1913, null, "1913"}, {year - 18, null, String.valueOf(year - 18)}};
        // Each pick reopens the popup. The list holds the years 1900 through the current year,
        // which is year - 1899 rows, and a row's index is its year - 1900, so 1913 is row 13.
        // Picks are accepted from 1913 up to year - 18, and the dialog closes whether or not the
        // pick is accepted.
        for (Object[] pick : picks) {
            // Clearing the toasts makes an accepted pick read as null, not as the previous pick's
            // toast.
            ShadowToast.reset();
            screen.findViewById(R.id.dobEt).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ListView list = dialog.findViewById(R.id.yearList);
            assertEquals(year - 1899, list.getAdapter().getCount());
            shadowOf(list).performItemClick((Integer) pick[0] - 1900);
            assertEquals(pick[1], ShadowToast.getTextOfLatestToast());
            assertEquals(pick[2], text(screen, R.id.dobEt));
            assertEquals(false, dialog.isShowing());
        }
    }

    @Test
    public void serviceRefusalsAreShownAndTheScreenStays() {
        F2SEditProfile screen = open();
        // The donor is dropped after the screen has already loaded it, so saving gets the
        // service's refusal.
        service.reset();
        screen.findViewById(R.id.save_changes).performClick();
        TestSupport.runTasks();
        // The screen shows characters 4 to 40 of "false" + the service's message.
        assertEquals("eNo donor is registered with this us", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        ShadowToast.reset();
        // A screen opened while the donor is unknown shows the internet-issue toast and leaves the
        // fields empty.
        F2SEditProfile unknown = open();
        assertEquals("Due to Internet Issue Data not found", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(unknown, R.id.fullNameEt));
    }
}
