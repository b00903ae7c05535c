// Stand-in for the ad SDK (no network): holds a native ad's loaded-listener.
package internal;

import formats.UnifiedNativeAd;

public class NativeAdListenerWrapper {

    public final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

    public NativeAdListenerWrapper(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
        this.listener = listener;
    }
}
