package listeners;

import ads.AdListener;

import com.evnoto.daysleft.SplashExit.Activity.SetDateGuideActivity;

/**
 * The native loader's ad listener. A failed load changes nothing, so the placeholder stays empty.
 */
public class SetDateGuideAdListener extends AdListener {

    public SetDateGuideActivity activity;

    public SetDateGuideAdListener(SetDateGuideActivity activity)
    {
        this.activity = activity;
    }
}
