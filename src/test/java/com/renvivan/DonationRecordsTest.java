/*
 * Drives the donation-records screen F2SLastDonatedBlood under Robolectric against the stub
 * DonorService returned by TestSupport.setUp. Before each test a donor "asha" is registered and
 * logged in. The helpers open, fill, tick and click act on the real views and then run pending
 * tasks, so the service calls finish before the next assertion. rows reads back what the list
 * shows, and service.donations reads what the stub stored.
 */
package com.renvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvivan.stub.DonorService;
import com.renvivan.ui.activity.F2SLastDonatedBlood;
import com.renvivan.ui.adapter.F2SLastDonated;
import com.renvivan.ws.CommonWebservice;
import com.renvivan.ws.bean.LastDonatedList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DonationRecordsTest {

    private DonorService service;

    @Before
    public void setUp() throws Exception {
        service = TestSupport.setUp();
        // The registration must report "successful", so a later failure cannot come from a missing
        // donor.
        assertEquals("successful", new CommonWebservice().donorRegistrationFromWs("A+", "2", "20", "200", "2000",
                "01/01/1990", "9876543210", "", "Asha", "asha", "secret1", "Female", "asha@example.com", "Street 1", "A"));
        // Logs in as the registered donor, so the screens opened in each test act for asha.
        TestSupport.logIn("asha", "secret1");
    }

    @Test
    public void addedRecordIsListedOnOpenAndEditUpdatesIt() {
        // The first open must show an empty list, because the donor has no records yet.
        F2SLastDonatedBlood first = open();
        assertEquals(0, rows(first).size());
        // DatePicker months count from 0, so month 2 is March. The field then shows "2024 Mar 05",
        // and the service receives "05/03/2024".
        fill(first, 2024, 2, 5, "Ravi", "Kochi", "City Hospital", 1);
        assertEquals("2024 Mar 05", this.<EditText>view(first, R.id.donate_date).getText().toString());
        click(first, R.id.submit);
        assertEquals("Donation record saved", ShadowToast.getTextOfLatestToast());
        // A successful save clears the form.
        assertEquals("", this.<EditText>view(first, R.id.patient_name).getText().toString());
        Map<String, String> saved = service.donations("asha").get(0);
        assertEquals("05/03/2024", saved.get("donationDate"));
        // Spinner position 1 is sent as type "1".
        assertEquals("1", saved.get("typeofDonation"));
        assertEquals(List.of("2024 Mar 05|Ravi|Kochi|City Hospital|Active"), rows(first));

        // A second screen opened fresh must list the record loaded from the service, not one kept
        // from the first screen.
        F2SLastDonatedBlood screen = open();
        assertEquals(List.of("2024 Mar 05|Ravi|Kochi|City Hospital|Active"), rows(screen));
        tick(screen, 0);
        click(screen, R.id.editBtn);
        assertEquals("2024 Mar 05", this.<EditText>view(screen, R.id.donate_date).getText().toString());
        assertEquals("City Hospital", this.<EditText>view(screen, R.id.hospital_name).getText().toString());
        this.<EditText>view(screen, R.id.patient_name).setText("Ravi Kumar");
        // Changing the type to position 2 must reach the service as "2" on the edited record.
        this.<Spinner>view(screen, R.id.spinnerCustom).setSelection(2);
        // Runs the posted spinner selection callback before submitting.
        TestSupport.runTasks();
        click(screen, R.id.submit);
        assertEquals(List.of("2024 Mar 05|Ravi Kumar|Kochi|City Hospital|Active"), rows(screen));
        // Still one record, so the edit updated the existing one instead of inserting a new one.
        assertEquals(1, service.donations("asha").size());
        assertEquals("2", service.donations("asha").get(0).get("typeofDonation"));

        // Edit mode ends with that submit: the next one adds a record.
        fill(screen, 2023, 11, 24, "Mini", "Aluva", "Aluva Hospital", 1);
        click(screen, R.id.submit);
        assertEquals(2, service.donations("asha").size());
    }

    @Test
    public void statusTogglesAndDeleteRemovesTheTickedRecordOneActionPerTick() {
        F2SLastDonatedBlood screen = open();
        fill(screen, 2024, 0, 15, "Ravi", "Kochi", "City Hospital", 1);
        click(screen, R.id.submit);
        tick(screen, 0);
        // A record starts Active, and the first toggle turns it Inactive.
        click(screen, R.id.changeStatusBtn);
        assertEquals("Donation status changed to Inactive", ShadowToast.getTextOfLatestToast());
        assertTrue(rows(screen).get(0).endsWith("|Inactive"));
        // The tick is used up by one action.
        click(screen, R.id.deleteBtn);
        assertEquals("No record found", ShadowToast.getTextOfLatestToast());
        assertEquals(1, service.donations("asha").size());
        tick(screen, 0);
        click(screen, R.id.changeStatusBtn);
        // The second toggle turns the stored "Status" back to Active.
        assertEquals("Active", service.donations("asha").get(0).get("Status"));
        assertTrue(rows(screen).get(0).endsWith("|Active"));
        tick(screen, 0);
        click(screen, R.id.deleteBtn);
        // Delete must remove the record both at the service and from the shown list.
        assertEquals(0, service.donations("asha").size());
        assertEquals(0, rows(screen).size());
        // Edit with no ticked row keeps insert mode: the next submit adds a record.
        click(screen, R.id.editBtn);
        assertEquals("No record found", ShadowToast.getTextOfLatestToast());
        fill(screen, 2023, 11, 24, "Mini", "Aluva", "Aluva Hospital", 1);
        click(screen, R.id.submit);
        assertEquals(List.of("2023 Dec 24|Mini|Aluva|Aluva Hospital|Active"), rows(screen));
    }

    @Test
    public void failingServiceSaysSoAndKeepsTheRecords() {
        F2SLastDonatedBlood screen = open();
        fill(screen, 2024, 0, 15, "Ravi", "Kochi", "City Hospital", 1);
        click(screen, R.id.submit);
        // From here on the stub fails these three SOAP methods, so insert, status change and
        // delete all fail.
        service.fail("LastDonatedBloodInsertUpdate", "UpdateLastDonatedStatus", "DeleteLastDonatedBlood");
        fill(screen, 2023, 11, 24, "Mini", "Aluva", "Aluva Hospital", 1);
        click(screen, R.id.submit);
        assertEquals("Error In Connection", ShadowToast.getTextOfLatestToast());
        tick(screen, 0);
        // Clears the previous identical toast, so the next assertion proves the status change
        // showed its own error.
        ShadowToast.reset();
        click(screen, R.id.changeStatusBtn);
        assertEquals("Error In Connection", ShadowToast.getTextOfLatestToast());
        tick(screen, 0);
        click(screen, R.id.deleteBtn);
        // The failed delete ends: its spinner goes and the reload still lists the record.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("2024 Jan 15|Ravi|Kochi|City Hospital|Active"), rows(screen));
        // The failed delete leaves the service holding the single earlier record.
        assertEquals(1, service.donations("asha").size());
    }

    @Test
    public void rowAddedToAShownListIsCounted() {
        // Uses the adapter alone, without the activity, to check that a row added after setAdapter
        // reaches the ListView's count.
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        F2SLastDonated adapter = new F2SLastDonated(RuntimeEnvironment.getApplication(), R.layout.row_item);
        list.setAdapter(adapter);
        adapter.add(new LastDonatedList("2024 Jan 15", "Ravi", "Kochi", "City Hospital", "Active", "1", "1"));
        assertEquals(1, list.getCount());
    }

    @Test
    public void actionsWithoutATickedRowFindNoRecord() {
        F2SLastDonatedBlood screen = open();
        fill(screen, 2024, 0, 15, "Ravi", "Kochi", "City Hospital", 1);
        click(screen, R.id.submit);
        // Each of the three actions is tried with nothing ticked. The toast is reset before each
        // click, so every assertion belongs to that button.
        for (int button : new int[] {R.id.editBtn, R.id.deleteBtn, R.id.changeStatusBtn}) {
            ShadowToast.reset();
            click(screen, button);
            assertEquals("No record found", ShadowToast.getTextOfLatestToast());
        }
        // Edit with no ticked row must not fill the form.
        assertEquals("", this.<EditText>view(screen, R.id.patient_name).getText().toString());
        // Change-status with no ticked row must leave the record Active.
        assertEquals("Active", service.donations("asha").get(0).get("Status"));
    }

    @Test
    public void missingFieldOrTypeIsRefused() {
        F2SLastDonatedBlood screen = open();
        // Type 0 means no donation type was chosen, so submit is refused even though every text
        // field is filled.
        fill(screen, 2024, 0, 15, "Ravi", "Kochi", "City Hospital", 0);
        click(screen, R.id.submit);
        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());
        this.<Spinner>view(screen, R.id.spinnerCustom).setSelection(1);
        TestSupport.runTasks();
        // A single space counts as empty, so the hospital field is refused.
        this.<EditText>view(screen, R.id.hospital_name).setText(" ");
        ShadowToast.reset();
        click(screen, R.id.submit);
        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());
        assertEquals("Fields cannot be empty", this.<EditText>view(screen, R.id.hospital_name).getError().toString());
        // Only the empty field gets an error, and the other entries keep their text.
        assertNull(this.<EditText>view(screen, R.id.patient_name).getError());
        assertEquals("Ravi", this.<EditText>view(screen, R.id.patient_name).getText().toString());
        this.<EditText>view(screen, R.id.hospital_name).setText("City Hospital");
        // An empty date alone is also enough to refuse the submit.
        this.<EditText>view(screen, R.id.donate_date).setText("");
        ShadowToast.reset();
        click(screen, R.id.submit);
        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());
        // None of the refused submits reached the service.
        assertEquals(0, service.donations("asha").size());
    }

    private F2SLastDonatedBlood open() {
        // setup runs the activity through create, start and resume. runTasks then lets the initial
        // list load finish.
        F2SLastDonatedBlood activity = Robolectric.buildActivity(F2SLastDonatedBlood.class).setup().get();
        TestSupport.runTasks();
        return activity;
    }

    private void fill(F2SLastDonatedBlood a, int year, int month, int day, String patient, String place,
            String hospital, int type) {
        // Clicking the date field opens a DatePickerDialog. It is the latest dialog, and its OK
        // button writes the picked date into the field.
        click(a, R.id.donate_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        this.<EditText>view(a, R.id.patient_name).setText(patient);
        this.<EditText>view(a, R.id.location).setText(place);
        this.<EditText>view(a, R.id.hospital_name).setText(hospital);
        this.<Spinner>view(a, R.id.spinnerCustom).setSelection(type);
        // Lets the spinner's posted selection reach the screen before the caller submits.
        TestSupport.runTasks();
    }

    private void tick(F2SLastDonatedBlood a, int position) {
        // getChildAt counts only the rows that are laid out, so position must be a row on screen.
        this.<ListView>view(a, R.id.listView).getChildAt(position).findViewById(R.id.radio).performClick();
        TestSupport.runTasks();
    }

    private void click(F2SLastDonatedBlood a, int id) {
        a.findViewById(id).performClick();
        TestSupport.runTasks();
    }

    /** The rows as shown: date|patient|place|hospital|status. */
    private List<String> rows(F2SLastDonatedBlood a) {
        ListView list = view(a, R.id.listView);
        List<String> rows = new ArrayList<>();
        // A null adapter yields an empty list. Each row is built fresh with getView, not taken
        // from the views on screen.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            StringBuilder sb = new StringBuilder();
            for (int id : new int[] {R.id.donatedate, R.id.patientname, R.id.place, R.id.hospitalname, R.id.status}) {
                // Joins the five fields with "|" between them, giving for example "2024 Mar
                // 05|Ravi|Kochi|City Hospital|Active".
                sb.append(sb.length() == 0 ? "" : "|").append(((TextView) row.findViewById(id)).getText());
            }
            rows.add(sb.toString());
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    private <T> T view(F2SLastDonatedBlood a, int id) {
        // The cast is unchecked. A wrong view type fails with ClassCastException where the caller
        // assigns the result.
        return (T) a.findViewById(id);
    }
}
