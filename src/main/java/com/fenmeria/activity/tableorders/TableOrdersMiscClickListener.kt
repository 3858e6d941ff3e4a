/*
 * Click listener whose action depends on classId. Ids 0 to 6 ignore the click, 7 logs one fixed
 * message and any other id logs a different one, both through UserManagementFragment.logger under
 * the method name onCreateView.
 */
package com.fenmeria.activity.tableorders

import android.view.View
import com.fenmeria.activity.usermanagement.UserManagementFragment

class TableOrdersMiscClickListener(private val classId: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (this.classId) {
            // these clicks have no action
            0 -> {
            }
            1 -> {
            }
            2 -> {
            }
            3 -> {
            }
            4 -> {
            }
            5 -> {
            }
            6 -> {
            }
            7 -> {
                UserManagementFragment.logger.method("onCreateView", "llUserEnabled butonuna tıklandı.")
            }
            else -> {
                UserManagementFragment.logger.method("onCreateView", "llResetPassword butonuna tıklandı.")
            }
        }
    }
}
