// Stand-in for the ad SDK (no network): a banner size in dp.
package ads;

import android.content.Context;

public class AdSize {

    public final int width;

    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Anchored adaptive banner of the given width: the 320x50 banner's proportions, kept within
     * 50..90 dp of height.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize(widthDp, Math.max(50, Math.min(90, Math.round(widthDp * 50 / 320f))));
    }
}
