/*
 * Computes the number of days between two picked dates, with a native ad and an adaptive banner on
 * the same screen. onCreate wires the back arrow, the two date buttons and the calculate button to
 * onClick, then starts a native ad load and a banner load. NativeLoadListener receives this
 * activity, and the static accessors below give listener classes the date buttons, the native
 * container and populateNativeAdView. On calculate, onClick reads the startDate and endDate
 * fields, passes them to calculateDays and writes the count into resultView.
 */
package com.evnoto.daysleft.SplashExit.Activity;

import listeners.AdListenerImpl;
import listeners.NativeLoadListener;
import listeners.StartDateListener;
import listeners.EndDateListener;
import listeners.VideoLifecycleListener;

import util.AdUtils;

import ads.AdLoader;
import ads.AdRequest;
import ads.AdSize;
import ads.AdView;
import ads.VideoController;
import ads.VideoOptions;

import formats.NativeAdOptions;
import formats.UnifiedNativeAd;

import android.app.DatePickerDialog;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evnoto.daysleft.R;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import internal.AdListenerWrapper;
import internal.AdLoaderBuilder;
import internal.AdsBootstrap;
import internal.LoaderParams;
import internal.NativeAdImpl;
import internal.NativeAdListenerWrapper;
import internal.NativeOptionsHolder;


public class DayCalculationActivity extends AppCompatActivity implements View.OnClickListener {

    public Button startDateButton;

    public Button endDateButton;

    public Button calculateButton;

    public TextView resultView;

    public ImageView backButton;

    /**
     * Created in code in onCreate and added to bannerContainer; its unit id and adaptive size are
     * both set before its one loadAd call.
     */
    public AdView bannerAdView;

    public FrameLayout nativeAdContainer;

    public FrameLayout bannerContainer;

    /**
     * Selected start date as text. Calculate accepts it only when it is non-null and non-empty,
     * and calculateDays parses it as dd/MM/yyyy, so any value stored here must use that pattern.
     */
    public String startDate;

