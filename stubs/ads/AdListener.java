// Stand-in for the ad SDK (no network): the ad listener base type.
package ads;

/**
 * Callbacks of an ad. Each does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
