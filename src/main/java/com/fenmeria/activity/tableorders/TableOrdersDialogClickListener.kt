/*
 * Handles clicks inside a dialog opened by TableOrdersFragment, choosing the action by classId and
 * changing the fragment's views and presenter directly. Every branch dismisses alertDialog, so it
 * must be non-null. Only branch 1 can leave the dialog open, which happens when the presenter call
 * throws.
 */
package com.fenmeria.activity.tableorders

import android.app.AlertDialog
import android.view.View
import com.google.android.youtube.player.YouTubePlayerSupportFragment
import com.reposwaiter.R

class TableOrdersDialogClickListener(private val fragment: TableOrdersFragment, private val alertDialog: AlertDialog?, private val classId: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        val dialog = this.alertDialog
        val tableOrdersFragment = this.fragment
        when (classId) {
            0 -> {
                tableOrdersFragment.flOnlineOrderHelpVideo.visibility = View.VISIBLE
                tableOrdersFragment.fabDown.visibility = View.VISIBLE
                tableOrdersFragment.fabtable.visibility = View.GONE

                // A new player fragment is created on each click, and the fragment itself is
                // passed as the initialization listener.
                tableOrdersFragment.mYoutubePlayerFragment = YouTubePlayerSupportFragment()
                tableOrdersFragment.mYoutubePlayerFragment?.initialize(tableOrdersFragment.YOUTUBE_API_KEY, tableOrdersFragment)
                val transaction = tableOrdersFragment.fragmentManager!!.beginTransaction()
                // commitAllowingStateLoss lets the replace go through even after the activity
                // state is saved, though the change can then be lost on restore.
                transaction.replace(R.id.fragment_youtube_online_order_help, tableOrdersFragment.mYoutubePlayerFragment!!, null)
                        .commitAllowingStateLoss()

                dialog!!.dismiss()
            }
            1 -> try {
                tableOrdersFragment.tableOrdersPresenter.setQuantityOfPartialItems(tableOrdersFragment.orderData, tableOrdersFragment.activity)
                // This runs only if the presenter call returned; a throw skips the dismiss and
                // just prints the trace.
                dialog!!.dismiss()
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            2 -> {
                tableOrdersFragment.btnBackPartial.performClick()
                dialog!!.dismiss()
            }
            else -> {
                dialog!!.dismiss()
                tableOrdersFragment.clearScreen()
            }
        }
    }
}
