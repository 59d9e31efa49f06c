package c.e.b.c.a.y;

/**
 * Stand-in for the Google Mobile Ads RewardedVideoAd (not served by any registry), under the
 * minified name the code uses; app.factory.hf implements it.
 */
public interface b_2 {
}
