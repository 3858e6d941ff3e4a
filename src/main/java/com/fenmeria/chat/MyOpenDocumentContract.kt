/*
 * Packs several activity-result contracts into one class and picks the behavior from the integer
 * given to the constructor. createIntent builds the launch intent. getSynchronousResult may answer
 * without launching anything. parseResult turns the returned code and intent into the caller's
 * result. All three switch on the same classId, so an instance keeps one branch through a whole
 * launch. Branch 0 yields a document Uri, branch 1 yields a map from permission name to granted,
 * branches 2 to 4 yield an ActivityResult, and any other id yields a FirebaseUI sign-in result.
 */
package com.fenmeria.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContract.SynchronousResult
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.firebase.ui.auth.IdpResponse
import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult

/**
 * Input and output are untyped, so each caller must pass the type its branch casts to, or the cast
 * throws ClassCastException.
 */
class MyOpenDocumentContract(val classId: Int) : ActivityResultContract<Any, Any?>() {


    override fun createIntent(context: Context, input: Any) : Intent {
        when (classId) {
            0 -> {
                input as Array<String>
                return Intent(Intent.ACTION_OPEN_DOCUMENT).putExtra(Intent.EXTRA_MIME_TYPES, input).setType("*/*")
                    .also { intent ->
                        // Filter to only show results that can be "opened", such as
                        // a file (as opposed to a list of contacts or timezones).
                        intent.addCategory(Intent.CATEGORY_OPENABLE)
                    }
            }
            1 -> {
                input as Array<String>
                // Uses the action and extra keys of the androidx permission contract, so the
                // activity-result registry handles this as a runtime permission request.
                return Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                    .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)
            }
            2 -> {
                input as Intent
                // The caller's intent is launched unchanged.
                return input
            }
            3 -> {
                input as IntentSenderRequest
                // Wrapping the request under these keys lets the registry launch it through an
                // IntentSender instead of startActivity.
                return Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                    .putExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST", input)
            }
            4 -> {
                var request = input as IntentSenderRequest
                val intent = Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                val fillInIntent = request.fillInIntent
                if (fillInIntent != null) {
                    // The options bundle is moved from the fill-in intent to the outer intent, so
                    // it is applied as launch options and not sent as fill-in data.
                    val extra: Bundle? = fillInIntent.getBundleExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE")
                    if (extra != null) {
                        intent.putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", extra)
                        fillInIntent.removeExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE")
                        // When this fragment flag is true, the request is rebuilt below with no
                        // fill-in intent at all.
                        val activityOptionsBundle = fillInIntent
                            .getBooleanExtra("androidx.fragment.extra.ACTIVITY_OPTIONS_BUNDLE", false)

                        if (activityOptionsBundle) {
                            // Rebuild the request without its fill-in intent, keeping the flags
                            request = IntentSenderRequest.Builder(request.intentSender)
                                .setFillInIntent(null)
                                .setFlags(request.flagsValues, request.flagsMask)
                                .build()
                        }
                    }
                }
                intent.putExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST", request)
                // Logs the built intent only when FragmentManager verbose logging is on.
                if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                    Log.v(
                        "FragmentManager",
                        "CreateIntent created the following intent: $intent",
                    )
                }
                return intent
            }
        }
        // Ids outside 0 to 4 expect an Intent and launch it as is.
        return input as Intent
    }

    /**
     * A null return makes the caller launch the intent, while a non-null result is delivered at
     * once.
     */
    override fun getSynchronousResult(context: Context, input: Any): SynchronousResult<Any?>? {
        when (classId) {
            0 -> {
                input as Array<String>
                // Document picking never has an immediate answer.
                return null
            }
            1 -> {
                input as Array<String>
                // An empty request is answered with an empty map and nothing is launched.
                if (input.isEmpty()) {
                    return SynchronousResult(emptyMap<String, Boolean>())
                }
                // For example, with [CAMERA, RECORD_AUDIO] both already granted, the result is
                // {CAMERA=true, RECORD_AUDIO=true} and no dialog appears. If either is missing,
                // null launches a request for the whole array.
                val allGranted = input.all {
                    ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
                }
                if (allGranted) {
                    return SynchronousResult(input.associateBy({ it }, { true }))
                }
                return null
            }
        }
        // Other ids use the default behavior.
        return super.getSynchronousResult(context, input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Any? {
        when (classId) {
            0 -> {
                // A cancel or any code other than OK gives null, and so does an OK reply that
                // carries no data.
                return if (resultCode == Activity.RESULT_OK) {
                    intent?.data
                } else {
                    null
                }
            }
            1 -> {
                // A cancelled or empty reply gives an empty map, not null.
                if (resultCode != Activity.RESULT_OK || intent == null) {
                    return emptyMap<String, Boolean>()
                }
                val permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
                val grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")
                if (grantResults == null || permissions == null) {
                    return emptyMap<String, Boolean>()
                }
                val granted = grantResults.map { it == PackageManager.PERMISSION_GRANTED }
                // zip pairs names and results by position and stops at the shorter list, and toMap
                // keeps the last entry for a repeated name. For example, [A, B] with [GRANTED,
                // DENIED] gives {A=true, B=false}.
                return permissions.filterNotNull().zip(granted).toMap()
            }
            2 -> {
                // Branches 2 to 4 return the raw code and intent for the caller to read.
                return ActivityResult(resultCode, intent)
            }
            3 -> {
                return ActivityResult(resultCode, intent)
            }
            4 -> {
                return ActivityResult(resultCode, intent)
            }
            else -> return FirebaseAuthUIAuthenticationResult(resultCode, IdpResponse.fromResultIntent(intent))
        }
    }
}
