// Stand-in for the ad SDK (no network): loads native ads.
package ads;

import android.content.Context;

import internal.AdLoaderBuilder;
import internal.NativeAdImpl;

public class AdLoader {

    public final AdLoaderBuilder loader;

    public AdLoader(Context context, AdLoaderBuilder loader) {
        this.loader = loader;
    }

    /** Delivers one locally made test ad to the native listener at once. */
    public void loadAd(AdRequest request) {
        loader.nativeListener.listener.onUnifiedNativeAdLoaded(new NativeAdImpl());
    }
}
