package com.fenmeria.activity.onlineorders

import androidx.lifecycle.Observer

class OnlineOrdersNetworkObserver(val fragment: OnlineOrdersFragment) : Observer<Any?> {

    /**
     * A null or non-Boolean value makes the cast throw.
     */
    override fun onChanged(value: Any?) {
        // the value is only required to be a Boolean, nothing else is done with it
        value as Boolean
    }
}
