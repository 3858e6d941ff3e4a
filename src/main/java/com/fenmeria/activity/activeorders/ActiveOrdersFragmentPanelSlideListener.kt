/*
 * Tracks the panel's state. On collapse it sets AppData.fragmentPos to 0, clears the chosen order,
 * clicks cancel and disables the layout until selectOrder enables it again. Any other state sets
 * fragmentPos to 1000. Touch stays enabled only while the panel is collapsed.
 */
package com.fenmeria.activity.activeorders

import android.view.View
import com.fenmeria.model.AppData
import com.sothree.slidinguppanel.SlidingUpPanelLayout

class ActiveOrdersFragmentPanelSlideListener(private val host : ActiveOrdersFragment,) : SlidingUpPanelLayout.PanelSlideListener {
    override fun onPanelStateChanged(panel: View?, previousState: SlidingUpPanelLayout.PanelState?, newState: SlidingUpPanelLayout.PanelState?) {
        if (newState===SlidingUpPanelLayout.PanelState.COLLAPSED){
            AppData.fragmentPos=0
            host.clearScreen()
            host.btnCancelActive!!.performClick()
            host.mLayout.setEnabled(false)
        }else{
            AppData.fragmentPos=1000
        }
        host.mLayout.setTouchEnabled((newState===SlidingUpPanelLayout.PanelState.COLLAPSED) )
    }

    /**
     * The slide offset is not used.
     */
    override fun onPanelSlide(panel: View?, slideOffset: Float) {
    }
}
