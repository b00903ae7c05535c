// Stand-in for the ad SDK (no network): native ad options.
package formats;

import ads.VideoOptions;

public class NativeAdOptions {

    public static class Builder {

        /** Video options. */
        public VideoOptions e;

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
