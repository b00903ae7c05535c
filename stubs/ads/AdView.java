// Stand-in for the ad SDK (no network): a banner that shows a plain labelled placeholder.
package ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    /** The stand-in has no ad server, so the unit id is not kept. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize size) {
        adSize = size;
    }

    /** Shows an "Ad" placeholder of the set size. */
    public void loadAd(AdRequest request) {
        float density = getResources().getDisplayMetrics().density;
        setWidth(Math.round(adSize.width * density));
        setHeight(Math.round(adSize.height * density));
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFFFE082);
        setTextColor(0xFF000000);
        setText("Ad");
    }
}
