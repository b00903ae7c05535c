/*
 * Shows a horizontal brightness gradient for the current hue and saturation, stretched from a
 * one-pixel-tall bitmap to fill the whole view. A three-pixel grey marker shows the selected
 * value. onSizeChanged allocates the row and bitmap, updateGradient refills them whenever hsv
 * changes, and touches set the value from the x position and notify the listener. Before the first
 * sizing, the bitmap is null and updateGradient does nothing.
 */
package com.evnoto.daysleft.dialogs;

import app.theme.ColorPickerDialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HSVValueSlider extends View {

    public int[] pixelRow;
    public Rect barRect;
    public Rect fullRect;
    public float[] hsv = new float[]{0, 0, 1};
    public Bitmap sliderBitmap;

    public ColorPickerDialog.OnHsvChangedListener listener;

    public HSVValueSlider(Context context) {
        super(context);
    }

    public HSVValueSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HSVValueSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The bitmap is one row tall; barRect is the source and fullRect the destination, so
        // drawing stretches that row vertically.
        barRect = new Rect(0, 0, w, 1);
        fullRect = new Rect(0, 0, w, h);
        sliderBitmap = Bitmap.createBitmap(w, 1, Bitmap.Config.ARGB_8888);
        pixelRow = new int[w];

        updateGradient();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (sliderBitmap != null) {
            canvas.drawBitmap(sliderBitmap, barRect, fullRect, null);
        }
    }

    /**
     * Adopts the caller's array; when keepHSV is set, it writes the old value into that array. The
     * listener is notified before the gradient is rebuilt.
     */
    public void setHsv(float[] hsv, boolean keepHSV) {
        final float old_v = this.hsv[2];
        this.hsv = hsv;
        if (keepHSV)
            this.hsv[2] = old_v;

        if (listener != null)
            listener.onHsvChanged(this.hsv);
        updateGradient();
    }

    public final void updateGradient() {
        if (sliderBitmap == null) {
            return;
        }
        int width = getWidth();
        // A local copy whose value slot is overwritten for each column; the field is not changed
        // here.
        float[] hsv = new float[]{this.hsv[0], this.hsv[1], 1f};

        // For example, value 0.5 on a 200-pixel width puts the marker on columns 99 to 101.
        int x_selected = (int) (this.hsv[2] * width);
        float v = 0;

        // v is incremented before use, so column i shows value (i + 1) / width and the last column
        // reaches about 1.
        float dv = 1 / (float) width;

        for (int i = 0; i < width; ++i) {
            v += dv;
            // Opaque grey marker around the selected value
            if (i >= x_selected - 1 && i <= x_selected + 1) {
                // The marker grey is the inverse of the local brightness, dark on bright parts;
                // for example, v = 0.5 gives 128.
                int a = 255 - (int) (255 * (v));
                pixelRow[i] = 0xFF000000 + (a << 16) + (a << 8) + a;
                continue;
            }
            hsv[2] = v;
            pixelRow[i] = Color.HSVToColor(hsv);
        }
        sliderBitmap.setPixels(pixelRow, 0, width, 0, 0, width, 1);

        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                // Clamping to 0 through width - 1 makes new_v run from 0 to (width - 1) / width.
                int x = Math.max(0, Math.min(sliderBitmap.getWidth() - 1, (int) event.getX()));
                float new_v = (float) x / sliderBitmap.getWidth();
                // Repeated moves that land on the same value skip the listener and the redraw.
                if (hsv[2] != new_v) {
                    hsv[2] = new_v;
                    if (listener != null) {
                        listener.onHsvChanged(hsv);
                    }
                    updateGradient();
                    invalidate();
                }

                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setListener(ColorPickerDialog.OnHsvChangedListener listener) {
        this.listener = listener;
    }
}
