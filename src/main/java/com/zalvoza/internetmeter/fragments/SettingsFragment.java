/*
 * Inflates fragment_settings for the tab without attaching it to the container, since the fragment
 * manager adds the returned view. It registers no click listeners of its own.
 */
package com.zalvoza.internetmeter.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvoza.internetmeter.R;

/**
 * The settings tab.
 */
public class SettingsFragment extends BaseFragment {
    public static String TAG = SettingsFragment.class.getSimpleName();

    public static Fragment getInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }
}
