/*
 * Drives the screen helpers on a MainActivity under Robolectric. It checks back stack counts after
 * adds, a pop, a clear and a replace, then toolbar icon visibility and an animated start for
 * result. The main looper is idled after fragment commits because they stay pending until then.
 */
package com.zalvoza.internetmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.zalvoza.internetmeter.activities.MainActivity;
import com.zalvoza.internetmeter.activities.SpeedTestLauncher;
import com.zalvoza.internetmeter.fragments.HistoryFragment;
import com.zalvoza.internetmeter.fragments.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void screenHelpersWorkAsDocumented() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fm = activity.getSupportFragmentManager();
        // Setup alone leaves one back stack entry, which the counts below build on.
        assertEquals(1, fm.getBackStackEntryCount());

        activity.addFragment(SettingsFragment.getInstance(), SettingsFragment.TAG, true, true);
        // All three adds pass true as the third flag and each adds an entry whatever the fourth
        // flag is, so 1 becomes 4. The last fragment added is the one shown in frameMain.
        activity.addFragment(SettingsFragment.getInstance(), SettingsFragment.TAG, true, false);
        activity.addFragment(HistoryFragment.getInstance(), HistoryFragment.TAG, true, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, fm.getBackStackEntryCount());
        assertTrue(fm.findFragmentById(R.id.frameMain) instanceof HistoryFragment);

        // The count drops from 4 to 3 with no idling, so this pop takes effect at once.
        activity.popCurrentFragment();
        assertEquals(3, fm.getBackStackEntryCount());
        // Clearing goes back to the single entry left by setup, not to zero.
        activity.clearStackMenu();
        assertEquals(1, fm.getBackStackEntryCount());

        activity.replaceFragment(SettingsFragment.getInstance(), SettingsFragment.TAG, true, true, true);
        shadowOf(Looper.getMainLooper()).idle();
        // With these three flags the replace leaves the back stack empty, unlike the adds above.
        assertEquals(0, fm.getBackStackEntryCount());
        assertTrue(fm.findFragmentById(R.id.frameMain) instanceof SettingsFragment);

        // These arguments hide the speed test icon and show the settings icon.
        activity.intializeToolbar("", false, true);
        assertEquals(View.GONE, activity.findViewById(R.id.imgSpeedTest).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgSetting).getVisibility());

        // A device without mobile radio has no network info of that type.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // The next two calls have no assertions; the test only needs them not to throw when mobile
        // network info is null.
        activity.specifyNetwork();
        activity.fullScreenAdsShow();
        activity.startActivityWithAnimationResultCode(new Intent(activity, SpeedTestLauncher.class), 7);
        // Request code 7 reaches the started intent, and the slide_in animation is queued as its
        // enter transition.
        assertEquals(7, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals(R.anim.slide_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }
}
