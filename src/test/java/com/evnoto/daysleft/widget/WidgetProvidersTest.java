/*
 * Robolectric tests for the three widget providers, ldwidget, ldwidget21 and
 * DaysLeftWidgetProvider, run against a shadow AppWidgetManager. Each widget is bound to an id in
 * the shadow host, and its settings are seeded in the leftday_widget_pref preferences under keys
 * made of a setting name plus the id. The provider or the update service then runs, and shown
 * reads the bitmap the host now holds and checks that it is not fully transparent. A further test
 * deletes one widget and checks that only that id's preferences and alarm go away.
 */
package com.evnoto.daysleft.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import app.countdown.DaysLeftWidgetProvider;

import com.evnoto.daysleft.utils.AlarmNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetProvidersTest {

    /**
     * One day in milliseconds, used to place target dates and alarms a day or more ahead.
     */
    static final long DAY = AlarmManager.INTERVAL_DAY;

    /**
     * JUnit makes a new instance for each test method, so these fields are built again for every
     * test from the same application.
     */
    Application app = RuntimeEnvironment.getApplication();
    AppWidgetManager manager = AppWidgetManager.getInstance(app);
    ShadowAppWidgetManager host = shadowOf(manager);
    SharedPreferences prefs = app.getSharedPreferences("leftday_widget_pref", Context.MODE_PRIVATE);

    // The bitmap the host shows for widget id; it must have a visible pixel.
    Bitmap shown(int id) {
        // getViewFor gives the view inflated from the RemoteViews last sent for that id; the cast
        // requires main_img_id to hold a BitmapDrawable.
        ImageView img = (ImageView) host.getViewFor(id).findViewById(R.id.main_img_id);
        Bitmap bmp = ((BitmapDrawable) img.getDrawable()).getBitmap();
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        boolean visible = false;
        for (int p : px)
            visible |= (p >>> 24) != 0;
        assertTrue("blank widget " + id, visible);
        return bmp;
    }

    @Test
    public void eachProviderDrawsItsWidgetAndOpensItsSettings() {
        // providers[n] is bound to id n+1 with themes[n] as its WDTYPE, so ids 1, 2 and 3 each
        // test one provider with one theme.
        Class<?>[] providers = { ldwidget.class, ldwidget21.class, DaysLeftWidgetProvider.class };
        // nine-patch background, scaled background, drawn by code with alpha "cc"
        int[] themes = { 13, 6, 4 };
        for (int n = 0; n < 3; n++) {
            host.bindAppWidgetId(n + 1, new ComponentName(app, providers[n]));
            // Keys are the name plus the id, e.g. DATE1; the date lies ten days ahead, and commit
            // writes synchronously so onUpdate reads the new values.
            prefs.edit().putLong("DATE" + (n + 1), System.currentTimeMillis() + 10 * DAY)
                    .putString("BASETEXT" + (n + 1), "Summer trip to the sea").putInt("WDTYPE" + (n + 1), themes[n]).commit();
        }
        // Each provider is called only with its own id, as the host would call it.
        new ldwidget().onUpdate(app, manager, new int[] { 1 });
        new ldwidget21().onUpdate(app, manager, new int[] { 2 });
        new DaysLeftWidgetProvider().onUpdate(app, manager, new int[] { 3 });

        // 70x70, 140x70 and 70x140 dp at density 1
        int[][] sizes = { { 70, 70 }, { 140, 70 }, { 70, 140 } };
        for (int n = 0; n < 3; n++) {
            Bitmap bmp = shown(n + 1);
            // At density 1 a dp is one pixel, so the bitmap size equals the expected size: id 2 is
            // twice as wide and id 3 twice as tall.
            assertEquals(sizes[n][0], bmp.getWidth());
            assertEquals(sizes[n][1], bmp.getHeight());
        }

        // Clicking the widget fires its pending intent; the started activity must be the
        // configuration screen, and the 0 default makes a missing id extra fail.
        host.getViewFor(3).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, MainActivity.class), started.getComponent());
        assertEquals(3, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    public void removalDropsTheWidgetsSettingsAndAlarmOnly() {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Every key gets a string value, even keys that normally hold numbers, because only the
        // presence of each key is checked.
        String[] keys = { "DATE", "BASETEXT", "WDTYPE", "repetitionRule", "notificationType", "topcolor", "alpha", "background21" };
        SharedPreferences.Editor e = prefs.edit();
        for (int id = 5; id <= 6; id++) {
            for (String key : keys)
                e.putString(key + id, "x");
            // Each alarm's PendingIntent uses the widget id as its request code, so ids 5 and 6
            // get distinct intents.
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + DAY, alarm(id, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        e.commit();

        // Only id 5 is deleted; id 6 is the control that must keep everything.
        new DaysLeftWidgetProvider().onDeleted(app, new int[] { 5 });

        for (String key : keys) {
            assertFalse(key, prefs.contains(key + 5));
            assertTrue(key, prefs.contains(key + 6));
        }
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so id 5's intent must
        // be gone while id 6's remains.
        assertNull(alarm(5, PendingIntent.FLAG_NO_CREATE));
        assertNotNull(alarm(6, PendingIntent.FLAG_NO_CREATE));
    }

    // The alarm PendingIntent of widget id, as AlarmNotificationService.scheduleAlarm makes it
    PendingIntent alarm(int id, int flags) {
        // PendingIntents match on context, request code and intent target, so this lookup finds
        // the one scheduled for the same id.
        return PendingIntent.getService(app, id, new Intent(app, AlarmNotificationService.class), flags);
    }

    @Test
    public void updateServiceRedrawsPlacedWidgetsOfAllProviders() {
        host.bindAppWidgetId(10, new ComponentName(app, ldwidget.class));
        host.bindAppWidgetId(11, new ComponentName(app, ldwidget21.class));
        host.bindAppWidgetId(12, new ComponentName(app, DaysLeftWidgetProvider.class));

        // Only the service is started, with flags 0 and start id 1; no provider is called
        // directly, so any redraw below comes from the service.
        Robolectric.buildService(DaysLeftUpdateWidgetService.class).create().startCommand(0, 1);

        // The sizes tell which provider drew each id: 140 wide for ldwidget21, 140 tall for
        // DaysLeftWidgetProvider, 70 tall for ldwidget.
        assertEquals(140, shown(11).getWidth());
        assertEquals(140, shown(12).getHeight());
        assertEquals(70, shown(10).getHeight());
    }
}
