// Stand-in for the ad SDK (no network): an ad request.
package ads;

public class AdRequest {

    /** The built request. */
    public final Params a;

    public AdRequest(Params params) {
        a = params;
    }

    /** What a request carries. The stand-in serves only its local test ad, so it keeps nothing. */
    public static class Params {

        public void addTestDevice(String deviceId) {
        }
    }

    public static class Builder {

        public final Params a = new Params();

        public AdRequest build() {
            return new AdRequest(a);
        }
    }
}
