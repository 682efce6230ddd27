/*
 * Builds the speed test tab and handles its one control. A click asks the host activity whether
 * the device is online, then either opens SpeedTestLauncher through the host's animated start or
 * shows a short offline toast. The host reference is set in BaseFragment's onAttach, so the click
 * depends on the fragment being attached.
 */
package com.zalvoza.internetmeter.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalvoza.internetmeter.R;
import com.zalvoza.internetmeter.activities.MainActivity;
import com.zalvoza.internetmeter.activities.SpeedTestLauncher;

/**
 * The speed test tab: its start control opens SpeedTestLauncher while the device is online.
 */
public class HomeFragment extends BaseFragment {
    public static String TAG = HomeFragment.class.getSimpleName();

    public static Fragment getInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // The fragment itself is the listener, so onClick below handles the start control.
        rootView.findViewById(R.id.btnStartTest).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // isOnline is declared on MainActivity, so this cast holds only while the tab is hosted by
        // a MainActivity.
        if (((MainActivity) activity).isOnline()) {
            activity.startActivityWithAnimation(new Intent(activity, SpeedTestLauncher.class));
        } else {
            Toast.makeText(activity, R.string.offline, Toast.LENGTH_SHORT).show();
        }
    }
}
