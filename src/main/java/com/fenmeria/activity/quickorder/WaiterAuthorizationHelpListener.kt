/*
 * Opens the waiter-authorizations help article through an ACTION_VIEW intent when a dialog button
 * is clicked. The when has only an else branch, so classId never changes the outcome, and which is
 * ignored.
 */
package com.fenmeria.activity.quickorder

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity

class WaiterAuthorizationHelpListener(
    val classId: Int,
    val activity: FragmentActivity
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (classId) {
            else -> {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://help.example/en-repos-help-center/how-to-manage-waiter-authorizations/")
                )
                activity.startActivity(intent)
            }
        }
    }
}
