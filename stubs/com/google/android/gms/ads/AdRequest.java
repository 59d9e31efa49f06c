package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads AdRequest (not served by any registry): new
 * AdRequest.Builder().build() makes a request with no parameters, which the stand-in ad never
 * sends.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
