/*
 * On each message it clears the chosen order and refreshes the pages. It returns false, so
 * Handler.handleMessage still runs afterwards.
 */
package com.fenmeria.activity.activeorders

import android.os.Handler
import android.os.Message

class ActiveOrdersFragmentHandlerCallback(private val host : ActiveOrdersFragment) : Handler.Callback {
    override fun handleMessage(msg: Message?): Boolean {
        host.clearScreen()
        host.adapter.notifyDataSetChanged()
        return false
    }
}
