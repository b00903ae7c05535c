/*
 * Schedules, fires and cancels per-widget countdown alarms. scheduleAlarm turns a repetition rule
 * into a repeat period and registers with AlarmManager a service PendingIntent whose request code
 * is the widget id, carrying the widget's data as extras. Each firing reaches onStartCommand,
 * which for frequency-5 rules checks today against the rule's BYDAY list. It then reads the
 * widget's preferences and either opens AlarmActivity or posts a notification through the shared
 * NotificationHelper singleton. cancelAlarm rebuilds the matching PendingIntent from the same
 * request code to remove the alarm.
 */
package com.evnoto.daysleft.utils;

import notifications.NotificationHelper;

import app.countdown.LeftDayWidgetDrawable;

import recurrence.RepeatRule;

import prefs.PrefKeys;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.evnoto.daysleft.R;
import com.evnoto.daysleft.widget.AlarmActivity;
import com.evnoto.daysleft.widget.MainActivity;

import java.util.Calendar;

public class AlarmNotificationService extends Service {

    @Override
    public IBinder onBind(Intent arg0) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent does nothing and does not call stopSelf.
        if (intent == null)
            return super.onStartCommand(intent, flags, startId);

        // These extras mirror what scheduleAlarm puts; currentFreq defaults to 4, the same value
        // scheduleAlarm uses when there is no rule.
        final int widgetId = intent.getIntExtra("widgetId", 0);
        final int widgetProvider = intent.getIntExtra("widgetProvider", 0);
        final long startDate = intent.getLongExtra("startdate", 0);
        final int currentFreq = intent.getIntExtra("currentFreq", 4);
        final String repetitionRule = intent.getStringExtra("repetitionRule");

        final Calendar sampleCal = Calendar.getInstance();
        // True when now is within one day of startDate on either side; those firings skip the
        // weekday check.
        final boolean alarmRminDate = Math.abs(startDate - sampleCal.getTimeInMillis()) < AlarmManager.INTERVAL_DAY;

        if (widgetId != 0) {
            // This reduces to frequency 5 away from the start date. DAY_OF_WEEK runs from 1
            // (Sunday) to 7, so subtracting 1 gives 0 to 6 before conversion.
            if (currentFreq != 4 && !alarmRminDate && currentFreq == 5) {
                final int today = RepeatRule.toByDayBit(sampleCal.get(Calendar.DAY_OF_WEEK) - 1);
                RepeatRule rule = new RepeatRule();
                rule.parse(repetitionRule);

                boolean bFound = false;
                for (int day : rule.byDay) {
                    if (day == today) {
                        bFound = true;
                        break;
                    }
                }
                // A weekly rule fires daily; days outside its BYDAY notify nothing.
                if (!bFound) {
                    stopSelf(startId);
                    return super.onStartCommand(intent, flags, startId);
                }
            }

            // Reuses the singleton if one exists, but points it at this service each time.
            NotificationHelper existingHelper = NotificationHelper.instance;
            if (existingHelper == null) {
                NotificationHelper.instance = new NotificationHelper(this);
            } else {
                existingHelper.context = this;
            }
            NotificationHelper notificationHelper = NotificationHelper.instance;

            Context context = notificationHelper.context;
            SharedPreferences sharedPref = context.getSharedPreferences(
                    "leftday_widget_pref", Context.MODE_PRIVATE);

            // Missing preferences default to no notification, the current time, empty text and
            // type 0.
            int notificationType = sharedPref.getInt(PrefKeys.key("notificationType", widgetId), MainActivity.notifyTypeNone);
            long dateTime = sharedPref.getLong(PrefKeys.key("DATE", widgetId), System.currentTimeMillis());
            String strBaseText = sharedPref.getString("BASETEXT" + widgetId, "");
            int wdType = sharedPref.getInt("WDTYPE" + widgetId, 0);

            // The high type opens a full activity instead of a notification; NEW_TASK is set
            // because it starts from a service context, and failures are only logged.
            if (notificationType == MainActivity.notifyTypeHigh) {
                Intent intentT = new Intent(context, AlarmActivity.class);
                intentT.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentT.putExtra("widgetId", widgetId);
                intentT.putExtra("dateTime", dateTime);
                intentT.putExtra("strBaseText", strBaseText);
                intentT.putExtra("wdType", wdType);
                intentT.putExtra("widgetProvider", widgetProvider);

                try {
                    context.startActivity(intentT);
                } catch (Exception e) {
                    Log.e("NOTIFICATION ALARM : ", "notifyById: " + e.toString());
                }
            } else if (notificationType != MainActivity.notifyTypeNone) {

                // The drawable supplies both the notification text and the bitmap for the expanded
                // layout.
                LeftDayWidgetDrawable drawable = new LeftDayWidgetDrawable(notificationHelper.context, 0, 0, dateTime, strBaseText, wdType, widgetProvider, null, widgetId);
                String text = drawable.text;

                RemoteViews expandView = new RemoteViews(notificationHelper.context.getPackageName(), R.layout.notification_expanded);
                Bitmap bitmap = drawable.renderBitmap();
                expandView.setBitmap(R.id.imgNoti, "setImageBitmap", bitmap);


                Intent resultIntent = new Intent(notificationHelper.context, MainActivity.class);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

                notificationHelper.builder.setSmallIcon(R.drawable.baseline_event_note_24);
                notificationHelper.builder.setAutoCancel(false);
                notificationHelper.builder.setTicker(text);

                notificationHelper.builder.setContentText(text);

                // The later setContentIntent call replaces this intent in the builder.
                PendingIntent activity = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                notificationHelper.builder.setContentIntent(activity);
                notificationHelper.builder.setWhen(System.currentTimeMillis());

                notificationHelper.builder.setContentTitle(context.getString(R.string.app_name));

                notificationHelper.builder.setDefaults(Notification.DEFAULT_ALL);

                // A request code taken from the truncated current time gives each notification its
                // own PendingIntent.
                int requestID = (int) System.currentTimeMillis();
                int pendingFlags = 0;

                PendingIntent pending = PendingIntent.getActivity(context, requestID, resultIntent, pendingFlags);
                notificationHelper.builder.setContentIntent(pending);

                notificationHelper.builder.setContent(expandView);

                notificationHelper.notification = notificationHelper.builder.build();

                try {
                    notificationHelper.notificationManager.notify(notificationHelper.notificationId, notificationHelper.notification);
                } catch (Exception e) {
                    Log.e("TAG", "notifyById: " + e.toString());
                }
            }
            // Incremented after every firing with a nonzero widget id, whatever the type, so
            // successive notifications get new ids.
            notificationHelper.notificationId++;
        }

