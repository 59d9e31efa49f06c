package com.mopub.mobileads;

/**
 * Stand-in for the MoPub SDK (not served by any registry): why an ad failed (never reported by
 * the stand-in).
 */
public enum MoPubErrorCode {
    NO_FILL, NETWORK_FAILURE
}
