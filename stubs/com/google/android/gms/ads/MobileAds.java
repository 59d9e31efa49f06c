package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Stand-in for the Google Mobile Ads entry point (not served by any registry; ad services are not
 * rebuilt): initialize does nothing, and the rewarded video ad it hands out never loads, is never
 * loaded, shows nothing, never calls its listener and never rewards.
 */
public class MobileAds {

    public static void initialize(Context context, String appId) { }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new NoRewardedVideoAd();
    }

    private static class NoRewardedVideoAd implements RewardedVideoAd {

        private RewardedVideoAdListener listener;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean isLoaded() {
            return false;
        }

        @Override
        public void show() { }

        /** Nothing is requested. */
        @Override
        public void loadAd(String adUnitId, AdRequest request) { }

        @Override
        public void pause(Context context) { }

        @Override
        public void resume(Context context) { }

        @Override
        public void destroy(Context context) {
            listener = null;
        }
    }
}
