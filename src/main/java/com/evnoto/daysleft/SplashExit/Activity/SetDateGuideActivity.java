/*
 * Guide screen with a back arrow, a native ad and an adaptive banner. onCreate configures one
 * native loader with SetDateGuideNativeLoadListener, SetDateGuideAdListener and default video
 * options and loads it, then creates the banner, sizes it from the screen width in dp and loads
 * it. The static accessors give listener classes the native container and populateNativeAdView,
 * which binds the ad's assets to the views of the ad view it is given. onClick handles only the
 * back arrow.
 */
package com.evnoto.daysleft.SplashExit.Activity;

import listeners.SetDateGuideAdListener;
import listeners.SetDateGuideNativeLoadListener;
import listeners.SetDateGuideVideoListener;

import util.AdUtils;

import ads.AdLoader;
import ads.AdRequest;
import ads.AdSize;
import ads.AdView;
import ads.VideoController;
import ads.VideoOptions;

import formats.NativeAdOptions;
import formats.UnifiedNativeAd;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evnoto.daysleft.R;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import internal.AdListenerWrapper;
import internal.AdLoaderBuilder;
import internal.AdsBootstrap;
import internal.LoaderParams;
import internal.NativeAdImpl;
import internal.NativeAdListenerWrapper;
import internal.NativeOptionsHolder;

