// Stand-in for the ad SDK (no network): video options (no video is played).
package ads;

public class VideoOptions {

    public static class Builder {

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
