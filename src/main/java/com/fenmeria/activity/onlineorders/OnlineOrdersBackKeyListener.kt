/*
 * Turns the back key into a click on one of the fragment's buttons while the sliding panel is
 * expanded. With a nonzero classId the button depends on whether the detail or the online payment
 * section is visible; with classId 0 it is always the back-after-complete button. It always
 * returns false, so the key event is never consumed here.
 */
package com.fenmeria.activity.onlineorders

import android.view.KeyEvent
import android.view.View

import com.sothree.slidinguppanel.SlidingUpPanelLayout

class OnlineOrdersBackKeyListener(val fragment: OnlineOrdersFragment, val classId: Int) : View.OnKeyListener {

    // action 0 is ACTION_DOWN, key code 4 is the back key
    override fun onKey(view: View?, keyCode: Int, keyEvent: KeyEvent): Boolean {
        if (classId != 0) {
            if (keyEvent.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                // The detail check comes first, so if both sections are visible only the
                // back-after-complete button is clicked.
                if (fragment.mLayout.panelState.equals(SlidingUpPanelLayout.PanelState.EXPANDED) && fragment.llDetail.visibility == View.VISIBLE) {
                    fragment.btnbackaftercomplete.performClick()
                } else if (fragment.mLayout.panelState.equals(SlidingUpPanelLayout.PanelState.EXPANDED) && fragment.llonlinepayment.visibility == View.VISIBLE) {
                    fragment.btnTableCancelPayment.performClick()
                }
            }
            return false
        }
        if (keyEvent.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && fragment.mLayout.panelState.equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
            fragment.btnbackaftercomplete.performClick()
        }
        return false
    }
}