public class SetDateGuideActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView backButton;
    public FrameLayout nativeAdContainer;
    public FrameLayout bannerContainer;
    /**
     * Created in onCreate and added to bannerContainer; its unit id and size are set before its
     * one load.
     */
    public AdView bannerAdView;

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_set_date_guide);

        backButton = findViewById(R.id.backImageView);
        backButton.setOnClickListener(this);

        nativeAdContainer = findViewById(R.id.fl_adplaceholder);
        String nativeAdUnitId = getString(R.string.admob_native_ad_id);
        // Checks the context before it is handed to the ad client factory.
        AdUtils.checkNotNull(this, "context cannot be null");
        // The builder gets its loaded listener, options and ad listener before buildLoader is
        // called.
        AdLoaderBuilder loaderBuilder = AdsBootstrap.instance.clientFactory.createAdLoaderBuilder(this, nativeAdUnitId, new LoaderParams());

        SetDateGuideNativeLoadListener nativeLoadListener = new SetDateGuideNativeLoadListener(this);
        // Each builder call has its own try block, so a RemoteException logs a warning and setup
        // continues.
        try
        {
            loaderBuilder.setNativeAdLoadedListener(new NativeAdListenerWrapper(nativeLoadListener));
        }
        catch (RemoteException e)
        {
            AdUtils.logWarning("Failed to add google native ad listener", e);
        }

        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions.Builder optionsBuilder = new NativeAdOptions.Builder();
        optionsBuilder.videoOptions = videoOptions;
        NativeAdOptions nativeAdOptions = optionsBuilder.build();
        try
        {
            loaderBuilder.setNativeAdOptions(new NativeOptionsHolder(nativeAdOptions));
        }
        catch (RemoteException e)
        {
            AdUtils.logWarning("Failed to specify native ad options", e);
        }

        // Receives lifecycle events for the native request, separately from the loaded-ad listener
        // above.
        SetDateGuideAdListener adListener = new SetDateGuideAdListener(this);
        try
        {
            loaderBuilder.setAdListener(new AdListenerWrapper(adListener));
        }
        catch (RemoteException e)
        {
            AdUtils.logWarning("Failed to set AdListener.", e);
        }

        AdLoader adLoader;
        try
        {
            // If building fails, adLoader stays null and no native request is sent, but the banner
            // is still loaded.
            adLoader = new AdLoader(this, loaderBuilder.buildLoader());
        }
        catch (RemoteException e)
        {
            AdUtils.logError("Failed to build AdLoader.", e);
            adLoader = null;
        }
        if (adLoader != null)
        {
            adLoader.loadAd(new AdRequest.Builder().build());
        }

        bannerContainer = findViewById(R.id.ad_view_container);
        bannerAdView = new AdView(this);
        bannerAdView.setAdUnitId(getString(R.string.ad_banner_id));
        bannerContainer.addView(bannerAdView);

        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        // Only the banner request registers this test device id.
        requestBuilder.params.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest adRequest = requestBuilder.build();

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Screen width in dp. For example, 1080 px at density 2.625 gives 411.4, which is
        // truncated to 411.
        int adWidth = (int) (widthPixels / density);
        // Size is chosen for that width in the current orientation and must be set before loadAd.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        bannerAdView.setAdSize(adSize);
        bannerAdView.loadAd(adRequest);

    }

    // Static accessors used by the listener classes
    public static FrameLayout getNativeAdContainer(SetDateGuideActivity activity)
    {
        return activity.nativeAdContainer;
    }

    public static void bindNativeAd(SetDateGuideActivity activity, UnifiedNativeAd nativeAd, UnifiedNativeAdView unifiedNativeAdView)
    {
        activity.populateNativeAdView(nativeAd, unifiedNativeAdView);
    }

    /**
     * Reached through bindNativeAd. Asset views are registered before the casts read them back,
     * which requires the headline and body to be TextViews and the call to action a Button.
     * setNativeAd runs last.
     */
    public final void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView unifiedNativeAdView)
    {
        VideoController vc = nativeAd.getVideoController();
        // Video callbacks are attached before the video check, for both branches.
        vc.setVideoLifecycleCallbacks(new SetDateGuideVideoListener(SetDateGuideActivity.this));

        MediaView mediaView = unifiedNativeAdView.findViewById(R.id.adMedia);
        ImageView mainImageView = unifiedNativeAdView.findViewById(R.id.adImg);
        // With no video, the first image is shown and the media view is removed (GONE).
        // With video, the image view is removed instead.
        if(!vc.hasVideoContent())
        {
            unifiedNativeAdView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            // Requires a NativeAdImpl with at least one image, because element 0 is read directly.
            mainImageView.setImageDrawable(((NativeAdImpl) nativeAd).images.get(0).drawable);
        } else
        {
            unifiedNativeAdView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        }
        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.adTittle));
        unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.adSubTittle));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.adInstallBtn));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.adIcon));
        unifiedNativeAdView.setPriceView(unifiedNativeAdView.findViewById(R.id.adPrice));
        unifiedNativeAdView.setStarRatingView(unifiedNativeAdView.findViewById(R.id.adStars));
        unifiedNativeAdView.setStoreView(unifiedNativeAdView.findViewById(R.id.adStore));
        unifiedNativeAdView.setAdvertiserView(unifiedNativeAdView.findViewById(R.id.adName));
        ((TextView)unifiedNativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView)unifiedNativeAdView.getBodyView()).setText(nativeAd.getBody());
        ((Button)unifiedNativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Absent icon, price and store become GONE and free their space. Absent star rating and
        // advertiser become INVISIBLE and keep it.
        if(((NativeAdImpl)nativeAd).icon == null)
            unifiedNativeAdView.getIconView().setVisibility(View.GONE);
        else
        {
            ((ImageView)unifiedNativeAdView.getIconView()).setImageDrawable(((NativeAdImpl)nativeAd).icon.drawable);
            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        }

        if(nativeAd.getPrice() == null)
            unifiedNativeAdView.getPriceView().setVisibility(View.GONE);
        else
        {
            unifiedNativeAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView)unifiedNativeAdView.getPriceView()).setText(nativeAd.getPrice());
        }

        if(nativeAd.getStore() == null)
            unifiedNativeAdView.getStoreView().setVisibility(View.GONE);
        else
        {
            unifiedNativeAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView)unifiedNativeAdView.getStoreView()).setText(nativeAd.getStore());
        }

        if(nativeAd.getStarRating() == null)
            unifiedNativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        else
        {
            ((RatingBar)unifiedNativeAdView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            unifiedNativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if(nativeAd.getAdvertiser() == null)
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        else
        {
            ((TextView)unifiedNativeAdView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Attached after every asset view is registered and filled.
        unifiedNativeAdView.setNativeAd(nativeAd);
    }

    /**
     * Returns false with no active network. A network that is still connecting counts as
     * connected.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.backImageView :
                // The back arrow behaves like the system back action.
                onBackPressed();
                break;

            default:

        }
    }
}
