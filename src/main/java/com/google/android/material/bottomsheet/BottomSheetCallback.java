package com.google.android.material.bottomsheet;

import android.view.View;

import androidx.core.math.MathUtils;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.lang.ref.WeakReference;

/**
 * Turns a release velocity and position into a target state and offset, then settles the sheet
 * there.
 */
public class BottomSheetCallback extends ViewDragHelper.Callback {

    public final BottomSheetBehavior behavior;
    
    public BottomSheetCallback(BottomSheetBehavior behavior) {
    	this.behavior = behavior;
    }

    @Override
    public void onViewDragStateChanged(int i) {
        if (i == 1) {
            behavior.setStateInternal(1);
        }
    }

    @Override
    public void onViewPositionChanged(View view, int left, int top, int i3, int i4) {
        behavior.dispatchOnSlide(top);
    }

    @Override
    public void onViewReleased(View view, float xVelocity, float yVelocity) {
        // target keeps 4 unless a branch below picks another state
        int target = 4, y;
        // A negative yVelocity is an upward fling, because screen y grows downward.
        if (yVelocity < 0.0f) {
    		if (!behavior.isFitToContents()) {
                int top = view.getTop();
                int y2 = behavior.halfExpandedOffset;
                if (top > y2) {
                    y = y2;
                    target = 6;
                } else {
                    target = 3;
                    y = 0;
                }
            } else {
                y = behavior.fitToContentsOffset;
                target = 3;
            }
        } else {
            BottomSheetBehavior b = behavior;
            // Takes the parentHeight offset with target 5 only when hideable and shouldHide hold
            // and the view is below collapsedOffset or the fling is more vertical than horizontal.
            if (b.hideable && b.shouldHide(view, yVelocity) && (view.getTop() > behavior.collapsedOffset || Math.abs(xVelocity) < Math.abs(yVelocity))) {
                y = behavior.parentHeight;
                target = 5;
            } else if (yVelocity == 0.0f || Math.abs(xVelocity) > Math.abs(yVelocity)) {
                int top = view.getTop();
                b = behavior;
                if (!b.isFitToContents()) {
                    int y3 = b.halfExpandedOffset;
                    if (top < y3) {
                        if (top < Math.abs(top - b.collapsedOffset)) {
                            target = 3;
                            y = 0;
                        } else {
                            y = behavior.halfExpandedOffset;
                            target = 6;
                        }
                    } else if (Math.abs(top - y3) < Math.abs(top - behavior.collapsedOffset)) {
                        y = behavior.halfExpandedOffset;
                        target = 6;
                    } else {
                        y = behavior.collapsedOffset;
                    }
                } else if (Math.abs(top - b.fitToContentsOffset) < Math.abs(top - behavior.collapsedOffset)) {
                    y = behavior.fitToContentsOffset;
                    target = 3;
                } else {
                    y = behavior.collapsedOffset;
                }
            } else {
                // Any other downward fling settles at collapsedOffset with target 4.
                y = behavior.collapsedOffset;
            }
        }
        // True means the view still has to travel, so state 2 is set and a runnable finishes at
        // target. False means it is already in place.
        if (behavior.viewDragHelper.settleCapturedViewAt(view.getLeft(), y)) {
            behavior.setStateInternal(2);
            ViewCompat.postOnAnimation(view, new SettleRunnable(behavior, view, target));
        } else {
            behavior.setStateInternal(target);
        }
    }

    @Override
    public boolean tryCaptureView(View view, int i) {
        // Capture is refused while state is 1 or touchingScrollingChild is set.
        int i2 = behavior.state;
        if (i2 == 1) {
            return false;
        }
        if (behavior.touchingScrollingChild) {
            return false;
        }
        // When state is 3 and the pointer id matches activePointerId, a child in
        // nestedScrollingChildRef that can still scroll toward its top keeps the gesture.
        if (i2 == 3 && behavior.activePointerId == i) {
            View view2 = (View) behavior.nestedScrollingChildRef.get();
            if (view2 != null) {
                if (view2.canScrollVertically(-1)) {
                    return false;
                }
            }
        }
        WeakReference viewRef = behavior.viewRef;
        // Only the view held in viewRef can be captured; a null or cleared reference returns false.
        return viewRef != null && viewRef.get() == view;
    }

    @Override
    public int clampViewPositionVertical(View view, int top, int dy) {
        int topBound = behavior.isFitToContents() ? behavior.fitToContentsOffset : 0;
        BottomSheetBehavior bottomSheetBehavior = behavior;
        // Uses the same lower bound as getViewVerticalDragRange: parentHeight when hideable is set,
        // otherwise collapsedOffset.
        return MathUtils.clamp(top, topBound, bottomSheetBehavior.hideable ? bottomSheetBehavior.parentHeight : bottomSheetBehavior.collapsedOffset);
    }

    @Override
    public int clampViewPositionHorizontal(View view, int left, int dx) {
        // Returning the current left means horizontal drags never move the sheet.
        return view.getLeft();
    }

    @Override
    public int getViewVerticalDragRange(View view) {
        BottomSheetBehavior bottomSheetBehavior = behavior;
        if (bottomSheetBehavior.hideable) {
            return bottomSheetBehavior.parentHeight;
        }
        return bottomSheetBehavior.collapsedOffset;
    }
}
