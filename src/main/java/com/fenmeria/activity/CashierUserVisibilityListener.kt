/*
 * Drives a layout's visibility from a CompoundButton's checked state: checked gives VISIBLE and
 * unchecked gives GONE. Every classId, 0 to 7 and any other value, runs identical code, so the id
 * never changes the outcome.
 */
package com.fenmeria.activity

import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout

/** Shows the layout while the checkbox is checked and hides it otherwise. */
class CashierUserVisibilityListener(private val layout: LinearLayout,
                                    private val classId: Int) : CompoundButton.OnCheckedChangeListener {

    /**
     * Called only when the checked state changes, so the layout keeps its initial visibility until
     * the first toggle.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (classId) {
            0 -> {
                // GONE, unlike INVISIBLE, drops the layout from measuring, so neighbouring views
                // move into its space.
                layout.visibility = if (isChecked) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            1 -> {
                layout.visibility = if (isChecked) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            2 -> {
                layout.visibility = if (isChecked) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            3 -> {
                layout.visibility = if (isChecked) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            4 -> {
                layout.visibility = if (isChecked) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            5 -> {
                layout.visibility = if (isChecked) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            6 -> {
                layout.visibility = if (isChecked) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            7 -> {
                layout.visibility = if (isChecked) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            else -> {
                // Ids outside 0 to 7 behave exactly like the listed ones.
                layout.visibility = if (isChecked) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
    }
}
