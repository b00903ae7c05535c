/*
 * Starts AlarmActivity with the extras the alarm service passes, then drags its glow pad handle. A
 * drag to the right finishes the screen without starting anything; a drag to the left opens
 * MainActivity for the same widget and finishes.
 */
package com.evnoto.daysleft.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {

    // The alarm screen for widget 7, as AlarmNotificationService starts it.
    static AlarmActivity start() {
        // The date is one day ahead of now in milliseconds, and 7 is the widget id that the edit
        // target later passes on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmActivity.class)
                .putExtra("widgetId", 7)
                .putExtra("dateTime", System.currentTimeMillis() + 86400000L)
                .putExtra("strBaseText", "Holiday");
        return Robolectric.buildActivity(AlarmActivity.class, intent).setup().get();
    }

    // A finger down on the glow pad's centre handle, moved dx to the side and lifted.
    static void drag(Activity activity, View pad, float dx) {
        int[] at = new int[2];
        pad.getLocationInWindow(at);
        // The pad's position in the window plus half its size gives its centre in window
        // coordinates, which is what the activity's dispatchTouchEvent expects.
        float x = at[0] + pad.getWidth() / 2f, y = at[1] + pad.getHeight() / 2f;
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down, move and up share down time 0 and have event times 10 ms apart, so they form one
        // gesture.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    @Test
    public void stopTargetFinishesAndEditTargetOpensTheWidgetSettings() {
        AlarmActivity alarm = start();
        View pad = alarm.findViewById(R.id.glow_pad_view);
        // A third of the pad's width to the right reaches the stop target.
        drag(alarm, pad, pad.getWidth() / 3f);
        assertTrue(alarm.isFinishing());
        // Stopping starts no other screen.
        assertNull(shadowOf(alarm).getNextStartedActivity());

        alarm = start();
        pad = alarm.findViewById(R.id.glow_pad_view);
        // The same distance to the left reaches the edit target.
        drag(alarm, pad, -pad.getWidth() / 3f);
        Intent edit = shadowOf(alarm).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(7, edit.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(alarm.isFinishing());
    }
}
