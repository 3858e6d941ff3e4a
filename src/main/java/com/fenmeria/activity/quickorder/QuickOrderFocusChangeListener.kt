package com.fenmeria.activity.quickorder

import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.EditText

import com.fenmeria.model.AppData

/**
 * Focus change listener for the payment amount fields of the QuickOrderFragment.
 * @param fragment The QuickOrderFragment the listener belongs to.
 * @param classId Selects which field's focus handling is performed.
 */
class QuickOrderFocusChangeListener(val fragment: QuickOrderFragment, val classId: Int) : View.OnFocusChangeListener {

    /**
     * Handles a focus change of the field selected by [classId].
     * @param v the view that is changing focus
     * @param hasFocus whether the view is gaining or losing focus
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Only classes 0 and 3 handle focus loss. Classes 1, 2, 4, 5 and any other value just
        // update the view when focus is gained.
        when (classId) {
            0 -> {
                if (hasFocus) {
                    (v as EditText).isCursorVisible = true
                    // Class 0 clears the decimal flag and class 3 sets it, so the flag always
                    // follows the amount field that gained focus last.
                    AppData.isCustomKeybordAmountDecimalEnable = false
                    // The custom keyboard writes through this connection, so it is bound to the
                    // cash field before the keyboard is opened.
                    val ic: InputConnection = fragment.tvCashPaymentAmount.onCreateInputConnection(EditorInfo())
                    fragment.keyboard.setInputConnection(ic)
                    fragment.openCustomOrDefaultKeyboard()
                    fragment.setViewOnFocusCash()
                } else {
                    // Classes 0 and 3 open the keyboard, so they are the ones that close it again
                    // on focus loss.
                    fragment.closeCustomOrDefaultKeyboard()
                }
            }
            1 -> {
                if (hasFocus) {
                    fragment.setViewOnFocusCredit()
                }
            }
            2 -> {
                if (hasFocus) {
                    fragment.setViewOnFocusTicket()
                }
            }
            3 -> {
                if (hasFocus) {
                    AppData.isCustomKeybordAmountDecimalEnable = true
                    val ic: InputConnection =
                        fragment.tvCashPaymentAmountDecimal.onCreateInputConnection(EditorInfo())
                    fragment.keyboard.setInputConnection(ic)
                    fragment.openCustomOrDefaultKeyboard()
                } else {
                    fragment.closeCustomOrDefaultKeyboard()
                }
            }
            4 -> {
                if (hasFocus) {
                    fragment.setViewOnFocusCashPartial()
                }
            }
            5 -> {
                if (hasFocus) {
                    fragment.setViewOnFocusCreditPartial()
                }
            }
            else -> {
                if (hasFocus) {
                    fragment.setViewOnFocusTicketPartial()
                }
            }
        }
    }
}
