package com.mopub.nativeads;

/**
 * Stand-in for MoPub's Google mediation adapter (not served by any registry): a renderer that is
 * never used (no native ad ever loads).
 */
public class GooglePlayServicesAdRenderer implements MoPubAdRenderer {

    public final MediaViewBinder viewBinder;

    public GooglePlayServicesAdRenderer(MediaViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
