package listeners;

import ads.AdListener;

import com.evnoto.daysleft.SplashExit.Activity.DayCalculationActivity;

/**
 * The native loader's ad listener. A failed load changes nothing, so the placeholder stays empty.
 */
public class AdListenerImpl extends AdListener {

    public DayCalculationActivity activity;

    public AdListenerImpl(DayCalculationActivity activity)
    {
        this.activity = activity;
    }
}
