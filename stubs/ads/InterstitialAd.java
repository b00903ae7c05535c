// Stand-in for the ad SDK (no network): an interstitial that loads at once and closes as soon as shown.
package ads;

import android.content.Context;

public class InterstitialAd {

    public final Manager manager = new Manager();

    public AdListener listener;

    public boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** The stand-in has no ad server, so the unit id is not kept. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public class Manager {

        public void loadAd(AdRequest.Params request) {
            loaded = true;
            listener.onAdLoaded();
        }

        /** A shown ad is used up: it opens, closes and is no longer loaded. */
        public void show() {
            loaded = false;
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
