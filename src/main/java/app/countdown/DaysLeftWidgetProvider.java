/*
 * Turns each widget id into a 70 by 140 dp bitmap drawn from that widget's stored date, text and
 * style, and pushes it to the home screen. onUpdate reads the display metrics and preferences
 * once, keeps the metrics in the inherited displayMetrics field, and calls updateWidget for each
 * id. updateWidget is static and needs only its four arguments.
 */
package app.countdown;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.evnoto.daysleft.R;
import com.evnoto.daysleft.widget.MainActivity;
import com.evnoto.daysleft.widget.ldwidget;

import prefs.PrefKeys;

/**
 * Widget provider of type 22: the countdown at 70 dp wide by 140 dp high. Removal is ldwidget's
 * onDeleted.
 */
public class DaysLeftWidgetProvider extends ldwidget {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// ldwidget.onUpdate is not called: it would draw these ids as type 0.
		displayMetrics = context.getResources().getDisplayMetrics();
		SharedPreferences prefs = context.getSharedPreferences("leftday_widget_pref", Context.MODE_PRIVATE);

		for (int i : appWidgetIds) {
			updateWidget(context, displayMetrics, prefs, i);
		}
	}

	public static void updateWidget(Context context, DisplayMetrics displayMetrics, SharedPreferences prefs, int i) {
		// applyDimension scales dp by density and the cast truncates: at density 1.5 the bitmap is
		// 105 by 210 px.
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, displayMetrics);
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, displayMetrics);

		// With no stored date for this id, the countdown is drawn against the current moment.
		long dateTime = prefs.getLong(PrefKeys.key("DATE", i), System.currentTimeMillis());
		String baseText = prefs.getString("BASETEXT" + i, "");

		// 22 is this provider's type; a widget with no stored WDTYPE gets style 0.
		LeftDayWidgetDrawable lddrawable = new LeftDayWidgetDrawable(context, width, height, dateTime, baseText, prefs.getInt("WDTYPE" + i, 0), 22, null, i);

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.activity_main_widget2);

		Intent mainActivityIntent = new Intent(context, MainActivity.class);
		mainActivityIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
		mainActivityIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, i);
		// Request code i keeps each widget's tap intent apart.
		PendingIntent operation = PendingIntent.getActivity(context, i, mainActivityIntent, 0);
		// Tapping the image opens MainActivity's configure screen for this id.
		remoteViews.setOnClickPendingIntent(R.id.main_img_id, operation);

		// The bitmap reaches the image view through its setImageBitmap method, at the pixel size
		// computed above.
		remoteViews.setBitmap(R.id.main_img_id, "setImageBitmap", lddrawable.renderBitmap());

		// The whole view set for this id is replaced, not merged.
		AppWidgetManager.getInstance(context).updateAppWidget(i, remoteViews);
	}
}
