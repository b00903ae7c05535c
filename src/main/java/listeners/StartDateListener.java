/*
 * Receives the date picker's choice, formats it, stores it on the activity as the start date and
 * writes it onto the start-date button.
 */
package listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.evnoto.daysleft.SplashExit.Activity.DayCalculationActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Keeps the picked start date as dd/MM/yyyy, the pattern calculateDays parses, and shows it on its
 * button.
 */
public class StartDateListener implements DatePickerDialog.OnDateSetListener {

    public DayCalculationActivity activity;

    public StartDateListener(DayCalculationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
    {
        Calendar calendar = Calendar.getInstance();
        // Calendar months start at 0 as the picker's do, so month goes in as given; hours and
        // minutes keep their current values.
        calendar.set(year, month, dayOfMonth);
        // Month index 11, day 31 formats as "31/12/" followed by the four-digit year.
        activity.startDate = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(calendar.getTime());
        DayCalculationActivity.getStartDateButton(activity).setText(activity.startDate);
    }
}
