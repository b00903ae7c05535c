package listeners;

import ads.VideoController;

import com.evnoto.daysleft.SplashExit.Activity.DayCalculationActivity;

/**
 * Video callbacks of the native ad. The screen does nothing on them.
 */
public class VideoLifecycleListener extends VideoController.VideoLifecycleCallbacks {

    public DayCalculationActivity activity;

    public VideoLifecycleListener(DayCalculationActivity activity)
    {
        this.activity = activity;
    }
}
