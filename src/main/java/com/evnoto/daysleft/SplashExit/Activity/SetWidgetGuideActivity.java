package com.evnoto.daysleft.SplashExit.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.evnoto.daysleft.R;

/**
 * Guide screen on placing the widget, with a back button.
 */
public class SetWidgetGuideActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView backButton;

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_set_widget_guide);

        backButton = findViewById(R.id.backImageView);
        backButton.setOnClickListener(this);
    }

    // The back image is the only view that has this listener
    @Override
    public void onClick(View v)
    {
        onBackPressed();
    }
}
