/*
 * Handles the two buttons of the trace-link dialog. Case 0 shares the link and closes the dialog
 * only if sharing succeeds; any other value opens the link and then closes the dialog.
 */
package com.fenmeria.activity.activeorders

import android.app.AlertDialog
import android.view.View
import com.fenmeria.util.GeneralUtils

class ActiveOrdersFragmentDialogClick(private val host : ActiveOrdersFragment, private val link: String, private val alertDialog: AlertDialog, private val classId : Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (classId) {
            0 -> {
                try {
                    host.shareOnlineOrderTrace(link)
                    alertDialog.dismiss()
                } catch (e: Throwable) {
                    // A failed share is printed and the dialog stays open.
                    e.printStackTrace()
                }

            }
            else -> {
                GeneralUtils.getInstance(host.requireContext()).goUrl(link)
                alertDialog.dismiss()
            }
        }
    }
}
