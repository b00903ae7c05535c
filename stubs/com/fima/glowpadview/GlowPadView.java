// Stand-in for com.fima.glowpadview.GlowPadView (the glow pad library, not served): a small working
// replacement with the members AlarmActivity uses. A centre handle; the targets, from the layout
// attribute targetDrawables (an array of drawables), sit round it, the first to the right.
// Down on the handle grabs it; lifting it away from the centre triggers the target in that direction.
package com.fima.glowpadview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evnoto.daysleft.R;

public class GlowPadView extends View {

    /** Handle numbers passed to the listener: 1 while the centre handle is held, 0 when not. */
    public interface OnTriggerListener {
        void onGrabbed(View v, int handle);
        // released over a target
        void onTrigger(View v, int target);
        // released elsewhere
        void onReleased(View v, int handle);
        void onGrabbedStateChange(View v, int handle);
        void onFinishFinalAnimation();
    }

    public OnTriggerListener onTriggerListener;
    public int[] targetIds;
    public Drawable[] targets;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Handle radius; targets are drawn this big too.
    public float unit;
    public boolean grabbed, targetsShown;
    public float handleX, handleY;

    public GlowPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GlowPadView);
        TypedArray array = getResources().obtainTypedArray(a.getResourceId(R.styleable.GlowPadView_targetDrawables, 0));
        a.recycle();
        targetIds = new int[array.length()];
        targets = new Drawable[array.length()];
        for (int i = 0; i < targets.length; i++) {
            targetIds[i] = array.getResourceId(i, 0);
            targets[i] = array.getDrawable(i);
        }
        array.recycle();
        unit = 32 * getResources().getDisplayMetrics().density;
        paint.setColor(0xCCFFFFFF);
    }

    public void setOnTriggerListener(OnTriggerListener listener) {
        onTriggerListener = listener;
    }

    /** Drawable resource id of the target at this index. */
    public int getResourceIdForTarget(int target) {
        return targetIds[target];
    }

    /** Shows the targets. */
    public void ping() {
        targetsShown = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float dx = event.getX() - cx, dy = event.getY() - cy;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (Math.hypot(dx, dy) > unit)
                    return false;
                grabbed = true;
                onTriggerListener.onGrabbed(this, 1);
                onTriggerListener.onGrabbedStateChange(this, 1);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!grabbed)
                    return false;
                grabbed = false;
                targetsShown = false;
                // Beyond twice the handle radius, the target nearest in angle is chosen.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.hypot(dx, dy) > 2 * unit) {
                    double step = 2 * Math.PI / targets.length;
                    int target = (int) Math.round(Math.atan2(dy, dx) / step);
                    onTriggerListener.onTrigger(this, (target + targets.length) % targets.length);
                } else {
                    onTriggerListener.onReleased(this, 1);
                }
                onTriggerListener.onGrabbedStateChange(this, 0);
                onTriggerListener.onFinishFinalAnimation();
                break;
        }
        handleX = dx;
        handleY = dy;
        invalidate();
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        if (targetsShown) {
            float ring = Math.min(cx, cy) - unit;
            for (int i = 0; i < targets.length; i++) {
                double angle = 2 * Math.PI * i / targets.length;
                int x = (int) (cx + ring * Math.cos(angle)), y = (int) (cy + ring * Math.sin(angle));
                targets[i].setBounds(x - (int) unit, y - (int) unit, x + (int) unit, y + (int) unit);
                targets[i].draw(canvas);
            }
        }
        // The handle follows the finger while grabbed.
        canvas.drawCircle(grabbed ? cx + handleX : cx, grabbed ? cy + handleY : cy, unit, paint);
    }
}
