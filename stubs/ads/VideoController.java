// Stand-in for the ad SDK (no network): the stand-in's ads have no video.
package ads;

public class VideoController {

    /** No video is ever played, so the callbacks are never called. */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public boolean hasVideoContent() {
        return false;
    }

    public abstract static class VideoLifecycleCallbacks {
    }
}
