/*
 * Runs when the date-guide screen's native ad arrives: the ad layout is inflated, filled by
 * SetDateGuideActivity.bindNativeAd, and then placed in that screen's placeholder.
 */
package listeners;

import android.widget.FrameLayout;

import com.evnoto.daysleft.R;
import com.evnoto.daysleft.SplashExit.Activity.SetDateGuideActivity;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import formats.UnifiedNativeAd;

/**
 * Fills the native ad layout with a loaded ad and puts it in the screen's ad placeholder.
 */
public class SetDateGuideNativeLoadListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    public SetDateGuideActivity activity;

    public SetDateGuideNativeLoadListener(SetDateGuideActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd)
    {
        FrameLayout container = SetDateGuideActivity.getNativeAdContainer(activity);
        // The view takes the container's layout params but is not attached until the ad is bound.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.native_ad, container, false);
        SetDateGuideActivity.bindNativeAd(activity, nativeAd, adView);
        // Removing the old children first keeps a single ad in the placeholder when another one
        // loads.
        container.removeAllViews();
        container.addView(adView);
    }
}
