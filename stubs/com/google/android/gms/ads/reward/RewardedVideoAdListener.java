package com.google.android.gms.ads.reward;

/**
 * Stand-in for the Google Mobile Ads RewardedVideoAdListener (not served by any registry). The
 * stand-in ad never calls it: no video loads or rewards.
 */
public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoAdClosed();

    void onRewardedVideoCompleted();

    void onRewarded(RewardItem reward);
}
