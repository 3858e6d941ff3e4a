/*
 * Makes one of the fragment's ten buttons, btnAdd0OS to btnAdd9OS, copy the look of a source
 * button when clicked. The listener holds the fragment, a source button and an index. On click it
 * first triggers the source button's own click, then copies that button's background drawable and
 * text color list onto the target the index selects. Each target field is read with !!, so the
 * matching fragment button must be set before a click arrives.
 */
package com.fenmeria.activity.quickorder

import android.view.View
import android.widget.Button

class QuickOrderButtonStyleListener(
    private val quickOrderFragment: QuickOrderFragment,
    private val buttonClicked: Button, private val idForNum: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The index picks the target: an idForNum of 3 styles btnAdd3OS. The clicked view v is not
        // consulted.
        when (idForNum) {
            0 -> {
                // performClick runs the source button's listener synchronously first, so the
                // background and colors copied next are the ones left after that listener has run.
                buttonClicked.performClick()
                quickOrderFragment.btnAdd0OS!!.background = buttonClicked.background
                quickOrderFragment.btnAdd0OS!!.setTextColor(buttonClicked.textColors)
            }
            1 -> {
                buttonClicked.performClick()
                quickOrderFragment.btnAdd1OS!!.background = buttonClicked.background
                quickOrderFragment.btnAdd1OS!!.setTextColor(buttonClicked.textColors)
            }
            2 -> {
                buttonClicked.performClick()
                quickOrderFragment.btnAdd2OS!!.background = buttonClicked.background
                quickOrderFragment.btnAdd2OS!!.setTextColor(buttonClicked.textColors)
            }
            3 -> {
                buttonClicked.performClick()
                quickOrderFragment.btnAdd3OS!!.background = buttonClicked.background
                quickOrderFragment.btnAdd3OS!!.setTextColor(buttonClicked.textColors)
            }
            4 -> {
                buttonClicked.performClick()
                quickOrderFragment.btnAdd4OS!!.background = buttonClicked.background
                quickOrderFragment.btnAdd4OS!!.setTextColor(buttonClicked.textColors)
            }
            5 -> {
                buttonClicked.performClick()
                quickOrderFragment.btnAdd5OS!!.background = buttonClicked.background
                quickOrderFragment.btnAdd5OS!!.setTextColor(buttonClicked.textColors)
            }
            6 -> {
                buttonClicked.performClick()
                quickOrderFragment.btnAdd6OS!!.background = buttonClicked.background
                quickOrderFragment.btnAdd6OS!!.setTextColor(buttonClicked.textColors)
            }
            7 -> {
                buttonClicked.performClick()
                quickOrderFragment.btnAdd7OS!!.background = buttonClicked.background
                quickOrderFragment.btnAdd7OS!!.setTextColor(buttonClicked.textColors)
            }
            8 -> {
                buttonClicked.performClick()
                quickOrderFragment.btnAdd8OS!!.background = buttonClicked.background
                quickOrderFragment.btnAdd8OS!!.setTextColor(buttonClicked.textColors)
            }
            else -> {
                // Any other index, such as 9, 12 or -1, falls here and styles btnAdd9OS.
                buttonClicked.performClick()
                quickOrderFragment.btnAdd9OS!!.background = buttonClicked.background
                quickOrderFragment.btnAdd9OS!!.setTextColor(buttonClicked.textColors)
            }
        }
    }
}
