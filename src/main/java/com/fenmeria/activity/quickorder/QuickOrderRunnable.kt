/*
 * When run, shows the fragment's low storage toast, but only if it was built with the one-argument
 * constructor. The list constructor sets runnableId to 1, whose branch does nothing.
 */
package com.fenmeria.activity.quickorder

import android.widget.Toast

import com.reposwaiter.R

import java.util.ArrayList

class QuickOrderRunnable : Runnable {
    private val quickOrderFragment: QuickOrderFragment
    private val runnableId: Int

    constructor(mAct: QuickOrderFragment) {
        quickOrderFragment = mAct
        runnableId = 0
    }

    constructor(mAct: QuickOrderFragment, TempOrderList: ArrayList<*>?) {
        quickOrderFragment = mAct
        runnableId = 1
    }

    override fun run() {
        when (runnableId) {
            0 -> {
                // context!! throws if the fragment is detached when this runs.
                Toast.makeText(
                    quickOrderFragment.context!!,
                    R.string.low_storage_error,
                    Toast.LENGTH_SHORT
                ).show()
            }
            else -> {
            }
        }
    }
}
