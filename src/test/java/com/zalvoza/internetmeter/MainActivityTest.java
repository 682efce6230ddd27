/*
 * Tests MainActivity's tab bar, its start control and back. Each TABS row holds a tab's clickable
 * layout, icon and label. Clicking a layout must show its fragment in frameMain and leave only
 * that tab's icon and label selected. The start control opens SpeedTestLauncher only while an
 * active network exists, and back finishes with slide_out_exit.
 */
package com.zalvoza.internetmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zalvoza.internetmeter.activities.MainActivity;
import com.zalvoza.internetmeter.activities.SpeedTestLauncher;
import com.zalvoza.internetmeter.fragments.HistoryFragment;
import com.zalvoza.internetmeter.fragments.HomeFragment;
import com.zalvoza.internetmeter.fragments.SettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Columns: 0 is the click target, 1 the icon, 2 the label; row order matches the fragments
     * array below.
     */
    private static final int[][] TABS = {
            {R.id.llSpeedTest, R.id.imgSpeedTest, R.id.txtSpeedTest},
            {R.id.llHistory, R.id.imgHistory, R.id.txtHistory},
            {R.id.llSetting, R.id.imgSetting, R.id.txtSetting}};

    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameMain);
    }

    private void assertOnlySelected(int tab) {
        for (int i = 0; i < TABS.length; i++) {
            // Both icon and label must agree, so a tab whose label stays selected after leaving it
            // fails here.
            assertEquals(i == tab, activity.findViewById(TABS[i][1]).isSelected());
            assertEquals(i == tab, activity.findViewById(TABS[i][2]).isSelected());
        }
    }

    @Test
    public void startsOnTheSpeedTestTab() {
        assertTrue(shown() instanceof HomeFragment);
        assertOnlySelected(0);
    }

    @Test
    public void eachTabShowsItsFragmentAndAloneIsSelected() {
        Class<?>[] fragments = {HomeFragment.class, HistoryFragment.class, SettingsFragment.class};
        // Going 1, 2 and then back to 0 also checks that returning to the first tab shows Home
        // again and moves the selection back.
        for (int tab : new int[]{1, 2, 0}) {
            activity.findViewById(TABS[tab][0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(fragments[tab], shown().getClass());
            assertOnlySelected(tab);
        }
    }

    @Test
    public void startControlOpensTheSpeedTestOnlyWhenOnline() {
        View start = activity.findViewById(R.id.btnStartTest);
        start.performClick();
        // Robolectric's default active network counts as online, so the first click starts
        // SpeedTestLauncher.
        assertEquals(SpeedTestLauncher.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With no active network the same click starts nothing and instead shows the offline toast
        // text.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.offline), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backFinishesWithTheExitAnimation() {
        // Back on the first screen finishes the activity instead of popping a tab.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.slide_out_exit, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }
}
