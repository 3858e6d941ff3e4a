package com.fenmeria.activity.quickorder

import android.content.DialogInterface

import com.fenmeria.activity.onlineorders.OnlineOrdersFragment

/**
 * Dialog list listener shared by several hosts; classId picks the host. 2: the reject-reason list
 * of the online orders section (map: position to reason text).
 */
class QuickOrderInteractorLambda40(
    private val host: Any,
    private val classId: Int,
    private val map: HashMap<Int, *>,
    private val extra: Any?
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (classId) {
            2 -> (host as OnlineOrdersFragment).rejectOrder(map[which] as String)
        }
    }
}
