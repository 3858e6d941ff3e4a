/*
 * Routes a button click to one of many small actions chosen by an integer id fixed at
 * construction, and casts the two captured objects to whatever that action expects. The actions
 * include dismissing dialogs, signing a role screen out and returning to login, resetting expense
 * filters, warning before a second admin subscription purchase, tracking checkbox selections,
 * switching order screens, deleting selected users, showing a table's column layout, starting a
 * network-gated sign-in, and picking a user on the login carousel. Most branches read or write the
 * global fields of AppData, so their effects are shared with other screens. The casts run only
 * when the click arrives, so an id paired with the wrong objects fails at click time with a
 * ClassCastException, not at construction.
 */
package com.fenmeria.util

import com.fenmeria.activity.appendLanguage
import com.fenmeria.activity.logErrorWithMessage
import com.fenmeria.activity.setTextFromResource
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.activity.CashierUserActivity
import com.fenmeria.activity.KitchenUserActivity
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.ServiceUserActivity
import com.fenmeria.activity.WaiterUserActivity
import com.fenmeria.activity.WaiterUserActivityLambda9
import com.fenmeria.activity.activeorders.ActiveOrdersFragment
import com.fenmeria.activity.customermanagement.CustomerManagementFragment
import com.fenmeria.activity.customermanagement.CustomerManagementSortAlphabetAdapter
import com.fenmeria.activity.expensemanagement.ExpenseManagementFragment
import com.fenmeria.activity.general.AboutFragment
import com.fenmeria.activity.general.LibraryActivity
import com.fenmeria.activity.market.ServiceBuPosPlayStoreSubscriptionAdapter
import com.fenmeria.activity.market.ServiceBuPosPlayStoreSubscriptionAdapterLambda2
import com.fenmeria.activity.market.ServiceBuPosPlayStoreSubscriptionAdapterLambda3
import com.fenmeria.activity.market.ServiceRePosPlayStoreSubscriptionAdapter
import com.fenmeria.activity.market.ServiceRePosPlayStoreSubscriptionAdapterLambda2
import com.fenmeria.activity.mealmanagement.MealManagementCardAdapter
import com.fenmeria.activity.mealmanagement.MealManagementFragment
import com.fenmeria.activity.menumanagement.MenuFragmentAdapter
import com.fenmeria.activity.menumanagement.MenuManagementFragment
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment
import com.fenmeria.activity.quickorder.OrderProduct
import com.fenmeria.activity.quickorder.OrderProductCardAdapter
import com.fenmeria.activity.quickorder.OrderProductListAdapter
import com.fenmeria.activity.quickorder.OrderProductsContentFragment
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.activity.quickorder.QuickOrderInteractor
import com.fenmeria.activity.settings.CashPrinterPreferencesChildFragment
import com.fenmeria.activity.tableorders.TableOrdersFragment
import com.fenmeria.activity.tableorders.TableOrdersInteractor
import com.fenmeria.activity.tableorders.TableOrdersPresenter
import com.fenmeria.activity.usermanagement.UserManagementFragment
import com.fenmeria.activity.usermanagement.UserManagementSettings
import com.fenmeria.activity.vtd.Opened_Database_Activity
import com.fenmeria.activity.vtd.DialogDismissClickListener
import com.fenmeria.chat.FriendlyMessage
import com.fenmeria.chat.FriendlyMessageAdapter
import com.fenmeria.chat.ShowImageDialog
import com.fenmeria.cloud.CreateAccountActivity
import com.fenmeria.cloud.LoginRemoteUser
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.googlePlayBilling.model.BillingProduct
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.MealContentShow
import com.fenmeria.model.Menu
import com.fenmeria.model.MenuContentShow
import com.fenmeria.model.User
import com.fenmeria.services.UserServiceImpl
import com.reposwaiter.R

import java.util.ArrayList
import java.util.Date
import java.util.Locale


/**
 * Click listener shared by several screens; [classId] selects which action runs
 * and [first] / [second] carry the captured objects for that action.
 */
