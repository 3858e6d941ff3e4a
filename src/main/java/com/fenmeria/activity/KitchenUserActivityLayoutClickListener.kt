/*
 * Forwards a click to the wrapped LinearLayout by calling its performClick, so the layout's own
 * click listener runs as if the layout itself was tapped. The action is the same for every
 * classId. Only 15 and values outside 0-15 also write a line through UserManagementFragment's
 * logger, each with its own message.
 */
package com.fenmeria.activity

import android.view.View
import android.widget.LinearLayout
import com.fenmeria.activity.usermanagement.UserManagementFragment

class KitchenUserActivityLayoutClickListener(val layout: LinearLayout, val classId: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (classId) {
            0 -> {
                // Setting this listener on layout itself would recurse, since performClick calls
                // back into onClick, so it must be attached to a different view.
                layout.performClick()
            }
            1 -> {
                layout.performClick()

            }
            2 -> {
                layout.performClick()

            }
            3 -> {
                layout.performClick()

            }
            4 -> {
                layout.performClick()

            }
            5 -> {
                layout.performClick()

            }
            6 -> {
                layout.performClick()

            }
            7 -> {
                layout.performClick()

            }
            8 -> {
                layout.performClick()

            }
            9 -> {
                layout.performClick()

            }
            10 -> {
                layout.performClick()

            }
            11 -> {
                layout.performClick()

            }
            12 -> {
                layout.performClick()

            }
            13 -> {
                layout.performClick()

            }
            14 -> {
                layout.performClick()

            }
            15 -> {
                layout.performClick()
                UserManagementFragment.logger.method("onCreateView", "btnapp butonuna tıklandı.")

            }
            else -> {
                layout.performClick()
                UserManagementFragment.logger.method("onCreateView", "imgPlaystore butonuna tıklandı.")

            }
        }

    }
}
