/*
 * Draws a round hue/saturation picker with a cross-shaped selector at the current color, and turns
 * touches back into hue and saturation. When the view is sized, onSizeChanged computes colors on a
 * coarse grid of pixelScale-sized cells, upscales them into a cached bitmap, and onDraw only blits
 * that bitmap. Hue is the angle around the center and saturation is the distance divided by 97% of
 * the radius, and the outer 3% ring fades to transparent. pointToHsv and the selector placement in
 * onDraw are inverses of each other, and both share the hsv array with the listener and with
 * setColor callers. init must run before sizing because onSizeChanged divides by pixelScale.
 */
package com.evnoto.daysleft.dialogs;

import app.theme.ColorPickerDialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * View that draws a simple color wheel.
 */
public class HSVColorWheel extends View {

    /**
     * Current color, with hue in degrees at index 0, saturation at index 1 and value at index 2;
     * onDraw reads only hue and saturation.
     */
    public float[] hsv = new float[]{0, 0, 1};

    public Paint paint = new Paint();
    public Point selectorPoint = new Point();
    public Bitmap wheelBitmap;

    /**
     * Device pixels per grid cell, PIXEL_SCALE dp times density; for example, 2 dp at density 3
     * gives 6.
     */
    public int pixelScale;
    public int indicatorSize;
    /**
     * Half the indicator size, kept free on every side of the wheel.
     */
    public int padding;
    public float gridRingWidth;

    public int gridWidth;
    public int gridHeight;
    public float gridRadius;
    public float gridInnerRadius;
    public int[] gridColors;

    public Rect wheelRect;
    public float radius;
    public float innerRadius;

    public int[] pixels;
    public final Context context;

    public ColorPickerDialog.OnHsvChangedListener listener;

    public HSVColorWheel(Context context) {
        super(context);
        this.context = context;
        init();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        wheelRect = new Rect(padding, padding, w - padding, h - padding);
        wheelBitmap = Bitmap.createBitmap(w - 2 * padding, h - 2 * padding, Bitmap.Config.ARGB_8888);

        // Half the shorter side, in pixels; for example, a 301-pixel-wide rect gives 150, because
        // the integer division drops the half pixel.
        radius = (int) Math.min(wheelRect.width(), wheelRect.height()) / 2;
        innerRadius = radius * 0.97f;

        // Grid size in cells; integer division drops any partial cell at the edge.
        gridWidth = wheelRect.width() / pixelScale;
        gridHeight = wheelRect.height() / pixelScale;
        gridRadius = (int) Math.min(gridWidth, gridHeight) / 2;
        gridInnerRadius = gridRadius * 0.97f;
        gridRingWidth = gridRadius - gridInnerRadius;
        gridColors = new int[gridWidth * gridHeight];
        pixels = new int[wheelRect.width() * wheelRect.height()];

        // A local array that shadows the field, so the wheel is always rendered at full value
        // whatever the current brightness.
        float[] hsv = new float[]{0, 0, 1};

        // y is incremented at the start of each row, including i = 0, so with gridRadius 50 the
        // first cell is at x = -50, y = -49.
        int x = (int) -gridRadius, y = (int) -gridRadius;
        for (int i = 0; i < gridColors.length; i++) {
            int rgb;
            if (i % gridWidth == 0) {
                x = (int) -gridRadius;
                y++;
            } else {
                x++;
            }
            double dist = Math.sqrt((x * x) + (y * y));
            if (dist <= gridRadius) {
                double rx = Math.atan2(y, x);
                // atan2 gives -180 to 180 degrees, and adding 180 maps this to 0 to 360, so a cell
                // directly right of center gets hue 180.
                float angle = (float) (rx / Math.PI * 180.0f);
                hsv[0] = angle + 180;
                hsv[1] = (float) (dist / gridInnerRadius);

                // Fade out the outer ring
                if (dist > gridInnerRadius) {
                    // Alpha falls linearly from 255 at the inner radius to 0 at gridRadius; for
                    // example, with radius 50, inner 48.5 and ring width 1.5, a distance of 49.25
                    // gives 128.
                    int a = 255 - (int) (255 * ((dist - gridInnerRadius) / gridRingWidth));
                    rgb = Color.HSVToColor(a, hsv);
                } else {
                    rgb = Color.HSVToColor(hsv);
                }
                gridColors[i] = rgb;
            } else {
                // Cells outside the circle stay fully transparent.
                rgb = 0;
                gridColors[i] = rgb;
            }
        }

        // Scale the coarse grid up to the full bitmap size
        for (int wy = 0; wy < wheelRect.width(); wy++) {
            for (int wx = 0; wx < wheelRect.height(); wx++) {
                // Each bitmap pixel takes its grid cell's color, and indices past the last cell
                // clamp to it; for example, with pixelScale 6, pixel 35 falls in cell 5.
                int gridWy = wy / pixelScale;
                int gridWx = wx / pixelScale;
                if (gridWy >= gridWidth) gridWy = gridWidth - 1;
                if (gridWx >= gridHeight) gridWx = gridHeight - 1;

                pixels[wy * wheelRect.height() + wx] = gridColors[gridWy * gridHeight + gridWx];
            }
        }

        wheelBitmap.setPixels(pixels, 0, wheelRect.width(), 0, 0, wheelRect.width(), wheelRect.height());

        invalidate();
    }

