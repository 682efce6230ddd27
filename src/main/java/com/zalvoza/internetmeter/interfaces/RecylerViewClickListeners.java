package com.zalvoza.internetmeter.interfaces;

import android.view.View;

/**
 * Told when a list row is tapped, with the row's adapter position.
 */
public interface RecylerViewClickListeners {
    void onItemClick(View view, int position);
}
