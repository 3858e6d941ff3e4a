/*
 * Handles the message sent once a problem report has been prepared. It first dismisses the login
 * screen's progress dialog, then opens either the chat screen or a mail chooser. The choice
 * depends on the flavor check and on activity.reportWithChat. The report thread sets mailIntent
 * and reportWithChat on the activity before sending, so this handler reads them from there. Only
 * the chat path reads msg.obj and msg.arg1.
 */
package com.fenmeria.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.widget.Toast
import com.reposwaiter.R
import com.fenmeria.chat.ChatActivity
import com.fenmeria.model.Constants
import com.fenmeria.services.SettingsServiceImpl

class LoginActivityHandler(
        private val activity: LoginActivity
) : Handler() {

    override fun handleMessage(msg: Message) {
        // Dismissal happens for every message, before any branch, so the dialog closes even when
        // nothing is opened.
        activity.progressDialog.dismiss()
        // Taken when the literal "waiterPlay" equals the description of any of these four flavors;
        // msg.what is not checked on this side.
        if ("waiterPlay" == Constants.FlavorType.BUPOS.description || "waiterPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description
                || "waiterPlay" == Constants.FlavorType.REPOS.description || "waiterPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
            val mailIntent = activity.mailIntent
            // A null intent, for example after the report call failed, means nothing is opened and
            // no error is shown.
            if (mailIntent != null) {
                try {
                    if (activity.reportWithChat) {
                        // This cast requires msg.obj to be a String; only
                        // ActivityNotFoundException is caught below.
                        val sorunOneriMsg = msg.obj as String
                        val selectedVal = msg.arg1
                        val sorunOneriIntent = Intent(activity.applicationContext, ChatActivity::class.java)
                        sorunOneriIntent.putExtra("sorunOneriMsg", sorunOneriMsg)
                        // arg1 of 1 gives isOneri true; any other value, such as 0, gives false.
                        val isOneri = selectedVal == 1
                        sorunOneriIntent.putExtra("isOneri", isOneri)
                        (activity.settingsService as SettingsServiceImpl).insertOrUpdate("isChatScreen", "NO")
                        activity.startActivity(sorunOneriIntent)
                    } else {
                        activity.startActivity(Intent.createChooser(mailIntent, ""))
                    }
                } catch (ex: ActivityNotFoundException) {
                    activity.runOnUiThread {
                        val noActivityError = LoginActivity.getStringResources().getString(R.string.noActivityFoundError)
                        Toast.makeText(activity, noActivityError, Toast.LENGTH_LONG).show()
                    }
                    LoginActivity.log.error(ex.message)
                }

            }
        } else {
            // This branch acts only on what == 1, the value the report thread sends when chat is
            // not used.
            if (msg.what == 1) {
                val mailIntent = activity.mailIntent
                if (mailIntent != null) {
                    try {
                        activity.startActivity(Intent.createChooser(mailIntent, ""))
                    } catch (ex: ActivityNotFoundException) {
                        activity.runOnUiThread {
                            val noActivityError = LoginActivity.getStringResources().getString(R.string.noActivityFoundError)
                            Toast.makeText(activity, noActivityError, Toast.LENGTH_LONG).show()
                        }
                        LoginActivity.log.error(ex.message)
                    }

                }
            }
        }
    }

}
