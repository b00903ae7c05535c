/*
 * Refreshes every placed countdown widget of three provider classes. For each class it asks
 * AppWidgetManager for the widget ids and calls that class's static updateWidget, passing the same
 * display metrics and leftday_widget_pref preferences, and then stops itself. scheduleUpdates
 * arranges for the platform to start this service again on a fixed interval.
 */
package com.evnoto.daysleft.widget;

import app.countdown.DaysLeftWidgetProvider;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.DisplayMetrics;

import java.util.Calendar;

public class DaysLeftUpdateWidgetService extends Service {

    /**
     * This method is called for automatic update of the widget.
     */
    @Override
    public void onStart(Intent intent, int startId) {
		Context context = getApplicationContext();
		
		// Load saved preferences
		SharedPreferences prefs = getSharedPreferences("leftday_widget_pref", MODE_PRIVATE);
		
        // Get display metrics
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int [] ids;

		// Update installed widgets
		
		ComponentName thisWidget = new ComponentName(context, ldwidget.class);
		// An empty id array simply skips that provider's loop.
		ids = manager.getAppWidgetIds(thisWidget);
		for (int i: ids) 
			ldwidget.updateWidget(this, metrics, prefs, i);
	
		ComponentName thisWidget21 = new ComponentName(context, ldwidget21.class);
		ids = manager.getAppWidgetIds(thisWidget21);
		for (int i: ids) 
			ldwidget21.updateWidget(this, metrics, prefs, i);
	
		ComponentName thisWidget22 = new ComponentName(context, DaysLeftWidgetProvider.class);
		ids = manager.getAppWidgetIds(thisWidget22);
		for (int i: ids) 
			DaysLeftWidgetProvider.updateWidget(this, metrics, prefs, i);

		// All work runs synchronously in onStart, so the service can stop as soon as the loops
		// finish.
		stopSelf();
		
        super.onStart(intent, startId);
    }


	public static void scheduleUpdates(Context context)
    {
    	 Intent serviceIntent = new Intent(context, DaysLeftUpdateWidgetService.class);
    	 // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every call, so
    	 // AlarmManager replaces any earlier schedule instead of adding another one.
    	 PendingIntent pendingIntent = PendingIntent.getService(context, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
         
         //  Repeat updates every 2 hours
         Calendar cal = Calendar.getInstance();
         // The first run is two seconds (2 * 1000 ms) from now.
         cal.add(Calendar.MILLISECOND, 2 * 1000);
         AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
         
         // The interval is 60 * 1000 * 120 = 7,200,000 ms, which is two hours; RTC alarms do not
         // wake a sleeping device and are delivered when it next wakes.
         am.setRepeating(AlarmManager.RTC, cal.getTimeInMillis(), 60 * 1000 * 120, pendingIntent);    	
    }

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only ever started, never bound.
		return null;
	}
}
