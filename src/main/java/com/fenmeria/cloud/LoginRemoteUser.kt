/*
 * Joins a non-master device to an existing account through two Firestore reads. After Google
 * sign-in, the signed-in mail and this build's role slot select a document whose remoteMail field
 * names the master account. That mail is saved as the master mail, and the master's
 * CLOUD_INTERFACE document supplies the interface version before CloudUpgradeActivity takes over.
 * A failure at any step signs the Firebase user out and shows an alert, so the next attempt starts
 * with a fresh Google sign-in.
 */
package com.fenmeria.cloud

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Constants.FireStoreCollections
import com.fenmeria.services.SettingsService
import com.fenmeria.util.`FirebaseUtil$11`
import com.fenmeria.util.GmailHelperLambda4
import com.fenmeria.util.GuiUtil
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.reposwaiter.BuildConfig
import com.reposwaiter.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Joins this (waiter, kitchen or cash) device to a master's cloud account: the user signs in with
 * the Google account the master gave a role to (VERSION/CLOUD_USERS/<mail>/<role slot>), then the
 * master's data is downloaded (CloudUpgradeActivity).
 */
class LoginRemoteUser : AppCompatActivity() {
    val log: Logger = LoggerFactory.getLogger(LoginRemoteUser::class.java)
    lateinit var settingsService: SettingsService
    lateinit var auth: FirebaseAuth
    lateinit var mGoogleSignInClient: GoogleSignInClient
    lateinit var googleSignInLauncher: ActivityResultLauncher<Intent>
    lateinit var googleSignInTestLauncher: ActivityResultLauncher<Intent>
    @JvmField
    var mailIntent: Intent? = null
    /**
     * Bound to the main looper, so the report mail is opened on the UI thread. A toast appears
     * when no app can send it.
     */
    @JvmField
    val handler = Handler(Looper.getMainLooper()) { message ->
        // 1: the problem report mail is ready (FirebaseUtil$11)
        if (message.what == 1 && mailIntent != null) {
            try {
                startActivity(mailIntent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this, LoginActivity.getStringResources().getString(R.string.noActivityFoundError), Toast.LENGTH_LONG).show()
            }
        }
        true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_remote_user)
        settingsService = AppData.mainApplication.component!!.settingsService
        auth = FirebaseAuth.getInstance()
        // The ID token is requested so that firebaseAuthWithGoogle can build a Firebase credential
        // from it.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id)).requestEmail().build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
        // Registered in onCreate, because result launchers must exist before the activity starts.
        // The callbacks differ only by the 0 or 1 passed.
        googleSignInLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), LoginRemoteUserResultCallback(this, 0))
        googleSignInTestLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), LoginRemoteUserResultCallback(this, 1))
        // Unlike CreateAccountActivity, there is no consent box or address step: the button goes
        // straight to the Google picker.
        findViewById<View>(R.id.btnSignIn)!!.setOnClickListener { googleSignInLauncher.launch(mGoogleSignInClient.signInIntent) }
        // Mode 0 here, where CreateAccountActivity passes 1.
        findViewById<View>(R.id.txtTitle)!!.setOnLongClickListener(AccountDialogLongClickListener(this, 0))
        findViewById<View>(R.id.imgLogo)!!.setOnLongClickListener {
            val view = layoutInflater.inflate(R.layout.dialog_2button, null)
            val dialog = AlertDialog.Builder(this, R.style.AlertDialogTheme).setView(view).create()
            view.findViewById<TextView>(R.id.txtMessage)!!.text = getString(R.string.playtestcloudmsg)
            // Same test dialog as CreateAccountActivity, with 27 instead of 26 on the confirm
            // button.
            view.findViewById<View>(R.id.confirm_button)!!.setOnClickListener(GmailHelperLambda4(27, this, dialog))
            view.findViewById<View>(R.id.cancel_button)!!.setOnClickListener(GmailHelperLambda4(0, this, dialog))
            dialog.show()
            true
        }
        // The report thread gets mode 3 here and 2 on the account creation screen.
        findViewById<View>(R.id.btnReportProblem)!!.setOnClickListener { v ->
            `FirebaseUtil$11`(this, v, getString(R.string.app_name), 3).start()
        }
    }

    /**
     * On success, joinAccount looks up the Firebase user's email, not the Google account object.
     */
    fun firebaseAuthWithGoogle(account: GoogleSignInAccount) {
        auth.signInWithCredential(GoogleAuthProvider.getCredential(account.idToken, null))
            .addOnSuccessListener { result ->
                joinAccount(result.user!!.email!!)
            }
            .addOnFailureListener { e ->
                log.error("signInWithCredential:failure -> $e")
                GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.firebaseLoginError))
            }
    }

    fun firebaseAuthWithGoogleTest(account: GoogleSignInAccount) {
        // The test path differs only in which launcher delivered the account.
        firebaseAuthWithGoogle(account)
    }

    /** Finds the master account that gave this mail the role of this device, and downloads it. */
    private fun joinAccount(mail: String) {
        val slot = when (BuildConfig.FLAVOR) {
            Constants.FlavorType.WAITER.description -> "3"
            Constants.FlavorType.KITCHEN.description -> "4"
            else -> "2"
        }
        val db = FirebaseFirestore.getInstance()
        db.collection(FireStoreCollections.VERSION.description).document(FireStoreCollections.CLOUD_USERS.description)
            .collection(mail).document(slot).get()
            .addOnSuccessListener { snapshot ->
                val masterMail = snapshot.get("remoteMail") as String?
                if (masterMail.isNullOrEmpty()) {
                    // A missing or empty remoteMail means no master gave this mail this role.
                    // Signing out lets the user choose another Google account.
                    auth.signOut()
                    GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.remoteUserNotFound))
                    return@addOnSuccessListener
                }
                // The master mail is saved before the second read. If that read fails, the user is
                // signed out but the saved mail stays.
                AppData.masterMail = masterMail
                settingsService.insertOrUpdate("mastermail", masterMail)
                // The accepted Google account: the online store's share message names it.
                settingsService.insertOrUpdate("GOOGLE_ACCOUNT", mail)
                // Reads the master's CLOUD_INTERFACE document, the path
                // CreateAccountActivity.checkUser reads for its own mail. If interface_version is
                // absent, "216" is stored.
                db.collection(FireStoreCollections.VERSION.description).document(FireStoreCollections.USERS.description)
                    .collection(masterMail).document(FireStoreCollections.DB_TABLES.description)
                    .collection(FireStoreCollections.SETTINGS.description)
                    .document(FireStoreCollections.CLOUD_INTERFACE.description).get()
                    .addOnSuccessListener { version ->
                        settingsService.insertOrUpdate("cloudappversion", (version.get("interface_version") ?: "216").toString())
                        startActivity(Intent(this, CloudUpgradeActivity::class.java))
                        // Finishing removes this login screen from the back stack.
                        finish()
                    }
                    .addOnFailureListener { e ->
                        log.error("joinAccount -> $e")
                        auth.signOut()
                        GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.firebaseLoginError))
                    }
            }
            .addOnFailureListener { e ->
                log.error("joinAccount -> $e")
                // A failure of the role lookup also signs out, so no half-joined Firebase session
                // remains.
                auth.signOut()
                GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.firebaseLoginError))
            }
    }
}
