/*
 * Receives the result of the Google sign-in activity and turns it into a Firebase login. With
 * classId 0, a successful result is exchanged for a Google ID-token credential and signed in to
 * Firebase, with CreateAccountCompleteListener classId 2 handling the outcome; failures are logged
 * by status code. Any other classId passes the account to firebaseAuthWithGoogleTest instead. A
 * result code other than RESULT_OK is logged in branch 0 and ignored in the other branch.
 */
package com.fenmeria.cloud

import android.app.Activity
import android.util.Log
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.firebase.auth.GoogleAuthProvider

class CreateAccountSignInResultCallback(private val activity: CreateAccountActivity, private val classId: Int): ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when(classId) {
            0 -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
                    try {
                        activity.log.info("Google sign registerForActivityResult")
                        // Google Sign In was successful, authenticate with Firebase
                        val account = task.getResult(ApiException::class.java)
                        if (account.email != null) {
                            Toast.makeText(activity.applicationContext, account.email!!.toString(), Toast.LENGTH_SHORT).show()
                        }
                        // Only the ID token is used; the access-token argument is null.
                        val credential = GoogleAuthProvider.getCredential(account.idToken, null)
                        // Registering with the activity ties the listener to its lifecycle, so it
                        // is removed when the activity stops.
                        activity.auth.signInWithCredential(credential)
                                .addOnCompleteListener(activity, CreateAccountCompleteListener(activity, 2))
                    } catch (e: ApiException) {
                        // Google Sign In failed, log the status
                        when(e.statusCode) {
                            CommonStatusCodes.NETWORK_ERROR -> activity.log.error("Google sign in failed NETWORK_ERROR -> " + e)
                            GoogleSignInStatusCodes.SIGN_IN_FAILED -> activity.log.error("Google sign in failed SIGN_IN_FAILED -> " + e)
                            GoogleSignInStatusCodes.SIGN_IN_CANCELLED -> activity.log.error("Google sign in failed SIGN_IN_CANCELLED -> " + e)
                            else -> activity.log.error("Google sign in failed -> " + e)
                        }
                    }
                } else {
                    activity.log.error("Google sign in cancelled or failed")
                }
            }

            else -> if (result.resultCode == Activity.RESULT_OK) {
                val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
                try {
                    // Google Sign In was successful, authenticate with Firebase
                    val account = task.getResult(
                        ApiException::class.java
                    )
                    // Unlike branch 0, this does not check for a null email, so a missing email
                    // shows as the text "null".
                    Toast.makeText(activity.applicationContext, account.email.toString(), Toast.LENGTH_SHORT).show()
                    activity.firebaseAuthWithGoogleTest(account)
                } catch (e: ApiException) {
                    // Google Sign In failed
                    Log.w("ContentValues", "Google sign in failed", e)
                }
            }

        }

    }

}
