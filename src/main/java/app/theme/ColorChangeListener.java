/*
 * Takes each HSV change from the value slider, stores the converted color in the dialog, and shows
 * that color in the preview and on the wheel.
 */
package app.theme;

import android.graphics.Color;

public class ColorChangeListener implements ColorPickerDialog.OnHsvChangedListener {

    public final ColorPickerDialog owner;

    public ColorChangeListener(ColorPickerDialog owner) {
        this.owner = owner;
    }
    
    @Override
    public void onHsvChanged(float[] hsv) {
    	owner.color = Color.HSVToColor(hsv);
        owner.previewView.setBackgroundColor(owner.color);
        owner.colorWheel.setColor(hsv);
    }
    
}
