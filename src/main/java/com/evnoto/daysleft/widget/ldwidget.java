/*
 * Provides the square countdown widget. For each widget id it reads that id's date, text and type
 * from leftday_widget_pref, renders a 70 by 70 dp LeftDayWidgetDrawable into a bitmap, and pushes
 * it through RemoteViews; tapping the widget opens MainActivity to configure it. The periodic
 * update service also calls the static updateWidget. onDeleted clears the id's preferences and
 * theme settings and cancels its scheduled alarm.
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

public class ldwidget extends AppWidgetProvider  {	
	public DisplayMetrics displayMetrics;
	

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
		// Stored on the instance only for the loop below; updateWidget itself takes the metrics as
		// a parameter.
		displayMetrics = context.getResources().getDisplayMetrics();
		 
		// Load saved preferences
		SharedPreferences prefs = context.getSharedPreferences("leftday_widget_pref", Context.MODE_PRIVATE);
		
		for (int i:appWidgetIds) {
			updateWidget(context, displayMetrics, prefs, i);
		}		
	}

	public static void updateWidget(Context context, DisplayMetrics displayMetrics, SharedPreferences prefs, int i) {
		// Converts 70 dp to pixels by screen density and truncates the result; at density 2.0 both
		// sides are 140 px.
		int px70 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, displayMetrics);	
		int py70 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, displayMetrics);	

		// With no saved date, the widget counts against the current time.
		long dateTime = prefs.getLong(PrefKeys.key("DATE", i), System.currentTimeMillis());
		String baseText = prefs.getString("BASETEXT" + i, "");

		// Provider code 0 identifies this widget class to the drawable; ldwidget21 passes 21 in
		// the same position.
		LeftDayWidgetDrawable lddrawable = new LeftDayWidgetDrawable(context, px70, py70, dateTime, baseText, prefs.getInt("WDTYPE" + i, 0), 0, null, i);

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.activity_main_widget2);				
		
		Intent mainActivityIntent = new Intent(context, MainActivity.class);
		mainActivityIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
		mainActivityIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, i);
		// Using the widget id as the request code keeps one distinct PendingIntent per widget,
		// because extras alone do not make PendingIntents differ.
		PendingIntent operation = PendingIntent.getActivity(context, i, mainActivityIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.main_img_id, operation);

		// The bitmap is applied by having RemoteViews call the ImageView's setImageBitmap.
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
			e.remove("DATE" + i);
			e.remove("BASETEXT" + i);			
			e.remove("WDTYPE" + i);
		
			e.remove("repetitionRule" + i);
			e.remove("notificationType" + i);
			
			// Theme keys are removed through the same editor, so they are written by the single
			// commit below.
			ThemeRepository.removeThemePrefs(context, i, e);

			AlarmNotificationService.cancelAlarm(context, i);
		}
		// commit writes synchronously, so the keys are gone before the method returns.
		e.commit();
	}

}
