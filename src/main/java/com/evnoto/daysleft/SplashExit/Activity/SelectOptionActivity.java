/*
 * Menu screen with three images that each open another screen and then show an interstitial if one
 * is ready. onCreate creates the interstitial with an InterstitialListener and starts its first
 * load, wires the images to onClick, and builds and loads a native ad the same way the other
 * screens do. The interstitialAd field is shared by onCreate, showInterstitialAd and the static
 * loadInterstitialAd, which reloads the same instance with a fresh request. Native ads reach the
 * layout through the static accessors and populateNativeAdView.
 */
package com.evnoto.daysleft.SplashExit.Activity;

import listeners.InterstitialListener;
import listeners.SelectOptionAdListener;
import listeners.SelectOptionNativeLoadListener;
import listeners.SelectOptionVideoListener;

import util.AdUtils;

import ads.AdLoader;
import ads.AdRequest;
import ads.InterstitialAd;
import ads.VideoController;
import ads.VideoOptions;

import formats.NativeAdOptions;
import formats.UnifiedNativeAd;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.RemoteException;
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

public class SelectOptionActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView widgetGuideImage;
    public ImageView dateGuideImage;
    public ImageView calculatorImage;
    public FrameLayout nativeAdContainer;
    /**
     * One interstitial instance, reused for every load; it is assigned in onCreate and is null
     * before that.
     */
    public InterstitialAd interstitialAd;

    // Static accessor used by the interstitial listener to request the next ad
    public static void loadInterstitialAd(SelectOptionActivity activity)
    {
        // Reloads the same interstitial object instead of creating a new one, so the ad unit id
        // and listener set in onCreate stay attached. It needs onCreate to have assigned the field
        // first.
        InterstitialAd interstitialAd = activity.interstitialAd;
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.manager.loadAd(adRequest.params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);

        // The ad unit and listener are set before the first load, so the listener receives events
        // from that first load too.
        InterstitialAd newInterstitialAd = new InterstitialAd(this);
        newInterstitialAd.setAdUnitId(getString(R.string.ad_interstitial_id));
        newInterstitialAd.setAdListener(new InterstitialListener(SelectOptionActivity.this));
        interstitialAd = newInterstitialAd;
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        // The request's params go straight to the interstitial's manager, the same call that
        // loadInterstitialAd makes for later loads.
        interstitialAd.manager.loadAd(interstitialRequest.params);

        widgetGuideImage = findViewById(R.id.setWidgetGuideImageView);
        widgetGuideImage.setOnClickListener(this);

        dateGuideImage = findViewById(R.id.setDateGuideImageView);
        dateGuideImage.setOnClickListener(this);

        calculatorImage = findViewById(R.id.dayCalculationImageView);
        calculatorImage.setOnClickListener(this);


        nativeAdContainer = findViewById(R.id.fl_adplaceholder);
        String nativeAdUnitId = getString(R.string.admob_native_ad_id);
        // Checks the context before it is handed to the ad client factory.
        AdUtils.checkNotNull(this, "context cannot be null");
        // The builder must get its listener, options and ad listener before buildLoader is called
        // below.
        AdLoaderBuilder loaderBuilder = AdsBootstrap.instance.clientFactory.createAdLoaderBuilder(this, nativeAdUnitId, new LoaderParams());

        SelectOptionNativeLoadListener nativeLoadListener = new SelectOptionNativeLoadListener(this);
        // Each builder call has its own try block, so a RemoteException only logs a warning and
        // the remaining settings are still applied.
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

        // SelectOptionAdListener receives lifecycle events for the native request, separately from
        // the loaded-ad listener.
        SelectOptionAdListener adListener = new SelectOptionAdListener(this);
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
            // On failure adLoader stays null and no native request is sent; the interstitial set
            // up above is unaffected.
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

    }

    /**
     * Does nothing unless the ad has finished loading, so a tap during loading navigates with no
     * ad shown.
     */
    public final void showInterstitialAd()
    {
        if (interstitialAd != null && interstitialAd.isLoaded())
        {
            interstitialAd.manager.show();
        }
    }

    /**
     * Reached through bindNativeAd. Asset views are registered before they are read back and cast,
     * and setNativeAd comes last, after all of them are filled.
     */
    public final void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView unifiedNativeAdView)
    {
        VideoController vc = nativeAd.getVideoController();
        // The video callbacks are attached before the video check, whichever branch is then taken.
        vc.setVideoLifecycleCallbacks(new SelectOptionVideoListener(SelectOptionActivity.this));

        MediaView mediaView = unifiedNativeAdView.findViewById(R.id.adMedia);
        ImageView mainImageView = unifiedNativeAdView.findViewById(R.id.adImg);
        // With no video, the first image is shown and the media view is hidden (GONE). With video,
        // it is the reverse.
        if(!vc.hasVideoContent())
        {
            unifiedNativeAdView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            // Requires a NativeAdImpl with at least one image, because element 0 is read directly.
            mainImageView.setImageDrawable(((NativeAdImpl) nativeAd).images.get(0).drawable);
        }
        else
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
        // advertiser become INVISIBLE and keep theirs.
        if(((NativeAdImpl) nativeAd).icon == null)
            unifiedNativeAdView.getIconView().setVisibility(View.GONE);
        else
        {
            ((ImageView)unifiedNativeAdView.getIconView()).setImageDrawable(((NativeAdImpl) nativeAd).icon.drawable);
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
            ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Attached after every asset view is registered and filled.
        unifiedNativeAdView.setNativeAd(nativeAd);
    }

    // Static accessors used by the listener classes
    public static void bindNativeAd(SelectOptionActivity activity, UnifiedNativeAd nativeAd, UnifiedNativeAdView unifiedNativeAdView)
    {
        activity.populateNativeAdView(nativeAd, unifiedNativeAdView);
    }

    public static FrameLayout getNativeAdContainer(SelectOptionActivity activity)
    {
        return activity.nativeAdContainer;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent;
        switch (v.getId())
        {
            case R.id.setWidgetGuideImageView :
                // In each case startActivity is called first and showInterstitialAd right after
                // it.
                intent = new Intent(this, SetWidgetGuideActivity.class);
                startActivity(intent);
                showInterstitialAd();
                break;

            case R.id.setDateGuideImageView :
                intent = new Intent(this, SetDateGuideActivity.class);
                startActivity(intent);
                showInterstitialAd();
                break;

            case R.id.dayCalculationImageView :

                intent = new Intent(this, DayCalculationActivity.class);
                startActivity(intent);
                showInterstitialAd();
                break;

            default:
        }
    }

    /**
     * Returns false with no active network. A network that is still connecting counts as
     * connected.
     */
    public boolean isNetworkConnected()
    {
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

}
