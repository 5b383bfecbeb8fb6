/*
 * Drives the donor search results screen against the stubbed donor service. setUp registers two A+
 * donors in country 2, state 20, but in different districts and cities, then opens the list with
 * district and city "0" so that both come back: Anu Das as group 0 and Biju Nair as group 1. The
 * helpers turn a group index into a flat list position, tap that row and fetch the expanded child
 * row, whose call, SMS, share and report buttons the tests press. Work started by a tap is only
 * checked after TestSupport.runTasks, and the report tests read what the service recorded through
 * its reports list.
 */
package com.renvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvivan.stub.DonorService;
import com.renvivan.ui.activity.F2SDonorsListActivity;
import com.renvivan.ui.activity.F2SSmsActivity;
import com.renvivan.ws.CommonWebservice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DonorActionsTest {

    /**
     * Kept so the tests can read the recorded reports and make the service forget donors or fail a
     * named call.
     */
    private DonorService service;
    private F2SDonorsListActivity activity;
    private ExpandableListView list;

    @Before
    public void setUp() throws Exception {
        service = TestSupport.setUp();
        CommonWebservice ws = new CommonWebservice();
        // Anu is registered with availability "A" and Biju with "U"; the SMS test later expects
        // Anu's "A" to be passed on as the available extra.
        ws.donorRegistrationFromWs("A+", "2", "20", "200", "2000", "01/01/1990", "9876543210", "", "Anu Das",
                "anu", "pw1", "Female", "anu@example.com", "MG Road", "A");
        ws.donorRegistrationFromWs("A+", "2", "20", "201", "2010", "01/01/1985", "9123456780", "", "Biju Nair",
                "biju", "pw2", "Male", "biju@example.com", "Beach Road", "U");
        // The extras of F2SDonorsMainActivity's search button, with district and city "All".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), F2SDonorsListActivity.class)
                .putExtra("selectedBloodGroup", "A+").putExtra("selectedCountryId", "2")
                .putExtra("selectedStateId", "20").putExtra("selectedDistrictId", "0").putExtra("selectedCityId", "0");
        // Tasks run right after setup so the search result has filled the list before any test
        // reads it; at that point the list holds two groups.
        activity = Robolectric.buildActivity(F2SDonorsListActivity.class, intent).setup().get();
        TestSupport.runTasks();
        list = activity.findViewById(R.id.donorLv);
    }

    /** Taps a donor's group row. */
    private void tapGroup(int group) {
        // Flat positions also count the visible children, so once a group is open the later groups
        // shift down. Converting through the packed position keeps the tap on the right row: with
        // group 0 open, group 1 sits at 1 plus the number of group 0's children.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        // The click is given a freshly built view for that position and its item id, the way the
        // list's own tap would deliver it.
        list.performItemClick(list.getAdapter().getView(flat, null, list), flat, list.getItemIdAtPosition(flat));
        TestSupport.runTasks();
    }

    /** Taps the donor open and returns its child row with the four buttons. */
    private View childRow(int group) {
        tapGroup(group);
        // Child 0 is looked up only after the tap, because a child has a flat position only while
        // its group is expanded.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
        return list.getAdapter().getView(flat, null, list);
    }

    @Test
    public void expandingADonorCollapsesTheOpenOneAndRowsShowTheSearchedGroupIcon() {
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // With no group expanded, flat position 1 is group 1, so this is Biju's row.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Biju Nair", ((TextView) row.findViewById(R.id.donorNameTV)).getText().toString());
        assertEquals("9123456780", ((TextView) row.findViewById(R.id.mobileNoTV)).getText().toString());
        ImageView icon = row.findViewById(R.id.bloodGroupIcon);
        // The icon is checked against the drawable for A+, the group that was searched.
        assertEquals(R.drawable.ap, shadowOf(icon.getDrawable()).getCreatedFromResId());
        tapGroup(0);
        assertTrue(list.isGroupExpanded(0));
        // Opening group 1 while group 0 is open closes group 0, so only the latest tap stays
        // expanded.
        tapGroup(1);
        assertTrue(list.isGroupExpanded(1));
        assertFalse(list.isGroupExpanded(0));
    }

    @Test
    public void callOpensTheDiallerOnTheDonorsNumber() {
        childRow(1).findViewById(R.id.callButton).performClick();
        // ACTION_DIAL only fills the dialler with the tel: number taken from the donor's mobile
        // number; it does not place the call.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9123456780", dial.getDataString());
    }

    @Test
    public void smsOpensTheSmsScreenWhoseSendHandsTheGroupRequestToTheSmsApp() {
        childRow(0).findViewById(R.id.smsButton).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        // The SMS screen receives the donor's details as extras, and its own setup builds the
        // shown text, where availability "A" appears as "Available".
        assertEquals(F2SSmsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Anu Das", open.getStringExtra("name"));
        assertEquals("9876543210", open.getStringExtra("phone"));
        assertEquals("A+", open.getStringExtra("bloodGroup"));
        assertEquals("A", open.getStringExtra("available"));
        F2SSmsActivity sms = Robolectric.buildActivity(F2SSmsActivity.class, open).setup().get();
        String shown = ((TextView) sms.findViewById(R.id.donorDetailsTv)).getText().toString();
        assertTrue(shown, shown.contains("Anu Das") && shown.contains("9876543210") && shown.contains("Available"));
        sms.findViewById(R.id.smsSendBtn).performClick();
        Intent send = shadowOf(sms).getNextStartedActivity();
        // Sending hands off to an SMS app through ACTION_VIEW on an sms: URI, with the message
        // body in sms_body; that body includes the searched group.
        assertEquals(Intent.ACTION_VIEW, send.getAction());
        assertEquals("sms:9876543210", send.getDataString());
        assertTrue(send.getStringExtra("sms_body").contains("A+"));
    }

    @Test
    public void shareOffersTheDonorsNameNumberAndSearchedGroup() {
        childRow(1).findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing goes through a chooser, whose wrapped EXTRA_INTENT is the ACTION_SEND carrying
        // the name, phone and group on newline-separated lines.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Name:Biju Nair\nPhone:9123456780\nBlood Group:A+"));
    }

    /** Opens the report dialog of the donor and checks it names the donor. */
    private Dialog openReport(int group, String name) {
        childRow(group).findViewById(R.id.clipboardButton).performClick();
        // The report button opens a dialog instead of starting an activity, so the test fetches it
        // as the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(name, ((TextView) dialog.findViewById(R.id.userName)).getText().toString());
        return dialog;
    }

    @Test
    public void reportNeedsAReasonThenSendsItWithTheDonorsDetails() {
        Dialog dialog = openReport(1, "Biju Nair");
        dialog.findViewById(R.id.report).performClick();
        // Pressing report before a reason is chosen only shows this toast and sends nothing.
        assertEquals("Please Select Reason", ShadowToast.getTextOfLatestToast());
        ((Spinner) dialog.findViewById(R.id.spinnerMobile)).setSelection(1);
        // Tasks run after the selection so the chosen reason is in effect before report is pressed
        // again.
        TestSupport.runTasks();
        dialog.findViewById(R.id.report).performClick();
        TestSupport.runTasks();
        assertEquals("Thank you, your report has been sent", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // Exactly one report reaches the service, carrying the donor's user ID, number and name,
        // with reason 1, "Wrong Number", as its details.
        assertEquals(1, service.reports().size());
        Map<String, String> report = service.reports().get(0);
        assertEquals("biju", report.get("userId"));
        assertEquals("9123456780", report.get("mobileno"));
        assertEquals("Biju Nair", report.get("fullname"));
        assertEquals("Wrong Number", report.get("details"));
    }

    @Test
    public void reportOfflineRefusedOrFailingSendsNothingAndSaysWhy() {
        Dialog dialog = openReport(0, "Anu Das");
        ((Spinner) dialog.findViewById(R.id.spinnerMobile)).setSelection(5);
        TestSupport.runTasks();
        // Offline, the refusal toast appears without running any tasks, and the dialog stays open
        // so the report can be retried.
        TestSupport.setOnline(false);
        dialog.findViewById(R.id.report).performClick();
        assertEquals(activity.getString(R.string.noInternetMsg), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Back online, but the service no longer knows the donor: its failure message is shown.
        TestSupport.setOnline(true);
        // After the reset the service no longer knows Anu, so the next report is answered with the
        // service's own refusal text and nothing is recorded.
        service.reset();
        dialog.findViewById(R.id.report).performClick();
        TestSupport.runTasks();
        assertEquals("No donor is registered with this user ID", ShadowToast.getTextOfLatestToast());
        assertTrue(service.reports().isEmpty());
        // The service fails: that is said, not the last run's message.
        service.fail("SendReport");
        dialog.findViewById(R.id.report).performClick();
        TestSupport.runTasks();
        assertEquals("Error In Connection", ShadowToast.getTextOfLatestToast());
    }
}
