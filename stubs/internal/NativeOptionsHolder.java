// Stand-in for the ad SDK (no network): wraps native ad options.
package internal;

import formats.NativeAdOptions;

public class NativeOptionsHolder {

    public NativeOptionsHolder(NativeAdOptions options) {
    }
}
