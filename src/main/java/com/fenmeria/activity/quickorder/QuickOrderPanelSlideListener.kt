/*
 * Reacts to state changes of the sliding order-summary panel on the quick order screen;
 * onPanelSlide does nothing. Each handled transition asks the fragment to build either the closed
 * or the opened drag view. Closing transitions then override the layout of three summary views,
 * based on the cart contents and on whether llpos4 is visible. Every handled transition also
 * writes AppData.fragmentPos, which is global state outside the fragment. The cart comes from
 * AppData.ORDER_CART_ITEM_LIST, which must be non-null whenever a closing transition fires, or the
 * !! throws.
 */
package com.fenmeria.activity.quickorder

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants.FlavorType
import com.fenmeria.model.Constants.OrderActionType
import com.reposwaiter.R
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.COLLAPSED
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.DRAGGING
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.EXPANDED

import java.util.LinkedList

import android.view.inputmethod.InputMethodManager

/**
 * This class implements the PanelSlideListener interface and is used to handle events related to the sliding panel layout in the QuickOrderFragment.
 * It rebuilds the order summary views when the panel state changes and closes the keyboard when the panel collapses after dragging.
 * @param fragment A reference to the QuickOrderFragment associated with this class.
 */
class QuickOrderSlideListener(val fragment: QuickOrderFragment) : SlidingUpPanelLayout.PanelSlideListener {
    /**
     * This method is called when the panel state changes.
     * It updates the UI of the QuickOrderFragment to reflect the new panel state and sets AppData.fragmentPos accordingly.
     * @param previousState - The previous state of the panel.
     * @param newState - The newly changed state of the panel.
     */
    override fun onPanelSlide(panel: View?, slideOffset: Float) {
    }

