/*
 * Robolectric tests of the widget configuration screen, opened the way a widget host opens it for
 * bound id 7. They check how repetition rules become label text, and how the date, time and
 * recurrence picker dialogs write into the activity's dateMillis and repetitionRule fields. The
 * helpers are used in order: start builds the activity and an edit handler shows a dialog. Then
 * shown idles the main looper and looks the dialog up by tag, and click presses a button and idles
 * again, so the dialog's result reaches the activity before any assertion reads it.
 */
package com.evnoto.daysleft.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import datepicker.DatePickerDialog;
import recurrence.RecurrencePickerDialog;
import timepicker.TimePickerDialog;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PickerDialogsTest {

    // The configuration screen as the widget host opens it for a placed 1x1 widget.
    private MainActivity start() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Binds id 7 to the ldwidget provider in the shadow manager, so the id passed in the
        // intent below belongs to a placed widget of that provider.
        shadowOf(AppWidgetManager.getInstance(ctx)).bindAppWidgetId(7, new ComponentName(ctx, ldwidget.class));
        Intent intent = new Intent(ctx, MainActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        // setup drives the activity through create, start and resume, so views such as dateView
        // and repetititonLabel exist when the tests read them.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private DialogFragment shown(MainActivity a, String tag) {
        // Idles the main looper so a pending fragment transaction runs before the lookup by tag;
        // the cast requires the tagged fragment to be a DialogFragment.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void click(DialogFragment dlg, int button) {
        ((AlertDialog) dlg.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String label(MainActivity a, String rrule) {
        // Calls the activity's rule-change callback directly, without the recurrence dialog, then
        // reads the text it put into the label view.
        a.onRepetitionChanged(rrule);
        return ((TextView) a.findViewById(R.id.repetititonLabel)).getText().toString();
    }

    @Test
    public void repetitionLabels() {
        MainActivity a = start();
        // Each case passes a raw RRULE string; the expected texts are English with month-first
        // dates, so they depend on the default locale the runner provides.
        assertEquals("Daily; for 3 times", label(a, "FREQ=DAILY;COUNT=3"));
        assertEquals("Every weekday (Mon-Fri)", label(a, "FREQ=WEEKLY;BYDAY=MO,TU,WE,TH,FR"));
        assertEquals("Weekly on Thursday", label(a, "FREQ=WEEKLY;BYDAY=TH"));
        assertEquals("Every 2 weeks on Mon, Wed", label(a, "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE"));
        assertEquals("Monthly on every second Tuesday", label(a, "FREQ=MONTHLY;BYDAY=2TU"));
        assertEquals("Monthly on every last Friday", label(a, "FREQ=MONTHLY;BYDAY=-1FR"));
        assertEquals("Every 3 years", label(a, "FREQ=YEARLY;INTERVAL=3"));
        // UNTIL is given as a bare yyyyMMdd date and is expected back as 12/31/2030.
        assertEquals("Daily; until 12/31/2030", label(a, "FREQ=DAILY;UNTIL=20301231"));
        assertEquals("Does not repeat", label(a, ""));
    }

    @Test
    public void dialogsReportToConfigurationScreen() {
        MainActivity a = start();
        Calendar cal = Calendar.getInstance();

        // The handlers are called directly with a null view instead of through a click in the
        // layout.
        a.onDateEdit(null);
        DatePickerDialog date = (DatePickerDialog) shown(a, "fragment_date_picker_name");
        // Calendar months start at 0, so Calendar.MAY is month index 4.
        date.picker.updateDate(2031, Calendar.MAY, 17);
        click(date, DialogInterface.BUTTON_POSITIVE);
        cal.setTimeInMillis(a.dateMillis);
        assertEquals(2031, cal.get(Calendar.YEAR));
        assertEquals(Calendar.MAY, cal.get(Calendar.MONTH));
        assertEquals(17, cal.get(Calendar.DAY_OF_MONTH));
        // 17 May 2031 is a Saturday; the label shows the full weekday followed by a short
        // month/day/year.
        assertEquals("Saturday, 5/17/31", ((TextView) a.findViewById(R.id.dateView)).getText().toString());

        // Cancel reports nothing.
        a.onDateEdit(null);
        date = (DatePickerDialog) shown(a, "fragment_date_picker_name");
        // A different date is set before cancelling, so an unchanged year 2031 shows that the
        // negative button discarded it.
        date.picker.updateDate(2040, Calendar.JANUARY, 1);
        click(date, DialogInterface.BUTTON_NEGATIVE);
        cal.setTimeInMillis(a.dateMillis);
        assertEquals(2031, cal.get(Calendar.YEAR));

        a.onTimeEdit(null);
        TimePickerDialog time = (TimePickerDialog) shown(a, "timePickerDialogFragment");
        // setCurrentHour takes 0..23, so 19 is 7 pm whatever the display mode.
        time.picker.setCurrentHour(19);
        time.picker.setCurrentMinute(45);
        click(time, DialogInterface.BUTTON_POSITIVE);
        cal.setTimeInMillis(a.dateMillis);
        assertEquals(19, cal.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, cal.get(Calendar.MINUTE));
        // Day 17 must survive the time change, which shows the time dialog replaces only the hour
        // and minute in dateMillis.
        assertEquals(17, cal.get(Calendar.DAY_OF_MONTH));

        a.onRepetitionEdit(null);
        RecurrencePickerDialog rule = (RecurrencePickerDialog) shown(a, "recurrencePickerDialogFragment");
        // Spinner position 2 is expected to select weekly frequency, as the FREQ=WEEKLY checked
        // below shows.
        rule.frequency.setSelection(2);
        rule.interval.setValue(2);
        // Calendar.MONDAY is 2 and WEDNESDAY is 4, so indices 1 and 3 are checked; the stored rule
        // reads them back as MO,WE.
        rule.days[Calendar.MONDAY - 1].setChecked(true);
        rule.days[Calendar.WEDNESDAY - 1].setChecked(true);
        click(rule, DialogInterface.BUTTON_POSITIVE);
        // Both the stored rule and the label are checked; the label must match the one the label
        // test expects for the same rule.
        assertEquals("FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE", a.repetitionRule);
        assertEquals("Every 2 weeks on Mon, Wed",
                ((TextView) a.findViewById(R.id.repetititonLabel)).getText().toString());
    }
}
