/*
 * Shows a two-button message dialog when a view is long-pressed, on one of two activity screens
 * chosen by classId. Both branches inflate the same layout and fill its message and button labels
 * from string resources. They build the dialog before wiring the buttons, so the buttons' click
 * handlers can close it.
 */
package com.fenmeria.cloud

import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.reposwaiter.R

/**
 * classId 0 means the activity must be a LoginRemoteUser, and any other value means it must be a
 * CreateAccountActivity; otherwise the cast in onLongClick throws ClassCastException.
 */
class AccountDialogLongClickListener(
    private val activity: AppCompatActivity,
    private val classId: Int
) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        when (classId) {
            0 -> { // LoginRemoteUser screen
                val loginActivity = activity as LoginRemoteUser
                val builder: AlertDialog.Builder = AlertDialog.Builder(loginActivity, R.style.AlertDialogTheme)
                // This local view is the inflated dialog layout and shadows the long-pressed view
                // parameter, so the lookups below search the dialog, not the clicked widget.
                val view =
                    loginActivity.layoutInflater.inflate(R.layout.dialog_2button, null)
                builder.setView(view)

                // Each !! throws NullPointerException if dialog_2button lacks that id.
                val txtMessage: TextView = view.findViewById<TextView>(R.id.txtMessage)!!
                val btnYes: Button = view.findViewById<Button>(R.id.confirm_button)!!
                val btnCancel: Button = view.findViewById<Button>(R.id.cancel_button)!!
                btnYes.text = loginActivity.getString(R.string.vtd_dialog_yes)
                btnCancel.text = loginActivity.getString(R.string.cancel)
                txtMessage.text = loginActivity.getString(R.string.playtestcloudmsg)

                val alertDialog: AlertDialog = builder.create()

                // Both buttons only close the dialog, so confirming takes no further action.
                btnYes.setOnClickListener{
                    alertDialog.cancel()
                }

                btnCancel.setOnClickListener{
                    alertDialog.cancel()
                }

                alertDialog.show()
            }
            else -> { // CreateAccountActivity screen
                val createActivity = activity as CreateAccountActivity
                val builder: AlertDialog.Builder = AlertDialog.Builder(createActivity, R.style.AlertDialogTheme)
                // The same dialog_2button layout and string resources as the branch above, so both
                // screens show identical dialogs.
                val view =
                    createActivity.layoutInflater.inflate(R.layout.dialog_2button, null)
                builder.setView(view)

                val txtMessage: TextView = view.findViewById<TextView>(R.id.txtMessage)!!
                val btnYes: Button = view.findViewById<Button>(R.id.confirm_button)!!
                val btnCancel: Button = view.findViewById<Button>(R.id.cancel_button)!!
                btnYes.text = createActivity.getString(R.string.vtd_dialog_yes)
                btnCancel.text = createActivity.getString(R.string.cancel)
                txtMessage.text = createActivity.getString(R.string.playtestcloudmsg)

                val alertDialog: AlertDialog = builder.create()

                btnYes.setOnClickListener{
                    alertDialog.cancel()
                }

                btnCancel.setOnClickListener{
                    alertDialog.cancel()
                }

                alertDialog.show()
            }
        }

        // Returning false reports the long click as not consumed.
        return false
    }
}
