package com.mopub.nativeads;

/**
 * Stand-in for the MoPub SDK (not served by any registry): renderer of MoPub's own native ads,
 * never used (no native ad ever loads).
 */
public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer {

    public final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
