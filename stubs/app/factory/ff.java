package app.factory;

/**
 * Stand-in for the Google Mobile Ads RewardItem (not served by any registry), under the minified
 * name the code uses: a reward, never handed out (the stand-in ad never rewards).
 */
public class ff {
}
