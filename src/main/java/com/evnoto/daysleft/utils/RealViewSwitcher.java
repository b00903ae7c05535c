package com.evnoto.daysleft.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A horizontal pager: the children sit side by side, one per screen width. A drag or fling snaps
 * to the neighbouring screen, and the listener hears of each snap once it ends.
 */
public class RealViewSwitcher extends ViewGroup implements Animator.AnimatorListener {

    public int currentScreen;
    public OnScreenSwitchListener listener;
    public ObjectAnimator animator;
    public VelocityTracker velocityTracker;
    public float lastX;
    public int flingVelocity;

    public RealViewSwitcher(Context context) {
        this(context, null);
    }

    public RealViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        flingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        // Every child is one screen wide; the tallest child sets the height.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // A size change keeps the current screen in view.
        if (changed) {
            scrollTo(currentScreen * width, 0);
        }
    }

    /**
     * Jumps to the screen without telling the listener.
     */
    public void setCurrentScreen(int screen) {
        currentScreen = screen;
        scrollTo(screen * getWidth(), 0);
    }

    /**
     * Scrolls to the screen; the listener is told when the scroll ends.
     */
    public void snapToScreen(int screen) {
        // A snap still running ends first, with its own callback.
        if (animator != null) {
            animator.end();
        }
        currentScreen = screen;
        animator = ObjectAnimator.ofInt(this, "scrollX", screen * getWidth());
        animator.addListener(this);
        animator.start();
    }

    public void setOnScreenSwitchListener(OnScreenSwitchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                scrollBy((int) (lastX - event.getX()), 0);
                lastX = event.getX();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;

                // A fling goes to the neighbour in its direction; a slow drag to the nearest screen.
                int screen = Math.round(getScrollX() / (float) getWidth());
                if (velocity > flingVelocity) {
                    screen = currentScreen - 1;
                } else if (velocity < -flingVelocity) {
                    screen = currentScreen + 1;
                }
                snapToScreen(Math.max(0, Math.min(getChildCount() - 1, screen)));
                break;
            }
        }
        return true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animator = null;
        if (listener != null) {
            listener.onScreenSwitched(currentScreen);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    public interface OnScreenSwitchListener {
        void onScreenSwitched(int screen);
    }
}
