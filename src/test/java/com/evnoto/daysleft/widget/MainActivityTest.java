/*
 * Exercises MainActivity, the configuration screen, as the widget host opens it for widget 7
 * placed from ldwidget. Tests feed it text, dates, times and choices through its own callbacks and
 * dialogs. They then read the results back from the leftday_widget_pref file under keys ending in
 * 7, from the shadow AlarmManager, from the view the shadow widget manager holds for id 7, and
 * from the activity's preview drawables. Dialogs are added as fragments tagged dlg1, and every
 * click is followed by idling the main looper so that posted work is finished before the asserts
 * run.
 */
package com.evnoto.daysleft.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.countdown.ImageDialogFragment;
import app.countdown.NativeAdFragment;
import app.theme.ColorPickerDialog;
import app.theme.OpacityDialog;
import app.theme.ThemePickerDialog;
import util.TextHelper;

import java.time.Duration;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is Context.MODE_PRIVATE, and this is the same file the activity writes to.
     */
    private final SharedPreferences prefs = ctx.getSharedPreferences("leftday_widget_pref", 0);

    // The configuration screen as the widget host opens it for a placed 1x1 widget.
    private ActivityController<MainActivity> host() {
        // Binding id 7 to ldwidget before the activity is built lets it find a placed widget, and
        // lets widget() return what it draws.
        shadowOf(AppWidgetManager.getInstance(ctx)).bindAppWidgetId(7, new ComponentName(ctx, ldwidget.class));
        Intent intent = new Intent(ctx, MainActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        return Robolectric.buildActivity(MainActivity.class, intent);
    }

    private MainActivity start() {
        // setup runs create, start and resume and makes the window visible, so the views are laid
        // out.
        return host().setup().get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling runs whatever the click posted, such as adding a dialog fragment, before the
        // caller looks.
        idle();
    }

    private void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    private View widget() {
        // This stays null until the screen pushes views for id 7 to the widget manager.
        return shadowOf(AppWidgetManager.getInstance(ctx)).getViewFor(7);
    }

    @Test
    public void okSavesTextDateAndTimeRedrawsWidgetAndSchedulesAlarm() {
        MainActivity a = start();
        // Nothing reaches the widget before OK is pressed.
        assertNull(widget());
        ((EditText) a.findViewById(R.id.textInput)).setText("Exam day");
        // Months are zero-based here, as in GregorianCalendar, so 5 is June: 17 June 2031 at 09:30
        // local time.
        a.onDatePicked(null, 2031, 5, 17);
        a.onTimePicked(null, 9, 30);
        a.setNotificationType(MainActivity.notifyTypeSingle);
        long when = new GregorianCalendar(2031, 5, 17, 9, 30).getTimeInMillis();
        assertEquals(when, a.dateMillis);
        assertEquals("Exam day", a.currentDrawable.text);
        // The preview shows the label text together with the long date in the user's locale.
        assertEquals(TextHelper.formatDate(when, a), a.currentDrawable.primaryText);

        click(a, R.id.finishButtonOK);
        assertEquals(when, prefs.getLong("DATE7", 0));
        assertEquals("Exam day", prefs.getString("BASETEXT7", null));
        assertEquals(MainActivity.notifyTypeSingle, prefs.getInt("notificationType7", -1));
        // RESULT_OK tells the host that the widget is configured.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        assertNotNull(widget());
        boolean scheduled = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // A single notification sets a wake-up alarm at exactly the picked date and time.
            scheduled |= alarm.type == AlarmManager.RTC_WAKEUP && alarm.triggerAtTime == when;
        }
        assertTrue(scheduled);
    }

    @Test
    public void cancelAndBackLeaveStoredSettingsAndFinish() {
        // These stored values must survive the unsaved edits below.
        prefs.edit().putString("BASETEXT7", "Old").putLong("DATE7", 1000L).commit();
        MainActivity a = start();
        ((EditText) a.findViewById(R.id.textInput)).setText("New");
        a.onDatePicked(null, 2031, 0, 1);
        click(a, R.id.finishButtonCancel);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        // After cancel, the widget still has a view.
        assertNotNull(widget());

        MainActivity b = start();
        ((EditText) b.findViewById(R.id.textInput)).setText("New");
        // Back with unsaved text finishes the screen and stores nothing, just as cancel does.
        b.onBackPressed();
        assertTrue(b.isFinishing());
        assertEquals("Old", prefs.getString("BASETEXT7", null));
        assertEquals(1000L, prefs.getLong("DATE7", 0));
    }

    @Test
    public void arrowsSwitchThemesAndWrapWithinOpenOnes() {
        MainActivity a = start();
        click(a, R.id.rightArrowView);
        // Waiting one second lets the scroll animation to the next theme finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, a.widgetType);
        assertEquals(1, a.viewSwitcher.currentScreen);
        // The switcher comes to rest scrolled to its second child, one screen to the right.
        assertEquals(a.viewSwitcher.getChildAt(1).getLeft(), a.viewSwitcher.getScrollX());
        assertTrue(a.viewSwitcher.getScrollX() > 0);
        // The preview draws with the same map the repository holds for theme 1, not with a copy.
        assertSame(a.styleConfig.themes.get(1), a.currentDrawable.attrs);

        // a drag to the left past half the width snaps to the next theme
        int w = a.viewSwitcher.getWidth();
        long t = SystemClock.uptimeMillis();
        // Moving from 0.9 of the width to 0.3 is a drag of 0.6 widths to the left, which is past
        // half.
        a.viewSwitcher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, 10, 0));
        a.viewSwitcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, w * 0.3f, 10, 0));
        a.viewSwitcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, w * 0.3f, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, a.widgetType);

        // From theme 2, three steps left pass 1 and 0 and then wrap.
        for (int i = 0; i < 3; i++) {
            click(a, R.id.leftArrowView);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // 30 themes are open: left of the first is the 30th, right of it the first again.
        assertEquals(29, a.widgetType);
        assertSame(a.styleConfig.themes.get(28), a.prevDrawable.attrs);
        assertSame(a.styleConfig.themes.get(0), a.nextDrawable.attrs);
    }

    @Test
    public void pickedColourAndOpacityReachPreviewsAndWidget() {
        MainActivity a = start();
        click(a, R.id.textcolorview);
        // Each dialog is added under the tag dlg1, so the one just opened is found by that tag.
        ColorPickerDialog color = (ColorPickerDialog) a.getFragmentManager().findFragmentByTag("dlg1");
        // A touch at the wheel's centre picks no saturation.
        View wheel = color.colorWheel;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2, wheel.getHeight() / 2, 0));
        assertEquals(0f, color.colorWheel.hsv[1], 0.01f);
        float[] hsv = {210f, 0.5f, 0.6f};
        color.valueSlider.setHsv(hsv, false);
        click(color.getView(), R.id.btnColorConfirm);
        // HSVToColor gives an opaque colour, so the swatch's ColorDrawable must equal it exactly.
        int picked = Color.HSVToColor(hsv);
        assertEquals(picked, ((ColorDrawable) a.findViewById(R.id.textcolorview).getBackground()).getColor());
        // The theme stores the colour as upper-case #RRGGBB; masking with 0xFFFFFF drops the alpha
        // byte.
        assertEquals(String.format("#%06X", picked & 0xFFFFFF), a.currentDrawable.attrs.get("textcolor"));

        click(a, R.id.alphaLabel);
        OpacityDialog opacity = (OpacityDialog) a.getFragmentManager().findFragmentByTag("dlg1");
        ((SeekBar) opacity.getView().findViewById(R.id.seekBar)).setProgress(128);
        // The progress of 128 set just above is stored as hex "80", becomes the drawable's alpha
        // of 128, and is labelled 50 %, since 128 out of 255 rounds to 50.
        click(opacity.getView(), R.id.btnOpacityConfirm);
        assertEquals("Transparency 50%", ((TextView) a.findViewById(R.id.alphaLabel)).getText().toString());
        assertEquals("80", a.currentDrawable.attrs.get("alpha"));
        assertEquals(128, a.currentDrawable.alpha);

        click(a, R.id.finishButtonOK);
        // OK copies the preview's theme attributes to keys ending in 7.
        assertEquals(String.format("#%06X", picked & 0xFFFFFF), prefs.getString("textcolor7", null));
        assertEquals("80", prefs.getString("alpha7", null));
        assertNotNull(widget());
    }

    @Test
    public void themePickerConfirmStoresThemeAndRepaints() {
        MainActivity a = start();
        a.onChangeThemeClick(null);
        // Idling adds the theme picker fragment so that it can be found by its tag.
        idle();
        ThemePickerDialog dlg = (ThemePickerDialog) a.getFragmentManager().findFragmentByTag("dlg1");
        RecyclerView list = (RecyclerView) dlg.getView().findViewById(R.id.recyclerView);
        // Tapping the third row shows that row's drawable in the dialog's large preview.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertSame(dlg.drawables.get(2), dlg.preview.getDrawable());
        click(dlg.getView(), R.id.btnConfirm);

        // The row at position 2 is stored as theme id "3", one above its position.
        assertEquals("3", prefs.getString("themeId", null));
        // OR-ing with 0xFF000000 makes the bar's colour opaque, so only its RGB part is compared.
        assertEquals(Color.parseColor("#E64A19"), ((ColorDrawable) a.findViewById(R.id.bottomBarLayout).getBackground()).getColor() | 0xFF000000);
        // The screen background becomes a two-colour gradient taken from the chosen theme.
        int[] gradient = ((GradientDrawable) a.findViewById(R.id.containerWrapper).getBackground()).getColors();
        assertEquals(Color.parseColor("#FF8A65"), gradient[0]);
        assertEquals(Color.parseColor("#BF360C"), gradient[1]);
    }

    @Test
    public void popupMenuItemsSetTypeAndIcon() {
        MainActivity a = start();
        TextView view = (TextView) a.findViewById(R.id.notification_type_view);
        int[] types = {MainActivity.notifyTypeSingle, MainActivity.notifyTypeLow, MainActivity.notifyTypeHigh, MainActivity.notifyTypeNone};
        // The menu position for each type is 1 for single, 2 for low, 3 for high and 0 for none.
        int[] items = {1, 2, 3, 0};
        int[] icons = {R.drawable.ic_ci_notifiy_15, R.drawable.ic_ci_notfiy_120, R.drawable.ic_ci_notify_480, 0};
        for (int i = 0; i < types.length; i++) {
            view.performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            assertEquals(4, menu.getMenu().size());
            // Calls the menu's listener the same way a tap on that item would.
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(items[i]));
            assertEquals(types[i], a.notificationType);
            if (icons[i] == 0) {
                // None removes the left icon and shows the text No notification in its place.
                assertNull(view.getCompoundDrawables()[0]);
                assertEquals("No notification", view.getText().toString());
            } else {
                assertEquals(icons[i], shadowOf(view.getCompoundDrawables()[0]).getCreatedFromResId());
            }
        }
    }

    @Test
    public void drawerSectionFragmentIsInContainer() {
        MainActivity a = start();
        NativeAdFragment section = (NativeAdFragment) a.getSupportFragmentManager().findFragmentById(R.id.container);
        // The container holds drawer section 1, whose view is an ads.AdView attached directly
        // under it.
        assertEquals(1, section.getArguments().getInt("section_number"));
        assertTrue(section.getView() instanceof ads.AdView);
        assertSame(a.findViewById(R.id.container), section.getView().getParent());
        assertSame(a.findViewById(R.id.navigation_drawer), a.drawerFragment.getView());
        // The drawer fragment owns the navigation_drawer view and has built its toggle.
        assertNotNull(a.drawerFragment.drawerToggle);
    }

    @Test
    public void stateSurvivesRecreation() {
        // The controller is kept so that the same activity can be recreated from its saved state.
        ActivityController<MainActivity> controller = host().setup();
        MainActivity a = controller.get();
        ((EditText) a.findViewById(R.id.textInput)).setText("Trip");
        a.onDatePicked(null, 2032, 2, 3);
        a.setNotificationType(MainActivity.notifyTypeLow);
        a.onScreenSwitched(2);
        // The swatch colour 0xFF336699 is kept by the theme as #336699, without its alpha.
        a.setPickedColor(0xFF336699, R.id.raznostdatcolorview);
        // The colour picker is left open with a chosen colour, to check that the dialog itself
        // survives recreation.
        click(a, R.id.textcolorview);
        float[] hsv = {210f, 0.5f, 0.6f};
        ((ColorPickerDialog) a.getFragmentManager().findFragmentByTag("dlg1")).valueSlider.setHsv(hsv, false);

        MainActivity b = controller.recreate().get();
        // Idling lets the restored fragments attach before they are looked up.
        idle();
        // the unlock message shown at start is gone, not left empty; the picker keeps its colour
        for (android.app.Fragment f : b.getFragmentManager().getFragments())
            assertFalse(f instanceof ImageDialogFragment);
        ColorPickerDialog picker = (ColorPickerDialog) b.getFragmentManager().findFragmentByTag("dlg1");
        click(picker.getView(), R.id.btnColorConfirm);
        assertEquals(Color.HSVToColor(hsv), ((ColorDrawable) b.findViewById(R.id.textcolorview).getBackground()).getColor());
        assertEquals("Trip", b.baseTextInput.getText().toString());
        assertEquals(a.dateMillis, b.dateMillis);
        assertEquals(MainActivity.notifyTypeLow, b.notificationType);
        assertEquals(1, b.widgetType);
        // Index 3 of readColors holds the raznostdat colour, still opaque as it was set.
        assertEquals(0xFF336699, b.readColors()[3]);
        assertEquals("#336699", b.currentDrawable.attrs.get("raznostdat"));
    }

    @Test
    public void unlockMessageShowsNextThemeThenUnlocksItADayLater() {
        MainActivity a = start();
        ImageDialogFragment first = (ImageDialogFragment) a.getFragmentManager().findFragmentByTag("dlg1");
        // On the first start, the message previews the next theme to unlock and shows no unlocked
        // one.
        assertTrue(first.showNext);
        assertFalse(first.showUnlocked);
        assertEquals(View.GONE, first.getView().findViewById(R.id.unlockedImage).getVisibility());
        assertSame(first.nextImage, ((android.widget.ImageView) first.getView().findViewById(R.id.nextImage)).getDrawable());
        // The first start records 30 as the theme waiting to be unlocked.
        assertEquals(30, prefs.getInt("WIDGETTOUNLOCK", 0));
        click(first.getView(), R.id.btnUnlockOk);
        assertFalse(first.isAdded());

        // A last message that is a day old makes the next start unlock that theme.
        prefs.edit().putLong("LASTUNLOCKMESSAGE", System.currentTimeMillis() - 86400000L).commit();
        MainActivity b = start();
        ImageDialogFragment next = (ImageDialogFragment) b.getFragmentManager().findFragmentByTag("dlg1");
        assertTrue(next.showUnlocked);
        assertTrue(next.showNext);
        // Unlocking moves the next theme to 31 and stores it. With 31 themes open, one step left
        // now gives 30 instead of the 29 that 30 open themes wrapped to.
        assertEquals(31, b.nextUnlockedWidget);
        assertEquals(31, prefs.getInt("NEXTUNLOCKEDWIDGET", 0));
        // the unlocked theme joins the previews' cycle
        assertEquals(30, b.offsetWidgetType(-1));
    }

    @Test
    public void startWithoutWidgetIdFinishes() {
        // With no widget id extra, the screen has nothing to configure, so it sets RESULT_CANCELED
        // and finishes.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }
}
