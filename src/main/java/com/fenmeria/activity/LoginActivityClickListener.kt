/*
 * Handles a click by branching on classId. A classId of 0 asks the activity's appUpdateManager to
 * complete an update, and any other value opens AccountProfileActivity from the application
 * context.
 */
package com.fenmeria.activity

import android.content.Intent
import android.view.View

import com.fenmeria.cloud.AccountProfileActivity

class LoginActivityClickListener(private val loginActivity: LoginActivity,private val classId:Int): View.OnClickListener {
    override fun onClick(view: View?) {
        when(classId){
            // The safe call makes the click do nothing while appUpdateManager is null.
            0 -> {loginActivity.appUpdateManager?.completeUpdate()}
            1-> {
                loginActivity.startActivity(Intent(loginActivity.applicationContext, AccountProfileActivity::class.java))
            }
            else-> {
                loginActivity.startActivity(Intent(loginActivity.applicationContext, AccountProfileActivity::class.java))
            }
        }

    }
}