        // stopSelf with startId does not stop the service if a newer start arrived meanwhile.
        stopSelf(startId);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Matches the alarm by the same component and request code (the widget id) that scheduleAlarm
     * used; extras take no part in PendingIntent matching, so a bare intent is enough.
     */
    public static void cancelAlarm(Context context, int widgetId) {
        Intent intent = new Intent(context, AlarmNotificationService.class);

        final PendingIntent sender = PendingIntent.getService(context, widgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        // Cancel alarms
        am.cancel(sender);
        sender.cancel();
    }

    /**
     * Widget id 0 is ignored, as onStartCommand also treats it as no widget.
     */
    public static void scheduleAlarm(Context context, int widgetId, long startDate, long notificationType, String repetitionRule, int widgetProvider) {
        if (widgetId != 0) {
            // With no rule, the period stays 0 (one-shot) and the frequency stays 4, which means
            // no weekday filtering when the alarm fires.
            long repeatMillis = 0;
            int currentFreq = 4;
            if (repetitionRule != null && repetitionRule.length() > 0) {
                RepeatRule rule = new RepeatRule();
                rule.parse(repetitionRule);
                currentFreq = rule.frequency;
                // Frequency 4 repeats every interval days, frequency 5 fires every day
                if (rule.frequency == 4)
                    repeatMillis = (rule.interval <= 0 ? 1 : rule.interval) * AlarmManager.INTERVAL_DAY;

                if (rule.frequency == 5)
                    repeatMillis = AlarmManager.INTERVAL_DAY;
            }

            // Moves a past start to the first period boundary after now. For example, with a daily
            // period and a start 10.5 days ago, offset is 11 days; exactly 10 days ago also gives
            // 11, not now.
            long offset = 0;
            long nowMillis = Calendar.getInstance().getTimeInMillis();
            if (repeatMillis != 0) {
                if (startDate < nowMillis) {
                    long diffMillis = nowMillis - startDate;
                    offset = ((diffMillis / repeatMillis) + 1) * repeatMillis;
                }
            }

            //set as once if no repetition rule
            if (repeatMillis == 0 && startDate < nowMillis)
                notificationType = MainActivity.notifyTypeNone;

            Intent intent = new Intent(context, AlarmNotificationService.class);
            intent.putExtra("widgetId", widgetId);
            intent.putExtra("widgetProvider", widgetProvider);
            intent.putExtra("startdate", startDate);
            intent.putExtra("repetitionRule", repetitionRule);
            intent.putExtra("currentFreq", currentFreq);

            // FLAG_UPDATE_CURRENT refreshes the extras, so rescheduling a widget replaces its
            // alarm instead of adding another; distinct widget ids keep separate alarms.
            final PendingIntent sender = PendingIntent.getService(context, widgetId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            //set alarm for repeat
            AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);

            // One-shot alarms fire once at startDate, and repeating ones start at the shifted
            // time.
            if (notificationType != MainActivity.notifyTypeNone) {
                if (repeatMillis == 0) {
                    am.set(AlarmManager.RTC_WAKEUP, startDate, sender);
                } else {
                    am.setRepeating(AlarmManager.RTC_WAKEUP, startDate + offset, repeatMillis, sender);
                }
            } else {
                am.cancel(sender);

                sender.cancel();
            }
        }
    }

}
