/*
 * Robolectric tests for BottomSheetCallback, the drag callback a ViewDragHelper uses to move a
 * bottom sheet, and for BottomSheetStateCreator. Setup lays out a full-size FrameLayout in a
 * CoordinatorLayout with a hideable BottomSheetBehavior of 100 px peek. It then replaces the
 * behavior's drag helper with one driven by the callback under test. fling feeds synthetic touch
 * events straight into that helper and lets the settle run, after which the tests check the
 * resting state and top offset. The behavior's fields collapsedOffset, fitToContentsOffset,
 * parentHeight and viewDragHelper are read directly.
 */
package com.google.android.material.bottomsheet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.customview.view.AbsSavedState;
import androidx.customview.widget.ViewDragHelper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BottomSheetCallbackTest {
    CoordinatorLayout parent;
    FrameLayout sheet;
    BottomSheetBehavior<FrameLayout> behavior;
    BottomSheetCallback callback;

    @Before
    public void layOutSheet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new CoordinatorLayout(activity);
        sheet = new FrameLayout(activity);
        behavior = new BottomSheetBehavior<>();
        behavior.setPeekHeight(100);
        behavior.setHideable(true);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setBehavior(behavior);
        parent.addView(sheet, params);
        activity.setContentView(parent);
        // Idling runs the pending layout, so the sheet is placed at its collapsed offset before
        // the callback is attached.
        shadowOf(Looper.getMainLooper()).idle();
        callback = new BottomSheetCallback(behavior);
        // Assigned after layout, so this helper and its callback handle every event that fling
        // sends.
        behavior.viewDragHelper = ViewDragHelper.create(parent, callback);
    }

    /** Presses on the sheet, moves by dy in three steps and lifts, as a finger would. */
    void fling(int dy) {
        long t = SystemClock.uptimeMillis();
        // The touch lands 20 px below the sheet's current top, centred horizontally, so the down
        // event hits the sheet.
        float x = sheet.getWidth() / 2f, y = sheet.getTop() + 20;
        behavior.viewDragHelper.processTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 3; i++) {
            // Three moves 10 ms apart, each covering a further third of dy; these time stamps give
            // the helper a velocity to judge the release by.
            behavior.viewDragHelper.processTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 3f, 0));
        }
        behavior.viewDragHelper.processTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Right after release the sheet must still be animating; three seconds of idled time then
        // let the settle finish.
        assertEquals(BottomSheetBehavior.STATE_SETTLING, behavior.getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void flingsSettleAndDragsStayInsideTheClamp() {
        assertEquals(behavior.collapsedOffset, sheet.getTop());

        // An upward fling of 300 px from collapsed is expected to expand the sheet fully to the
        // fit-to-contents top.
        fling(-300);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.getState());
        assertEquals(behavior.fitToContentsOffset, sheet.getTop());

        // setState animates, so the looper is idled until the sheet rests collapsed before the
        // next fling.
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // An 80 px downward fling from collapsed hides the sheet because it is hideable, moving
        // its top to the parent's bottom edge.
        fling(80);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, behavior.getState());
        assertEquals(behavior.parentHeight, sheet.getTop());

        // Far out-of-range targets are clamped between the expanded top and, while the sheet is
        // hideable, the parent height.
        assertEquals(behavior.fitToContentsOffset, callback.clampViewPositionVertical(sheet, -5000, -5000));
        assertEquals(behavior.parentHeight, callback.clampViewPositionVertical(sheet, 5000, 5000));
        behavior.setHideable(false);
        // Once the sheet is not hideable, the lowest allowed top is the collapsed offset.
        assertEquals(behavior.collapsedOffset, callback.clampViewPositionVertical(sheet, 5000, 5000));
    }

    @Test
    public void stateCreatorRestoresTheSavedState() {
        Parcel parcel = Parcel.obtain();
        // The state is written to a parcel and read back from position 0, as happens when a view
        // is restored.
        new BottomSheetBehavior.SavedState(AbsSavedState.EMPTY_STATE, BottomSheetBehavior.STATE_HIDDEN).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The createFromParcel variant that takes a class loader is used, with the test's own
        // loader.
        Object restored = new BottomSheetStateCreator().createFromParcel(parcel, getClass().getClassLoader());
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, ((BottomSheetBehavior.SavedState) restored).state);
    }
}
