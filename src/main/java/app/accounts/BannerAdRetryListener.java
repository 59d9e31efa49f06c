/*
 * Retries a MoPub banner that failed to load. Each failure schedules a call, 3000 ms later, that
 * reloads the main activity's adView and attaches a fresh copy of this listener, so any later
 * failure is retried the same way. The other callbacks do nothing.
 */
package app.accounts;

import android.os.Handler;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.telnerix.android.MainActivity;

public class BannerAdRetryListener implements MoPubView.BannerAdListener
{
    public final MainActivity mainActivity;

    public BannerAdRetryListener(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onBannerLoaded(MoPubView banner)
    {

    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode)
    {
        // new Handler() binds to the calling thread's Looper, so the retry runs on that thread
        // after the 3000 ms delay.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mainActivity.adView.loadAd();

                mainActivity.adView.setBannerAdListener(new BannerAdRetryListener(mainActivity));
            }
        }, 3000);
    }

    @Override
    public void onBannerClicked(MoPubView banner)
    {

    }

    @Override
    public void onBannerExpanded(MoPubView banner)
    {

    }

    @Override
    public void onBannerCollapsed(MoPubView banner)
    {

    }
}
