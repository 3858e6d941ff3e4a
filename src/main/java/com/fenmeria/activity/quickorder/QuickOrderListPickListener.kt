/*
 * Applies the choice made in a list dialog on the quick order screen. With classId 0, the picked
 * Order leaves AppData.orderStack and the stack menu is rebuilt. The package buttons paket1..3,
 * and in landscape their frames llpaket1..3, are redrawn so that one reads as selected, and
 * AppData.orderType is set from the order's type. Then, in portrait, the sliding panel is
 * expanded, and the global cart is cleared and refilled from the order by the presenter. Any other
 * classId stores the picked User as the courier on the fragment and in AppData.
 */
package com.fenmeria.activity.quickorder

import com.fenmeria.activity.showToast
import android.content.DialogInterface
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.model.User
import com.reposwaiter.R
import com.sothree.slidinguppanel.SlidingUpPanelLayout


import java.util.HashMap


/**
 * Dialog list listener. which is the key into map, so map must hold an Order (classId 0) or a User
 * (any other classId) under each list position. Both branches act on
 * quickOrderFragment.
 */
class QuickOrderListPickListener(
    private val map: HashMap<Any?, Any?>,
    private val quickOrderFragment: QuickOrderFragment,
    private val classId : Int
) : DialogInterface.OnClickListener {
    /**
     * The which position doubles as the map key and is boxed to an Integer. The map therefore must
     * be keyed by Int values, not Long or String, or get returns null and the cast fails.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        // classId is fixed when the listener is built, so one instance takes the same branch on
        // every click. Only 0 is treated as the order list.
        when(classId){
            0->{
                // Dismissing first means the dialog closes even when the cast below throws. In
                // that case nothing else in this branch runs, and the stack and cart stay as they
                // were.
                dialog.dismiss()
                // A missing key yields null, and the cast to a non-null Order throws. Keys must be
                // the list positions shown in the dialog.
                val order: Order = map.get(which) as Order
                // The order leaves the stack before setstackMenu runs, so the rebuilt menu no
                // longer lists it.
                AppData.orderStack.remove(order)
                quickOrderFragment.setstackMenu()
                // The toast comes before the try, so it shows even when the type-specific redraw
                // later fails.
                showToast(R.string.ordergetfromStack, Toast.LENGTH_SHORT, quickOrderFragment.getContext())
                // All background and order-type changes share one try. A throw skips the rest of
                // the branch, including the AppData.orderType assignment. The panel expansion and
                // cart rebuild below still run.
                try {
                    // orderType 1 restores a pocket order. Besides the drawables, it sets
                    // AppData.isPocketOrderEnable, opens the pocket screen and refreshes the
                    // customer. It tags llCustomerInfoGone "Closed" before calling
                    // HideOrInitiateCustomerInfo.
                    if (order.getOrderType() == 1) {
                        // Only the type-1 branch calls cleanOrderType and sets
                        // isPocketOrderEnable. The other three branches leave
                        // AppData.isPocketOrderEnable at whatever value it already had.
                        quickOrderFragment.cleanOrderType()
                        AppData.isPocketOrderEnable = true
                        // Type 1 and types 4 and 10 draw exactly the same package state: paket1
                        // off, paket2 on, paket3 in its off drawable, and in landscape llpaket2
                        // framed. They differ only in the orderType code written and in the pocket
                        // screen and customer calls made in this branch.
                        quickOrderFragment.paket1.setBackground(
                            ContextCompat.getDrawable(
                                quickOrderFragment.requireContext(),
                                R.drawable.ic_paket1_off
                            )
                        )
                        quickOrderFragment.paket2.setBackground(
                            ContextCompat.getDrawable(
                                quickOrderFragment.requireContext(),
                                R.drawable.ic_paket2_on
                            )
                        )
                        // In landscape exactly one of llpaket1..3 gets border_blue_checkbox_big
                        // and the others get the flu_big variant. Here llpaket2 gets it.
                        if (QuickOrderFragment.isOrientationLandscape()) {
                            // In portrait the llpaket frames are not touched at all, so they keep
                            // whatever drawable an earlier selection gave them.
                            quickOrderFragment.llpaket1.setBackground(
                                ContextCompat.getDrawable(
                                    quickOrderFragment.requireContext(),
                                    R.drawable.border_blue_checkbox_flu_big
                                )
                            )
                            quickOrderFragment.llpaket2.setBackground(
                                ContextCompat.getDrawable(
                                    quickOrderFragment.requireContext(),
                                    R.drawable.border_blue_checkbox_big
                                )
                            )
                            quickOrderFragment.llpaket3.setBackground(
                                ContextCompat.getDrawable(
                                    quickOrderFragment.requireContext(),
                                    R.drawable.border_blue_checkbox_flu_big
                                )
                            )
                        }
                        // paket3's drawable depends on comparing the literal "waiterPlay" with
                        // three flavor descriptions. The same test repeats in every branch, so a
                        // change must be made in all four.
                        if ("waiterPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description || "waiterPlay" == Constants.FlavorType.REPOS.description || "waiterPlay" == Constants.FlavorType.WAITER.description) {
                            // In the matched flavors paket3 uses its own ic_paket3_off drawable.
                            // In the else branch paket3 shows ic_paket1_off instead.
                            quickOrderFragment.paket3.setBackground(
                                ContextCompat.getDrawable(
                                    quickOrderFragment.requireContext(),
                                    R.drawable.ic_paket3_off
                                )
                            )
                        } else {
                            // Outside the matched flavors, the drawable comes from LoginActivity's
                            // resources with the theme from IntegerHelper.get(), not from
                            // ContextCompat.
                            quickOrderFragment.paket3.setBackground(
                                LoginActivity.getStringResources()
                                    .getDrawable(R.drawable.ic_paket1_off, MainApplication.appContext.theme)
                            )
                        }
                        // The code is written before openPocketOrderScreen and setUpdatedCustomer
                        // run, so anything they read from AppData.orderType already sees
                        // POCKET_ORDER.
                        AppData.orderType = Constants.OrderType.POCKET_ORDER.code
                        quickOrderFragment.openPocketOrderScreen()
                        quickOrderFragment.setUpdatedCustomer()
                        // The !! throws if llCustomerInfoGone is null. That throw is caught below,
                        // so HideOrInitiateCustomerInfo is skipped, while the orderType already
                        // written stays and the panel and cart steps still run.
                        quickOrderFragment.llCustomerInfoGone!!.tag = "Closed"
                        quickOrderFragment.HideOrInitiateCustomerInfo()
                    } else if (order.getOrderType() == 0) {
                        // Type 0 marks paket1 as selected: paket1 on, paket2 and paket3 off, and
                        // in landscape llpaket1 framed with border_blue_checkbox_big.
                        quickOrderFragment.paket1.setBackground(
                            ContextCompat.getDrawable(
                                quickOrderFragment.requireContext(),
                                R.drawable.ic_paket1_on
                            )
                        )
                        if (QuickOrderFragment.isOrientationLandscape()) {
                            quickOrderFragment.llpaket1.setBackground(
                                ContextCompat.getDrawable(
                                    quickOrderFragment.requireContext(),
                                    R.drawable.border_blue_checkbox_big
                                )
                            )
                            quickOrderFragment.llpaket2.setBackground(
                                ContextCompat.getDrawable(
                                    quickOrderFragment.requireContext(),
                                    R.drawable.border_blue_checkbox_flu_big
                                )
                            )
                            quickOrderFragment.llpaket3.setBackground(
                                ContextCompat.getDrawable(
                                    quickOrderFragment.requireContext(),
                                    R.drawable.border_blue_checkbox_flu_big
                                )
                            )
                        }
                        quickOrderFragment.paket2.setBackground(
                            ContextCompat.getDrawable(
                                quickOrderFragment.requireContext(),
                                R.drawable.ic_paket2_off
                            )
                        )
                        if ("waiterPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description || "waiterPlay" == Constants.FlavorType.REPOS.description || "waiterPlay" == Constants.FlavorType.WAITER.description) {
                            quickOrderFragment.paket3.setBackground(
                                ContextCompat.getDrawable(
                                    quickOrderFragment.requireContext(),
                                    R.drawable.ic_paket3_off
                                )
                            )
                        } else {
                            quickOrderFragment.paket3.setBackground(
                                LoginActivity.getStringResources()
                                    .getDrawable(R.drawable.ic_paket1_off, MainApplication.appContext.theme)
                            )
                        }
                        // Type 0 maps to REST_POCKET_ORDER, not POCKET_ORDER, which only type 1
                        // gets. This branch sets no pocket flag and makes no screen or customer
                        // calls. Only drawables and orderType change.
                        AppData.orderType = Constants.OrderType.REST_POCKET_ORDER.code
                    } else if (order.getOrderType() == 4 || order.getOrderType() == 10) {
                        // Types 4 and 10 share one branch, and both end as ONLINE_ORDER. No
                        // cleanOrderType, pocket screen or customer refresh is triggered.
                        quickOrderFragment.paket1.setBackground(
                            ContextCompat.getDrawable(
                                quickOrderFragment.requireContext(),
                                R.drawable.ic_paket1_off
                            )
                        )
                        quickOrderFragment.paket2.setBackground(
                            ContextCompat.getDrawable(
                                quickOrderFragment.requireContext(),
                                R.drawable.ic_paket2_on
                            )
                        )
                        if (QuickOrderFragment.isOrientationLandscape()) {
                            quickOrderFragment.llpaket1.setBackground(
                                ContextCompat.getDrawable(
                                    quickOrderFragment.requireContext(),
                                    R.drawable.border_blue_checkbox_flu_big
                                )
                            )
                            quickOrderFragment.llpaket2.setBackground(
                                ContextCompat.getDrawable(
                                    quickOrderFragment.requireContext(),
                                    R.drawable.border_blue_checkbox_big
                                )
                            )
                            quickOrderFragment.llpaket3.setBackground(
                                ContextCompat.getDrawable(
                                    quickOrderFragment.requireContext(),
                                    R.drawable.border_blue_checkbox_flu_big
                                )
                            )
                        }
                        if ("waiterPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description || "waiterPlay" == Constants.FlavorType.REPOS.description || "waiterPlay" == Constants.FlavorType.WAITER.description) {
                            quickOrderFragment.paket3.setBackground(
                                ContextCompat.getDrawable(
                                    quickOrderFragment.requireContext(),
                                    R.drawable.ic_paket3_off
                                )
                            )
                        } else {
                            quickOrderFragment.paket3.setBackground(
                                LoginActivity.getStringResources()
                                    .getDrawable(R.drawable.ic_paket1_off, MainApplication.appContext.theme)
                            )
                        }
                        // For example, an order of type 10, in portrait, with a matched flavor
                        // ends with paket1 off, paket2 on, paket3 as ic_paket3_off, the llpaket
                        // frames untouched, and AppData.orderType equal to ONLINE_ORDER.code.
                        AppData.orderType = Constants.OrderType.ONLINE_ORDER.code
                    } else {
                        // Every remaining type, including negative values, falls here and marks
                        // paket3 as selected: paket1 and paket2 off, paket3 on, and in landscape
                        // llpaket3 framed.
                        quickOrderFragment.paket1.setBackground(
                            ContextCompat.getDrawable(
                                quickOrderFragment.requireContext(),
                                R.drawable.ic_paket1_off
                            )
                        )
                        quickOrderFragment.paket2.setBackground(
                            ContextCompat.getDrawable(
                                quickOrderFragment.requireContext(),
                                R.drawable.ic_paket2_off
                            )
                        )
                        // Unlike the other branches, the landscape frames are set inside each
                        // flavor branch. Both copies give llpaket3 the big border, so the frames
                        // come out the same whatever the flavor.
                        if ("waiterPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description || "waiterPlay" == Constants.FlavorType.REPOS.description || "waiterPlay" == Constants.FlavorType.WAITER.description) {
                            quickOrderFragment.paket3.setBackground(
                                ContextCompat.getDrawable(
                                    quickOrderFragment.requireContext(),
                                    R.drawable.ic_paket3_on
                                )
                            )
                            if (QuickOrderFragment.isOrientationLandscape()) {
                                quickOrderFragment.llpaket1.setBackground(
                                    ContextCompat.getDrawable(
                                        quickOrderFragment.requireContext(),
                                        R.drawable.border_blue_checkbox_flu_big
                                    )
                                )
                                quickOrderFragment.llpaket2.setBackground(
                                    ContextCompat.getDrawable(
                                        quickOrderFragment.requireContext(),
                                        R.drawable.border_blue_checkbox_flu_big
                                    )
                                )
                                quickOrderFragment.llpaket3.setBackground(
                                    ContextCompat.getDrawable(
                                        quickOrderFragment.requireContext(),
                                        R.drawable.border_blue_checkbox_big
                                    )
                                )
                            }
                        } else {
                            // Outside the matched flavors, paket3's selected look is ic_paket1_on
                            // taken from LoginActivity's resources, rather than ic_paket3_on.
                            quickOrderFragment.paket3.setBackground(
                                LoginActivity.getStringResources()
                                    .getDrawable(R.drawable.ic_paket1_on, MainApplication.appContext.theme)
                            )
                            if (QuickOrderFragment.isOrientationLandscape()) {
                                quickOrderFragment.llpaket1.setBackground(
                                    ContextCompat.getDrawable(
                                        quickOrderFragment.requireContext(),
                                        R.drawable.border_blue_checkbox_flu_big
                                    )
                                )
                                quickOrderFragment.llpaket2.setBackground(
                                    ContextCompat.getDrawable(
                                        quickOrderFragment.requireContext(),
                                        R.drawable.border_blue_checkbox_flu_big
                                    )
                                )
                                quickOrderFragment.llpaket3.setBackground(
                                    ContextCompat.getDrawable(
                                        quickOrderFragment.requireContext(),
                                        R.drawable.border_blue_checkbox_big
                                    )
                                )
                            }
                        }
                        // REST_ORDER is the fallback code. An order whose type is not 0, 1, 4 or
                        // 10 is treated as REST_ORDER from here on.
                        AppData.orderType = Constants.OrderType.REST_ORDER.code
                    }
                } catch (ex: Throwable) {
                    // Throwable is caught, so a detached fragment in requireContext, a null hit by
                    // a !! or a resource failure only prints a stack trace. No toast tells the
                    // user, and the package views may be left partly redrawn.
                    ex.printStackTrace()
                }
                // Portrait only. mLayout must be non-null at this point or the !! throws.
                if (!QuickOrderFragment.isOrientationLandscape()) {
                    // This sits outside the try. A null mLayout here ends onClick before the cart
                    // is cleared and rebuilt, although the order has already left the stack.
                    quickOrderFragment.mLayout!!.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
                }
                // The global cart is cleared first so the order's items replace the previous cart
                // instead of being appended to it.
                AppData.ORDER_CART_ITEM_LIST.clear()
                // The presenter refills the cart from the order after the try. When the try
                // succeeded, anything it reads from AppData.orderType sees the restored type.
                quickOrderFragment.quickOrderPresenter.createOrderCartItemListFromOrder(order)
            }
            else->{
                // The courier branch also dismisses first. An entry that is not a User makes the
                // cast throw, and the courier stays unchanged.
                dialog.dismiss()
                // For any non-zero classId the chosen User becomes the courier. It is stored on
                // the fragment and in AppData.courierid, and its username is shown in txtKurye.
                val courier = map.get(which) as User
                // The courier is held in three places, the fragment field, AppData.courierid and
                // the txtKurye text, and this branch writes all three together in this order.
                quickOrderFragment.kurye = courier
                AppData.courierid = courier.getId()
                quickOrderFragment.txtKurye.text = courier.getUsername()
            }
        }
    }

}
