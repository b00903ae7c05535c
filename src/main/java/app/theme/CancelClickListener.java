/*
 * Closes the owning color picker dialog when cancel is clicked, without handing its color to the
 * activity.
 */
package app.theme;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {

    public final ColorPickerDialog owner;

    public CancelClickListener(ColorPickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
