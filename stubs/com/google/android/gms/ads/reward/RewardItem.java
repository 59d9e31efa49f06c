package com.google.android.gms.ads.reward;

/**
 * Stand-in for the Google Mobile Ads RewardItem (not served by any registry): a reward, never
 * handed out (the stand-in ad never rewards).
 */
public interface RewardItem {
}
