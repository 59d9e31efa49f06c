package com.mopub.nativeads;

/**
 * Stand-in for the MoPub SDK (not served by any registry): a native-ad renderer, registered with
 * MoPubRecyclerAdapter and never used, as no native ad ever loads.
 */
public interface MoPubAdRenderer {
}
