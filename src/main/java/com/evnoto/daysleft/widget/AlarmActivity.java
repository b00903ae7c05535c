/*
 * Shows a full-screen alarm for one countdown widget. It redraws the widget's countdown from
 * values passed in the launching intent, over the saved theme gradient, wakes the screen briefly,
 * and plays the default alarm sound from onStart. A GlowPadView handles dismissal: grabbing a
 * handle pings the pad, and triggering a target stops the sound and then either closes the screen
 * or opens MainActivity to edit the same widget. stopRingtone is the shared exit step called from
 * onTrigger, onBackPressed and onDestroy, and it also releases the wake lock.
 */
package com.evnoto.daysleft.widget;

import app.countdown.LeftDayWidgetDrawable;
import app.countdown.ThemeGradients;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.fima.glowpadview.GlowPadView;

import java.util.Map;

public class AlarmActivity extends Activity implements GlowPadView.OnTriggerListener {
	
    public GlowPadView glowPadView;

	public int widgetId;
	public long dateTime;
	public String baseText;
	public int wdType;
	/**
	 * Acquired with a 2000 ms timeout, so the screen-on request lapses by itself even if
	 * stopRingtone never releases it.
	 */
	public PowerManager.WakeLock wakeLock;
	public SharedPreferences prefs;
	public Drawable backgroundDrawable;
	public int widgetProvider;
    /**
     * Null until onStart first runs; onStart replaces it whenever it finds it not playing.
     */
    public Ringtone ringtone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to come first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	    
        setContentView(R.layout.activity_alarm);

        // Load saved preferences
		prefs = getSharedPreferences("leftday_widget_pref", MODE_PRIVATE);

		Intent intent = getIntent();
		
		// Create drawable and set it as a background
 		if (intent != null) {
			// Each extra falls back to the field's current value, which is 0 on a fresh instance;
			// a missing strBaseText gives null.
			widgetId = intent.getIntExtra("widgetId", widgetId);
			dateTime = intent.getLongExtra("dateTime", dateTime);
			baseText = intent.getStringExtra("strBaseText");
			wdType = intent.getIntExtra("wdType", wdType);
			widgetProvider = intent.getIntExtra("widgetProvider", widgetProvider);
			
	 		LeftDayWidgetDrawable d;
	         // Width and height are passed as 0 here, and the drawable is shown through the
	         // ImageView instead of being rendered to a fixed-size bitmap.
	         d = new LeftDayWidgetDrawable(this, 0, 0, dateTime, baseText, wdType, widgetProvider, null, widgetId);
			ImageView iv = findViewById(R.id.main_img);
			iv.setImageDrawable(d);
			
			// Extract theme and use saved background
			Map<String, String> themeColors = ThemeGradients.readThemeAttributes(this, prefs.getString("themeId", "1"));
			// The theme id comes from the saved preference themeId, and defaults to "1" when none
			// is stored.
			backgroundDrawable = ThemeGradients.createGradientFromMap(themeColors);
			View mainContainer = findViewById(R.id.mainContainer);
			mainContainer.setBackgroundDrawable(backgroundDrawable);
		}
		
 		// Acquire wake lock
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bbbb");
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, instead of only
		// keeping an already-lit screen on.
		wakeLock.acquire(2000);
				
        glowPadView = findViewById(R.id.glow_pad_view);
        glowPadView.setOnTriggerListener(this);
    }

	@Override
	public void onGrabbed(View v, final int handle) {
		accept();
	}
	
	
	@Override
	public void onTrigger(View v, final int target) {
		stopRingtone();
		// Targets are told apart by the drawable resource assigned to them; any other target only
		// stops the sound.
		final int resId = glowPadView.getResourceIdForTarget(target);
		switch (resId) {
			case R.drawable.ic_stop:
			    // Goes through onBackPressed so the activity closes the same way as with the back
			    // key.
			    onBackPressed();
			    break;
			case R.drawable.ic_edit:
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			    startActivity(intent);
			    // Finishing here keeps the alarm screen from staying behind the editor.
			    finish();
			    break;
		}
	}

	@Override
	public void onReleased(View v, int handle) {
	}

	@Override
	public void onGrabbedStateChange(View v, int handle) {
	}

	public void accept() {
		 glowPadView.ping();
	}


	@Override
	public void onFinishFinalAnimation() {
		
	}
	
	@Override
	public void onStart() {
		super.onStart();

        // start alarm sound if was interrupted
        if (ringtone == null || !ringtone.isPlaying()) {
            // Any exception from lookup or playback is only logged, and the screen then stays up
            // without sound.
            try {
                int ringtoneType = RingtoneManager.TYPE_ALARM;
                Uri notification = RingtoneManager.getDefaultUri(ringtoneType);
                ringtone = RingtoneManager.getRingtone(this, notification);
                ringtone.setStreamType(AudioManager.STREAM_ALARM);
                ringtone.play();
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
	}

    /**
     * Stop playing ringtone and release wakelock
     */
	public void stopRingtone()
    {
        // The wake lock is released only inside this branch, so while no ringtone is playing it
        // stays held until its timeout.
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
            if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        }
    }

    @Override
    public void onBackPressed() {
        stopRingtone();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // stop playing sound
        stopRingtone();
        super.onDestroy();
    }
}
