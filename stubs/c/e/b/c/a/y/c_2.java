package c.e.b.c.a.y;

import app.factory.ff;

/**
 * Stand-in for the Google Mobile Ads RewardedVideoAdListener (not served by any registry), under
 * the minified names the code uses. The stand-in ad never calls it: no video loads or rewards.
 */
public interface c_2 {
    /** loaded */
    void y();

    /** opened */
    void N();

    /** started */
    void V();

    /** left the application */
    void Y();

    /** failed to load, with an error code */
    void b(int errorCode);

    /** closed */
    void U();

    void onRewardedVideoCompleted();

    /** rewarded */
    void a(ff reward);
}
