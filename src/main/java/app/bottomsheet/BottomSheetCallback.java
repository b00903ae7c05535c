package app.bottomsheet;

import compat.AnimationPoster;

import drag.DragHelper;

import android.view.View;

import util.TextHelper;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.ref.WeakReference;

/**
 * Turns a release velocity and position into a target state and offset, then settles the sheet
 * there.
 */
public class BottomSheetCallback extends DragHelper.Callback {

    public final BottomSheetBehavior behavior;
    
    public BottomSheetCallback(BottomSheetBehavior behavior) {
    	this.behavior = behavior;
    }

    @Override
    public void onStateChanged(int i) {
        if (i == 1) {
            behavior.c(1);
        }
    }

    @Override
    public void onViewPositionChanged(View view, int left, int top, int i3, int i4) {
        behavior.a(top);
    }

    @Override
    public void onViewReleased(View view, float xVelocity, float yVelocity) {
        // target keeps 4 unless a branch below picks another state
        int target = 4, y;
        // A negative yVelocity is an upward fling, because screen y grows downward.
        if (yVelocity < 0.0f) {
    		if (!behavior.a) {
                int top = view.getTop();
                int y2 = behavior.h;
                if (top > y2) {
                    y = y2;
                    target = 6;
                } else {
                    target = 3;
                    y = 0;
                }
            } else {
                y = behavior.g;
                target = 3;
            }
        } else {
            BottomSheetBehavior b = behavior;
            // Takes the behavior.q offset with target 5 only when j and a(view, yVelocity) hold
            // and the view is below i or the fling is more vertical than horizontal.
            if (b.j && b.a(view, yVelocity) && (view.getTop() > behavior.i || Math.abs(xVelocity) < Math.abs(yVelocity))) {
                y = behavior.q;
                target = 5;
            } else if (yVelocity == 0.0f || Math.abs(xVelocity) > Math.abs(yVelocity)) {
                int top = view.getTop();
                b = behavior;
                if (!b.a) {
                    int y3 = b.h;
                    if (top < y3) {
                        if (top < Math.abs(top - b.i)) {
                            target = 3;
                            y = 0;
                        } else {
                            y = behavior.h;
                            target = 6;
                        }
                    } else if (Math.abs(top - y3) < Math.abs(top - behavior.i)) {
                        y = behavior.h;
                        target = 6;
                    } else {
                        y = behavior.i;
                    }
                } else if (Math.abs(top - b.g) < Math.abs(top - behavior.i)) {
                    y = behavior.g;
                    target = 3;
                } else {
                    y = behavior.i;
                }
            } else {
                // Any other downward fling settles at behavior.i with target 4.
                y = behavior.i;
            }
        }
        // True means the view still has to travel, so state 2 is set and a runnable finishes at
        // target. False means it is already in place.
        if (behavior.m.settleCapturedViewAt(view.getLeft(), y)) {
            behavior.c(2);
            AnimationPoster.postOnAnimation(view, behavior.new SettleRunnable(view, target));
        } else {
            behavior.c(target);
        }
    }

    @Override
    public boolean tryCaptureView(View view, int i) {
        // Capture is refused while l is 1 or w is set.
        int i2 = behavior.l;
        if (i2 == 1) {
            return false;
        }
        if (behavior.w) {
            return false;
        }
        // When l is 3 and the pointer id matches u, a child in s that can still scroll toward its
        // top keeps the gesture.
        if (i2 == 3 && behavior.u == i) {
            View view2 = (View) behavior.s.get();
            if (view2 != null) {
                if (view2.canScrollVertically(-1)) {
                    return false;
                }
            }
        }
        WeakReference viewRef = behavior.r;
        // Only the view held in r can be captured; a null or cleared reference returns false.
        return viewRef != null && viewRef.get() == view;
    }

    @Override
    public int clampViewPositionVertical(View view, int top, int dy) {
        int topBound = behavior.c();
        BottomSheetBehavior bottomSheetBehavior = behavior;
        // Uses the same lower bound as getViewVerticalDragRange: q when j is set, otherwise i.
        return TextHelper.clamp(top, topBound, bottomSheetBehavior.j ? bottomSheetBehavior.q : bottomSheetBehavior.i);
    }

    @Override
    public int clampViewPositionHorizontal(View view, int left, int dx) {
        // Returning the current left means horizontal drags never move the sheet.
        return view.getLeft();
    }

    @Override
    public int getViewVerticalDragRange(View view) {
        BottomSheetBehavior bottomSheetBehavior = behavior;
        if (bottomSheetBehavior.j) {
            return bottomSheetBehavior.q;
        }
        return bottomSheetBehavior.i;
    }
}
