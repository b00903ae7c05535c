/*
 * Drives the launcher menu and the three screens it opens under Robolectric. The menu test puts a
 * Recorder in front of the screen's interstitial listener, taps each image, and checks both the
 * activity that starts and the order of ad events. The screen test checks the native ad and the
 * banner, and that the back image finishes each screen. The calculator test sets dates through the
 * real date picker dialog and reads either the toast or the result text. The pick and
 * assertNativeAd helpers are shared by these tests.
 */
package com.evnoto.daysleft.SplashExit.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ads.AdListener;
import ads.AdView;
import ads.InterstitialAd;

import com.evnoto.daysleft.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherScreensTest {

    /** Records the interstitial's events and passes them on to the screen's own listener. */
    public static class Recorder extends AdListener {
        /**
         * Kept so that each event still reaches the screen, whose own reactions to the ad must go
         * on running while the test watches.
         */
        public final AdListener screenListener;
        /**
         * Event names in the order they arrive, each followed by a space, so a whole sequence can
         * be compared as one string.
         */
        public String events = "";

        public Recorder(AdListener screenListener) {
            this.screenListener = screenListener;
        }

        @Override
        public void onAdLoaded() {
            events += "loaded ";
            screenListener.onAdLoaded();
        }

        @Override
        public void onAdOpened() {
            events += "opened ";
            screenListener.onAdOpened();
        }

        @Override
        public void onAdClosed() {
            events += "closed ";
            screenListener.onAdClosed();
        }
    }

    @Test
    public void menuOpensScreensAndShowsTheLoadedInterstitial() {
        SelectOptionActivity menu = Robolectric.buildActivity(SelectOptionActivity.class).setup().get();
        assertNativeAd(menu);
        InterstitialAd interstitial = menu.interstitialAd;
        // Setup has already loaded the first interstitial, so the first tap has an ad to show.
        assertTrue(interstitial.isLoaded());
        // interstitial.listener is the screen's own listener, and it must be read before
        // setAdListener replaces it.
        Recorder recorder = new Recorder(interstitial.listener);
        interstitial.setAdListener(recorder);

        int[] images = {R.id.setWidgetGuideImageView, R.id.setDateGuideImageView, R.id.dayCalculationImageView};
        Class<?>[] screens = {SetWidgetGuideActivity.class, SetDateGuideActivity.class, DayCalculationActivity.class};
        for (int i = 0; i < images.length; i++) {
            menu.findViewById(images[i]).performClick();
            // getNextStartedActivity hands back the started intents in order, so each tap is
            // matched to its screen by index.
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        // Each tap shows the loaded ad; closing it requests the next one
        assertEquals("opened closed loaded opened closed loaded opened closed loaded ", recorder.events);
        // The load that follows the last close leaves an ad ready for the next tap.
        assertTrue(interstitial.isLoaded());
    }

    @Test
    public void guidesAndCalculatorShowAdsAndGoBack() {
        Activity[] screens = {
                Robolectric.buildActivity(SetWidgetGuideActivity.class).setup().get(),
                Robolectric.buildActivity(SetDateGuideActivity.class).setup().get(),
                Robolectric.buildActivity(DayCalculationActivity.class).setup().get()};
        for (int i = 0; i < screens.length; i++) {
            // The widget guide at index 0 is checked only for its back button; the other two
            // screens also carry a native ad and a banner.
            if (i > 0) {
                assertNativeAd(screens[i]);
                FrameLayout banner = screens[i].findViewById(R.id.ad_view_container);
                assertTrue(banner.getChildAt(0) instanceof AdView);
                // The banner's AdView is the first child of its container and shows the text "Ad".
                assertEquals("Ad", ((AdView) banner.getChildAt(0)).getText().toString());
            }
            screens[i].findViewById(R.id.backImageView).performClick();
            // The back image ends the screen rather than starting another one.
            assertTrue(screens[i].isFinishing());
        }
    }

    @Test
    public void calculatorCountsDaysBetweenPickedDates() {
        DayCalculationActivity calc = Robolectric.buildActivity(DayCalculationActivity.class).setup().get();
        View calculate = calc.findViewById(R.id.calculateButton);
        TextView result = calc.findViewById(R.id.resultTextView);

        // Both dates are still unset, so the start date is asked for first.
        calculate.performClick();
        assertEquals("Please select start date", ShadowToast.getTextOfLatestToast());
        // Months are zero-based in the picker, so 2027, 0, 1 is 1 January, which is shown day
        // first as 01/01/2027.
        pick(calc, R.id.startDateButton, 2027, 0, 1);
        assertEquals("01/01/2027", ((TextView) calc.findViewById(R.id.startDateButton)).getText().toString());
        calculate.performClick();
        assertEquals("Please select end date", ShadowToast.getTextOfLatestToast());

        pick(calc, R.id.endDateButton, 2027, 0, 31);
        assertEquals("31/01/2027", ((TextView) calc.findViewById(R.id.endDateButton)).getText().toString());
        calculate.performClick();
        // From 1 January to 31 January 2027 is 31 minus 1, which is 30 days.
        assertEquals("Result : 30 Days", result.getText().toString());

        // An end before the start counts backwards
        pick(calc, R.id.endDateButton, 2026, 11, 15);
        calculate.performClick();
        // 15 December 2026 (month 11) is 17 days before 1 January 2027: 16 days to the end of
        // December, plus one.
        assertEquals("Result : -17 Days", result.getText().toString());
    }

    /** Opens the button's date picker, sets the date and presses OK as a user would. */
    private static void pick(Activity activity, int buttonId, int year, int month, int day) {
        activity.findViewById(buttonId).performClick();
        // The click has just opened a dialog, so the latest dialog is this button's picker.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's button handler delivers the click through the main looper
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The test ad has no price, store, rating or advertiser. */
    private static void assertNativeAd(Activity activity) {
        FrameLayout placeholder = activity.findViewById(R.id.fl_adplaceholder);
        // There is exactly one child, so the ad layout was added once and not stacked.
        assertEquals(1, placeholder.getChildCount());
        assertEquals("Test ad", ((TextView) placeholder.findViewById(R.id.adTittle)).getText().toString());
        assertEquals("A local test ad.", ((TextView) placeholder.findViewById(R.id.adSubTittle)).getText().toString());
        assertEquals("Install", ((TextView) placeholder.findViewById(R.id.adInstallBtn)).getText().toString());
        // Missing fields are hidden in two ways: price and store are GONE and take no room, while
        // stars and the advertiser name are INVISIBLE and keep their room.
        assertEquals(View.GONE, placeholder.findViewById(R.id.adPrice).getVisibility());
        assertEquals(View.GONE, placeholder.findViewById(R.id.adStore).getVisibility());
        assertEquals(View.INVISIBLE, placeholder.findViewById(R.id.adStars).getVisibility());
        assertEquals(View.INVISIBLE, placeholder.findViewById(R.id.adName).getVisibility());
    }
}
