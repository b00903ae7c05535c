// Stand-in for the outside time picker library's TimePickerDialog: an androidx DialogFragment
// holding a plain android.widget.TimePicker. OK reports the picked time, cancel reports nothing.
package timepicker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class TimePickerDialog extends DialogFragment implements DialogInterface.OnClickListener {

    public interface OnTimeSetListener {
        void onTimePicked(TimePickerDialog dlg, int hour, int minute);
    }

    public boolean is24Hour;
    public OnTimeSetListener listener;
    public TimePicker picker;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Recreated after a restart, the dialog reports to the activity that shows it.
        if (listener == null)
            listener = (OnTimeSetListener) getActivity();
        picker = new TimePicker(getActivity());
        picker.setIs24HourView(is24Hour);
        return new AlertDialog.Builder(getActivity())
                .setView(picker)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    // OK button; getCurrentHour/getCurrentMinute also run below API 23
    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onTimePicked(this, picker.getCurrentHour(), picker.getCurrentMinute());
    }
}
