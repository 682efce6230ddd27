// Stand-in for the analytics service's tracker (not served here): a sent hit is only logged.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    public void send(Map<String, String> hit) {
        Log.i("Tracker", "stand-in: hit " + hit);
    }
}
