/*
 * Runs after the dialog listener has opened the drawer. It closes the drawer if it is still open
 * and then calls displayView on the cashier activity. Even ids 0, 2, 4 and 6 show view 8, while
 * odd ids 1, 3 and 5 and any id outside 0 to 6 show view 11, so the id only chooses between these
 * two views.
 */
package com.fenmeria.activity

/** Closes the drawer if it is open and then shows the chosen view. */
class CashierUserDrawerRunnable(private val cashierUserActivity: CashierUserActivity,
                                private val classId: Int) : Runnable {

    override fun run() {
        // The dialog listener passes ids 2 to 7; ids 0 and 1 would act exactly like 2 and 3.
        when (classId) {
            0 -> {
                // The isDrawerOpen check means closeDrawer is only called on an open drawer, while
                // displayView runs in every case.
                if (cashierUserActivity.drawer.isDrawerOpen) {
                    cashierUserActivity.drawer.closeDrawer()
                }
                cashierUserActivity.displayView(8)
            }
            1 -> {
                if (cashierUserActivity.drawer.isDrawerOpen) {
                    cashierUserActivity.drawer.closeDrawer()
                }
                cashierUserActivity.displayView(11)
            }
            2 -> {
                if (cashierUserActivity.drawer.isDrawerOpen) {
                    cashierUserActivity.drawer.closeDrawer()
                }
                cashierUserActivity.displayView(8)
            }
            3 -> {
                if (cashierUserActivity.drawer.isDrawerOpen) {
                    cashierUserActivity.drawer.closeDrawer()
                }
                cashierUserActivity.displayView(11)
            }
            4 -> {
                if (cashierUserActivity.drawer.isDrawerOpen) {
                    cashierUserActivity.drawer.closeDrawer()
                }
                cashierUserActivity.displayView(8)
            }
            5 -> {
                if (cashierUserActivity.drawer.isDrawerOpen) {
                    cashierUserActivity.drawer.closeDrawer()
                }
                cashierUserActivity.displayView(11)
            }
            6 -> {
                if (cashierUserActivity.drawer.isDrawerOpen) {
                    cashierUserActivity.drawer.closeDrawer()
                }
                cashierUserActivity.displayView(8)
            }
            else -> {
                // Reached by id 7 from the dialog listener and by any unexpected id.
                if (cashierUserActivity.drawer.isDrawerOpen) {
                    cashierUserActivity.drawer.closeDrawer()
                }
                cashierUserActivity.displayView(11)
            }

        }
    }
}
