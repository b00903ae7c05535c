package listeners;

import ads.AdListener;

import com.evnoto.daysleft.SplashExit.Activity.SelectOptionActivity;

/**
 * The native loader's ad listener. A failed load changes nothing, so the placeholder stays empty.
 */
public class SelectOptionAdListener extends AdListener {

    public SelectOptionActivity activity;

    public SelectOptionAdListener(SelectOptionActivity activity)
    {
        this.activity = activity;
    }
}
