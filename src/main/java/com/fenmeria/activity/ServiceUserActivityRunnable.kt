/*
 * Holds a deferred screen change or message for a ServiceUserActivity, picked by kind. Kinds 0 and
 * 4 show view 8, and kind 1 and any other kind show view 11, each after closing the drawer if it
 * is open. Kinds 2 and 3 show a long toast with the noActivityFoundError text.
 * ServiceUserActivityDialogClickListener posts kinds 4 and 5 500 ms after opening the drawer.
 */
package com.fenmeria.activity

import android.widget.Toast
import com.reposwaiter.R

/**
 * Deferred action on [activity]; [kind] selects which one runs.
 */
class ServiceUserActivityRunnable(val activity: ServiceUserActivity, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                // closeDrawer is called only when the drawer is open, so a drawer that is already
                // closed is left alone.
                if (activity.drawer.isDrawerOpen()) {
                    activity.drawer.closeDrawer()
                }
                activity.displayView(8)
                return
            }
            1 -> {
                if (activity.drawer.isDrawerOpen()) {
                    activity.drawer.closeDrawer()
                }
                activity.displayView(11)
                return
            }
            2 -> {
                Toast.makeText(
                    activity,
                    LoginActivity.getStringResources().getString(R.string.noActivityFoundError), Toast.LENGTH_LONG
                ).show()
                return
            }
            3 -> {
                Toast.makeText(
                    activity,
                    LoginActivity.getStringResources().getString(R.string.noActivityFoundError), Toast.LENGTH_LONG
                ).show()
                return
            }
            4 -> {
                if (activity.drawer.isDrawerOpen()) {
                    activity.drawer.closeDrawer()
                }
                activity.displayView(8)
                return
            }
            else -> {
                if (activity.drawer.isDrawerOpen()) {
                    activity.drawer.closeDrawer()
                }
                activity.displayView(11)
                return
            }
        }
    }
}
