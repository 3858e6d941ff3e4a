/*
 * Records a change in cloud connection state in the shared AppData flag, swaps which of two menu
 * icons is visible, and then logs the change to the log of the activity that classId selects. All
 * four branches take the same steps. Each compares the requested state with the stored flag,
 * stores it if it differs, toggles the icons, and logs either success or the caught failure. When
 * the flag already matches, run does nothing, so repeated reports of the same state change no
 * icons and write no log lines. The only shared state touched is
 * AppData.internetConnectionStatusForCloud.
 */
package com.fenmeria.activity

import android.view.MenuItem

import com.fenmeria.model.AppData

class ConnectionStateRunnable : Runnable {

    /**
     * The connection state to apply: true shows connectedIcon, false shows noConnectedIcon.
     */
    private val  state :Boolean
    /**
     * Every branch of run sets connectedIcon and noConnectedIcon to opposite visibility, so
     * exactly one of the pair is shown after a successful update.
     */
    private val  connectedIcon :MenuItem
    private val  noConnectedIcon :MenuItem
    // Selects the activity whose log is used: 0 waiter, 1 cashier, 2 kitchen, otherwise service
    private val  classId : Int

    constructor( state :Boolean, connectedIcon :MenuItem, noConnectedIcon :MenuItem, classId : Int) {
        this.state = state
        this.connectedIcon = connectedIcon
        this.noConnectedIcon = noConnectedIcon
        this.classId = classId
    }

    override fun run() {
        when (classId) {
            0 -> {
                // Example: if the stored flag is true and state is false, the flag becomes false,
                // connectedIcon is hidden and noConnectedIcon is shown. A second run with false
                // then finds equal values and skips everything.
                if (AppData.internetConnectionStatusForCloud.get() != state) {
                    // The flag is written before the icons are touched, so if setVisible throws,
                    // the flag still holds the new state and a later run with the same state will
                    // not repeat the icon update.
                    AppData.internetConnectionStatusForCloud.set(state)
                    try {
                        if (state) {
                            connectedIcon.setVisible(true)
                            noConnectedIcon.setVisible(false)
                        } else {
                            connectedIcon.setVisible(false)
                            noConnectedIcon.setVisible(true)
                        }
                        // Logged only after both icons have been updated; a failure in either
                        // setVisible call skips this line and goes to the catch.
                        WaiterUserActivity.log.info("WaiterUserActivity onConnectionStateChanged > runOnUiThread")
                    } catch (e: Exception) {
                        appendCauseAndLogError(
                            e,
                            StringBuilder("WaiterUserActivity onConnectionStateChanged > runOnUiThread ERROR =  "),
                            WaiterUserActivity.log
                        )
                    }
                }
            }
            1 -> {
                if (AppData.internetConnectionStatusForCloud.get() != state) {
                    AppData.internetConnectionStatusForCloud.set(state)
                    try {
                        if (state) {
                            connectedIcon.setVisible(true)
                            noConnectedIcon.setVisible(false)
                        } else {
                            connectedIcon.setVisible(false)
                            noConnectedIcon.setVisible(true)
                        }
                        CashierUserActivity.log.info("CashierUserActivity onConnectionStateChanged > runOnUiThread")
                    } catch (e: Exception) {
                        appendCauseAndLogError(
                            e,
                            StringBuilder("CashierUserActivity onConnectionStateChanged > runOnUiThread ERROR =  "),
                            CashierUserActivity.log
                        )
                    }
                }
            }
            2 -> {
                if (AppData.internetConnectionStatusForCloud.get() != state) {
                    AppData.internetConnectionStatusForCloud.set(state)
                    try {
                        if (state) {
                            connectedIcon.setVisible(true)
                            noConnectedIcon.setVisible(false)
                        } else {
                            connectedIcon.setVisible(false)
                            noConnectedIcon.setVisible(true)
                        }
                        KitchenUserActivity.log.info("KitchenUserActivity onConnectionStateChanged > runOnUiThread")
                    } catch (e: Throwable) {
                        // Unlike the other branches, this one catches Throwable, so Errors as well
                        // as Exceptions are logged, and it reports through logError rather than
                        // appendCauseAndLogError.
                        logError(
                            e,
                            StringBuilder("KitchenUserActivity onConnectionStateChanged > runOnUiThread ERROR =  "),
                            KitchenUserActivity.log
                        )
                    }
                }
            }
            else -> if (AppData.internetConnectionStatusForCloud.get() != state) {
                // Any classId other than 0, 1 or 2, including negative values, lands here and logs
                // to ServiceUserActivity.
                AppData.internetConnectionStatusForCloud.set(state)
                try {
                    if (state) {
                        connectedIcon.setVisible(true)
                        noConnectedIcon.setVisible(false)
                    } else {
                        connectedIcon.setVisible(false)
                        noConnectedIcon.setVisible(true)
                    }
                    ServiceUserActivity.log.info("ServiceUserActivity onConnectionStateChanged > runOnUiThread")
                } catch (e: Exception) {
                    appendCauseAndLogError(
                        e,
                        StringBuilder("ServiceUserActivity onConnectionStateChanged > runOnUiThread ERROR =  "),
                        ServiceUserActivity.log
                    )
                }
            }
        }
    }
}
