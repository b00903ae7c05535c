// Stand-in for the outside recurrence picker library's RecurrencePickerDialog: an androidx
// DialogFragment with a frequency spinner, an interval and the weekdays for weekly rules.
// OK reports an RFC 5545 RRULE, or "" for no repeat; cancel reports nothing.
package recurrence;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evnoto.daysleft.R;

public class RecurrencePickerDialog extends DialogFragment implements DialogInterface.OnClickListener {

    public interface OnRecurrenceSetListener {
        void onRepetitionChanged(String rrule);
    }

    public OnRecurrenceSetListener listener;
    // position 0 is no repeat, 1 to 4 are daily, weekly, monthly and yearly
    public Spinner frequency;
    public NumberPicker interval;
    // Sunday to Saturday
    public CheckBox[] days = new CheckBox[7];

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Recreated after a restart, the dialog reports to the activity that shows it.
        if (listener == null)
            listener = (OnRecurrenceSetListener) getActivity();

        // The current rule is the starting choice.
        RepeatRule rule = new RepeatRule();
        rule.parse(getArguments().getString("bundle_event_rrule", ""));

        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, 0);

        frequency = new Spinner(getActivity());
        frequency.setAdapter(ArrayAdapter.createFromResource(getActivity(),
                R.array.picker_frequencies, android.R.layout.simple_spinner_dropdown_item));
        // daily (4) to yearly (7) take positions 1 to 4; hourly and none show as no repeat
        frequency.setSelection(rule.frequency >= 4 ? rule.frequency - 3 : 0);
        content.addView(frequency);

        TextView label = new TextView(getActivity());
        label.setText(R.string.picker_every);
        content.addView(label);
        interval = new NumberPicker(getActivity());
        interval.setMinValue(1);
        interval.setMaxValue(99);
        interval.setValue(Math.max(1, rule.interval));
        content.addView(interval);

        label = new TextView(getActivity());
        label.setText(R.string.picker_on_days);
        content.addView(label);
        for (int d = 0; d < 7; d++) {
            days[d] = new CheckBox(getActivity());
            days[d].setText(RepeatLabels.format(RepeatRule.toByDayBit(d), DateUtils.LENGTH_LONG));
            content.addView(days[d]);
        }
        for (int i = 0; i < rule.byDayCount; i++) {
            days[RepeatRule.toIndex(rule.byDay[i]) - 1].setChecked(true);
        }

        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(content);
        return new AlertDialog.Builder(getActivity())
                .setView(scroll)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    // OK button
    @Override
    public void onClick(DialogInterface dialog, int which) {
        int position = frequency.getSelectedItemPosition();
        if (position == 0) {
            listener.onRepetitionChanged("");
            return;
        }
        StringBuilder rrule = new StringBuilder("FREQ=").append(RepeatRule.FREQS[position])
                .append(";INTERVAL=").append(interval.getValue());
        // position 2 is weekly
        if (position == 2) {
            StringBuilder byDay = new StringBuilder();
            for (int d = 0; d < 7; d++) {
                if (days[d].isChecked())
                    byDay.append(byDay.length() > 0 ? "," : "").append(RepeatRule.DAY_CODES[d]);
            }
            // With no day ticked the rule falls on the start date's weekday.
            if (byDay.length() == 0) {
                Time start = new Time(getArguments().getString("bundle_event_time_zone"));
                start.set(getArguments().getLong("bundle_event_start_time"));
                byDay.append(RepeatRule.DAY_CODES[start.weekDay]);
            }
            rrule.append(";BYDAY=").append(byDay);
        }
        listener.onRepetitionChanged(rrule.toString());
    }
}
