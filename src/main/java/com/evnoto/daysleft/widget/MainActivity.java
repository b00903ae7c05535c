/*
 * Runs the setup screen for a home-screen countdown widget: it reads the widget id from the
 * launching intent, loads that widget's saved target time, label, recurrence rule, notification
 * type and theme colours from shared preferences, and lets the user change them before saving.
 * onCreate only loads fields, and onStart then builds the views and three preview drawables in
 * initViews. Every later edit (date, time, colour, theme swipe, label) updates a field or the
 * current theme's style map in styleConfig and then calls refreshDrawables, which needs the
 * drawables initViews created. The OK button writes everything back under keys suffixed with the
 * widget id, reports RESULT_OK and schedules updates and alarms, while Cancel or Back only redraw
 * the widget and leave.
 */
package com.evnoto.daysleft.widget;

import app.countdown.DaysLeftWidgetProvider;
import app.countdown.ImageDialogFragment;
import app.countdown.LeftDayWidgetDrawable;
import app.countdown.MenuClickListener;
import app.countdown.NativeAdFragment;
import app.countdown.ThemeGradients;
import app.countdown.ThemeRepository;

import app.theme.ThemePickerDialog;
import app.theme.ColorPickerDialog;
import app.theme.OpacityDialog;

import datepicker.DatePickerDialog;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

import timepicker.TimePickerDialog;

import recurrence.RepeatRule;
import recurrence.RepeatLabels;
import recurrence.RecurrencePickerDialog;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TimeFormatException;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import compat.KeyboardHelper;

import com.evnoto.daysleft.utils.AlarmNotificationService;
import com.evnoto.daysleft.utils.RealViewSwitcher;
import com.google.android.material.textfield.TextInputEditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The listener interfaces let the pickers, dialogs, drawer, arrows, text field and view switcher
 * call back into this activity; each callback changes a field and then refreshes the date text,
 * swatches or preview drawables.
 */
public class MainActivity extends AppCompatActivity implements DatePicker.OnDateChangedListener, ImageDialogFragment.DialogListener, NavigationDrawerFragment.NavigationCallbacks, TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDatePickedListener, RecurrencePickerDialog.OnRecurrenceSetListener, View.OnClickListener, RealViewSwitcher.OnScreenSwitchListener, View.OnFocusChangeListener {
    /**
     * The four notify constants are compared by setNotificationType and onRepetitionChanged,
     * stored per widget under "notificationType" plus the id, and handed as-is to
     * AlarmNotificationService.
     */
    public static int notifyTypeNone = 0;
    public static int notifyTypeSingle = 1;
    public static int notifyTypeHigh = 100;
    public static int notifyTypeLow = 10;
    /**
     * Widget opacity from 0 to 255; setWidgetAlpha turns it into the transparency percentage shown
     * in the label.
     */
    public int alpha = 255;
    /**
     * Seeds the default STARTEDCOUNT in onCreate as 5 - 2 = 3 when nothing is stored yet.
     */
    public int defaultStartCount = 2;
    public NavigationDrawerFragment drawerFragment;
    public DisplayMetrics displayMetrics;
    /**
     * Target moment in epoch milliseconds; the date picker replaces only its day, month and year,
     * and the time picker only its hour and minute.
     */
    public long dateMillis;
    public String baseText;
    public SharedPreferences prefs;
    /**
     * Suffix for every per-widget preference key, e.g. "DATE" + 7 gives "DATE7"; it stays 0 when
     * the intent carries no extras.
     */
    public int widgetId = 0;
    /**
     * Read from STARTEDCOUNT in onCreate, capped at 6, and written back one higher only when OK is
     * pressed.
     */
    public int startedCount;
    /**
     * Makes onStart run showUnlockMessage only once per activity instance; onDestroy clears it.
     */
    public boolean unlockChecked = false;
    public RepeatRule repeatRule = new RepeatRule();
    /**
     * Count of themes the switcher can reach: offsetWidgetType wraps within
     * 0..nextUnlockedWidget-1, and onCreate replaces this default with NEXTUNLOCKEDWIDGET when it
     * is stored.
     */
    public int nextUnlockedWidget = 30;
    public int notificationType = notifyTypeNone;
    public String repetitionRule = "";
    /**
     * 9999 means the widget id matched none of the provider classes; detectProviderType returns 0,
     * 21, 22 or 9999, and updateWidget dispatches on it.
     */
    public int providerType = 9999;
    /**
     * Theme attributes loaded by applyTheme; the "actionbar" entry colours the bars, and the whole
     * map builds the gradient behind the opacity and colour dialogs.
     */
    public HashMap < String, String > themeColors;
    public RealViewSwitcher viewSwitcher;
    /**
     * The three previews show the previous, current and next theme (wrapped by offsetWidgetType)
     * on switcher screens 0, 1 and 2; the current theme is always the middle one.
     */
    public LeftDayWidgetDrawable prevDrawable;
    public LeftDayWidgetDrawable currentDrawable;
    public LeftDayWidgetDrawable nextDrawable;
    public TextInputEditText baseTextInput;
    public ThemeRepository styleConfig;
    public Intent resultIntent;
    /**
     * Index of the selected theme in styleConfig.styleMaps, saved per widget as "WDTYPE" plus the
     * id.
     */
    public int widgetType;
    /**
     * When true, showUnlockMessage acts as if a full day has passed since the last message and
     * then clears the flag.
     */
    public boolean forceUnlockCheck = false;

