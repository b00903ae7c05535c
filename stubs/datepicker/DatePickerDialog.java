// Stand-in for the outside date picker library's DatePickerDialog: an androidx DialogFragment
// holding a plain android.widget.DatePicker. OK reports the picked date, cancel reports nothing.
package datepicker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class DatePickerDialog extends DialogFragment implements DialogInterface.OnClickListener {

    public interface OnDatePickedListener {
        // month is 0-based, as in Calendar
        void onDatePicked(DatePickerDialog dlg, int year, int month, int day);
    }

    public OnDatePickedListener listener;
    // The date it opens at; year 0 (as after a restart) leaves today
    public int year, month, day;
    public DatePicker picker;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Recreated after a restart, the dialog reports to the activity that shows it.
        if (listener == null)
            listener = (OnDatePickedListener) getActivity();
        picker = new DatePicker(getActivity());
        if (year != 0)
            picker.updateDate(year, month, day);
        return new AlertDialog.Builder(getActivity())
                .setView(picker)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    // OK button
    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onDatePicked(this, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
    }
}
