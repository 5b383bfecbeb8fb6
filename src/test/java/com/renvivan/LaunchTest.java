/*
 * Opens the launcher screen and checks that its list shows every entry of bloodgroup_array in
 * order, and that the option button both shows and hides the menu.
 */
package com.renvivan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.renvivan.ui.activity.F2SDonorsMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    @Test
    public void launcherListsEveryBloodGroupAndTogglesTheOptionMenu() {
        F2SDonorsMainActivity activity = Robolectric.setupActivity(F2SDonorsMainActivity.class);
        String[] groups = activity.getResources().getStringArray(R.array.bloodgroup_array);
        ListView list = activity.findViewById(R.id.commonList);
        // The row count and each row's item must match the resource array, so no group is dropped
        // or reordered.
        assertEquals(groups.length, list.getAdapter().getCount());
        for (int i = 0; i < groups.length; i++) {
            assertEquals(groups[i], list.getAdapter().getItem(i));
        }
        View menu = activity.findViewById(R.id.menu_options);
        // The menu starts hidden and each press of the option button flips it; with the
        // preferences left by setUp, its first entry reads as the login form.
        assertEquals(View.INVISIBLE, menu.getVisibility());
        activity.findViewById(R.id.option).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(activity.getString(R.string.login_form),
                ((android.widget.TextView) activity.findViewById(R.id.loginOption)).getText().toString());
        activity.findViewById(R.id.option).performClick();
        assertEquals(View.INVISIBLE, menu.getVisibility());
    }
}
