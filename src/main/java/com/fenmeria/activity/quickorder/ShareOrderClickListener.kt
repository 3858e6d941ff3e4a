/*
 * When clicked, it closes the dialog and opens the system share chooser with a plain-text message
 * whose body the interactor builds from the order id. If anything fails while building or
 * launching the share, a short toast appears and the exception is passed to the interactor.
 */
package com.fenmeria.activity.quickorder

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.fenmeria.activity.LoginActivity
import com.reposwaiter.R

class ShareOrderClickListener(
    private val interactor: QuickOrderInteractor,
    private val activity: FragmentActivity,
    private val dialog: AlertDialog,
    private val id: Long
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Dismissal is skipped once the activity is finishing, but the share is still attempted.
        if (!activity.isFinishing) {
            dialog.dismiss()
        }
        try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(
                Intent.EXTRA_SUBJECT,
                LoginActivity.getStringResources().getString(R.string.shareorderDetail)
            )
            intent.putExtra(Intent.EXTRA_TEXT, interactor.getShareOrderData(id))
            // The chooser lets the user pick an app each time. If no app can handle ACTION_SEND,
            // startActivity throws and the catch below handles it.
            activity.startActivity(
                Intent.createChooser(
                    intent,
                    LoginActivity.getStringResources().getString(R.string.shareAppChooseOne)
                )
            )
        } catch (e: Exception) {
            Toast.makeText(
                activity,
                LoginActivity.getStringResources().getString(R.string.pocketOrdermsgError),
                Toast.LENGTH_SHORT
            ).show()
            interactor.sendCommonException(e)
        }
    }

}
