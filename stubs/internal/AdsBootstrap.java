// Stand-in for the ad SDK (no network): the entry point that makes loader builders.
package internal;

import android.content.Context;

public class AdsBootstrap {

    public static final AdsBootstrap instance = new AdsBootstrap();

    public final ClientFactory clientFactory = new ClientFactory();

    public static class ClientFactory {

        public AdLoaderBuilder createAdLoaderBuilder(Context context, String adUnitId, LoaderParams params) {
            return new AdLoaderBuilder();
        }
    }
}
