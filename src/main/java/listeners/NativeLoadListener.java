/*
 * Runs when the day-calculation screen's native ad arrives: it inflates the ad layout, has the
 * activity bind the ad into it, then swaps it into the placeholder.
 */
package listeners;

import android.widget.FrameLayout;

import com.evnoto.daysleft.R;
import com.evnoto.daysleft.SplashExit.Activity.DayCalculationActivity;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import formats.UnifiedNativeAd;

/**
 * Fills the native ad layout with a loaded ad and puts it in the screen's ad placeholder.
 */
public class NativeLoadListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    public DayCalculationActivity activity;

    public NativeLoadListener(DayCalculationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd)
    {
        FrameLayout container = DayCalculationActivity.getNativeAdContainer(activity);
        // attachToRoot is false so the view gets the container's layout params but is added only
        // after binding.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.native_ad, container, false);
        DayCalculationActivity.bindNativeAd(activity, nativeAd, adView);
        // Clearing first makes a later ad replace an earlier one instead of stacking beside it.
        container.removeAllViews();
        container.addView(adView);
    }
}
