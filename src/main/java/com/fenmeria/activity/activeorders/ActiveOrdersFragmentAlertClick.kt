/*
 * Shows a one-button information alert chosen by classId when a view is clicked. Case 0 explains a
 * canceled order and case 1 an active table. Any other value shows the unauthorized-access alert,
 * whose second button opens the payment help page. A new dialog is built on each click.
 */
package com.fenmeria.activity.activeorders

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import com.fenmeria.util.GeneralUtils
import com.reposwaiter.R

class ActiveOrdersFragmentAlertClick(private val ctx: Context, private val classId : Int) : View.OnClickListener{
    override fun onClick(v: View?) { when (classId) {
        0 -> {
            val builder = AlertDialog.Builder(ctx)
            builder.setTitle(ctx.getString(R.string.Order_Cancel))
            builder
                .setMessage(ctx.getString(R.string.canceled_order_text))
                .setPositiveButton(ctx.getString(R.string.ok)) { dialogInterface: DialogInterface, i: Int ->

                }
            val alert = builder.create()
            alert.show()
        }
        1 -> {
            val builder = AlertDialog.Builder(ctx)
            builder.setTitle(ctx.getString(R.string.tableOrderInfo))
            builder
                .setMessage(ctx.getString(R.string.table_active_text))
                .setPositiveButton(ctx.getString(R.string.ok)) { dialogInterface: DialogInterface, i: Int ->

                }
            val alert = builder.create()
            alert.show()
        }
        else -> {
            val builder = AlertDialog.Builder(ctx)
            builder.setTitle(ctx.getString(R.string.unauthorized_access))
            builder
                .setMessage(ctx.getString(R.string.no_permission_contact_admin))
                .setPositiveButton(ctx.getString(R.string.ok)) { dialogInterface: DialogInterface, i: Int ->

                }
                .setNegativeButton(ctx.getString(R.string.help_page)) { dialogInterface: DialogInterface, i: Int ->
                    GeneralUtils.getInstance(ctx).goUrl(ctx.getString(R.string.paymentInfoLink))
                }
            val alert = builder.create()
            alert.show()
        }
    } }
}
