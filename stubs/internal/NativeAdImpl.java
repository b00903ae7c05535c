// Stand-in for the ad SDK (no network): the local test ad. It has a headline, body, call to
// action, one image and an icon (plain colours), and no video, price, store, rating or advertiser.
package internal;

import android.graphics.drawable.ColorDrawable;

import ads.VideoController;

import formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class NativeAdImpl extends UnifiedNativeAd {

    public final List<NativeImage> images = new ArrayList<>();

    public final NativeImage icon = new NativeImage(new ColorDrawable(0xFF4CAF50));

    public NativeAdImpl() {
        images.add(new NativeImage(new ColorDrawable(0xFF90CAF9)));
    }

    @Override
    public VideoController getVideoController() {
        return new VideoController();
    }

    @Override
    public String getHeadline() {
        return "Test ad";
    }

    @Override
    public String getBody() {
        return "A local test ad.";
    }

    @Override
    public String getCallToAction() {
        return "Install";
    }

    @Override
    public String getPrice() {
        return null;
    }

    @Override
    public String getStore() {
        return null;
    }

    @Override
    public Double getStarRating() {
        return null;
    }

    @Override
    public String getAdvertiser() {
        return null;
    }
}
