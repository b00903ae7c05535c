/*
 * Provides the wide countdown widget, following the same flow as ldwidget but drawn at 140 by 70
 * dp with provider code 21. Each update reads the id's saved date, text and type, renders a
 * bitmap, and sends it through RemoteViews; tapping the widget opens MainActivity for that id. The
 * periodic update service also runs the static updateWidget. onDeleted drops the id's saved
 * settings and cancels its alarm.
 */
package com.evnoto.daysleft.widget;

import app.countdown.LeftDayWidgetDrawable;
import app.countdown.ThemeRepository;

import prefs.PrefKeys;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.evnoto.daysleft.utils.AlarmNotificationService;

public class ldwidget21 extends AppWidgetProvider  {	
	public DisplayMetrics displayMetrics;
	

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
		// Stored on the instance only for this loop; updateWidget receives the metrics as an
		// argument.
		displayMetrics = context.getResources().getDisplayMetrics();
		 
		// Load saved preferences
		SharedPreferences prefs = context.getSharedPreferences("leftday_widget_pref", Context.MODE_PRIVATE);
		
		for (int i:appWidgetIds) {
			updateWidget(context, displayMetrics, prefs, i);
		}			
	}

	public static void updateWidget(Context context, DisplayMetrics displayMetrics, SharedPreferences prefs, int i) {
		float width = 140	;
		float height = 70;
		// Density scales both sides and the cast truncates; at density 1.5 the bitmap is 210 by
		// 105 px, keeping a 2:1 shape.
		int px70 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, displayMetrics);
		int py70 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, displayMetrics);

		// Defaults to the current time when the widget has no saved date.
		long dateTime = prefs.getLong(PrefKeys.key("DATE", i), System.currentTimeMillis());

		String baseText = prefs.getString("BASETEXT" + i, "");

		// Provider code 21 tells the drawable that it is rendering for this class instead of the
		// square one, which passes 0.
		LeftDayWidgetDrawable lddrawable = new LeftDayWidgetDrawable(context, px70, py70, dateTime, baseText,
                prefs.getInt("WDTYPE" + i, 0), 21, null, i);

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.activity_main_widget2);				
		
		Intent mainActivityIntent = new Intent(context, MainActivity.class);
		mainActivityIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
		mainActivityIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, i);
		// The widget id as request code gives each widget its own PendingIntent, so taps open the
		// editor for the right id.
		PendingIntent operation = PendingIntent.getActivity(context, i, mainActivityIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.main_img_id, operation);

		// RemoteViews applies the rendered bitmap by calling setImageBitmap on the target
		// ImageView.
		remoteViews.setBitmap(R.id.main_img_id, "setImageBitmap", lddrawable.renderBitmap());
		
        // Instruct the widget manager to update the widget
		AppWidgetManager.getInstance(context).updateAppWidget(i, remoteViews);
	}
	
	
	// Widget is removed
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		SharedPreferences prefs = context.getSharedPreferences("leftday_widget_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		
		for (int i:appWidgetIds) {
			// Removes the id-suffixed keys that updateWidget reads, along with the repetition and
			// notification settings.
			e.remove("DATE" + i);
			e.remove("BASETEXT" + i);			
			e.remove("WDTYPE" + i);
		
			e.remove("repetitionRule" + i);
			e.remove("notificationType" + i);
			
			ThemeRepository.removeThemePrefs(context, i, e);

			// Cancels any alarm scheduled for this widget id so it no longer fires after removal.
			AlarmNotificationService.cancelAlarm(context, i);
		}
		// A single synchronous commit writes all removals for every deleted id at once.
		e.commit();
	}

}
