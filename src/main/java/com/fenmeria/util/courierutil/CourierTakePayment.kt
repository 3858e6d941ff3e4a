package com.fenmeria.util.courierutil

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.fenmeria.model.AppData
import com.fenmeria.model.Order
import com.fenmeria.util.Util

/**
 * The courier takes the payment of a delivery order: the amount to take and, once a sale tax is
 * chosen, its line. Amounts of the order are in hundredths. The fragment manager re-creates it
 * through the no-argument constructor, without the order: that copy closes.
 */
class CourierTakePayment(@JvmField var myorder: Order = Order()) : DialogFragment() {
    @JvmField var orderMainAmount: Double = myorder.totalAmount / 100.0
    @JvmField var orderTaxAmount: Double = 0.0
    @JvmField var orderTax: Order.Tax? = myorder.tax
    lateinit var llTaxLine: View
    lateinit var tvTax: TextView
    lateinit var tvAmount: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layout = LinearLayout(requireContext())
        layout.orientation = LinearLayout.VERTICAL
        tvTax = TextView(requireContext())
        llTaxLine = tvTax
        llTaxLine.visibility = if (orderTax == null) View.GONE else View.VISIBLE
        tvAmount = TextView(requireContext())
        layout.addView(tvTax)
        layout.addView(tvAmount)
        initTaxInfo()
        setPaymentInfo()
        return AlertDialog.Builder(requireContext()).setView(layout).create()
    }

    /** The tax line: name, percentage and amount of the order's tax. */
    fun initTaxInfo() {
        val tax = orderTax ?: return
        tvTax.text = tax.taxName + " %" + tax.percentage + " " + Util.FormatDecimal(tax.amount / 100.0) + " " + AppData.symbollocale
    }

    /** The amount to take from the customer. */
    fun setPaymentInfo() {
        tvAmount.text = Util.FormatDecimal(orderMainAmount) + " " + AppData.symbollocale
    }
}
