/*
 * Drives the main screen's blood group, country, state, district and city picker under Robolectric
 * against the local DonorService, then checks the donor list that Search opens. setUp clears the
 * service and the app state through TestSupport, registers two A+ donors in Kochi through the
 * app's own web-service client, and launches the main activity. Each test taps rows in the single
 * commonList, which shows one level at a time. tap() waits for the next level to load before
 * returning, and search() follows the intent that Search starts. Rows must therefore be tapped in
 * level order, because only the level now shown can be searched.
 */
package com.renvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivan.stub.DonorService;
import com.renvivan.ui.activity.F2SDonorsListActivity;
import com.renvivan.ui.activity.F2SDonorsMainActivity;
import com.renvivan.ws.CommonWebservice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Kept so a test can make named operations answer a SOAP fault with fail() and clear them
     * again with reset().
     */
    private DonorService service;
    private F2SDonorsMainActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // Must run first: it clears the service's donors and failing operations, drops the cached
        // preferences, makes AsyncTasks run inline and marks the network as connected.
        service = TestSupport.setUp();
        CommonWebservice ws = new CommonWebservice();
        // Two A+ donors in Kochi (INDIA 2, Kerala 20, Ernakulam 200, Kochi 2000).
        assertEquals("successful", ws.donorRegistrationFromWs("A+", "2", "20", "200", "2000", "1990",
                "9847000001", "", "Anu Varghese", "anu", "secret1", "Female", "anu@example.org", "MG Road", "A"));
        assertEquals("successful", ws.donorRegistrationFromWs("A+", "2", "20", "200", "2000", "1985",
                "9847000002", "", "Biju Thomas", "biju", "secret2", "Male", "biju@example.org", "Fort", "A"));
        // The donors are registered before launch, so every search in every test sees both of
        // them.
        activity = Robolectric.setupActivity(F2SDonorsMainActivity.class);
        list = activity.findViewById(R.id.commonList);
    }

    /** Taps the row that reads text on the level now shown, and lets the next level load. */
    private void tap(String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i))) {
                // getView with a null convertView builds a fresh row to pass as the clicked view,
                // and both the position and the id are i.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                // Results are posted to the main looper. Without idling it, the next level would
                // not be shown yet, and the following tap or assertion would see the old rows.
                TestSupport.runTasks();
                return;
            }
        }
        // Lists the rows now shown, so a failing test tells which level it was on.
        throw new AssertionError(text + " not listed: " + rows());
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Assumes every adapter item is a String; any other item would throw
            // ClassCastException.
            rows.add((String) list.getAdapter().getItem(i));
        }
        return rows;
    }

    /** Taps Search and opens the donor list that it starts. */
    private F2SDonorsListActivity search() {
        activity.findViewById(R.id.searchBtn).performClick();
        // Returns and removes the last started intent. It is null if Search started nothing, and
        // the next line would then throw a NullPointerException.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(F2SDonorsListActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the same intent, so the list screen receives the selection through the
        // intent's extras.
        ActivityController<F2SDonorsListActivity> controller =
                Robolectric.buildActivity(F2SDonorsListActivity.class, intent).setup();
        // Delivers the search task's result, so the list is filled before it is read.
        TestSupport.runTasks();
        return controller.get();
    }

    private List<String> donorRows(F2SDonorsListActivity donors) {
        ExpandableListView lv = donors.findViewById(R.id.donorLv);
        ExpandableListAdapter adapter = lv.getExpandableListAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Each group row is one donor and reads as name, a space, then mobile number, for
            // example "Anu Varghese 9847000001".
            View row = adapter.getGroupView(i, false, null, lv);
            rows.add(((TextView) row.findViewById(R.id.donorNameTV)).getText() + " "
                    + ((TextView) row.findViewById(R.id.mobileNoTV)).getText());
        }
        return rows;
    }

    @Test
    public void searchThroughEveryLevelListsTheDonors() {
        tap("A+");
        // containsAll, because the country level may list more countries than these six.
        assertTrue(rows().containsAll(List.of("BANGLADESH", "INDIA", "MALAYSIA", "NEPAL", "SRI LANKA", "YEMEN")));
        tap("INDIA");
        assertEquals(List.of("Kerala", "Tamil Nadu"), rows());
        tap("Kerala");
        assertEquals(List.of("All", "Ernakulam", "Thiruvananthapuram"), rows());
        tap("Ernakulam");
        assertEquals(List.of("All", "Kochi", "Aluva"), rows());
        tap("Kochi");
        // Order is registration order, because the service keeps donors in a LinkedHashMap: Anu
        // was registered first, Biju second.
        assertEquals(List.of("Anu Varghese 9847000001", "Biju Thomas 9847000002"), donorRows(search()));
    }

    @Test
    public void searchBeforeAStateIsPickedAsksForAllCategories() {
        tap("A+");
        tap("INDIA");
        activity.findViewById(R.id.searchBtn).performClick();
        assertEquals("Select all Categories", ShadowToast.getTextOfLatestToast());
        // No screen was started, so getNextStartedActivity gives null.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aGroupNobodyHasEndsWithNoRecordsFound() {
        // No donor has O-, so the list screen gets an empty table, shows the toast and finishes
        // itself.
        tap("O-");
        tap("INDIA");
        tap("Kerala");
        F2SDonorsListActivity donors = search();
        assertEquals("No Records Found", ShadowToast.getTextOfLatestToast());
        assertTrue(donors.isFinishing());
    }

    @Test
    public void aStateOrDistrictPickedAgainAfterLeavingItLoadsItsLevelAgain() {
        tap("A+");
        tap("INDIA");
        tap("Kerala");
        tap("Ernakulam");
        // Going back to the state level and picking another state, then Kerala again, must reload
        // Kerala's districts rather than keep the Tamil Nadu level.
        activity.findViewById(R.id.stateLbl).performClick();
        tap("Tamil Nadu");
        activity.findViewById(R.id.stateLbl).performClick();
        tap("Kerala");
        tap("Ernakulam");
        assertEquals(List.of("All", "Kochi", "Aluva"), rows());
        activity.findViewById(R.id.countryLbl).performClick();
        tap("NEPAL");
        activity.findViewById(R.id.countryLbl).performClick();
        tap("INDIA");
        tap("Kerala");
        assertEquals(List.of("All", "Ernakulam", "Thiruvananthapuram"), rows());
    }

    @Test
    public void cityLabelBeforeCitiesLoadOffersAllAndLeavesTheStateAsPicked() {
        tap("A+");
        tap("INDIA");
        tap("Tamil Nadu");
        activity.findViewById(R.id.stateLbl).performClick();
        // Tapped while the state level is still shown, before any district or city has loaded;
        // only "All" is offered.
        activity.findViewById(R.id.cityLbl).performClick();
        tap("All");
        assertEquals(List.of("All"), rows());
        activity.findViewById(R.id.searchBtn).performClick();
        // Tamil Nadu's id "21" is still the picked state after the city label detour.
        assertEquals("21", shadowOf(activity).getNextStartedActivity().getStringExtra("selectedStateId"));
    }

    @Test
    public void aFailedStateLoadDoesNotStopTheNextCountrysStates() {
        tap("A+");
        // GetStates now answers a SOAP fault, so NEPAL's states fail to load; the reset lets
        // INDIA's load succeed.
        service.fail("GetStates");
        tap("NEPAL");
        service.reset();
        activity.findViewById(R.id.countryLbl).performClick();
        tap("INDIA");
        assertEquals(List.of("Kerala", "Tamil Nadu"), rows());
    }

    @Test
    public void allDistrictsAndAllCitiesStillFindTheDonors() {
        tap("A+");
        tap("INDIA");
        tap("Kerala");
        // "All" districts leaves only "All" cities to pick, and the search still returns both
        // Kochi donors.
        tap("All");
        assertEquals(List.of("All"), rows());
        tap("All");
        assertEquals(2, donorRows(search()).size());
    }
}
