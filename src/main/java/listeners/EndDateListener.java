/*
 * Receives the date picker's choice, formats it, stores it on the activity as the end date and
 * writes it onto the end-date button.
 */
package listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.evnoto.daysleft.SplashExit.Activity.DayCalculationActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Keeps the picked end date as dd/MM/yyyy, the pattern calculateDays parses, and shows it on its
 * button.
 */
public class EndDateListener implements DatePickerDialog.OnDateSetListener {

    public DayCalculationActivity activity;

    public EndDateListener(DayCalculationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
    {
        Calendar calendar = Calendar.getInstance();
        // The picker's month is zero-based like Calendar's, so it is passed unchanged; the time of
        // day stays the current one.
        calendar.set(year, month, dayOfMonth);
        // Day 5 of month index 0 formats as "05/01/" followed by the four-digit year.
        activity.endDate = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(calendar.getTime());
        DayCalculationActivity.getEndDateButton(activity).setText(activity.endDate);
    }
}
