// Stand-in for the ad service's listener (not served here): the ad stand-ins never load, so nothing calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
