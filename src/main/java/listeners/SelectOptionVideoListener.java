package listeners;

import ads.VideoController;

import com.evnoto.daysleft.SplashExit.Activity.SelectOptionActivity;

/**
 * Video callbacks of the native ad. The screen does nothing on them.
 */
public class SelectOptionVideoListener extends VideoController.VideoLifecycleCallbacks {

    public SelectOptionActivity activity;

    public SelectOptionVideoListener(SelectOptionActivity activity)
    {
        this.activity = activity;
    }
}
