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
    public void onViewDragStateChanged(int state) {
        if (state == ViewDragHelper.STATE_DRAGGING) {
            behavior.setStateInternal(BottomSheetBehavior.STATE_DRAGGING);
        }
    }

    @Override
    public void onViewPositionChanged(View view, int left, int top, int dx, int dy) {
        behavior.dispatchOnSlide(top);
    }

    @Override
    public void onViewReleased(View view, float xVelocity, float yVelocity) {
        // target stays collapsed unless a branch below picks another state
        int target = BottomSheetBehavior.STATE_COLLAPSED, y;
        // A negative yVelocity is an upward fling, because screen y grows downward.
        if (yVelocity < 0.0f) {
    		if (!behavior.isFitToContents()) {
                int top = view.getTop();
                if (top > behavior.halfExpandedOffset) {
                    y = behavior.halfExpandedOffset;
                    target = BottomSheetBehavior.STATE_HALF_EXPANDED;
                } else {
                    target = BottomSheetBehavior.STATE_EXPANDED;
                    y = 0;
                }
            } else {
                y = behavior.fitToContentsOffset;
                target = BottomSheetBehavior.STATE_EXPANDED;
            }
        } else {
            // Takes the parentHeight offset, hidden, only when hideable and shouldHide hold and
            // the view is below collapsedOffset or the fling is more vertical than horizontal.
            if (behavior.hideable && behavior.shouldHide(view, yVelocity) && (view.getTop() > behavior.collapsedOffset || Math.abs(xVelocity) < Math.abs(yVelocity))) {
                y = behavior.parentHeight;
                target = BottomSheetBehavior.STATE_HIDDEN;
            } else if (yVelocity == 0.0f || Math.abs(xVelocity) > Math.abs(yVelocity)) {
                int top = view.getTop();
                if (!behavior.isFitToContents()) {
                    if (top < behavior.halfExpandedOffset) {
                        if (top < Math.abs(top - behavior.collapsedOffset)) {
                            target = BottomSheetBehavior.STATE_EXPANDED;
                            y = 0;
                        } else {
                            y = behavior.halfExpandedOffset;
                            target = BottomSheetBehavior.STATE_HALF_EXPANDED;
                        }
                    } else if (Math.abs(top - behavior.halfExpandedOffset) < Math.abs(top - behavior.collapsedOffset)) {
                        y = behavior.halfExpandedOffset;
                        target = BottomSheetBehavior.STATE_HALF_EXPANDED;
                    } else {
                        y = behavior.collapsedOffset;
                    }
                } else if (Math.abs(top - behavior.fitToContentsOffset) < Math.abs(top - behavior.collapsedOffset)) {
                    y = behavior.fitToContentsOffset;
                    target = BottomSheetBehavior.STATE_EXPANDED;
                } else {
                    y = behavior.collapsedOffset;
                }
            } else {
                // Any other downward fling settles at collapsedOffset, collapsed.
                y = behavior.collapsedOffset;
            }
        }
        // True means the view still has to travel, so the state is settling and a runnable
        // finishes at target. False means it is already in place.
        if (behavior.viewDragHelper.settleCapturedViewAt(view.getLeft(), y)) {
            behavior.setStateInternal(BottomSheetBehavior.STATE_SETTLING);
            ViewCompat.postOnAnimation(view, new SettleRunnable(behavior, view, target));
        } else {
            behavior.setStateInternal(target);
        }
    }

    @Override
    public boolean tryCaptureView(View view, int pointerId) {
        // Capture is refused while dragging or while touchingScrollingChild is set.
        if (behavior.state == BottomSheetBehavior.STATE_DRAGGING) {
            return false;
        }
        if (behavior.touchingScrollingChild) {
            return false;
        }
        // When expanded and the pointer id matches activePointerId, a child in
        // nestedScrollingChildRef that can still scroll toward its top keeps the gesture.
        if (behavior.state == BottomSheetBehavior.STATE_EXPANDED && behavior.activePointerId == pointerId) {
            View scrollingChild = (View) behavior.nestedScrollingChildRef.get();
            if (scrollingChild != null) {
                if (scrollingChild.canScrollVertically(-1)) {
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
        // Uses the same lower bound as getViewVerticalDragRange: parentHeight when hideable is set,
        // otherwise collapsedOffset.
        return MathUtils.clamp(top, topBound, behavior.hideable ? behavior.parentHeight : behavior.collapsedOffset);
    }

    @Override
    public int clampViewPositionHorizontal(View view, int left, int dx) {
        // Returning the current left means horizontal drags never move the sheet.
        return view.getLeft();
    }

    @Override
    public int getViewVerticalDragRange(View view) {
        if (behavior.hideable) {
            return behavior.parentHeight;
        }
        return behavior.collapsedOffset;
    }
}
