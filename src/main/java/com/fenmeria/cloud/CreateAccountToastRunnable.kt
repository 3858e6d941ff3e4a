/*
 * Shows the noActivityFoundError message as a long toast on the create-account activity, and every
 * classId gives the same message; as a Runnable it can be posted to run later on the UI thread.
 */
package com.fenmeria.cloud

import android.widget.Toast

import com.fenmeria.activity.LoginActivity
import com.reposwaiter.R

internal class CreateAccountToastRunnable(private val activity: CreateAccountActivity, private val classId: Int): Runnable {
    override fun run() {
        when(classId) {
            0,1 -> Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.noActivityFoundError), Toast.LENGTH_LONG).show()

            else -> Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.noActivityFoundError), Toast.LENGTH_LONG).show()
        }


    }
}
