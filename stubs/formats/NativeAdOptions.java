// Stand-in for the ad SDK (no network): native ad options.
package formats;

import ads.VideoOptions;

public class NativeAdOptions {

    public static class Builder {

        public VideoOptions videoOptions;

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