    /**
     * Only four transitions are acted on: DRAGGING to COLLAPSED, DRAGGING to EXPANDED, EXPANDED to
     * DRAGGING and COLLAPSED to DRAGGING. Any other pair leaves the views and fragmentPos
     * untouched.
     */
    override fun onPanelStateChanged(
        panel: View?,
        previousState: PanelState,
        newState: PanelState
    ) {
        // The keyboard is hidden first, using requireActivity and requireView, which throw
        // IllegalStateException if the fragment is detached or has no view.
        if (previousState == DRAGGING && newState == COLLAPSED) {
            (fragment.requireActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(fragment.requireView().windowToken, 0)
            fragment.createSlidingDragViewClosed()
            val orderCartItemList: LinkedList<OrderCartItem?> = AppData.ORDER_CART_ITEM_LIST!!
            if (orderCartItemList.size == 0) {
                // With an empty cart, the dragged bar gets the fixed _61sdp height and the meal
                // details get zero height and zero weight, so they take no space. The summary gets
                // weight 2, so it takes the remaining space in its LinearLayout parent. These
                // params are set after createSlidingDragViewClosed, so they win over any params it
                // set on these views.
                val param: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    LoginActivity.getStringResources().getDimension(R.dimen._61sdp).toInt()
                )
                fragment.orderSummaryDraggedView!!.setLayoutParams(param)
                val param1 = LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0, 0.0f)
                fragment.llmealInformations!!.setLayoutParams(param1)
                val param2 = LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0, 2.0f)
                fragment.llDragOrderSummary!!.setLayoutParams(param2)
            }
            // A visible llpos4 gets the same compact layout; with an empty cart and a visible
            // llpos4, the identical params are simply applied twice.
            if (fragment.llpos4!!.visibility == View.VISIBLE) {
                val param: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    LoginActivity.getStringResources().getDimension(R.dimen._61sdp).toInt()
                )
                fragment.orderSummaryDraggedView!!.setLayoutParams(param)
                val param1 = LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0, 0.0f)
                fragment.llmealInformations!!.setLayoutParams(param1)
                val param2 = LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0, 2.0f)
                fragment.llDragOrderSummary!!.setLayoutParams(param2)
            }
            // An empty cart clears the panel's order info; otherwise the panel shows only the
            // first cart item's quantity.
            if (orderCartItemList.size == 0) fragment.cleanPanelOrderInfo()
            if (orderCartItemList.size > 0) {
                // A whole quantity drops its decimal part, so 3.0 shows as "3", while 2.5 keeps
                // its fraction and shows as "2.5".
                val value: Double = orderCartItemList.get(0)!!.quantity
                if (value - value.toInt() > 0) {
                    fragment.txt_meal_quantity!!.setText(value.toString())
                } else {
                    fragment.txt_meal_quantity!!.setText(value.toInt().toString())
                }
            }
            // The checks run in order, so a visible llpos4 gives 1000 whatever the action type.
            // Otherwise, table order types give 1001, an online update gives 1002, order and
            // package updates give 1003, and any other type gives 8.
            if (fragment.llpos4!!.visibility == View.VISIBLE) {
                AppData.fragmentPos = 1000
            } else if (fragment.order_action_type == OrderActionType.TABLE_QUICK_ORDER.getCode() || fragment.order_action_type ==
                OrderActionType.TABLE_UPDATE.getCode() || fragment.order_action_type ==
                OrderActionType.TABLE_ORDER_ADD.getCode()
            ) {
                AppData.fragmentPos = 1001
            } else if (fragment.order_action_type == OrderActionType.ONLINE_ORDER_UPDATE.getCode()) {
                AppData.fragmentPos = 1002
            } else if (fragment.order_action_type == OrderActionType.UPDATE.getCode() ||
                fragment.order_action_type == OrderActionType.PACKAGE_ORDER_UPDATE.getCode()
            ) {
                AppData.fragmentPos = 1003
            } else {
                AppData.fragmentPos = 8
            }
        } else if (previousState == DRAGGING && newState == EXPANDED) {
            // Expanding builds the opened drag view and the left-side summary, with no layout
            // overrides and no keyboard hiding.
            fragment.createSlidingDragViewOpened()
            fragment.createLeftSideOrderSummary()
            AppData.fragmentPos = 1000
        }
        // This is a separate if rather than an else-if, but both chains test distinct state pairs,
        // so at most one branch runs per call. Unlike the collapse branch, this one neither hides
        // the keyboard nor sets the quantity text. It clears the panel info only when llpos4 is
        // visible and the cart is empty.
        if (previousState == EXPANDED && newState == DRAGGING) {
            fragment.createSlidingDragViewClosed()
            val orderCartItemList: LinkedList<OrderCartItem?> = AppData.ORDER_CART_ITEM_LIST!!
            if (orderCartItemList.size == 0) {
                val param: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    LoginActivity.getStringResources().getDimension(R.dimen._61sdp).toInt()
                )
                fragment.orderSummaryDraggedView!!.setLayoutParams(param)
                val param1 = LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0, 0.0f)
                fragment.llmealInformations!!.setLayoutParams(param1)
                val param2 = LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0, 2.0f)
                fragment.llDragOrderSummary!!.setLayoutParams(param2)
            }
            if (fragment.llpos4!!.visibility == View.VISIBLE) {
                val param: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    LoginActivity.getStringResources().getDimension(R.dimen._61sdp).toInt()
                )
                fragment.orderSummaryDraggedView!!.setLayoutParams(param)
                val param1 = LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0, 0.0f)
                fragment.llmealInformations!!.setLayoutParams(param1)
                val param2 = LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0, 2.0f)
                fragment.llDragOrderSummary!!.setLayoutParams(param2)
                if (orderCartItemList.size == 0) fragment.cleanPanelOrderInfo()
            }
            AppData.fragmentPos = 1000
        } else if (previousState == COLLAPSED && newState == DRAGGING) {
            if(!QuickOrderFragment.isOrientationLandscape() && AppData.isQuickOrderTutorial
                    .equals("false") &&
                ("waiterPlay".equals(FlavorType.REPOS_PLAY_STORE.description) || "waiterPlay"
                    .equals(FlavorType.REPOS.description))){
                fragment.createSlidingDragViewOpened()
                fragment.createLeftSideOrderSummary()
            }else {
                fragment.createSlidingDragViewOpened()
                fragment.createLeftSideOrderSummary()
            }
            // Dragging up from collapsed already builds the opened views, so they are shown while
            // the panel moves; DRAGGING to EXPANDED then builds them again.
            AppData.fragmentPos = 1000
        }
    }
}
