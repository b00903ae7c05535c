/*
 * Shows a color picker dialog in which a hue wheel and a value slider edit one HSV color, with a
 * preview view showing the result. The wheel's listener passes its HSV to the slider. The slider's
 * listener converts it into color and updates the preview and the wheel. The confirm listener
 * hands color and viewId to the activity. Color and viewId are kept across recreation through the
 * saved bundle, and initialColor seeds the controls each time the view is built.
 */
package app.theme;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.evnoto.daysleft.R;
import com.evnoto.daysleft.dialogs.HSVColorWheel;
import com.evnoto.daysleft.dialogs.HSVValueSlider;

public class ColorPickerDialog extends DialogFragment {
	
	public View previewView;
	/**
	 * Color that the wheel and slider start from in onCreateView; it is set by the constructor or
	 * restored in onCreate.
	 */
	public int initialColor;
	public HSVColorWheel colorWheel;
	public HSVValueSlider valueSlider;
	
	/**
	 * Currently picked color, overwritten by ColorChangeListener and stored under colorKey when
	 * state is saved.
	 */
	public int color;
	/**
	 * Carried unchanged and passed back to the activity together with color on confirm.
	 */
	public int viewId;
	
	public String colorKey = "selected_color";
	public String viewIdKey = "view_id";
	
	public Drawable background;
	
	// The framework recreates the dialog through this constructor; onCreate restores its state.
	public ColorPickerDialog() {
	}
	
	public ColorPickerDialog(int color, int viewId, Drawable background) {
		this.viewId = viewId;
		this.color = color;
		this.initialColor = color;
		if (background != null) {
			// Builds a separate drawable instance from the source's constant state for the panel.
			// The background is not saved in the bundle, so a recreated dialog has none.
			this.background = background.getConstantState().newDrawable();
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a bundle that holds colorKey restores state. initialColor is reset to the saved
        // color so the rebuilt controls start from the last picked color, not from the one first
        // passed in.
        if (savedInstanceState != null && savedInstanceState.containsKey(colorKey)) {
        	//Get the color values from bundle
            this.color = savedInstanceState.getInt(colorKey);
            this.viewId = savedInstanceState.getInt(viewIdKey);
            this.initialColor = this.color;
        }
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Must run before any content is set on the window, as window features have to be
		// requested first.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.dialog_widget_color_picker, null);
		
		colorWheel = view.findViewById(R.id.chroma);
        valueSlider = view.findViewById(R.id.slider);
        previewView = view.findViewById(R.id.preview);
        
        colorWheel.setListener(new HueChangeListener(this));
        
        // Defaults to zero hue, zero saturation and full value; colorToHSV overwrites all three
        // from initialColor.
        float[]hsv = new float[] { 0, 0, 1};
        Color.colorToHSV(initialColor, hsv);
        colorWheel.setColor(hsv);
        
        //SV
        valueSlider.setHsv(hsv, false);
        valueSlider.setListener(new ColorChangeListener(this));
        previewView.setBackgroundColor(color); 
        
        
        view.findViewById(R.id.btnColorCancel).setOnClickListener(new CancelClickListener(this));
        view.findViewById(R.id.btnColorConfirm).setOnClickListener(new ConfirmClickListener(this));
        
        if (background != null) {
			view.findViewById(R.id.panel_color).setBackgroundDrawable(background);
		}
        
		return view;
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Putting the current color under colorKey is what lets onCreate find it and restore it on
        // recreation.
        outState.putInt(colorKey, this.color);
        outState.putInt(viewIdKey, this.viewId);
    }

	
    /**
     * Callback through which the wheel and the slider report a changed HSV array.
     */
    public interface OnHsvChangedListener {
        void onHsvChanged(float[] color);
    }
    
}
