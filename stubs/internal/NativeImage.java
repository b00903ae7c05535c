// Stand-in for the ad SDK (no network): one image of a native ad.
package internal;

import android.graphics.drawable.Drawable;

public class NativeImage {

    public final Drawable drawable;

    public NativeImage(Drawable drawable) {
        this.drawable = drawable;
    }
}
