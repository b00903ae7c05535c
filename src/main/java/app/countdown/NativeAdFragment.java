package app.countdown;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ads.AdRequest;
import ads.AdSize;
import ads.AdView;

import com.evnoto.daysleft.R;

/**
 * The drawer's section in MainActivity's @id/container: a banner as wide as the screen.
 */
public class NativeAdFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AdView adView = new AdView(getActivity());
        adView.setAdUnitId(getString(R.string.ad_banner_id));

        // The banner width in dp: pixels divided by density, truncated.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getActivity(), (int) (metrics.widthPixels / metrics.density)));
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }
}
