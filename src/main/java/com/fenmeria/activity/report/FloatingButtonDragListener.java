/*
 * Lets a floating button be dragged with a finger while still treating short taps as clicks, for
 * ReportFragment ($r8$classId 0) or QuickOrderFragment (any other id). On touch-down it stores the
 * view-to-finger offset in the fragment's fields and notes the time. Moves place the view by that
 * offset, and a release within 200 ms calls performClick.
 */
package com.fenmeria.activity.report;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fenmeria.activity.quickorder.QuickOrderFragment;

public final class FloatingButtonDragListener implements View.OnTouchListener {
    /**
     * Time of the last ACTION_DOWN; one field serves both fragment modes of this instance.
     */
    public long clickStartTime;
    public final int $r8$classId;
    public final Fragment this$0;

    public FloatingButtonDragListener(Fragment fragment, int classId) {
        this.$r8$classId = classId;
        this.this$0 = fragment;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        switch (this.$r8$classId) {
            case 0:
                boolean handled = true;
                ReportFragment reportFragment = (ReportFragment) this.this$0;
                if (action == MotionEvent.ACTION_DOWN) {
                    // Offset from finger to view edge; e.g. a view at x=100 touched at rawX=130
                    // gives dX=-30, so a move to rawX=200 puts the view at 170, keeping the finger
                    // on the same spot.
                    reportFragment.dX = view.getX() - event.getRawX();
                    reportFragment.dY = view.getY() - event.getRawY();
                    this.clickStartTime = System.currentTimeMillis();
                } else if (action != MotionEvent.ACTION_UP) {
                    if (action == MotionEvent.ACTION_MOVE) {
                        view.setX(event.getRawX() + reportFragment.dX);
                        view.setY(event.getRawY() + reportFragment.dY);
                        return true;
                    }
                    // Other actions, such as cancel, are reported as unhandled.
                    handled = false;
                } else {
                    // A short press counts as a click
                    if (System.currentTimeMillis() - this.clickStartTime < 200) {
                        view.performClick();
                    }
                    // Release returns false even after a click; returning true on ACTION_DOWN is
                    // what keeps the move and up events coming to this listener.
                    handled = false;
                }
                return handled;
            default:
                boolean handled2 = true;
                QuickOrderFragment quickOrderFragment = (QuickOrderFragment) this.this$0;
                if (action == MotionEvent.ACTION_DOWN) {
                    // Same scheme as the report branch, using the quick-order fragment's fbdX and
                    // fbdY.
                    quickOrderFragment.fbdX = view.getX() - event.getRawX();
                    quickOrderFragment.fbdY = view.getY() - event.getRawY();
                    this.clickStartTime = System.currentTimeMillis();
                } else if (action != MotionEvent.ACTION_UP) {
                    if (action == MotionEvent.ACTION_MOVE) {
                        view.setX(event.getRawX() + quickOrderFragment.fbdX);
                        view.setY(event.getRawY() + quickOrderFragment.fbdY);
                        return true;
                    }
                    handled2 = false;
                } else {
                    if (System.currentTimeMillis() - this.clickStartTime < 200) {
                        view.performClick();
                    }
                    handled2 = false;
                }
                return handled2;
        }
    }
}
