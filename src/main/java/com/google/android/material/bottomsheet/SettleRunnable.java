package com.google.android.material.bottomsheet;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Does the work of BottomSheetBehavior's own SettleRunnable, which is private to the behavior:
 * keeps settling the sheet frame by frame, then sets the target state.
 */
public class SettleRunnable implements Runnable {

    public final BottomSheetBehavior behavior;
    public final View view;
    public final int targetState;

    public SettleRunnable(BottomSheetBehavior behavior, View view, int targetState) {
        this.behavior = behavior;
        this.view = view;
        this.targetState = targetState;
    }

    @Override
    public void run() {
        if (behavior.viewDragHelper != null && behavior.viewDragHelper.continueSettling(true)) {
            ViewCompat.postOnAnimation(view, this);
        } else {
            behavior.setStateInternal(targetState);
        }
    }
}