    /**
     * Converts the dp constants to pixels, and every constructor calls it.
     */
    public final void init() {
        float density = context.getResources().getDisplayMetrics().density;
        pixelScale = (int) (PIXEL_SCALE * density);
        indicatorSize = (int) (INDICATOR_SIZE * density);

        // The selector lines are one grid cell thick.
        paint.setStrokeWidth(pixelScale);
        paint.setAntiAlias(true);
        padding = indicatorSize / 2;
    }

    public HSVColorWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public HSVColorWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Moves the point to the wheel center, then takes the hue from atan2 plus 180 and the
     * saturation from the distance over innerRadius, clamped to 0 to 1. It writes into the given
     * array, leaving the value untouched, and returns that same array.
     */
    public float[] pointToHsv(int x, int y, float[] hsv) {
        x -= padding + radius;
        y -= padding + radius;

        double r = Math.sqrt(x * x + y * y);

        double rr = Math.atan2(y, x);
        float angle = (float) (rr / Math.PI * 180.0F);

        hsv[0] = angle + 180;
        hsv[1] = Math.max(0, Math.min(1, (float) (r / innerRadius)));

        return hsv;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (wheelBitmap == null) {
            return;
        }
        canvas.drawBitmap(wheelBitmap, null, wheelRect, null);

        // Negating cos and sin undoes the +180 from pointToHsv; for example, hue 180 with
        // saturation 1 puts the selector at left + radius + innerRadius, the right edge, matching
        // the grid.
        double rH = (hsv[0] / 180 * (float) Math.PI);

        selectorPoint.x = wheelRect.left +
                (int) (radius + -Math.cos(rH) * hsv[1] * innerRadius);
        selectorPoint.y = wheelRect.top +
                (int) (radius + -Math.sin(rH) * hsv[1] * innerRadius);

        canvas.drawLine(selectorPoint.x - indicatorSize, selectorPoint.y,
                selectorPoint.x + indicatorSize, selectorPoint.y, paint);
        canvas.drawLine(selectorPoint.x, selectorPoint.y - indicatorSize,
                selectorPoint.x, selectorPoint.y + indicatorSize, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure-spec modes and requests a square of the smaller offered size.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int s = Math.min(w, h);
        setMeasuredDimension(s, s);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            // Touch-down and move write straight into the field hsv, and the listener receives
            // that same array; returning true keeps move events arriving.
            case MotionEvent.ACTION_MOVE: {
                if (listener != null) {
                    listener.onHsvChanged(pointToHsv((int) event.getX(), (int) event.getY(), hsv));
                }
                invalidate();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Keeps the caller's array itself, so later touches and setHSV write into it.
     */
    public void setColor(float[] hsv) {
        this.hsv = hsv;
        invalidate();
    }

    /**
     * Copies only the value component of the color, leaving hue and saturation as they are.
     */
    public void setHSV(Integer intColor) {
        float[] colorHSV = new float[]{0, 0, 1};
        Color.colorToHSV(intColor, colorHSV);
        hsv[2] = colorHSV[2];
        invalidate();
    }

    public void setListener(ColorPickerDialog.OnHsvChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Half-length in dp of each arm of the selector cross.
     */
    private static final float INDICATOR_SIZE = 10;

    /**
     * Size in dp of the squares used for pixelated rendering.
     */
    private static final float PIXEL_SCALE = 2;
}
