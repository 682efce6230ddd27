// Stand-in for the ad service's request (not served here): it only carries the request to an ad stand-in.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
