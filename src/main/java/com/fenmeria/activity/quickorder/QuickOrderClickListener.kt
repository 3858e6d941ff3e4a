package com.fenmeria.activity.quickorder

import android.view.View

/**
 * This class provides a click listener for the quick order fragment.
 * @param fragment The quick order fragment that the click listener is attached to.
 * @param classId Selects the action performed on click.
 */
class QuickOrderClickListener(val fragment: QuickOrderFragment, val classId: Int) : View.OnClickListener {

    /**
     * Performs the click action selected by [classId].
     */
    override fun onClick(v: View) {
        when (classId) {
            0 -> {
                fragment.quickOrderPresenter.quickOrderInteractor.selectSaleTax(
                    fragment.requireActivity(),
                    fragment.quickOrderPresenter
                )
            }
            // Classes 1, 2 and the else branch forward the click to another view, which runs that
            // view's own listener. They throw if the view is null.
            1 -> fragment.paket2!!.performClick()
            2 -> fragment.lledit!!.performClick()
            3 -> {
                fragment.setScreenForRestOrder()
            }
            else -> fragment.lldelete!!.performClick()
        }
    }
}
