package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the Google Mobile Ads RewardedVideoAd (not served by any registry): the members the
 * code calls; MobileAds hands out one that never loads.
 */
public interface RewardedVideoAd {

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    boolean isLoaded();

    void show();

    void loadAd(String adUnitId, AdRequest request);

    void pause(Context context);

    void resume(Context context);

    void destroy(Context context);
}
