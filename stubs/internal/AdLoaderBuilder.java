// Stand-in for the ad SDK (no network): collects a native loader's listener. The built loader is
// the builder itself.
package internal;

import android.os.RemoteException;

public class AdLoaderBuilder {

    public NativeAdListenerWrapper nativeListener;

    public void setNativeAdLoadedListener(NativeAdListenerWrapper listener) throws RemoteException {
        nativeListener = listener;
    }

    /** The stand-in's ad has no video, so the options change nothing. */
    public void setNativeAdOptions(NativeOptionsHolder options) throws RemoteException {
    }

    /** The stand-in's load never fails, so the ad listener is never called. */
    public void setAdListener(AdListenerWrapper listener) throws RemoteException {
    }

    public AdLoaderBuilder buildLoader() throws RemoteException {
        return this;
    }
}
