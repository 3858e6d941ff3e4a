/*
 * Runs one of four actions on a click, chosen by classId. Branch 0 opens ServiceUserActivity with
 * a goStock extra. Branches 1 and 2 show the same unauthorized-access dialog, and any other value
 * opens a localized help article in a custom tab. The activity is the context for every dialog and
 * intent and starts every launched screen, and nothing is kept between clicks.
 */
package com.fenmeria.activity.quickorder

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.FragmentActivity
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.InfoDialogOkListener
import com.fenmeria.activity.ServiceUserActivity
import com.reposwaiter.R
import java.util.Locale

/**
 * Any classId other than 0, 1 or 2 falls through to the custom-tab branch.
 */
class QuickOrderInteractorExternalSyntheticLambda60(
    val classId: Int,
    val activity: FragmentActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (classId) {
            0 -> {
                val goStock = Intent(activity, ServiceUserActivity::class.java)
                goStock.putExtra("goStock", 1)
                activity.startActivity(goStock)
            }
            1 -> {
                // Branches 1 and 2 differ only in the argument passed to InfoDialogOkListener for
                // the OK button.
                val permissionAlert = AlertDialog.Builder(activity)
                permissionAlert.setTitle(activity.getString(R.string.unauthorized_access))
                permissionAlert.setMessage(activity.getString(R.string.no_permission_contact_admin))
                permissionAlert.setPositiveButton(
                    activity.getString(R.string.ok),
                    InfoDialogOkListener(7)
                )
                // The help button starts a plain ACTION_VIEW intent, so the system picks the app
                // that shows the page; the lambda ignores its dialog and which arguments.
                permissionAlert.setNegativeButton(activity.getString(R.string.help_page)) { dialog, which ->
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://help.example/en-repos-help-center/how-to-manage-waiter-authorizations/")
                    )
                    activity.startActivity(intent)
                }
                permissionAlert.create().show()
            }
            2 -> {
                val permissionAlert = AlertDialog.Builder(activity)
                permissionAlert.setTitle(activity.getString(R.string.unauthorized_access))
                permissionAlert.setMessage(activity.getString(R.string.no_permission_contact_admin))
                permissionAlert.setPositiveButton(
                    activity.getString(R.string.ok),
                    InfoDialogOkListener(12)
                )
                permissionAlert.setNegativeButton(activity.getString(R.string.help_page)) { dialog, which ->
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://help.example/en-repos-help-center/how-to-manage-waiter-authorizations/")
                    )
                    activity.startActivity(intent)
                }
                permissionAlert.create().show()
            }
            else -> {
                val builder = CustomTabsIntent.Builder()
                builder.addDefaultShareMenuItem()
                // Toolbar colors come from LoginActivity's shared resources rather than from the
                // clicked activity.
                builder.setToolbarColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                builder.setSecondaryToolbarColor(LoginActivity.getStringResources().getColor(R.color.White))
                builder.setShowTitle(true)
                val customTabsIntent = builder.build()
                // The default locale's language code is appended as the lang query, so a German
                // locale gives lang=de.
                val url =
                    "https://help.example/2020/08/01/repos-ile-karekod-menu-olusturma-adimlari/?lang=" + Locale.getDefault().language

                customTabsIntent.launchUrl(activity, Uri.parse(url))
            }
        }
    }
}
