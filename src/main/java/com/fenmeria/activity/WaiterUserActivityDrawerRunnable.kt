/*
 * Runs after the delay posted by the dialog click listener. It closes the activity's drawer if it
 * is open, then shows view 11, and every classId takes these same steps.
 */
package com.fenmeria.activity

class WaiterUserActivityDrawerRunnable(private val activity: WaiterUserActivity, private val classId: Int) : Runnable {
    override fun run() {
        when (classId) {
            0 -> {
                if (activity.drawer.isDrawerOpen) activity.drawer.closeDrawer()
                activity.displayView(11)
            }

            1 -> {
                if (activity.drawer.isDrawerOpen) activity.drawer.closeDrawer()
                activity.displayView(11)
            }

            else -> {
                if (activity.drawer.isDrawerOpen) activity.drawer.closeDrawer()
                activity.displayView(11)
            }
        }
    }
}
