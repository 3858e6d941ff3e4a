/*
 * Copies each keyboard visibility change from the KeyboardVisibilityEvent library into the
 * fragment's isKeyboardOpen flag, overwriting the previous value.
 */
package com.fenmeria.activity.quickorder

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

class QuickOrderKeyboardListener(private val quickOrderFragment: QuickOrderFragment) :
    KeyboardVisibilityEventListener {
    override fun onVisibilityChanged(isOpen: Boolean) {
        quickOrderFragment.isKeyboardOpen = isOpen
    }
}
