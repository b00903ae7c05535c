/*
 * On confirm, passes the dialog's current color and viewId to the hosting activity, cast to
 * MainActivity, and then dismisses the dialog.
 */
package app.theme;

import android.view.View;

import com.evnoto.daysleft.widget.MainActivity;

public class ConfirmClickListener implements View.OnClickListener {

    public final ColorPickerDialog owner;

    public ConfirmClickListener(ColorPickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ((MainActivity) owner.getActivity()).setPickedColor(owner.color, owner.viewId);

        owner.dismiss();
    }
}
