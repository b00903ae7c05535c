/*
 * Starts the app the way the system would and renders what it shows. It resolves the activity that
 * answers MAIN/LAUNCHER through the package manager and builds it. Then, for each of three widget
 * providers, it binds a widget id, calls the provider's onUpdate, renders the view the shadow
 * widget manager built from the posted RemoteViews, and opens MainActivity with that id as a
 * configure request. save draws each view only after the main looper has run its pending work.
 */
package com.evnoto.daysleft;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import app.countdown.DaysLeftWidgetProvider;

import com.evnoto.daysleft.widget.MainActivity;
import com.evnoto.daysleft.widget.ldwidget;
import com.evnoto.daysleft.widget.ldwidget21;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the Android host's part (the launcher, the widget host) and writes a PNG of each
 * screen and widget under target/screens/. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        // The launcher starts the activity that answers MAIN/LAUNCHER.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // resolveActivity returns null when no activity matches, and the next line would then
        // throw.
        ResolveInfo launcher = context.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(context, launcher.activityInfo.name);
        // asSubclass throws ClassCastException if the resolved launcher class is not an Activity.
        Class<? extends Activity> launcherClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        save("launcher", Robolectric.buildActivity(launcherClass, launch).setup().get().getWindow().getDecorView());

        // The widget host places one widget of each provider, asks it to draw, and opens its
        // configuration screen.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        Class<?>[] providers = {ldwidget.class, ldwidget21.class, DaysLeftWidgetProvider.class};
        for (int i = 0; i < providers.length; i++) {
            // Ids start at 1 because 0 is AppWidgetManager.INVALID_APPWIDGET_ID.
            int widgetId = i + 1;
            String name = providers[i].getSimpleName();
            // Binding the id to its provider first gives onUpdate a placed widget to update, so
            // getViewFor has a view to return.
            shadowOf(manager).bindAppWidgetId(widgetId, new ComponentName(context, providers[i]));
            ((AppWidgetProvider) providers[i].getDeclaredConstructor().newInstance()).onUpdate(context, manager, new int[]{widgetId});
            save("widget-" + name, shadowOf(manager).getViewFor(widgetId));

            Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(context, MainActivity.class)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // The configure request has to carry the widget id, because MainActivity finishes at
            // once when started without one.
            save("configure-" + name, Robolectric.buildActivity(MainActivity.class, configure).setup().get().getWindow().getDecorView());
        }
    }

    static void save(String name, View view) throws Exception {
        // Work posted to the main looper runs before the view is measured and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        // A view with zero width has had no layout pass, as happens with a widget view that is in
        // no window. Measuring it UNSPECIFIED lets it take the size it asks for.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // createBitmap throws unless both width and height are above zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens when it is missing; its false result when the folder
        // already exists is ignored.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file.getPath());
    }
}
