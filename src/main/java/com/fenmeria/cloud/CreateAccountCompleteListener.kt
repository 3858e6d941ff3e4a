/*
 * Reacts to a finished Firebase or Play services task, with classId choosing what follows: 0
 * clears the userExistState setting, resets the screen and shows an alert; 1 and 2 handle the
 * result of a Google credential sign-in; every other value only resets the screen items. The
 * generic T lets one class serve tasks of any result type. On success, path 1 hands the current
 * user to updateUITest, and path 2 saves the email and display name to the default shared
 * preferences before calling checkUser.
 */
package com.fenmeria.cloud

import android.preference.PreferenceManager
import android.util.Log
import android.widget.Toast

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.fenmeria.activity.LoginActivity
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.GuiUtil
import com.reposwaiter.R

class CreateAccountCompleteListener<T>(private val activity: CreateAccountActivity, private val classId: Int) : OnCompleteListener<T> {
    override fun onComplete(task: Task<T>) {
        when(classId) {

            0 -> {
                (activity.settingsService as SettingsServiceImpl).insertOrUpdate("userExistState", "")
                activity.setItemsToInitState()
                GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.currentUserSyncDelete))
            }

            1 -> {
                if (task.isSuccessful) {
                    // Sign in success, update UI with the signed-in user's information
                    Log.d("ContentValues", "firebaseAuthWithGoogleTest:success")
                    // Assumes Firebase has a signed-in user once the task succeeds; a null
                    // currentUser throws here.
                    val user = activity.auth.currentUser!!
                    activity.updateUITest(user)
                } else {
                    // If sign in fails, display a message to the user.
                    Log.w(
                        "ContentValues",
                        "firebaseAuthWithGoogleTest:failure",
                        task.exception
                    )
                    Toast.makeText(activity.applicationContext, "Authentication Failed.", Toast.LENGTH_SHORT).show()
                    activity.updateUITest(null)
                }
            }
            2 -> {
                if (task.isSuccessful) {
                    // Sign in success, store the signed-in user's information
                    activity.log.info("signInWithCredential:success")
                    val user = activity.auth.currentUser
                    activity.log.info("user " + user)
                    // A null user after a successful task skips both storing and checkUser without
                    // any message.
                    if (user != null) {
                        activity.log.info("firebaseAuthWithGoogle " + user.email!!)
                        activity.log.info("firebaseAuthWithGoogle " + user.displayName!!)
                        // The log lines above already force email and displayName to be non-null,
                        // so an account missing either one throws before anything is stored.
                        val  email = user.email!!
                        val se = email.toString()
                        val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
                        // apply writes asynchronously, so the value is visible in memory at once
                        // but may reach disk after checkUser has started.
                        preferences?.edit()?.putString("email", se)?.apply()
                        val displayName = user.displayName!!
                        val username = displayName.toString()
                        val userPreferences = PreferenceManager.getDefaultSharedPreferences(activity)
                        userPreferences?.edit()?.putString("username", username)?.apply()
                        activity.log.info("updateUI start")
                        activity.log.info("updateUI " + user.email!!)
                        activity.log.info("updateUI " + user.displayName!!)
                        activity.checkUser()
                    }
                } else {
                    // If sign in fails, display a message to the user.
                    GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.firebaseLoginError))
                    activity.log.error("signInWithCredential:failure->" + task.exception)
                }
            }

            // Classes 3 to 8 and any other value behave the same way, only resetting the items.
            3, 4, 5, 6, 7, 8 -> activity.setItemsToInitState()

            else -> activity.setItemsToInitState()
        }
    }
}
