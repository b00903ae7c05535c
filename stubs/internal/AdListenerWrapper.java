// Stand-in for the ad SDK (no network): wraps a native loader's ad listener.
package internal;

import ads.AdListener;

public class AdListenerWrapper {

    public AdListenerWrapper(AdListener listener) {
    }
}
