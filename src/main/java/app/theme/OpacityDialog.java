/*
 * Lets the user choose a widget opacity from 0 to 255 on a seek bar, in a dialog pinned to the top
 * of the screen. The host sets initialAlpha, offsetY and background before it is shown.
 * onCreateView positions the window and fills the bar. Confirm passes the bar's value to
 * MainActivity and refreshes its drawables, and both buttons then dismiss.
 */
package app.theme;

import android.app.DialogFragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.evnoto.daysleft.R;
import com.evnoto.daysleft.widget.MainActivity;

public class OpacityDialog extends DialogFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Starting position of the seek bar, within its range of 0 to 255.
     */
    public int initialAlpha = 255;
    public SeekBar seekBar;
    /**
     * Vertical offset of the window from the top edge; it is cast to int, dropping any fraction,
     * when applied to params.y.
     */
    public float offsetY;
    public Drawable background;

    @Override
    public void onClick(View v) {
        // Only the confirm button writes the alpha; a click on cancel just dismisses.
        if (v.getId() == R.id.btnOpacityConfirm) {
        	((MainActivity) getActivity()).setWidgetAlpha(seekBar.getProgress());
        	// The previews take the new alpha when they are refreshed.
        	((MainActivity) getActivity()).refreshDrawables();
        }
		dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // With top gravity, the params.y set below is measured downward from the top edge.
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER);
        
		WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
		params.y = (int) offsetY;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
        
        View view = inflater.inflate(R.layout.widget_opacity, null);
        seekBar = view.findViewById(R.id.seekBar);
        // A maximum of 255 lets the progress be used directly as an alpha; for example, progress
        // 128 is roughly half opaque.
        seekBar.setMax(255);
        seekBar.setProgress(initialAlpha);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setThumb(getResources().getDrawable(R.drawable.slider_thumb));
        seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.slider_track));
        
        if (background != null) {
			view.findViewById(R.id.panel_opacity).setBackgroundDrawable(background);
		}
        
        view.findViewById(R.id.btnOpacityCancel).setOnClickListener(this);
        view.findViewById(R.id.btnOpacityConfirm).setOnClickListener(this);
        
        return view;
    }

	/**
	 * Nothing is previewed live, because the value is read only on confirm, so the change
	 * callbacks are empty.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
    public void onResume() {
      super.onResume();
      // After the window is shown, its width is forced to full screen again and its height follows
      // the content.
      if (getDialog() != null) {
        getDialog().getWindow().setLayout(
            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
      }
    }
}