    /**
     * Selected end date, under the same rules as startDate. The result is end minus start, so an
     * end before the start gives a negative count.
     */
    public String endDate;

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_calculation);

        backButton = findViewById(R.id.backImageView);
        backButton.setOnClickListener(this);

        startDateButton = findViewById(R.id.startDateButton);
        startDateButton.setOnClickListener(this);

        endDateButton = findViewById(R.id.endDateButton);
        endDateButton.setOnClickListener(this);

        calculateButton = findViewById(R.id.calculateButton);
        calculateButton.setOnClickListener(this);

        resultView = findViewById(R.id.resultTextView);

        nativeAdContainer = findViewById(R.id.fl_adplaceholder);
        String nativeAdUnitId = getString(R.string.admob_native_ad_id);
        // Checks the context before it is handed to the ad client factory.
        AdUtils.checkNotNull(this, "context cannot be null");
        // The builder collects the loaded listener, the options and the ad listener below, and
        // must be fully configured before buildLoader is called.
        AdLoaderBuilder loaderBuilder = AdsBootstrap.instance.clientFactory.createAdLoaderBuilder(this, nativeAdUnitId, new LoaderParams());

        NativeLoadListener nativeLoadListener = new NativeLoadListener(this);
        // Each builder call has its own try block, so a RemoteException only logs a warning and
        // setup goes on with the remaining settings.
        try
        {
            loaderBuilder.setNativeAdLoadedListener(new NativeAdListenerWrapper(nativeLoadListener));
        }
        catch (RemoteException e)
        {
            AdUtils.logWarning("Failed to add google native ad listener", e);
        }

        // Default video options, wrapped in a NativeOptionsHolder for the builder.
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

        // AdListenerImpl receives lifecycle events for the native request, separately from the
        // loaded-ad listener set above.
        AdListenerImpl adListener = new AdListenerImpl(this);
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
            // below is still set up and loaded.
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
        // Only the banner request registers this test device id; the native request above uses a
        // plain builder.
        requestBuilder.params.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest adRequest = requestBuilder.build();

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width from pixels to dp for the adaptive size. For example, 1080 px
        // at density 2.625 gives 411.4, which is truncated to 411.
        int adWidth = (int) (widthPixels / density);
        // The size comes from the width in dp and the current orientation, and it is set before
        // loadAd.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        bannerAdView.setAdSize(adSize);
        bannerAdView.loadAd(adRequest);

    }

    // Static accessors used by the listener classes
    public static Button getStartDateButton(DayCalculationActivity activity)
    {
        return activity.startDateButton;
    }

    public static void bindNativeAd(DayCalculationActivity activity, UnifiedNativeAd nativeAd, UnifiedNativeAdView unifiedNativeAdView)
    {
        activity.populateNativeAdView(nativeAd, unifiedNativeAdView);
    }

    public static Button getEndDateButton(DayCalculationActivity activity)
    {
        return activity.endDateButton;
    }

    public static FrameLayout getNativeAdContainer(DayCalculationActivity activity)
    {
        return activity.nativeAdContainer;
    }

    @Override
    public void onClick(View v)
    {
        // Both pickers open on the current date. Calendar.MONTH is zero-based, which matches the
        // month argument DatePickerDialog expects.
        Calendar calendar = Calendar.getInstance();

        DatePickerDialog dpd;

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        switch (v.getId())
        {
            case R.id.startDateButton:

                dpd = new DatePickerDialog(this, new StartDateListener(this), year, month, day);
                dpd.show();
                break;

            case R.id.endDateButton:

                // The end picker reports through EndDateListener, and the start picker above reports
                // through StartDateListener.
                dpd = new DatePickerDialog(this, new EndDateListener(this), year, month, day);
                dpd.show();
                break;

            case R.id.calculateButton:

                // The start check runs first, so with neither date chosen only the start-date
                // toast appears and no result is written.
                if(this.startDate == null || this.startDate.isEmpty())
                    Toast.makeText(this, "Please select start date", Toast.LENGTH_SHORT).show();

                else if(this.endDate == null || this.endDate.isEmpty())
                    Toast.makeText(this, "Please select end date", Toast.LENGTH_SHORT).show();

                else
                {
                    // For example, the 1st to the 10th of the same month gives 9, so one end of
                    // the range is not counted.
                    String days = calculateDays(this.startDate, this.endDate);
                    String result = "Result : " + days + " Days";
                    resultView.setText(result);
                }
                break;

            case R.id.backImageView :
                // The back arrow behaves like the system back action.
                onBackPressed();
                break;

            default:
        }

    }

    /**
     * Reached through bindNativeAd. Each asset view is registered with its set method before the
     * matching get method casts it back, which requires adTittle and adSubTittle to be TextViews
     * and adInstallBtn a Button. setNativeAd runs last, after every asset view is registered.
     */
    public final void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView unifiedNativeAdView)
    {
        // The video callbacks are attached before the video check, whichever branch is then taken.
        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoLifecycleListener(this));

        MediaView mediaView = unifiedNativeAdView.findViewById(R.id.adMedia);
        ImageView mainImageView = unifiedNativeAdView.findViewById(R.id.adImg);
        // With no video, the first image fills the image view and the media view is removed. With
        // video, the image view is removed instead. Both are removed with GONE, so the removed view
        // takes no space.
        if(!vc.hasVideoContent())
        {
            unifiedNativeAdView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            // This branch needs the ad to be a NativeAdImpl with at least one image, because it
            // reads element 0 directly.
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

        // Icon, price and store are set to GONE when absent, so they free their space. Star rating
        // and advertiser below use INVISIBLE, which keeps their space in the layout.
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
        // Attached after all asset views are registered and filled.
        unifiedNativeAdView.setNativeAd(nativeAd);
    }

    /**
     * Returns false when there is no active network. A network that is still connecting counts as
     * connected.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    public String calculateDays(String startDate, String endDate)
    {
        // Parsing uses the default time zone, so each date falls at local midnight, and a clock
        // change between them makes the gap a whole number of days plus or minus one hour.
        SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

        Date endDateObj = null;
        Date startDateObj = null;

        try
        {
            startDateObj = myFormat.parse(startDate);
        }
        catch (ParseException parseException)
        {
            parseException.printStackTrace();
        }

        try
        {
            endDateObj = myFormat.parse(endDate);
        }
        catch (ParseException parseException)
        {
            parseException.printStackTrace();
        }

        // diff is in milliseconds. For example, a 23-hour span across a clock change is 82,800,000
        // ms, or 0.958 days, which rounds to 1. Truncating it would give 0.
        long diff = endDateObj.getTime() - startDateObj.getTime();
        // Rounded so that a daylight saving shift between the dates does not drop a day
        return String.valueOf(Math.round(diff / (double) TimeUnit.DAYS.toMillis(1)));
    }


}
