/*
 * Forwards each HSV change from the hue wheel to the dialog's value slider.
 */
package app.theme;

public class HueChangeListener implements ColorPickerDialog.OnHsvChangedListener {

    public final ColorPickerDialog owner;

    public HueChangeListener(ColorPickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onHsvChanged(float[] hsv) {
        owner.valueSlider.setHsv(hsv, true);
    }
}
