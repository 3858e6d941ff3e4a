/*
 * Consumes every touch on its view by returning true from onTouch.
 */
package com.fenmeria.activity.quickorder

import android.view.MotionEvent
import android.view.View

class ConsumeTouchListener : View.OnTouchListener {

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        return true
    }
}
