package com.fenmeria.activity.quickorder

import android.content.DialogInterface
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment
import com.fenmeria.model.AppData
import com.fenmeria.model.Payment_Type

/**
 * List-dialog item click shared by several hosts; classId picks the host. 2: the reject-reason
 * list of the online orders section (map: position to reason text). 4: the table-orders
 * payment-type picker, the chosen type (map keyed by list position) becomes the ticket payment type.
 */
class ListDialogPickListener(private val owner: Any, private val classId: Int, private val map: HashMap<Int, *>, private val other: Any?) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (classId) {
            2 -> (owner as OnlineOrdersFragment).rejectOrder(map[which] as String)
            4 -> {
                val type = map[which] as Payment_Type
                AppData.payment_type = type.name
                AppData.payment_code = type.code
                dialog.dismiss()
            }
        }
    }
}