    /**
     * Pushes the loaded fields into the views and builds new preview drawables; it runs on every
     * onStart and again after a state restore, replacing the drawables each time.
     */
    public void initViews() {
        baseTextInput = findViewById(R.id.textInput);
        baseTextInput.setText(baseText);
        baseTextInput.setOnFocusChangeListener(this);

        findViewById(R.id.leftArrowView).setOnClickListener(this);
        findViewById(R.id.rightArrowView).setOnClickListener(this);

        // Order matters: applyColors and setWidgetAlpha read the style map of widgetType, and
        // setWidgetAlpha also writes the alpha back into that map before the drawables are built
        // from styleConfig.
        updateDateText();
        applyColors();
        updateRepetitionText();
        setNotificationType(notificationType);
        setWidgetAlpha(styleConfig.getAlphaAt(widgetType));

        applyTheme();

        final long timeInMillis = dateMillis;
        // The label is read back from the field just filled with baseText, so the previews start
        // with the same text.
        final String labelText = ((TextInputEditText)findViewById(R.id.textInput)).getText().toString();
        prevDrawable = new LeftDayWidgetDrawable(this, 0, 0, timeInMillis, labelText, offsetWidgetType(-1), providerType, styleConfig, 0);
        currentDrawable = new LeftDayWidgetDrawable(this, 0, 0, timeInMillis, labelText, widgetType, providerType, styleConfig, 0);
        nextDrawable = new LeftDayWidgetDrawable(this, 0, 0, timeInMillis, labelText, offsetWidgetType(1), providerType, styleConfig, 0);

        // The current preview's bounds set the size of all three ImageViews, which share this one
        // LayoutParams object.
        int imgWidth = currentDrawable.getBounds().right;
        int imgHeight = currentDrawable.getBounds().bottom;
        FrameLayout.LayoutParams imgViewParams = new FrameLayout.LayoutParams(imgWidth, imgHeight);
        imgViewParams.gravity = Gravity.CENTER;

        ImageView img = findViewById(R.id.imageView1);
        img.setLayoutParams(imgViewParams);
        img.setImageDrawable(prevDrawable);

        img = findViewById(R.id.imageView2);
        img.setLayoutParams(imgViewParams);
        img.setImageDrawable(currentDrawable);

        img = findViewById(R.id.imageView3);
        img.setLayoutParams(imgViewParams);
        img.setImageDrawable(nextDrawable);

        // The switcher is as tall as the preview and stretches between the left and right arrow
        // views.
        RelativeLayout.LayoutParams horizontalPickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, currentDrawable.getBounds().bottom);
        horizontalPickerParams.addRule(RelativeLayout.LEFT_OF, R.id.rightArrowView);
        horizontalPickerParams.addRule(RelativeLayout.RIGHT_OF, R.id.leftArrowView);
        viewSwitcher = findViewById(R.id.realViewSwitcher);
        viewSwitcher.setLayoutParams(horizontalPickerParams);
        // Screen 1 is the middle one; reaching screen 0 or 2 is handled as a theme step in
        // onScreenSwitched.
        viewSwitcher.setCurrentScreen(1);
        viewSwitcher.setOnScreenSwitchListener(this);
    }

    /**
     * Copies the five swatch colours into the current theme's style map as "#RRGGBB", masking off
     * the alpha byte, e.g. 0xFF3366CC becomes "#3366CC". A swatch hidden by setViewColor keeps its
     * old background, so its earlier colour is written back unchanged.
     */
    public final void saveColors() {
        int[] colors = readColors();
        HashMap<String, String> styleMap = styleConfig.styleMaps.get(widgetType);
        styleMap.put("topcolor", String.format("#%06X", colors[0] & 0xFFFFFF));
        styleMap.put("basecolor", String.format("#%06X", colors[1] & 0xFFFFFF));
        styleMap.put("textcolor", String.format("#%06X", colors[2] & 0xFFFFFF));
        styleMap.put("raznostdat", String.format("#%06X", colors[3] & 0xFFFFFF));
        styleMap.put("desctextcolor", String.format("#%06X", colors[4] & 0xFFFFFF));
        refreshDrawables();
    }

    /**
     * Shows the unlock dialog at most once per day. Days are counted since the epoch by
     * whole-division of milliseconds by DAY_IN_MILLIS (86400000), so 1,700,000,000,000 ms is day
     * 19675. The day changes at midnight UTC, not local midnight.
     */
    public void showUnlockMessage() {
        SharedPreferences prefs = getSharedPreferences("leftday_widget_pref", MODE_PRIVATE);

        // A missing timestamp reads as 0 and gives day 0, which the check below treats as a first
        // run.
        int lastUnlockMessageTime = (int)(prefs.getLong("LASTUNLOCKMESSAGE", 0) / DateUtils.DAY_IN_MILLIS);
        int widgetToUnlock = prefs.getInt("WIDGETTOUNLOCK", 0);
        int currentTimeInDays = (int)(currentTimeMillis() / DateUtils.DAY_IN_MILLIS);
        int daysGone = currentTimeInDays - lastUnlockMessageTime;

        if (forceUnlockCheck){
            forceUnlockCheck = false;
            daysGone = 1;
        }

        if (lastUnlockMessageTime == 0 || daysGone >= 1) {
            // Only a pending theme index strictly between 0 and the theme count is unlocked; with
            // 10 themes, 9 is accepted but 0 and 10 are not.
            if (widgetToUnlock > 0 && widgetToUnlock < styleConfig.getThemeCount()) {
                ImageDialogFragment imgDlg = new ImageDialogFragment();
                imgDlg.unlockedImage = createDayDrawable(dateMillis, widgetToUnlock);
                imgDlg.showUnlocked = true;
                // Unlocking theme N makes N + 1 the next one and lets the switcher reach themes
                // 0..N through offsetWidgetType.
                nextUnlockedWidget = widgetToUnlock + 1;

                if (nextUnlockedWidget < styleConfig.getThemeCount()) {
                    imgDlg.nextImage = createDayDrawable(dateMillis, nextUnlockedWidget);
                    imgDlg.showNext = true;
                }

                imgDlg.show(getFragmentManager(), "dlg1");

                SharedPreferences.Editor edit = prefs.edit();
                edit.putLong("LASTUNLOCKMESSAGE", currentTimeMillis());
                // With 10 themes, unlocking 9 stores WIDGETTOUNLOCK 0 and NEXTUNLOCKEDWIDGET 10;
                // on later days neither branch matches, so no message is shown and the timestamp
                // stays as it is.
                edit.putInt("WIDGETTOUNLOCK", (nextUnlockedWidget < styleConfig.getThemeCount()) ? nextUnlockedWidget : 0);
                edit.putInt("NEXTUNLOCKEDWIDGET", nextUnlockedWidget);
                edit.commit();

                // Redraws the previews because their neighbour themes now wrap at the larger
                // nextUnlockedWidget.
                refreshDrawables();
            } else if (nextUnlockedWidget != 0 && nextUnlockedWidget < styleConfig.getThemeCount()) {
                ImageDialogFragment imgDlg = new ImageDialogFragment();
                imgDlg.nextImage = createDayDrawable(dateMillis, nextUnlockedWidget);
                imgDlg.showNext = true;
                imgDlg.show(getFragmentManager(), "dlg1");

                SharedPreferences.Editor edit = prefs.edit();
                edit.putLong("LASTUNLOCKMESSAGE", currentTimeMillis());
                edit.putInt("WIDGETTOUNLOCK", nextUnlockedWidget);
                edit.putInt("NEXTUNLOCKEDWIDGET", nextUnlockedWidget);
                edit.commit();
            }
        }
    }

    /**
     * Shows the full weekday name from the default locale, then the short date and the time in the
     * user's date and 12/24-hour formats.
     */
    public void updateDateText() {
        TextView dateType = findViewById(R.id.dateView);
        Date dt = new Date(dateMillis);

        dateType.setText(new SimpleDateFormat("EEEE", Locale.getDefault()).format(dt).toString() + ", "
                + DateFormat.getDateFormat(this).format(dt).toString());

        dateType = findViewById(R.id.timeView);
        dateType.setText(DateFormat.getTimeFormat(this).format(new Date(dateMillis)).toString());
    }

    /**
     * Parses the stored recurrence rule into repeatRule and builds its label from plural and
     * string resources; a null or empty rule shows the plain repetition prompt instead.
     */
    public void updateRepetitionText(){
        if (repetitionRule != null && repetitionRule.length() > 0){
            repeatRule.parse(repetitionRule);

            TextView tv = findViewById(R.id.repetititonLabel);
            Resources r = getResources();
            int index;

            String repetitionLabel = null;
            StringBuilder until = new StringBuilder();
            // An end date and an occurrence count are both appended when both are present; an end
            // date that fails to parse is left out.
            if (repeatRule.until != null) {
                try {
                    Time untilTime = new Time();
                    untilTime.parse(repeatRule.until);

                    String date = DateUtils.formatDateTime(this, untilTime.toMillis(false), DateUtils.FORMAT_NUMERIC_DATE);
                    until.append(r.getString(R.string.endByDate, date));
                } catch (TimeFormatException e) {
                }
            }
            // The count is used both to pick the plural form and as the value in the text.
            if (repeatRule.count > 0) {
                until.append(r.getQuantityString(R.plurals.endByCount,
                                repeatRule.count,
                                repeatRule.count));
            }
            String endString = until.toString();

            // intervals below one are shown as one
            int interval = repeatRule.interval;
            if (interval <= 1) {
                interval = 1;
            }

            String everyString;
            // Frequencies not listed below leave the label null, which clears the text view at the
            // end.
            switch (repeatRule.frequency) {
                case 4: // daily
                    repetitionLabel = r.getQuantityString(R.plurals.daily,
                            interval,
                            interval) + endString;
                    break;
                case 3: // hourly
                    repetitionLabel = r.getQuantityString(R.plurals.hourly,
                            interval,
                            interval) + endString;
                    break;

                case 7: // yearly
                    // The yearly text gets an empty string for its second argument.
                    everyString = "";
                    repetitionLabel = r.getQuantityString(R.plurals.yearly_plain,
                            interval,
                            interval,
                            everyString) + endString;
                    break;
                case 5: { // weekly
                    String days;

                    boolean weekdays = false;
                        /*
                         * Check if the days of the event are weekdays. */
                    if (repeatRule.byDayCount == 5) {
                        weekdays = true;
                        for (int day = 0; day < repeatRule.byDayCount; day++) {
                            int dayValue = repeatRule.byDay[day];
                            // 65536 is Sunday, 4194304 is Saturday
                            if (dayValue == 65536 || dayValue == 4194304) {
                                weekdays = false;
                                break;
                            }
                        }
                    }
                    if (weekdays) {
                        repetitionLabel = r.getString(R.string.every_weekday) + endString;
                    } else {
                        // One day is shown with its long name and several with medium names; the
                        // loop adds ", " after every day but the last, which is appended after the
                        // loop.
                        int flag = (repeatRule.byDayCount == 1) ? DateUtils.LENGTH_LONG : DateUtils.LENGTH_MEDIUM;
                        StringBuilder dayString = new StringBuilder();

                        if (repeatRule.byDayCount > 0) {
                            int i1;
                            int dayCount = repeatRule.byDayCount;
                            for (i1 = 0; i1 < dayCount - 1; i1++) {
                                dayString.append(RepeatLabels.format(repeatRule.byDay[i1], flag));
                                dayString.append(", ");
                            }
                            days = dayString.append(RepeatLabels.format(repeatRule.byDay[i1], flag)).toString();
                        } else if (repeatRule.startTime == null) {
                            repetitionLabel = null;
                            tv.setText(repetitionLabel);
                            return;
                        } else {
                            // Without byDay entries the weekday of the rule's start time is used.
                            int dayvalue = RepeatRule.toByDayBit(repeatRule.startTime.weekDay);
                            days = RepeatLabels.format(dayvalue, DateUtils.LENGTH_LONG);
                        }

                        repetitionLabel = r.getQuantityString(R.plurals.weekly,
                                interval,
                                interval, days) + endString;
                    }
                    break;
                }

                case 6: { // monthly
                    String monthlyString = "";

                    // Calculate the month rule
                    if (repeatRule.byDay != null) {
                        // Subtracting 1 turns toIndex's result into a slot of the seven-entry
                        // tables filled below, where slot 0 holds the Sunday array.
                        int dayNumberISO = RepeatRule.toIndex(repeatRule.byDay[0]) - 1;
                        // The ids and label arrays are static and filled lazily, so each weekday's
                        // string array is loaded from resources at most once and then shared by
                        // later calls.
                        if (RepeatLabels.nthIds == null) {
                            RepeatLabels.nthIds = new int[7];
                            RepeatLabels.nthIds[0] = R.array.repeat_by_nth_sun;
                            RepeatLabels.nthIds[1] = R.array.repeat_by_nth_mon;
                            RepeatLabels.nthIds[2] = R.array.repeat_by_nth_tues;
                            RepeatLabels.nthIds[3] = R.array.repeat_by_nth_wed;
                            RepeatLabels.nthIds[4] = R.array.repeat_by_nth_thurs;
                            RepeatLabels.nthIds[5] = R.array.repeat_by_nth_fri;
                            RepeatLabels.nthIds[6] = R.array.repeat_by_nth_sat;
                        }
                        if (RepeatLabels.nthLabels == null) {
                            RepeatLabels.nthLabels = new String[7][];
                        }
                        if (RepeatLabels.nthLabels[dayNumberISO] == null) {
                            RepeatLabels.nthLabels[dayNumberISO] = r.getStringArray(RepeatLabels.nthIds[dayNumberISO]);
                        }

                        // Only the first byDay entry and first ordinal are used for the monthly
                        // text.
                        index = repeatRule.weekOrdinals[0];

                        // -1 (last week) maps to the fifth entry
                        if (index == -1) {
                            index = 5;
                        }
                        // Ordinals 1 to 4 read entries 0 to 3, e.g. ordinal 2 reads entry 1, and
                        // the last-week case reads entry 4.
                        monthlyString = RepeatLabels.nthLabels[dayNumberISO][index - 1];
                    }
                    repetitionLabel = r.getQuantityString(R.plurals.monthly, interval, interval, monthlyString)
                            + endString;
                    break;
                }
            }

            tv.setText(repetitionLabel);
        }else{
            // No rule is set, so the prompt string is shown.
            TextView tv = findViewById(R.id.repetititonLabel);
            tv.setText(R.string.repetitioRule);
        }
    }

    /**
     * Drawer callback: it replaces the container content with a new NativeAdFragment, passing the
     * chosen position as "section_number" the same way onCreate passes 1.
     */
    @Override
    public void selectItem(int position){

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment;
        FragmentTransaction ft;
        ft = fragmentManager.beginTransaction();
        fragment = new NativeAdFragment();

        Bundle args = new Bundle();
        args.putInt("section_number", position);
        fragment.setArguments(args);

        ft.replace(R.id.container, fragment);
        ft.commit();
    }

    /**
     * Transparency percentage = 100 minus the truncated alpha/2.55: alpha 255 shows 0%, 128 gives
     * 50.19 and so 50%, and 0 gives 100%. The alpha goes into the style map as unpadded hex, so
     * 255 is "ff" and 10 is "a".
     */
    public void setWidgetAlpha(int alpha) {
        this.alpha = alpha;

        double value = this.alpha, factor = 255d / 100d;
        value = value / factor;
        value = 100 - (int) value;

        String label = getResources().getString(R.string.transparency);
        ((TextView) findViewById(R.id.alphaLabel)).setText(label + " " + (int) value + "%");

        styleConfig.styleMaps.get(widgetType).put("alpha", Integer.toHexString(this.alpha));
    }

    /**
     * Back redraws the widget from stored preferences without saving the edits, the same as
     * Cancel.
     */
    @Override
    public void onBackPressed() {
        updateWidget();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only loads state here; views and previews are built later in onStart.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        KeyboardHelper.apply(this);

        // The drawer fragment is found through the framework fragment manager, while the content
        // fragment below uses the support manager.
        drawerFragment = (NavigationDrawerFragment)
                getFragmentManager().findFragmentById(R.id.navigation_drawer);
        drawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment;
        FragmentTransaction ft;
        ft = fragmentManager.beginTransaction();
        fragment = new NativeAdFragment();

        Bundle args = new Bundle();
        args.putInt("section_number", 1);
        fragment.setArguments(args);

        ft.replace(R.id.container, fragment);
        ft.commit();

        displayMetrics = getResources().getDisplayMetrics();

        Bundle extras = getIntent().getExtras();

        // Without extras widgetId stays 0, which equals AppWidgetManager.INVALID_APPWIDGET_ID, so
        // the check below closes the screen.
        if (extras != null)
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);

        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
            finish();

        providerType = detectProviderType(widgetId);

        resultIntent = new Intent();
        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The default result is RESULT_CANCELED, so leaving without OK reports a cancelled
        // configuration to the widget host.
        setResult(RESULT_CANCELED, resultIntent);

        prefs = getSharedPreferences("leftday_widget_pref", MODE_PRIVATE);

        startedCount = prefs.getInt("STARTEDCOUNT", 5 - defaultStartCount);
        // Caps the stored count at 6; the default of 3 comes from 5 - defaultStartCount.
        startedCount = startedCount < 6 ? startedCount : 6;
        nextUnlockedWidget = prefs.getInt("NEXTUNLOCKEDWIDGET", nextUnlockedWidget);

        widgetType = prefs.getInt("WDTYPE" + widgetId, 0);

        styleConfig = new ThemeRepository(this, providerType);
        // Each default key of the chosen theme is replaced by its per-widget value if one is
        // stored, e.g. "topcolor" looks up "topcolor7" for widget 7; keys with no stored value
        // keep the theme default.
        HashMap<String, String> styleMap = styleConfig.styleMaps.get(widgetType);
        for (String key : styleMap.keySet()) {
            styleMap.put(key, prefs.getString(key + widgetId, styleMap.get(key)));
        }

        // A widget with no stored date starts at the current moment.
        dateMillis = prefs.getLong("DATE" + widgetId, currentTimeMillis());

        baseText = prefs.getString("BASETEXT" + widgetId, "");
        repetitionRule = prefs.getString("repetitionRule" + widgetId, repetitionRule);
        notificationType = prefs.getInt("notificationType" + widgetId, notificationType);
    }

    /**
     * Opens the date picker on the stored day; Calendar.MONTH is zero-based and is passed through
     * unchanged, and the choice comes back in onDatePicked.
     */
    public void onDateEdit(View view){
        FragmentManager fragmentManager = getSupportFragmentManager();

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dateMillis);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);

        DatePickerDialog datePickDialog = new DatePickerDialog();

        datePickDialog.year = cal.get(Calendar.YEAR);
        datePickDialog.month = month;
        datePickDialog.day = day;
        datePickDialog.listener = this;
        datePickDialog.show(fragmentManager, "fragment_date_picker_name");
    }

    /**
     * The OK case has no break, so after saving it continues into the Cancel case, which redraws
     * the widget and finishes.
     */
    public void onOkCancelClick(View view){
        switch (view.getId()){
            case R.id.finishButtonOK: {
                SharedPreferences.Editor saver = prefs.edit();

                saver.putLong("DATE" + widgetId, dateMillis);
                saver.putInt("WDTYPE" + widgetId, widgetType);

                saver.putString("repetitionRule" + widgetId, repetitionRule);
                saver.putInt("notificationType" + widgetId, notificationType);

                // Every key of the current style map is saved with the widget id suffix, the same
                // keys onCreate reads back.
                HashMap<String, String> styleMap = styleConfig.styleMaps.get(widgetType);
                for (String key : styleMap.keySet()) {
                    saver.putString(key + widgetId, styleMap.get(key));
                }

                // An empty label removes the key, so onCreate later falls back to "".
                if (!baseTextInput.getText().toString().isEmpty())
                    saver.putString("BASETEXT" + widgetId, baseTextInput.getText().toString());
                else
                    saver.remove("BASETEXT" + widgetId);

                setResult(RESULT_OK, resultIntent);
                // STARTEDCOUNT grows only on OK and is committed together with the widget
                // settings.
                saver.putInt("STARTEDCOUNT", startedCount + 1);
                saver.commit();
                // Update and alarm scheduling run only after the commit, with the values just
                // saved.
                DaysLeftUpdateWidgetService.scheduleUpdates(this);
                AlarmNotificationService.scheduleAlarm(this, widgetId, dateMillis, notificationType, repetitionRule, providerType);
            }
            // Reached directly by Cancel and by falling through from OK.
            case R.id.finishButtonCancel:
                updateWidget();
                onExit(null);
            break;
        }
    }

    /**
     * Opens the recurrence picker with the current moment as event start, its timezone and the
     * current rule; the result comes back in onRepetitionChanged.
     */
    public void onRepetitionEdit(View view){
        FragmentManager fm = getSupportFragmentManager();

        // Pass in the current recurring event info.
        Bundle b = new Bundle();
        Time recurringEventStart = new Time();
        recurringEventStart.setToNow();
        b.putLong("bundle_event_start_time", recurringEventStart.toMillis(false));
        b.putString ("bundle_event_time_zone", recurringEventStart.timezone);
        b.putString ("bundle_event_rrule", repetitionRule);

        // Dismiss a picker that is already showing
        RecurrencePickerDialog dialog = (RecurrencePickerDialog) fm.findFragmentByTag("recurrencePickerDialogFragment");
        // Dismissing a picker already shown under the same tag keeps only one picker open.
        if (dialog != null) {
            dialog.dismiss();
        }

        RecurrencePickerDialog rpd = new RecurrencePickerDialog();
        rpd.setArguments(b);
        rpd.listener = this;

        rpd.show(fm, "recurrencePickerDialogFragment");
    }

    /**
     * Opens the time picker in 24-hour mode when the system uses 24-hour time; the result comes
     * back in onTimePicked.
     */
    public void onTimeEdit(View view){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dateMillis);

        TimePickerDialog dlg = new TimePickerDialog();
        if (DateFormat.is24HourFormat(this))
            dlg.is24Hour = true;
        else
            dlg.is24Hour = false;

        dlg.listener = this;
        dlg.show(getSupportFragmentManager(), "timePickerDialogFragment");
    }

    /**
     * Places the opacity dialog at the tapped view's vertical position in the window and starts it
     * from the current alpha.
     */
    public void selectAlpha(View atView){
        int coords[] = new int[2];
        atView.getLocationInWindow(coords);

        OpacityDialog at = new OpacityDialog();
        Drawable background;

        float top = coords[1];

        background = ThemeGradients.createGradientFromMap(themeColors);

        at.offsetY = top;
        at.initialAlpha = this.alpha;
        // The gradient is copied through its constant state, so the dialog draws its own instance.
        at.background = background.getConstantState().newDrawable();
        at.show(getFragmentManager(), "dlg1");
    }

    /**
     * Fills the five swatches from the current style map, where a colour of 0 hides that swatch.
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    public final void applyColors(){
        int[] colors = new int[5];

        HashMap<String, String> styleMap = styleConfig.styleMaps.get(widgetType);
        String wdStyle = styleMap.get("wdstyle");
        colors[0] = Color.parseColor(styleMap.get("topcolor"));
        colors[1] = Color.parseColor(styleMap.get("basecolor"));
        colors[2] = Color.parseColor(styleMap.get("textcolor"));
        colors[3] = Color.parseColor(styleMap.get("raznostdat"));
        colors[4] = Color.parseColor(styleMap.get("desctextcolor"));

        Log.d("MyLogs", "colors4xml=" + colors[4]);

        // Outside provider 21 the description-text swatch is always hidden.
        if (styleConfig.providerId != 21){
            colors[4] = 0;
        }

        // When the style flag is anything but "1", the top, base and description swatches are
        // hidden, leaving only text and the date-difference colour.
        if (!wdStyle.equals("1")){
            colors[0] = 0;
            colors[1] = 0;
            colors[4] = 0;
        }

        Log.d("MyLogs", "color4=" + colors[4]);
        applyColorArray(colors);
    }

    /**
     * Colours the action bar, bottom bar and content background from the theme named by the
     * "themeId" preference, which defaults to "1".
     */
    public void applyTheme(){
        themeColors = ThemeGradients.readThemeAttributes(this, prefs.getString("themeId", "1"));

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeColors.get("actionbar"))));

        ColorDrawable bottomBarDr = new ColorDrawable(Color.parseColor(themeColors.get("actionbar")));
        // The bottom bar gets alpha 200 of 255, about 78% opaque.
        bottomBarDr.setAlpha(200);
        findViewById(R.id.bottomBarLayout).setBackgroundDrawable(bottomBarDr);
        findViewById(R.id.containerWrapper).setBackgroundDrawable(ThemeGradients.createGradientFromMap(themeColors));
    }

    /**
     * Redraws the three previews with the current date, label and neighbouring themes; it needs
     * initViews to have created the drawables and the text field reference.
     */
    public final void refreshDrawables() {
        final String labelText = baseTextInput.getText().toString();
        prevDrawable.refresh(dateMillis, labelText, offsetWidgetType(-1));
        currentDrawable.refresh(dateMillis, labelText, widgetType);
        nextDrawable.refresh(dateMillis, labelText, offsetWidgetType(1));

        prevDrawable.invalidateSelf();
        currentDrawable.invalidateSelf();
        nextDrawable.invalidateSelf();
    }

    /**
     * Redraws the home-screen widget from stored preferences through the class that matches
     * providerType; 0 and the unmatched value 9999 both use ldwidget.
     */
    public void updateWidget() {
        SharedPreferences prefs = getSharedPreferences("leftday_widget_pref", MODE_PRIVATE);

        switch (providerType){
            case 0:
                ldwidget.updateWidget(this, displayMetrics, prefs, widgetId);
                break;

            case 21:
                ldwidget21.updateWidget(this, displayMetrics, prefs, widgetId);
                break;

            case 22:
                DaysLeftWidgetProvider.updateWidget(this, displayMetrics, prefs, widgetId);
                break;

            default:
                ldwidget.updateWidget(this, displayMetrics, prefs, widgetId);
                break;
        }
    }

    /**
     * Builds a fresh preview for any theme index with the current date and label, used for the
     * unlock dialog images.
     */
    public final Drawable createDayDrawable(long dateTime, int configId){
        return new LeftDayWidgetDrawable(this, 0, 0, dateTime, ((TextInputEditText)findViewById(R.id.textInput)).getText().toString(), configId, providerType, styleConfig, 0);
    }

    /**
     * Sets one swatch, then copies all five swatches into the style map; saveColors already
     * refreshes the previews, so the last line redraws them again.
     */
    public void setPickedColor(int pickedColor, int viewId){
        setViewColor(pickedColor, viewId);
        saveColors();
        refreshDrawables();
    }

    /**
     * Replaces only the calendar date and keeps the stored time of day.
     */
    @Override
    public void onDatePicked(DatePickerDialog dlg, int year, int month, int day){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dateMillis);
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.YEAR, year);

        dateMillis = cal.getTimeInMillis();
        updateDateText();
        refreshDrawables();
    }

    /**
     * Seconds and milliseconds are zeroed so the target falls exactly on the chosen minute.
     */
    @Override
    public void onTimePicked(TimePickerDialog dlg, int hour, int minute){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dateMillis);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        dateMillis = cal.getTimeInMillis();
        updateDateText();
        refreshDrawables();
    }

    /**
     * A colour of 0 hides the swatch and its parent without touching the swatch's background; any
     * other colour sets the background and shows both again if they were hidden.
     */
    public void setViewColor(Integer color, int viewId){
        if (color == 0){
            View viewToHide = findViewById(viewId);

            if (viewToHide.getVisibility() == View.VISIBLE){
                viewToHide.setVisibility(View.INVISIBLE);
                ((ViewGroup)viewToHide.getParent()).setVisibility(View.INVISIBLE);
            }
        }else{
            View viewToHide = findViewById(viewId);
            viewToHide.setBackgroundColor(color);

            if (viewToHide.getVisibility() == View.INVISIBLE){
                viewToHide.setVisibility(View.VISIBLE);
                ((ViewGroup)viewToHide.getParent()).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Index order 0 to 4 matches readColors and the keys saveColors writes.
     */
    public final void applyColorArray(int[] colors) {
        setViewColor(colors[0], R.id.topcolorview);
        setViewColor(colors[1], R.id.basecolorview);
        setViewColor(colors[2], R.id.textcolorview);
        setViewColor(colors[3], R.id.raznostdatcolorview);
        setViewColor(colors[4], R.id.desctextcolorview);
    }

    /**
     * A swipe to a side screen steps the theme, then jumps back to the middle screen and redraws
     * all three previews with the shifted themes. With 5 reachable themes and widgetType 0,
     * reaching screen 0 selects theme 4.
     */
    @Override
    public void onScreenSwitched(int screen){
        if(screen == 0){
            widgetType = offsetWidgetType(-1);
        }else if (screen == 2){
            widgetType = offsetWidgetType(1);
        }

        viewSwitcher.setCurrentScreen(1);

        applyColors();
        // The new theme's own alpha and colours replace the previous theme's in the swatches and
        // label.
        setWidgetAlpha(styleConfig.getAlphaAt(widgetType));
        refreshDrawables();
    }

    /**
     * Setting a non-empty rule while notifications are off turns on the single-notification type;
     * clearing the rule leaves the type unchanged.
     */
    @Override
    public void onRepetitionChanged(String newRrule){
        repetitionRule = newRrule;
        updateRepetitionText();
        if (repetitionRule != null && repetitionRule.length() > 0 && notificationType == notifyTypeNone)
            setNotificationType(notifyTypeSingle);
    }

    /**
     * Wraps widgetType + offset into 0..nextUnlockedWidget-1: with 5 reachable themes, 4 + 1 gives
     * 0 and 0 - 1 gives 4.
     */
    public int offsetWidgetType(int offset){
        int retVal = widgetType + offset;

        if (retVal > nextUnlockedWidget -1)
            retVal = 0;

        if (retVal < 0)
            retVal = nextUnlockedWidget - 1;

        return retVal;
    }

    /**
     * Shows a 38dp icon for the chosen notification type and clears the text, or removes the icon
     * and shows the "no notification" string for the none type.
     */
    public void setNotificationType(int type) {
        notificationType = type;
        int iconId = 0;
        if (notificationType == notifyTypeSingle)
            iconId = R.drawable.ic_ci_notifiy_15;
        else if (notificationType == notifyTypeLow)
            iconId = R.drawable.ic_ci_notfiy_120;
        else if (notificationType == notifyTypeHigh)
            iconId = R.drawable.ic_ci_notify_480;

        TextView tv = findViewById(R.id.notification_type_view);
        Resources res = getResources();

        if (notificationType != notifyTypeNone) {
            tv.setText("");

            Drawable d = res.getDrawable(iconId);
            // 38dp becomes pixels through the display density, e.g. 76 pixels at density 2.0.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,38, res.getDisplayMetrics());

            d.setBounds(0, 0, size, size);
            tv.setCompoundDrawables(d, null, null, null);
        } else {
            tv.setCompoundDrawables(null, null, null, null);
            tv.setText(R.string.noNotify);
        }
    }

    /**
     * Looks up the id among the three widget provider classes in turn; the first class that
     * contains it decides the result, and 9999 means none does.
     */
    public int detectProviderType(int widgetId){
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
        int appWidgetIds[] = widgetManager.getAppWidgetIds(new ComponentName(MainActivity.this, ldwidget.class));
        int retVal = 9999;

        for (int id:appWidgetIds){
            if (id == widgetId)
                retVal = 0;
        }

        appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(MainActivity.this, ldwidget21.class));

        if (retVal == 9999){
            for (int id:appWidgetIds){
                if (id == widgetId)
                    retVal = 21;
            }
        }

        appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(MainActivity.this, DaysLeftWidgetProvider.class));

        if (retVal == 9999){
            for (int id:appWidgetIds){
                if (id == widgetId)
                    retVal = 22;
            }
        }

        return retVal;
    }

    public void onReserved(int reserved){

    }

    /**
     * Opens the theme picker dialog.
     */
    public void onChangeThemeClick(View view){
        new ThemePickerDialog().show(getFragmentManager(), "dlg1");
    }

    /**
     * The left arrow targets screen 0 (previous theme) and the right arrow screen 2 (next theme),
     * the two side screens that onScreenSwitched treats as a theme step.
     */
    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.leftArrowView:
                viewSwitcher.snapToScreen(0);
                break;

            case R.id.rightArrowView:
                viewSwitcher.snapToScreen(2);
                break;
        }
    }

    /**
     * A date change on a DatePicker only redraws the previews; dateMillis is not changed here.
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        refreshDrawables();
    }

    @Override
    public void onDestroy(){
        // Clears the once-per-instance unlock guard.
        unlockChecked = false;
        super.onDestroy();
    }

    public void onExit(View view){
        finish();
    }

    /**
     * The previews take in the new label only when the text field loses focus, not on each
     * keystroke.
     */
    @Override
    public void onFocusChange(View view, boolean focus) {
        if(!focus){
            refreshDrawables();
        }
    }

    /**
     * Shows the notification-type popup menu anchored to the tapped view; a MenuClickListener
     * bound to this activity handles the choice.
     */
    public void onNotificationEdit(View view) {
        int[] coords = new int[2];
        view.getLocationInWindow(coords);

        PopupMenu menu = new PopupMenu(this, view);
        menu.inflate(R.menu.popup_menu);

        menu.setOnMenuItemClickListener(new MenuClickListener(this));
        menu.show();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored values replace what onCreate loaded from preferences, so edits that were
        // not saved survive recreation.
        widgetType = savedInstanceState.getInt("WDType");
        setWidgetAlpha(savedInstanceState.getInt("alpha"));
        repetitionRule = savedInstanceState.getString("repetitionRule");
        notificationType = savedInstanceState.getInt("notificationType");

        dateMillis = savedInstanceState.getLong("dateTime");
        baseText = savedInstanceState.getString("strBaseText");

        applyColorArray(savedInstanceState.getIntArray("colors"));
        // The alpha and swatches restored just above are copied into the current theme's style
        // map, so the setWidgetAlpha and applyColors calls inside initViews put them back
        // unchanged. saveColors refreshes the preview drawables, so this relies on onStart having
        // already created them in initViews.
        saveColors();
        initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves the edits that are not yet committed, taking the swatch colours straight from the
        // views.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("WDType", widgetType);
        savedInstanceState.putLong("dateTime", dateMillis);
        savedInstanceState.putInt("alpha", alpha);
        savedInstanceState.putString("repetitionRule", repetitionRule);
        savedInstanceState.putInt("notificationType", notificationType);
        savedInstanceState.putString("strBaseText", baseTextInput.getText().toString());

        savedInstanceState.putIntArray("colors", readColors());
    }

    @Override
    public void onStart() {
            super.onStart();

            initViews();
            setupActionBar();

            if (!unlockChecked){
                unlockChecked = true;

                showUnlockMessage();
            }
        }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Opens the colour picker on the tapped swatch's current colour and view id; the swatch
     * background must be a ColorDrawable.
     */
    public void selectImageColor(View atView){
        int color = ((ColorDrawable)atView.getBackground()).getColor();
        new ColorPickerDialog(color, atView.getId(), ThemeGradients.createGradientFromMap(themeColors))
                .show(getFragmentManager(), "dlg1");
    }

    /**
     * Inflates a new custom action bar view on each call and shows it together with the home and
     * up affordances.
     */
    public void setupActionBar(){
        ActionBar mActionBar = getSupportActionBar();

        // Inflate the custom action bar layout
        View bottomBarLayout = getLayoutInflater().inflate(R.layout.actionbar_bottom, null);

        mActionBar.setCustomView(bottomBarLayout, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
    }

    /**
     * Reads the five swatch background colours in the same order as applyColorArray; each
     * background must be a ColorDrawable.
     */
    public final int[] readColors(){
        int color0, color1, color2, color3, color4;

        color0 = ((ColorDrawable)findViewById(R.id.topcolorview).getBackground()).getColor();
        color1 = ((ColorDrawable)findViewById(R.id.basecolorview).getBackground()).getColor();
        color2 = ((ColorDrawable)findViewById(R.id.textcolorview).getBackground()).getColor();
        color3 = ((ColorDrawable)findViewById(R.id.raznostdatcolorview).getBackground()).getColor();
        color4 = ((ColorDrawable)findViewById(R.id.desctextcolorview).getBackground()).getColor();

        return new int[] {color0, color1, color2, color3, color4};
    }

    /**
     * Current wall-clock time in epoch milliseconds, taken from a new Calendar.
     */
    public long currentTimeMillis(){
        return Calendar.getInstance().getTimeInMillis();
    }
}
