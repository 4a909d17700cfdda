/*
 * Checks the launcher's tab host under Robolectric. It starts with three tabs on the dashboard
 * fragment. Selecting a tab swaps the fragment in the frame and switches that tab's icon to its
 * selected bitmap, while the tab before goes back to its base bitmap.
 */
package com.milavia.mobilealerts1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.firebase.FirebaseApp;
import com.milavia.mobilealerts1.dashboard.RMDashBoardViewControllerFrag;
import com.milavia.mobilealerts1.info.RMWebViewControllerFrag;
import com.milavia.mobilealerts1.settings.RMSettingsViewControllerFrag;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RMTabhostViewControllerFragTest {

    /**
     * Clearing Firebase's instances after each test lets the next test's application start
     * Firebase anew.
     */
    @After
    public void resetFirebase() {
        FirebaseApp.clearInstancesForTest();
    }

    private static Fragment shown(RMTabhostViewControllerFrag activity) {
        // Fragment swaps are committed through the main looper, so it is idled before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.RMTabHost_Frame_Layout);
    }

    private static Object icon(RMTabhostViewControllerFrag activity, int tab) {
        // Returns the bitmap itself so assertSame compares icons by identity; the tab's icon must
        // be a BitmapDrawable.
        return ((BitmapDrawable) activity.tab_layout.getTabAt(tab).getIcon()).getBitmap();
    }

    @Test
    public void startsWithThreeTabsAndSwapsFragmentsAndIconColours() {
        RMTabhostViewControllerFrag activity = Robolectric.buildActivity(RMTabhostViewControllerFrag.class).setup().get();

        assertEquals(3, activity.tab_layout.getTabCount());
        assertTrue(shown(activity) instanceof RMDashBoardViewControllerFrag);

        activity.tab_layout.getTabAt(1).select();
        assertTrue(shown(activity) instanceof RMSettingsViewControllerFrag);
        assertSame(activity.fa_gears_48_selected, icon(activity, 1));
        assertSame(activity.fa_tachometer_48_base, icon(activity, 0));
        // Selected and base bitmaps differ, so the identity checks above really tell the two
        // states apart.
        assertNotSame(activity.fa_gears_48_selected, activity.fa_gears_48_base);

        activity.tab_layout.getTabAt(2).select();
        assertTrue(shown(activity) instanceof RMWebViewControllerFrag);
        assertSame(activity.fa_info_48_selected, icon(activity, 2));
        assertSame(activity.fa_gears_48_base, icon(activity, 1));
    }
}
