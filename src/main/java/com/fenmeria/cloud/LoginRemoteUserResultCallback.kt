/*
 * Handles the result of a Google sign-in activity for LoginRemoteUser and takes one of two paths
 * chosen by classId. On success it reads the signed-in account from the result intent and shows
 * its email in a toast. It then hands the account to the matching Firebase sign-in method on the
 * activity, and failures are only logged.
 */
package com.fenmeria.cloud

import android.app.Activity
import android.content.ContentValues
import android.util.Log
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes

class LoginRemoteUserResultCallback(
    private val user: LoginRemoteUser,
    private val classId: Int
) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(activityResult: ActivityResult) {
        // classId 0 takes the regular path with detailed error logging, and every other value
        // takes the test path.
        when (classId) {
            0 -> { // regular Google sign-in
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    val task = GoogleSignIn.getSignedInAccountFromIntent(activityResult.data)
                    try {
                        // getResult throws ApiException when the sign-in task failed, which routes
                        // to the catch block below; a null account makes the !! throw
                        // NullPointerException, which is not caught here.
                        val account = task.getResult(ApiException::class.java)
                        // Concatenating with an empty string turns a null email into the text
                        // "null" instead of failing.
                        Toast.makeText(user.applicationContext, ("" + account!!.email), Toast.LENGTH_SHORT).show()
                        user.firebaseAuthWithGoogle(account)
                    } catch (e: ApiException) {
                        // Cancellation, network error and sign-in failure each get their own log
                        // message, and any other status code falls to the generic message.
                        when (e.statusCode) {
                            GoogleSignInStatusCodes.SIGN_IN_CANCELLED -> {
                                user.log.error("Google sign in failed SIGN_IN_CANCELLED -> " + e)
                            }
                            CommonStatusCodes.NETWORK_ERROR -> {
                                user.log.error("Google sign in failed NETWORK_ERROR -> " + e)
                            }
                            GoogleSignInStatusCodes.SIGN_IN_FAILED -> {
                                user.log.error("Google sign in failed SIGN_IN_FAILED -> " + e)
                            }
                            else -> {
                                user.log.error("Google sign in failed -> " + e)
                            }
                        }
                    }
                } else {
                    user.log.error("Google sign in cancelled or failed")
                }
            }
            else -> { // test Google sign-in
                // Unlike the regular path, a non-OK result code here is ignored without logging,
                // and failures go to Log.w instead of user.log.
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    val task = GoogleSignIn.getSignedInAccountFromIntent(activityResult.data)
                    try {
                        val account = task.getResult(ApiException::class.java)
                        Toast.makeText(user.applicationContext, ("" + account!!.email), Toast.LENGTH_SHORT).show()
                        user.firebaseAuthWithGoogleTest(account)
                    } catch (e: ApiException) {
                        Log.w(ContentValues.TAG, "Google sign in failed", e)
                    }
                }
            }
        }
    }
}
