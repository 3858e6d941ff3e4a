/*
 * Reacts to the online-trace switch. Turning it on tints the thumb and opens the fragment's enable
 * prompt (listener case 0). Turning it off tints the thumb gray and builds a confirm dialog whose
 * confirm runs listener case 5. The switch's own dialog is dismissed after either change. The
 * stored setting changes only when a confirm is pressed.
 */
package com.fenmeria.activity.activeorders

import android.app.AlertDialog
import android.graphics.PorterDuff
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.switchmaterial.SwitchMaterial
import com.fenmeria.activity.LoginActivity
import com.reposwaiter.R

class ActiveOrdersFragmentSwitchListener(private val host : ActiveOrdersFragment, private val material: SwitchMaterial, private val alertDialog: AlertDialog ) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {

            material.thumbDrawable.setColorFilter(ContextCompat.getColor(host.requireContext(), R.color.login_text_color), PorterDuff.Mode.SRC_IN)
            host.openOnlineTraceDialog()
        } else {

            material.thumbDrawable.setColorFilter(ContextCompat.getColor(host.requireContext(), R.color.Gray), PorterDuff.Mode.SRC_IN)
            val builder = AlertDialog.Builder(host.requireContext(), R.style.AlertDialogTheme)
            val inflater = host.layoutInflater
            val dialogLayout = inflater.inflate(R.layout.dialog_2button, null)
            builder.setView(dialogLayout)
            val txtMessage = dialogLayout.findViewById<TextView>(R.id.txtMessage)
            val btnConfirm = dialogLayout.findViewById<Button>(R.id.confirm_button)
            val btnCancel = dialogLayout.findViewById<Button>(R.id.cancel_button)
            btnCancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
            btnConfirm.setText(R.string.confirm)
            txtMessage.setText(R.string.onlineOrderPassive)
            // This local dialog hides the constructor's alertDialog inside this branch; the
            // dismiss at the end still closes the switch dialog.
            val alertDialog = builder.create()
            alertDialog.setCancelable(true)
            btnConfirm.setOnClickListener(ActiveOrdersFragmentDialogClickListener(host, alertDialog, 5))
            btnCancel.setOnClickListener { alertDialog.dismiss() }
            alertDialog.show()
        }

        // The switch dialog closes on every change, whether on or off.
        alertDialog.dismiss()
    }
}
