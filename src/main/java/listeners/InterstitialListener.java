package listeners;

import ads.AdListener;

import com.evnoto.daysleft.SplashExit.Activity.SelectOptionActivity;

/**
 * The launcher's interstitial listener. A closed ad is used up, so the next one is requested.
 */
public class InterstitialListener extends AdListener {

    public SelectOptionActivity activity;

    public InterstitialListener(SelectOptionActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAdClosed()
    {
        SelectOptionActivity.loadInterstitialAd(activity);
    }
}
