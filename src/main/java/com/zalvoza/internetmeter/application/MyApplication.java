package com.zalvoza.internetmeter.application;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * Holds the one analytics tracker that every screen reports to.
 */
public class MyApplication extends Application {

    private Tracker mTracker;

    /**
     * Creates the tracker on first use and hands the same one out afterwards.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }
}
