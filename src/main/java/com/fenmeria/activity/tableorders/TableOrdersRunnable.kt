/*
 * Runnable that performs one view action chosen by classId. Id 1 asks the InputMethodManager to
 * show the soft keyboard for the view with no flags, id 2 requests a new layout pass, and ids 0, 3
 * and any other id re-enable the view.
 */
package com.fenmeria.activity.tableorders

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

class TableOrdersRunnable(private val classId: Int, private val view: View) : Runnable {

    override fun run() {
        val view = this.view
        when (this.classId) {
            0 -> {
                view.isEnabled = true
            }
            1 -> (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, 0)
            2 -> view.requestLayout()
            3 -> view.isEnabled = true
            else -> view.isEnabled = true
        }
    }
}
