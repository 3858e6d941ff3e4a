/*
 * One class serves two callback roles. As a PurchasesResponseListener it casts its stored fields
 * to billing types and hands them to BillingOperator. As a CustomerPickerListener it records the
 * picked customer and starts the lend-order confirmation. The seven constructor fields are typed
 * Any and each callback reads them differently, so what they hold depends on the role the instance
 * was built for; in the customer role, classId picks the quick-order or table-orders path, and
 * both run the same steps in the same order.
 */
package com.fenmeria.activity.quickorder

import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.fenmeria.activity.tableorders.TableOrdersInteractor
import com.fenmeria.activity.tableorders.TableOrdersPresenter
import com.fenmeria.googlePlayBilling.CompletableFutureCompat
import com.fenmeria.googlePlayBilling.model.BillingResponse
import com.fenmeria.googlePlayBilling.model.PurchaseFull
import com.fenmeria.googlePlayBilling.service.BillingOperator
import com.fenmeria.model.AppData
import com.fenmeria.model.Customer
import com.fenmeria.services.CustomerServiceImpl
import com.fenmeria.util.customerutil.CustomerPicker
import com.fenmeria.util.customerutil.CustomerPickerListener
import com.fenmeria.util.Util
import kotlin.jvm.internal.Ref
import java.util.concurrent.atomic.AtomicReference

/**
 * If a field holds the wrong type for the callback that fires, the cast throws ClassCastException
 * at that point, not at construction.
 */
class QuickOrderInteractorExternalSyntheticLambda7(
    val purchases: Any,
    val purchasedSubscriptions: Any,
    val leftToProcess: Any,
    val future: Any,
    val billingOperator: Any,
    val initialNetworkError: Any,
    val classId: Int
) : PurchasesResponseListener, CustomerPickerListener {

    /**
     * The parameter named purchases hides the field of the same name, which is why the field is
     * read as this.purchases.
     */
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>) {
        BillingOperator.handleQueryPurchasesResponse(
            this.purchases as ArrayList<*>,
            purchasedSubscriptions as PurchaseFull,
            leftToProcess as BillingResponse,
            future as CompletableFutureCompat,
            billingOperator as BillingOperator,
            initialNetworkError as Ref.ObjectRef<BillingResponse>,
            billingResult,
            purchases
        )
    }

    /**
     * classId 0 expects a QuickOrderInteractor, and a QuickOrderPresenter whose view is a
     * QuickOrderFragment. Any other value expects a TableOrdersInteractor and a
     * TableOrdersPresenter. In both branches future must be a FragmentActivity and
     * initialNetworkError a CustomerPicker.
     */
    override fun onSelectCustomer(customerId: Long, customerAddres: Customer.CustomerAddress) {
        when (classId) {
            0 -> {
                // Looks up the customer through the interactor's service and stores the result in
                // the shared AtomicReference, so any other holder of that reference sees the
                // choice.
                val entity =
                    ((purchases as QuickOrderInteractor).customerService as CustomerServiceImpl).getCustomer(customerId)
                (purchasedSubscriptions as AtomicReference<Customer?>).set(entity)
                (leftToProcess as AtomicReference<Customer.CustomerAddress?>).set(customerAddres)
                // AppData.customer is set before confirmLendOrder runs, so code that reads it
                // during that call sees the picked customer.
                AppData.customer = (purchasedSubscriptions as AtomicReference<Customer?>).get()
                Util.closeKeyboard(future as FragmentActivity)
                // The customer is read back from the reference instead of reusing entity; here
                // both hold the same object.
                val customer = (purchasedSubscriptions as AtomicReference<Customer?>).get()
                val fragment = (billingOperator as QuickOrderPresenter).quickOrderView as QuickOrderFragment
                fragment.quickOrderPresenter.confirmLendOrder(
                    fragment.requireActivity(), customer, fragment.getOrderData()
                )
                (initialNetworkError as CustomerPicker).dismiss()
            }
            else -> {
                val entity =
                    ((purchases as TableOrdersInteractor).customerService as CustomerServiceImpl).getCustomer(customerId)
                (purchasedSubscriptions as AtomicReference<Customer?>).set(entity)
                (leftToProcess as AtomicReference<Customer.CustomerAddress?>).set(customerAddres)
                AppData.customer = (purchasedSubscriptions as AtomicReference<Customer?>).get()
                Util.closeKeyboard(future as FragmentActivity)
                val customer = (purchasedSubscriptions as AtomicReference<Customer?>).get()
                // The cast to the listener interface is followed by a cast to
                // TableOrdersPresenter, whose tableOrdersView supplies the activity, the presenter
                // and the order data.
                val fragment = (billingOperator as TableOrdersInteractor.OnProcessFinishedListener) as TableOrdersPresenter
                fragment.tableOrdersView.tableOrdersPresenter.confirmLendOrder(
                    fragment.tableOrdersView.requireActivity(), customer, fragment.tableOrdersView.orderData
                )
                (initialNetworkError as CustomerPicker).dismiss()
            }
        }
    }
}
