// Stand-in for the ad SDK (no network): an ad request.
package ads;

public class AdRequest {

    /** The built request. */
    public final Params params;

    public AdRequest(Params params) {
        this.params = params;
    }

    /** What a request carries. The stand-in serves only its local test ad, so it keeps nothing. */
    public static class Params {

        public void addTestDevice(String deviceId) {
        }
    }

    public static class Builder {

        public final Params params = new Params();

        public AdRequest build() {
            return new AdRequest(params);
        }
    }
}
