package listeners;

import ads.VideoController;

import com.evnoto.daysleft.SplashExit.Activity.SetDateGuideActivity;

/**
 * Video callbacks of the native ad. The screen does nothing on them.
 */
public class SetDateGuideVideoListener extends VideoController.VideoLifecycleCallbacks {

    public SetDateGuideActivity activity;

    public SetDateGuideVideoListener(SetDateGuideActivity activity)
    {
        this.activity = activity;
    }
}
