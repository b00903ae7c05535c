/*
 * Tests AlarmNotificationService for widget 5 through Robolectric's shadow AlarmManager and
 * NotificationManager. The scheduling test reads back what scheduleAlarm and cancelAlarm leave
 * pending for one-shot, daily, weekly and disabled settings. The other tests take the intent an
 * alarm would deliver, start the service with it, and check the outcome against the notification
 * type, text and date stored in leftday_widget_pref under keys ending in the widget id.
 * NotificationHelper.instance is static and shared across tests, so it is reset before each test
 * that fires an alarm.
 */
package com.evnoto.daysleft.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evnoto.daysleft.R;
import com.evnoto.daysleft.widget.AlarmActivity;
import com.evnoto.daysleft.widget.MainActivity;

import notifications.NotificationHelper;
import recurrence.RepeatRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmNotificationServiceTest {

    /**
     * AlarmManager.INTERVAL_DAY is one day in milliseconds, 86,400,000.
     */
    static final long DAY = AlarmManager.INTERVAL_DAY;

    Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow records each alarm that is set instead of firing it, so tests can read its time,
     * interval and intent.
     */
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    // The one alarm of widget 5 after scheduleAlarm, or null when none is pending.
    ShadowAlarmManager.ScheduledAlarm schedule(long start, int type, String rule) {
        AlarmNotificationService.scheduleAlarm(app, 5, start, type, rule, 0);
        List<ShadowAlarmManager.ScheduledAlarm> list = alarms.getScheduledAlarms();
        // Each call for widget 5 replaces the alarm already pending, so the list never holds more
        // than one.
        assertTrue(list.size() <= 1);
        return list.isEmpty() ? null : list.get(0);
    }

    @Test
    public void scheduleAlarmOneShotRepeatingOrCancelled() {
        long now = System.currentTimeMillis();
        int single = MainActivity.notifyTypeSingle;

        ShadowAlarmManager.ScheduledAlarm a = schedule(now + DAY, single, "");
        assertEquals(now + DAY, a.triggerAtTime);
        // A single alarm with no rule is one-shot: it fires at exactly the start, with interval 0.
        assertEquals(0, a.interval);
        assertEquals(5, shadowOf(a.operation).getSavedIntent().getIntExtra("widgetId", 0));

        // A start in the past with no rule leaves nothing to fire, so no alarm is set.
        assertNull(schedule(now - DAY, single, ""));

        a = schedule(now - 10 * DAY, single, "FREQ=DAILY;INTERVAL=3");
        // Every three days from 10 days ago gives days -10, -7, -4, -1 and +2. The first future
        // one, two days ahead, becomes the trigger.
        assertEquals(now + 2 * DAY, a.triggerAtTime);
        assertEquals(3 * DAY, a.interval);

        a = schedule(now + DAY, single, "FREQ=WEEKLY;BYDAY=MO");
        assertEquals(now + DAY, a.triggerAtTime);
        // A weekly rule fires at the start and then every day; whether a given day gets a
        // notification is decided when the alarm fires, as the weekly test shows.
        assertEquals(DAY, a.interval);

        // Type none sets no alarm, even when there is a repeat rule.
        assertNull(schedule(now + DAY, MainActivity.notifyTypeNone, "FREQ=WEEKLY;BYDAY=MO"));

        schedule(now + DAY, single, "");
        AlarmNotificationService.cancelAlarm(app, 5);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void firedAlarmNotifiesOrOpensAlarmScreen() {
        // The helper outlives a test's application; start from none, as a new process does.
        NotificationHelper.instance = null;
        app.getSharedPreferences("leftday_widget_pref", Context.MODE_PRIVATE).edit()
                .putInt("notificationType5", MainActivity.notifyTypeSingle)
                .putLong("DATE5", System.currentTimeMillis() + 3 * DAY)
                .putString("BASETEXT5", "Holiday").commit();
        AlarmNotificationService.scheduleAlarm(app, 5, System.currentTimeMillis() + DAY,
                MainActivity.notifyTypeSingle, "", 0);
        // The saved intent of the pending operation is what the alarm would deliver, so the
        // service receives exactly what a real firing would send.
        Intent fired = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildService(AlarmNotificationService.class, fired).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        // The title is the app name and the text is the widget's stored BASETEXT5.
        assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Holiday", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The custom contentView is inflated into a spare parent to check that its image holds a
        // bitmap with real width.
        ImageView image = n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.imgNoti);
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // Tapping the notification opens the configuration screen for the same widget.
        assertEquals(5, tap.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        // Type high opens the full-screen alarm instead.
        app.getSharedPreferences("leftday_widget_pref", Context.MODE_PRIVATE).edit()
                .putInt("notificationType5", MainActivity.notifyTypeHigh).commit();
        Robolectric.buildService(AlarmNotificationService.class, fired).create().startCommand(0, 2);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(5, started.getIntExtra("widgetId", 0));
        assertEquals("Holiday", started.getStringExtra("strBaseText"));
        // There is still only one notification, because the high type starts AlarmActivity instead
        // of posting one.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        // No widget id: nothing happens.
        Robolectric.buildService(AlarmNotificationService.class, new Intent(app, AlarmNotificationService.class))
                .create().startCommand(0, 3);
        // Without a widgetId extra, the service starts nothing and posts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void weeklyAlarmNotifiesOnlyOnItsDays() {
        NotificationHelper.instance = null;
        app.getSharedPreferences("leftday_widget_pref", Context.MODE_PRIVATE).edit()
                .putInt("notificationType5", MainActivity.notifyTypeSingle).commit();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String[] codes = RepeatRule.DAY_CODES;
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting one gives today's index into
        // DAY_CODES.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        // The first rule names the days one and three after today and leaves today out; the second
        // names tomorrow and today. For example, with today at index 3 the rules use indices 4 and
        // 6, then 4 and 3.
        String[] byDays = {codes[(today + 1) % 7] + "," + codes[(today + 3) % 7], codes[(today + 1) % 7] + "," + codes[today]};
        for (int i = 0; i < 2; i++) {
            AlarmNotificationService.scheduleAlarm(app, 5, System.currentTimeMillis() - 10 * DAY,
                    MainActivity.notifyTypeSingle, "FREQ=WEEKLY;INTERVAL=1;BYDAY=" + byDays[i], 0);
            Intent fired = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
            Robolectric.buildService(AlarmNotificationService.class, fired).create().startCommand(0, i);
            // The rule without today gives no notification and the rule with today gives one, so
            // the count equals i.
            assertEquals(i, shadowOf(nm).getAllNotifications().size());
        }
    }
}