class GmailHelperLambda4(
    val classId: Int,
    val first: Any?,
    val second: Any?
) : View.OnClickListener {
    /**
     * Exactly one branch runs per click. The clicked view is used only by the branch that forwards
     * it to the cash printer fragment; every other branch works only from first and second.
     */
    override fun onClick(view: View) {
        // Ids 0 to 27 have their own branches. Any other value, negative ones included, falls
        // through to the login carousel branch at the end.
        when (classId) {
            // Plain dismiss: second must be the AlertDialog, and first is never read.
            0 -> {
                (second as AlertDialog).dismiss()
                return
            }
            // The cashier screen reacts to a sync notice about the signed-in user, with the sync
            // action string in second. Only the four listed strings trigger anything; any other
            // string makes the click a no-op.
            1 -> {
                val log = CashierUserActivity.log
                val cashierUserActivity = first as CashierUserActivity
                val syncAction = second as String
                // An update only reopens the login screen; the stored account mail and the
                // Firebase sign-in are kept.
                if (syncAction == "CurrentUserSyncUpdate") {
                    cashierUserActivity.startActivity(
                        Intent(
                            cashierUserActivity,
                            LoginActivity::class.java
                        )
                    )
                } else if (syncAction == "CurrentUserSyncDelete") {
                    // This step and the two later actions run the same sequence: blank the master
                    // mail in memory and in the settings store, sign out of Firebase, stop the
                    // online foreground service if it runs, then open login. The mail is already
                    // blank by the time login starts.
                    AppData.masterMail = ""
                    cashierUserActivity.settingsService.insertOrUpdate(
                        "mastermail",
                        ""
                    )
                    FirebaseAuth.getInstance().signOut()
                    // stopService is called only when the activity's own running check reports the
                    // service as active.
                    if (cashierUserActivity.isMyForegroundServiceRunning()) {
                        cashierUserActivity.stopService(
                            Intent(
                                cashierUserActivity.applicationContext,
                                OnlineSystemServiceForeground::class.java
                            )
                        )
                    }
                    cashierUserActivity.startActivity(
                        Intent(
                            cashierUserActivity,
                            LoginActivity::class.java
                        )
                    )
                } else if (syncAction == "CurrentUserSyncUpdateMailChanged") {
                    AppData.masterMail = ""
                    cashierUserActivity.settingsService.insertOrUpdate(
                        "mastermail",
                        ""
                    )
                    FirebaseAuth.getInstance().signOut()
                    if (cashierUserActivity.isMyForegroundServiceRunning()) {
                        cashierUserActivity.stopService(
                            Intent(
                                cashierUserActivity.applicationContext,
                                OnlineSystemServiceForeground::class.java
                            )
                        )
                    }
                    cashierUserActivity.startActivity(
                        Intent(
                            cashierUserActivity,
                            LoginActivity::class.java
                        )
                    )
                } else if (syncAction == "CurrentUserSyncDeleteMailLogged") {
                    AppData.masterMail = ""
                    cashierUserActivity.settingsService.insertOrUpdate(
                        "mastermail",
                        ""
                    )
                    FirebaseAuth.getInstance().signOut()
                    if (cashierUserActivity.isMyForegroundServiceRunning()) {
                        cashierUserActivity.stopService(
                            Intent(
                                cashierUserActivity.applicationContext,
                                OnlineSystemServiceForeground::class.java
                            )
                        )
                    }
                    cashierUserActivity.startActivity(
                        Intent(
                            cashierUserActivity,
                            LoginActivity::class.java
                        )
                    )
                }
                return
            }
            // The kitchen screen uses the same four-way handling as the cashier branch. The only
            // difference is the running check, isMyForegroundServiceRunning2, used before stopping
            // the service.
            2 -> {
                val log = KitchenUserActivity.log
                val kitchenUserActivity = first as KitchenUserActivity
                val syncAction = second as String
                // An update only reopens login; the three other actions first clear the mail, sign
                // out and stop the service.
                if (syncAction == "CurrentUserSyncUpdate") {
                    kitchenUserActivity.startActivity(
                        Intent(
                            kitchenUserActivity,
                            LoginActivity::class.java
                        )
                    )
                } else if (syncAction == "CurrentUserSyncDelete") {
                    AppData.masterMail = ""
                    kitchenUserActivity.settingsService.insertOrUpdate(
                        "mastermail",
                        ""
                    )
                    FirebaseAuth.getInstance().signOut()
                    if (kitchenUserActivity.isMyForegroundServiceRunning2()) {
                        kitchenUserActivity.stopService(
                            Intent(
                                kitchenUserActivity.applicationContext,
                                OnlineSystemServiceForeground::class.java
                            )
                        )
                    }
                    kitchenUserActivity.startActivity(
                        Intent(
                            kitchenUserActivity,
                            LoginActivity::class.java
                        )
                    )
                } else if (syncAction == "CurrentUserSyncUpdateMailChanged") {
                    AppData.masterMail = ""
                    kitchenUserActivity.settingsService.insertOrUpdate(
                        "mastermail",
                        ""
                    )
                    FirebaseAuth.getInstance().signOut()
                    if (kitchenUserActivity.isMyForegroundServiceRunning2()) {
                        kitchenUserActivity.stopService(
                            Intent(
                                kitchenUserActivity.applicationContext,
                                OnlineSystemServiceForeground::class.java
                            )
                        )
                    }
                    kitchenUserActivity.startActivity(
                        Intent(
                            kitchenUserActivity,
                            LoginActivity::class.java
                        )
                    )
                } else if (syncAction == "CurrentUserSyncDeleteMailLogged") {
                    AppData.masterMail = ""
                    kitchenUserActivity.settingsService.insertOrUpdate(
                        "mastermail",
                        ""
                    )
                    FirebaseAuth.getInstance().signOut()
                    if (kitchenUserActivity.isMyForegroundServiceRunning2()) {
                        kitchenUserActivity.stopService(
                            Intent(
                                kitchenUserActivity.applicationContext,
                                OnlineSystemServiceForeground::class.java
                            )
                        )
                    }
                    kitchenUserActivity.startActivity(
                        Intent(
                            kitchenUserActivity,
                            LoginActivity::class.java
                        )
                    )
                }
                return
            }
            // The service screen uses the same four-way handling, but checks the foreground
            // service with isMyForegroundServiceRunning1.
            3 -> {
                val log = ServiceUserActivity.log
                val serviceUserActivity = first as ServiceUserActivity
                val syncAction = second as String
                // As in the other role branches, only the update action skips clearing the mail
                // and signing out.
                if (syncAction == "CurrentUserSyncUpdate") {
                    serviceUserActivity.startActivity(
                        Intent(
                            serviceUserActivity,
                            LoginActivity::class.java
                        )
                    )
                } else if (syncAction == "CurrentUserSyncDelete") {
                    AppData.masterMail = ""
                    serviceUserActivity.settingsService.insertOrUpdate(
                        "mastermail",
                        ""
                    )
                    FirebaseAuth.getInstance().signOut()
                    if (serviceUserActivity.isMyForegroundServiceRunning1()) {
                        serviceUserActivity.stopService(
                            Intent(
                                serviceUserActivity.applicationContext,
                                OnlineSystemServiceForeground::class.java
                            )
                        )
                    }
                    serviceUserActivity.startActivity(
                        Intent(
                            serviceUserActivity,
                            LoginActivity::class.java
                        )
                    )
                } else if (syncAction == "CurrentUserSyncUpdateMailChanged") {
                    AppData.masterMail = ""
                    serviceUserActivity.settingsService.insertOrUpdate(
                        "mastermail",
                        ""
                    )
                    FirebaseAuth.getInstance().signOut()
                    if (serviceUserActivity.isMyForegroundServiceRunning1()) {
                        serviceUserActivity.stopService(
                            Intent(
                                serviceUserActivity.applicationContext,
                                OnlineSystemServiceForeground::class.java
                            )
                        )
                    }
                    serviceUserActivity.startActivity(
                        Intent(
                            serviceUserActivity,
                            LoginActivity::class.java
                        )
                    )
                } else if (syncAction == "CurrentUserSyncDeleteMailLogged") {
                    AppData.masterMail = ""
                    serviceUserActivity.settingsService.insertOrUpdate(
                        "mastermail",
                        ""
                    )
                    FirebaseAuth.getInstance().signOut()
                    if (serviceUserActivity.isMyForegroundServiceRunning1()) {
                        serviceUserActivity.stopService(
                            Intent(
                                serviceUserActivity.applicationContext,
                                OnlineSystemServiceForeground::class.java
                            )
                        )
                    }
                    serviceUserActivity.startActivity(
                        Intent(
                            serviceUserActivity,
                            LoginActivity::class.java
                        )
                    )
                }
                return
            }
            // The waiter screen uses the same four-way handling, and its running check is
            // isMyForegroundServiceRunning5.
            4 -> {
                val log = WaiterUserActivity.log
                val waiterUserActivity = first as WaiterUserActivity
                val syncAction = second as String
                // An unknown action string matches none of the four tests and leaves the waiter
                // screen as it is.
                if (syncAction == "CurrentUserSyncUpdate") {
                    waiterUserActivity.startActivity(
                        Intent(
                            waiterUserActivity,
                            LoginActivity::class.java
                        )
                    )
                } else if (syncAction == "CurrentUserSyncDelete") {
                    AppData.masterMail = ""
                    waiterUserActivity.settingsService.insertOrUpdate(
                        "mastermail",
                        ""
                    )
                    FirebaseAuth.getInstance().signOut()
                    if (waiterUserActivity.isMyForegroundServiceRunning5()) {
                        waiterUserActivity.stopService(
                            Intent(
                                waiterUserActivity.applicationContext,
                                OnlineSystemServiceForeground::class.java
                            )
                        )
                    }
                    waiterUserActivity.startActivity(
                        Intent(
                            waiterUserActivity,
                            LoginActivity::class.java
                        )
                    )
                } else if (syncAction == "CurrentUserSyncUpdateMailChanged") {
                    AppData.masterMail = ""
                    waiterUserActivity.settingsService.insertOrUpdate(
                        "mastermail",
                        ""
                    )
                    FirebaseAuth.getInstance().signOut()
                    if (waiterUserActivity.isMyForegroundServiceRunning5()) {
                        waiterUserActivity.stopService(
                            Intent(
                                waiterUserActivity.applicationContext,
                                OnlineSystemServiceForeground::class.java
                            )
                        )
                    }
                    waiterUserActivity.startActivity(
                        Intent(
                            waiterUserActivity,
                            LoginActivity::class.java
                        )
                    )
                } else if (syncAction == "CurrentUserSyncDeleteMailLogged") {
                    AppData.masterMail = ""
                    waiterUserActivity.settingsService.insertOrUpdate(
                        "mastermail",
                        ""
                    )
                    FirebaseAuth.getInstance().signOut()
                    if (waiterUserActivity.isMyForegroundServiceRunning5()) {
                        waiterUserActivity.stopService(
                            Intent(
                                waiterUserActivity.applicationContext,
                                OnlineSystemServiceForeground::class.java
                            )
                        )
                    }
                    waiterUserActivity.startActivity(
                        Intent(
                            waiterUserActivity,
                            LoginActivity::class.java
                        )
                    )
                }
                return
            }
            // The dialog is dismissed first, then the customer form is cleared through
            // cleanScreen1.
            5 -> {
                val log = CustomerManagementFragment.log
                (second as AlertDialog).dismiss()
                (first as CustomerManagementFragment).cleanScreen1()
                return
            }
            // Jump-to-letter on the customer list. The holder's index text is the key into
            // AppData.mapIndex, whose value is the position scrolled to the top with zero offset.
            // For example, if "C" maps to 12, tapping C puts item 12 at the top. The letter must
            // be in the map and layoutManager must be set, or a !! throws.
            6 -> {
                val tvIndex = (second as CustomerManagementSortAlphabetAdapter.ViewHolder).tvIndex
                AppData.layoutManager!!.scrollToPositionWithOffset(
                    AppData.mapIndex!![tvIndex.text]!!.toInt(),
                    0
                )
                return
            }
            // The "delete filters" action of the expense filter dialog puts every filter back to
            // its widest setting and reloads the full list.
            7 -> {
                val log = ExpenseManagementFragment.log
                val expenseManagementFragment = first as ExpenseManagementFragment
                ExpenseManagementFragment.log.info("CashRegisterExpenseManagement -> showFilterDialog() -> btnDeleteFilters clicked")
                val savedFilteredPaymentMethodList =
                    expenseManagementFragment.savedFilteredPaymentMethodList
                try {
                    // The payment-method filter shrinks to the single ALL code, and any previously
                    // chosen methods are dropped.
                    savedFilteredPaymentMethodList.clear()
                    savedFilteredPaymentMethodList.add(
                        Constants.ExpenseTypes.ALL.code.toString()
                    )
                    // Date(0) and Date(Long.MAX_VALUE) bound the range at the epoch and at the
                    // largest representable time, so every stored expense date falls inside it.
                    AppData.dateForStartHistory = Date(0)
                    AppData.dateForEndHistory = Date(Long.MAX_VALUE)
                    AppData.expenseFilterActive = false
                    // Radio-button ids are saved next to the values and match the all-dates and
                    // all-status choices.
                    AppData.selectedDateForHistory = R.id.rbAllDateRange
                    AppData.selectedPaymentState = "allExpenses"
                    AppData.selectedPaymentCheckedId = R.id.rbAllPaymentStatus
                    // getAllExpenseList supplies the unfiltered list. The filter button colour is
                    // then recomputed with expenseFilterActive already false.
                    expenseManagementFragment.expenseListAdapter.updateExpenseList(
                        expenseManagementFragment.getAllExpenseList()
                    )
                    expenseManagementFragment.configFilterButtonColor()
                } catch (e: Exception) {
                    // A failure during the reset is only logged, and the steps after the failing
                    // one are skipped. The dialog is still dismissed because that call sits
                    // outside the try.
                    logErrorWithMessage(
                        "btnDeleteFilters.setOnClickListener -> ERROR -> ",
                        e,
                        log
                    )
                }
                (second as AlertDialog).dismiss()
                return
            }
            // Cancel on the About screen's password dialog. Besides dismissing the dialog, it sets
            // clickNum back to 0.
            8 -> {
                val fragment = first as AboutFragment
                fragment.log.info("Button.setOnClickListener:showPasswordDialog->btnCancel")
                (second as AlertDialog).dismiss()
                fragment.clickNum = 0
                return
            }
            // Purchase button of a subscription offer, with the BillingProduct in second. If an
            // active admin subscription already exists, a warning dialog appears instead;
            // otherwise the product goes straight to the market observers.
            9 -> {
                val serviceBuPosPlayStoreSubscriptionAdapter =
                    first as ServiceBuPosPlayStoreSubscriptionAdapter
                if (serviceBuPosPlayStoreSubscriptionAdapter.subscriptionManagementService.isActiveSubscriptionExist(
                        Constants.SubscriptionType.ADMIN.code
                    )
                ) {
                    val firstActiveSubscription =
                        serviceBuPosPlayStoreSubscriptionAdapter.subscriptionManagementService.getFirstActiveSubscription(
                            Constants.SubscriptionType.ADMIN.code
                        )
                    // If the check found an active subscription but none can be fetched, the click
                    // does nothing at all: no dialog and no observer call.
                    if (firstActiveSubscription != null) {
                        val context = serviceBuPosPlayStoreSubscriptionAdapter.mContext
                        val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
                        // The layout is inflated with a null parent, so its root layout params are
                        // not applied; the builder then hosts the view.
                        val dialogView =
                            LayoutInflater.from(context).inflate(
                                R.layout.dialog_2button_with_help,
                                null as ViewGroup?
                            )
                        builder.setView(dialogView)
                        val messageView = dialogView.findViewById<TextView>(R.id.txtMessage)!!
                        val confirmButton = dialogView.findViewById<Button>(R.id.confirm_button)!!
                        val cancelButton = dialogView.findViewById<Button>(R.id.cancel_button)!!
                        val helpButton =
                            dialogView.findViewById<ImageButton>(R.id.btn_Help)!!
                        confirmButton.setText(
                            LoginActivity.getStringResources().getString(R.string.productstatus1)
                        )
                        cancelButton.setText(
                            LoginActivity.getStringResources().getString(R.string.StringBack)
                        )
                        // The warning text depends on the current plan. A SKU equal to the MONTHLY
                        // description picks the monthly message, and any other SKU picks the
                        // yearly one.
                        setTextFromResource(
                            messageView,
                            if (firstActiveSubscription.subscriptionSku == Constants.ReposSubScriptions.MONTHLY.description) R.string.purchase_warn_message_monthly else R.string.purchase_warn_message_yearly
                        )
                        val dialog = builder.create()
                        // The dialog is not cancelable, so back presses and outside taps leave it
                        // open; only the buttons wired below close it.
                        dialog.setCancelable(false)
                        // Confirm passes the adapter, the product and this dialog to another
                        // listener with variant 0, which decides what follows.
                        confirmButton.setOnClickListener(
                            ServiceBuPosPlayStoreSubscriptionAdapterLambda3(
                                serviceBuPosPlayStoreSubscriptionAdapter,
                                second as BillingProduct,
                                dialog,
                                0
                            )
                        )
                        cancelButton.setOnClickListener(WaiterUserActivityLambda9(dialog, 18))
                        helpButton.setOnClickListener(
                            ServiceBuPosPlayStoreSubscriptionAdapterLambda2(
                                serviceBuPosPlayStoreSubscriptionAdapter,
                                1
                            )
                        )
                        dialog.show()
                        return
                    }
                    return
                }
                // With no active admin subscription, every registered market observer receives the
                // product in list order.
                for (serviceMarketObserver in AppData.mServiceMarketObserver) {
                    serviceMarketObserver.onDataChanged(second as BillingProduct)
                }
                return
            }
            // Same flow as the previous branch, for the other subscription adapter. Here the
            // confirm listener gets variant 1 and the cancel listener a different id.
            10 -> {
                val serviceRePosPlayStoreSubscriptionAdapter =
                    first as ServiceRePosPlayStoreSubscriptionAdapter
                // As before, the warning dialog appears only when an admin subscription is active
                // and can be fetched.
                if (serviceRePosPlayStoreSubscriptionAdapter.subscriptionManagementService.isActiveSubscriptionExist(
                        Constants.SubscriptionType.ADMIN.code
                    )
                ) {
                    val firstActiveSubscription =
                        serviceRePosPlayStoreSubscriptionAdapter.subscriptionManagementService.getFirstActiveSubscription(
                            Constants.SubscriptionType.ADMIN.code
                        )
                    if (firstActiveSubscription != null) {
                        val context = serviceRePosPlayStoreSubscriptionAdapter.mContext
                        val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
                        val dialogView =
                            LayoutInflater.from(context).inflate(
                                R.layout.dialog_2button_with_help,
                                null as ViewGroup?
                            )
                        builder.setView(dialogView)
                        val messageView = dialogView.findViewById<TextView>(R.id.txtMessage)!!
                        val confirmButton = dialogView.findViewById<Button>(R.id.confirm_button)!!
                        val cancelButton = dialogView.findViewById<Button>(R.id.cancel_button)!!
                        val helpButton =
                            dialogView.findViewById<ImageButton>(R.id.btn_Help)!!
                        confirmButton.setText(
                            LoginActivity.getStringResources().getString(R.string.productstatus1)
                        )
                        cancelButton.setText(
                            LoginActivity.getStringResources().getString(R.string.StringBack)
                        )
                        setTextFromResource(
                            messageView,
                            if (firstActiveSubscription.subscriptionSku == Constants.ReposSubScriptions.MONTHLY.description) R.string.purchase_warn_message_monthly else R.string.purchase_warn_message_yearly
                        )
                        val dialog = builder.create()
                        dialog.setCancelable(false)
                        confirmButton.setOnClickListener(
                            ServiceBuPosPlayStoreSubscriptionAdapterLambda3(
                                serviceRePosPlayStoreSubscriptionAdapter,
                                second as BillingProduct,
                                dialog,
                                1
                            )
                        )
                        cancelButton.setOnClickListener(WaiterUserActivityLambda9(dialog, 23))
                        helpButton.setOnClickListener(
                            ServiceRePosPlayStoreSubscriptionAdapterLambda2(
                                serviceRePosPlayStoreSubscriptionAdapter,
                                1
                            )
                        )
                        dialog.show()
                        return
                    }
                    return
                }
                // With no active admin subscription, the product goes to every market observer.
                for (serviceMarketObserver in AppData.mServiceMarketObserver) {
                    serviceMarketObserver.onDataChanged(second as BillingProduct)
                }
                return
            }
            // Tap on a meal card. When no delete operations are pending and "check all" is off,
            // the card's meal goes to every admin observer; otherwise the list is only redrawn.
            11 -> {
                val orderProduct = second as OrderProduct
                val adapter = first as MealManagementCardAdapter
                try {
                    if (AppData.delOperations.size == 0 && !MealManagementFragment.checkAll) {
                        // The order product's object must be a Meal here; otherwise the cast
                        // throws and the outer catch only prints it.
                        val meal = orderProduct.`object` as Meal
                        adapter.notifyDataSetChanged()
                        for (adminObserver in AppData.mAdminObservers) {
                            // Each observer is cast to MealManagementFragment. One that fails or
                            // has another type is printed and skipped, and the remaining observers
                            // still run.
                            try {
                                (adminObserver as MealManagementFragment).onDataChanged(meal)
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        adapter.notifyDataSetChanged()
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                return
            }
            // Selecting a menu stores its menuId as the adapter's selection and redraws the list.
            // Every admin menu observer then receives the menu with the SELECTED operation
            // description.
            12 -> {
                val menuFragmentAdapter = first as MenuFragmentAdapter
                menuFragmentAdapter.selected = (second as Menu).menuId
                menuFragmentAdapter.notifyDataSetChanged()
                val description = Constants.StockOperaiton.SELECTED.description
                for (adminMenuObserver in AppData.mAdminMenuObservers) {
                    // A failing or differently typed observer is printed and skipped; the loop
                    // goes on.
                    try {
                        (adminMenuObserver as MenuManagementFragment).onDataChanged(second as Menu, description)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                return
            }
            // Meal content checkbox. second is the MealContentShow for this row, and
            // AppData.mealContentShowList holds the checked rows.
            13 -> {
                val checkBox = first as CheckBox
                if (!checkBox.isChecked) {
                    // Unchecking clears all paint flags, then removes the first entry with the
                    // same propId and stops; any later entries with that propId stay.
                    checkBox.paintFlags = 0
                    val mealContentShowList = AppData.mealContentShowList
                    val iterator = mealContentShowList.iterator()
                    while (true) {
                        if (!iterator.hasNext()) {
                            return
                        }
                        if (iterator.next().propId == (second as MealContentShow).propId) {
                            iterator.remove()
                            return
                        }
                    }
                } else {
                    // Checking appends the content without looking for an existing copy, so
                    // checking the same row twice adds two entries.
                    AppData.mealContentShowList.add(second as MealContentShow)
                    if ((second as MealContentShow).contentType == 0) {
                        // Content type 0 ORs the value 16 into the existing paint flags; any other
                        // type clears all flags.
                        checkBox.paintFlags = checkBox.paintFlags or 16
                    } else {
                        checkBox.paintFlags = 0
                    }
                    return
                }
            }
            // Menu content checkbox, with AppData.menuContentShowList holding the checked rows.
            14 -> {
                val checkBox = first as CheckBox
                if (checkBox.isChecked) {
                    AppData.menuContentShowList.add(second as MenuContentShow)
                    // Either of the two selection-delete types ORs 16 into the flags; every other
                    // type clears them.
                    if ((second as MenuContentShow).contentType == Constants.MenuItemType.MEAL_OPTION_SELECTION_DELETE.code || (second as MenuContentShow).contentType == Constants.MenuItemType.MENU_OPTION_SELECTION_DELETE.code) {
                        checkBox.paintFlags = checkBox.paintFlags or 16
                    } else {
                        checkBox.paintFlags = 0
                    }
                } else {
                    checkBox.paintFlags = 0
                    // This removal loop walks the whole list and removes every match. Promo meal
                    // selections match on menuProductId; every other type matches on menuOptionId.
                    val iterator = AppData.menuContentShowList.iterator()
                    while (iterator.hasNext()) {
                        val content = iterator.next()
                        if ((second as MenuContentShow).contentType == Constants.MenuItemType.PROMO_MEAL_SELECTION.code) {
                            if (content.menuProductId == (second as MenuContentShow).menuProductId) {
                                iterator.remove()
                            }
                        } else if (content.menuOptionId == (second as MenuContentShow).menuOptionId) {
                            iterator.remove()
                        }
                    }
                }
                return
            }
            // Closes the dialog and reopens a role screen with the extra DayStart set to 1. The
            // cash register role goes to the cashier screen, and any other role goes to the
            // service screen.
            15 -> {
                val log = OrderProductsContentFragment.log
                val orderProductsContentFragment = first as OrderProductsContentFragment
                (second as AlertDialog).dismiss()
                if (AppData.user.roleCode == Constants.RoleCode.CASH_REGISTER.description) {
                    val intent =
                        Intent(
                            orderProductsContentFragment.requireActivity(),
                            CashierUserActivity::class.java
                        )
                    intent.putExtra("DayStart", 1)
                    orderProductsContentFragment.requireActivity().startActivity(intent)
                    // Both paths reset the isDialogOpened flags of the card and list adapters;
                    // only their position relative to startActivity differs.
                    OrderProductCardAdapter.isDialogOpened = false
                    OrderProductListAdapter.isDialogOpened = false
                } else {
                    OrderProductCardAdapter.isDialogOpened = false
                    OrderProductListAdapter.isDialogOpened = false
                    val intent =
                        Intent(
                            orderProductsContentFragment.requireActivity(),
                            ServiceUserActivity::class.java
                        )
                    intent.putExtra("DayStart", 1)
                    orderProductsContentFragment.requireActivity().startActivity(intent)
                }
                return
            }
            // Abandoning an order: the dialog closes and the customer info and order are cleared.
            // The screen then changes according to the action type.
            16 -> {
                val quickOrderFragment = first as QuickOrderFragment
                (second as AlertDialog).dismiss()
                quickOrderFragment.cleanCustomerInfos()
                quickOrderFragment.cleanOrder()
                // The three table action types return to table orders. The checks are separate
                // ifs, so if none of them match, the fragment stays in place after clearing.
                if (quickOrderFragment.order_action_type == Constants.OrderActionType.TABLE_ORDER_ADD.code || quickOrderFragment.order_action_type == Constants.OrderActionType.TABLE_UPDATE.code || quickOrderFragment.order_action_type == Constants.OrderActionType.TABLE_QUICK_ORDER.code) {
                    quickOrderFragment.manageActionBar(
                        R.drawable.ic_table_order,
                        LoginActivity.getStringResources()
                            .getString(R.string.tableOrderInfo)
                    )
                    val transaction =
                        quickOrderFragment.requireActivity().supportFragmentManager.beginTransaction()
                    transaction.replace(R.id.frame_container, TableOrdersFragment(), null)
                    // commit() does not allow state loss.
                    transaction.commit()
                }
                // A plain update returns to active orders, passing -1 as the action-bar icon.
                if (quickOrderFragment.order_action_type == Constants.OrderActionType.UPDATE.code) {
                    quickOrderFragment.manageActionBar(
                        -1,
                        LoginActivity.getStringResources().getString(R.string.Orders)
                    )
                    val transaction =
                        quickOrderFragment.requireActivity().supportFragmentManager.beginTransaction()
                    transaction.replace(R.id.frame_container, ActiveOrdersFragment(), null)
                    transaction.commit()
                }
                // An online order update returns to the online orders list, also with no icon.
                if (quickOrderFragment.order_action_type == Constants.OrderActionType.ONLINE_ORDER_UPDATE.code) {
                    quickOrderFragment.manageActionBar(
                        -1,
                        LoginActivity.getStringResources().getString(R.string.onlineorder)
                    )
                    val transaction =
                        quickOrderFragment.requireActivity().supportFragmentManager.beginTransaction()
                    transaction.replace(R.id.frame_container, OnlineOrdersFragment(), null)
                    transaction.commit()
                }
                return
            }
            // Cancel on the quick-order discount dialog: it logs at debug and info level, then
            // dismisses.
            17 -> {
                val quickOrderInteractor = first as QuickOrderInteractor
                quickOrderInteractor.log.debug("Button.setOnClickListener:showDiscountDialog->btnCancel")
                quickOrderInteractor.log.info("CashRegisterQuickOrder-> showDiscountDialog-> btnCancel.setOnClickListener")
                (second as AlertDialog).dismiss()
                return
            }
            // Passes the fragment, the dialog and the clicked view to the fragment's static cancel
            // handler.
            18 -> {
                CashPrinterPreferencesChildFragment.onCashPrinterCancelClick(
                    first as CashPrinterPreferencesChildFragment,
                    second as AlertDialog,
                    view
                )
                return
            }
            // Opens the discount-rights help page. Here second is the FragmentActivity and first
            // is the interactor that owns the log.
            19 -> {
                val fragmentActivity = second as FragmentActivity
                val tableOrdersInteractor = first as TableOrdersInteractor
                // A device language of "tr" selects the Turkish page as written. Any other
                // language uses the English page, whose address ends in a lang query that
                // appendLanguage completes.
                val url =
                    if (Locale.getDefault().language == "tr") "https://support.example/tr/yardim-merkezi/indirim-yetkisi-nasil-duzenlenir-indirim-nasil-kullanilir/" else appendLanguage(
                        StringBuilder("https://support.example/en-help-center/how-is-the-discount-authorization-arranged-how-to-use-the-discount/?lang=")
                    )
                val intent = Intent("android.intent.action.VIEW")
                intent.data = Uri.parse(url)
                // If no app can view the link, the ActivityNotFoundException is logged and the
                // user sees nothing.
                try {
                    fragmentActivity.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    tableOrdersInteractor.log.error(e.message)
                }
                return
            }
            // Marks the order as a lending order, then fires the pay button. performClick runs the
            // pay listener synchronously, so the flag is already true while that listener runs.
            20 -> {
                (second as AlertDialog).dismiss()
                AppData.isLendingOrder = true
                (first as TableOrdersPresenter).tableOrdersView.btnPay.performClick()
                return
            }
            // Cancel on the reset-discount dialog: it logs at debug level, then dismisses.
            21 -> {
                (first as TableOrdersInteractor).log.debug("Button.setOnClickListener:showDiscountDialog-btnResetDiscount.setOnClickListener->btnCancel")
                (second as AlertDialog).dismiss()
                return
            }
            // Confirm of multi-user delete; AppData.selectedUserOperations holds the chosen users.
            22 -> {
                val log = UserManagementFragment.log
                val userManagementFragment = first as UserManagementFragment
                UserManagementFragment.logger.method("deleteMultiUserConfirmDialog", "confirm butonuna tıklandı.")
                (second as AlertDialog).dismiss()
                val selectedUserOperations = AppData.selectedUserOperations
                val selectedIterator = selectedUserOperations.iterator()
                // If the signed-in user is among the selection, nothing is deleted:
                // checkForUserProcess takes over with "multidelete" and the branch returns.
                while (selectedIterator.hasNext()) {
                    if (AppData.user.username == selectedIterator.next().username) {
                        userManagementFragment.checkForUserProcess(null, "multidelete")
                        return
                    }
                }
                val usersToDelete = AppData.selectedUserOperations
                val deleteIterator = usersToDelete.iterator()
                // For each selected user, the code deletes the user row, then its auth row, then
                // its license if one exists, all in the local database. Waiter subscription
                // auto-assignment then runs, once per deleted user.
                while (deleteIterator.hasNext()) {
                    val user = deleteIterator.next()
                    (userManagementFragment.userService as UserServiceImpl).delete(
                        user.id,
                        Constants.DataOperationAction.LOCALDB.getAction()
                    )
                    (userManagementFragment.userService as UserServiceImpl).deleteUserAuth(
                        user.id,
                        Constants.DataOperationAction.LOCALDB.getAction()
                    )
                    // A user without a license is allowed; the license delete is skipped when the
                    // lookup returns null.
                    val userLicenseByUserId = userManagementFragment.userLicenseService.getUserLicenseByUserId(user.id)
                    if (userLicenseByUserId != null) {
                        userManagementFragment.userLicenseService.delete(
                            userLicenseByUserId.id,
                            Constants.DataOperationAction.LOCALDB.getAction()
                        )
                    }
                    userManagementFragment.subscriptionManagementService.startAutoAssignSubscriptionsForWaiter()
                }
                UserManagementFragment.log.info("UserManagement", "KullanıcıLAR başarıyla silindi: ")
                UserManagementFragment.logger.method("deleteMultiUserConfirmDialog", "KullanıcıLAR başarıyla silindi:")
                // The success toast and screen reset also run when the selection was empty and
                // nothing was deleted.
                Toast.makeText(
                    userManagementFragment.activity,
                    userManagementFragment.getString(R.string.UserManagement_Toast3),
                    Toast.LENGTH_SHORT
                ).show()
                userManagementFragment.cleanScreen6()
                val viewPager = userManagementFragment.mViewPager
                // The pager is refreshed only when an adapter is attached.
                if (viewPager.adapter != null) {
                    viewPager.adapter!!.notifyDataSetChanged()
                }
                return
            }
            // Opens LibraryActivity first, then dismisses the dialog.
            23 -> {
                val userManagementSettings = first as UserManagementSettings
                userManagementSettings.startActivity(
                    Intent(
                        userManagementSettings,
                        LibraryActivity::class.java
                    )
                )
                (second as AlertDialog).dismiss()
                return
            }
            // Table info dialog for the database browser, with the table name in second. It builds
            // a borderless, non-cancelable dialog that lists every column with its constraints.
            24 -> {
                val logger = Opened_Database_Activity.LOGGER
                val openedDatabaseActivity = first as Opened_Database_Activity
                val dialog = Dialog(openedDatabaseActivity)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setCancelable(false)
                dialog.setContentView(R.layout.vtd_dialog_edittext_button_button)
                try {
                    // A failure to make the background transparent is only logged; the dialog
                    // still shows with its default background.
                    if (dialog.window != null) {
                        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    }
                } catch (e: Exception) {
                    Opened_Database_Activity.LOGGER.error(
                        "Error while setting dialog background: " + e.message
                    )
                }
                val textView = dialog.findViewById<TextView>(R.id.dialog_textview_title)!!
                val tableName = second as String
                textView.text = tableName
                textView.paintFlags = textView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                val textView2 = dialog.findViewById<TextView>(R.id.dialog_textview)!!
                val sb = StringBuilder()
                val db = openedDatabaseActivity.db
                // The table name is quoted as an identifier so that it cannot alter the statement.
                val queryBuilder =
                    StringBuilder("PRAGMA table_info(\"")
                queryBuilder.append(tableName.replace("\"", "\"\""))
                queryBuilder.append("\")")
                val cursor = db.db.rawQuery(queryBuilder.toString(), null)
                val columnsBuilder = StringBuilder()
                val nameIndex = cursor.getColumnIndexOrThrow("name")
                val typeIndex = cursor.getColumnIndexOrThrow("type")
                val notNullIndex = cursor.getColumnIndexOrThrow("notnull")
                val defaultValueIndex = cursor.getColumnIndexOrThrow("dflt_value")
                val primaryKeyIndex = cursor.getColumnIndexOrThrow("pk")
                while (cursor.moveToNext()) {
                    val columnName = cursor.getString(nameIndex)
                    val columnType = cursor.getString(typeIndex)
                    val notNull = cursor.getString(notNullIndex)
                    val defaultValue = cursor.getString(defaultValueIndex)
                    // Values are read as strings. notnull is "1" or "0". pk is "0" for non-key
                    // columns and otherwise the column's 1-based position in the key, so only the
                    // first key column matches "1" below.
                    val primaryKey = cursor.getString(primaryKeyIndex)
                    val columnBuilder = StringBuilder()
                    columnBuilder.append("->")
                    columnBuilder.append(columnName)
                    columnBuilder.append(" ")
                    columnBuilder.append(columnType)
                    columnBuilder.append(" ")
                    // For example, a not-null INTEGER column id that is the first key column
                    // becomes "->id INTEGER PRIMARY KEY NOT NULL ".
                    var columnInfo = columnBuilder.toString()
                    if (primaryKey == "1") {
                        columnInfo = columnInfo + "PRIMARY KEY "
                    }
                    if (notNull == "1") {
                        columnInfo = columnInfo + "NOT NULL "
                    }
                    // dflt_value is null when the column has no default; otherwise its text is
                    // added as written in the schema.
                    if (defaultValue != null) {
                        columnInfo = columnInfo + "DEFAULT " + defaultValue + " "
                    }
                    if (db.isUnique(tableName, columnName)) {
                        columnInfo = columnInfo + "UNIQUE"
                    }
                    columnsBuilder.append(columnInfo)
                    columnsBuilder.append("\n")
                }
                cursor.close()
                // Each column sits on its own line, and the block ends with a blank line.
                sb.append(columnsBuilder.toString())
                sb.append("\n")
                textView2.text = sb.toString()
                // The layout's edit box and checkbox are hidden, leaving only the texts and two
                // buttons.
                dialog.findViewById<EditText>(R.id.dialog_edittext)!!
                    .visibility = View.GONE
                dialog.findViewById<CheckBox>(R.id.dialog_checkBox)!!.visibility =
                    View.GONE
                dialog.findViewById<Button>(R.id.dialog_btn_cancel)!!.setOnClickListener(
                    DialogDismissClickListener(dialog, 1)
                )
                val okButton = dialog.findViewById<Button>(R.id.dialog_btn_ok)!!
                okButton.text = openedDatabaseActivity.resources.getString(R.string.vtd_dialog_go_to_table)
                // OK is wired to GmailHelperClickListener with the activity, the table name, this
                // dialog and variant 5.
                okButton.setOnClickListener(
                    GmailHelperClickListener(
                        openedDatabaseActivity,
                        tableName,
                        dialog,
                        5
                    )
                )
                dialog.show()
                return
            }
            // Shows a chat message's image in a ShowImageDialog. If the adapter has no fragment
            // manager, no transaction exists and nothing is shown.
            25 -> {
                val supportFragmentManager =
                    (first as FriendlyMessageAdapter).fragmentManager
                val transaction = supportFragmentManager?.let { fragmentManager ->
                    fragmentManager.beginTransaction()
                }
                val title =
                    LoginActivity.getStringResources().getString(R.string.getpaid)
                val imageUrl = (second as FriendlyMessage).getImageUrl()
                val showImageDialog = ShowImageDialog()
                // A null image URL leaves the dialog's own imageUrl untouched.
                if (imageUrl != null) {
                    showImageDialog.imageUrl = imageUrl
                }
                val bundle = Bundle()
                // The title comes from the getpaid string and is passed as the "dialogTitle"
                // argument; the dialog is shown with an empty tag.
                bundle.putString("dialogTitle", title)
                showImageDialog.arguments = bundle
                transaction?.let { backStackRecord ->
                    showImageDialog.show(backStackRecord, "")
                }
                return
            }
            // Dismisses the dialog, then starts sign-in only when the network is active; otherwise
            // an error alert appears.
            26 -> {
                (second as AlertDialog).dismiss()
                val createAccountActivity = first as CreateAccountActivity
                if (Util.isNetworkActive(createAccountActivity.applicationContext)) {
                    // The sign-in intent goes through the activity's result launcher, so its
                    // result returns to the callback registered with that launcher.
                    val signInIntent = createAccountActivity.mGoogleSignInClient.signInIntent
                    createAccountActivity.googleSignInTestLauncher.launch(signInIntent)
                } else {
                    GuiUtil.showAlert(
                        createAccountActivity,
                        LoginActivity.getStringResources().getString(R.string.etherneterror)
                    )
                }
                return
            }
            // Same network-gated sign-in for the remote-user login screen.
            27 -> {
                (second as AlertDialog).dismiss()
                val loginRemoteUser = first as LoginRemoteUser
                if (Util.isNetworkActive(loginRemoteUser.applicationContext)) {
                    val signInIntent = loginRemoteUser.mGoogleSignInClient.signInIntent
                    loginRemoteUser.googleSignInTestLauncher.launch(signInIntent)
                } else {
                    GuiUtil.showAlert(
                        loginRemoteUser,
                        LoginActivity.getStringResources().getString(R.string.etherneterror)
                    )
                }
                return
            }
            else -> {
                // second must be a User. Each carousel observer is treated as a LoginActivity and
                // switched to that user's role code and name.
                val user = second as User
                val username = user.username
                val roleCode = user.roleCode
                for (carouselPickerObserver in AppData.mCarouselObserver) {
                    val loginActivity = carouselPickerObserver as LoginActivity
                    loginActivity.changeUser(roleCode, username)
                    try {
                        val arrangedUserList = loginActivity.arrangedUserList
                        val usernames = ArrayList<String?>()
                        val userIterator = arrangedUserList.iterator()
                        while (userIterator.hasNext()) {
                            usernames.add(userIterator.next().username)
                        }
                        // Repositioning happens only when a selected name exists and the selected
                        // code is non-zero.
                        if (loginActivity.selectedUserName != null && loginActivity.selectedUserCode != 0) {
                            val iterator = arrangedUserList.iterator()
                            var position = 0
                            // Linear search for the first entry matching both name and role;
                            // position counts the entries passed over. A match at the third entry
                            // gives 2, and no match leaves position equal to the list size.
                            while (iterator.hasNext()) {
                                val arrangedUser = iterator.next()
                                if (arrangedUser.username == loginActivity.selectedUserName && arrangedUser.roleCode == loginActivity.selectedUserCode) {
                                    break
                                }
                                position++
                            }
                            loginActivity.carouselPicker.setCurrentItem(position)
                        }
                        // When the password row's visibility value is anything other than 0, the
                        // login button is clicked on the user's behalf.
                        if (loginActivity.llPassword1.visibility != 0) {
                            loginActivity.btnLogin.performClick()
                        }
                    } catch (e: Throwable) {
                        // An error after changeUser is logged and printed for that observer, and
                        // the loop moves on to the next one.
                        val message =
                            "LoginActivity -> onDataChanged(String userName , int rolecode) -> error ->$e"
                        LoginActivity.log.error(message)
                        e.printStackTrace()
                    }
                }
                return
            }
        }
    }

    /**
     * Dialog-first constructor: it gives id i, with obj as first and the dialog as second, the
     * order the dismissing branches cast.
     */
    constructor(alertDialog: AlertDialog, obj: Any?, i: Int) : this(i, obj, alertDialog)

    /**
     * Meal card constructor: it builds id 11 with the adapter first and the order product second,
     * whatever value i has.
     */
    constructor(mealManagementCardAdapter: MealManagementCardAdapter, orderProduct: OrderProduct, i: Int) : this(
        11,
        mealManagementCardAdapter,
        orderProduct
    )

}
