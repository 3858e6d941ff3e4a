/*
 * Runs the master-device setup as a chain of callbacks. A Google sign-in yields an ID token, the
 * token becomes a Firebase credential, and checkUser then reads the account's CLOUD_INTERFACE
 * document from Firestore. Sign-in results return through two launchers registered in onCreate.
 * The click, long-click and completion handlers are small classes that hold this activity and a
 * mode number. checkUser saves the signed-in mail as the master mail and closes this screen. The
 * handler and mailIntent carry the problem report started from this screen.
 */
package com.fenmeria.cloud

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.services.SaveCloudDataServiceForeground
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.SettingsService
import com.fenmeria.util.`FirebaseUtil$11`
import com.fenmeria.util.GmailHelperLambda4
import com.fenmeria.util.GuiUtil
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.reposwaiter.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Creates the cloud account of a master device: the KVKK consent, the business type, the address
 * details, then Google sign-in. A new account uploads this device's data; an account that already
 * exists in the cloud is downloaded onto this device (CloudUpgradeActivity).
 */
class CreateAccountActivity : AppCompatActivity() {
    val log: Logger = LoggerFactory.getLogger(CreateAccountActivity::class.java)
    lateinit var settingsService: SettingsService
    lateinit var auth: FirebaseAuth
    lateinit var btnSignIn: Button
    lateinit var btnConfirmBusinessType: Button
    lateinit var clLoginContent: View
    lateinit var clBusinessTypeContent: View
    var listViewBusinessTypes: ListView? = null
    lateinit var businessTypeSelectionService: BusinessTypeSelectionService
    lateinit var mGoogleSignInClient: GoogleSignInClient
    lateinit var googleSignInLauncher: ActivityResultLauncher<Intent>
    lateinit var googleSignInTestLauncher: ActivityResultLauncher<Intent>
    @JvmField
    var mailIntent: Intent? = null
    /**
     * Bound to the main looper, so the mail app is opened on the UI thread even when the report
     * thread sends the message. Returning true marks the message handled.
     */
    @JvmField
    val handler = Handler(Looper.getMainLooper()) { message ->
        // 1: the problem report mail is ready (FirebaseUtil$11 case 2)
        if (message.what == 1 && mailIntent != null) openActivity(mailIntent!!)
        true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_account)
        settingsService = AppData.mainApplication.component!!.settingsService
        businessTypeSelectionService = BusinessTypeSelectionService(settingsService)
        auth = FirebaseAuth.getInstance()
        // Written only when absent, so a "false" stored by checkUser is not reset on a later
        // visit.
        if (settingsService.getValue("isUserFirstLogin") == null) settingsService.insertOrUpdate("isUserFirstLogin", "true")
        // The ID token is requested for the web client id because firebaseAuthWithGoogleTest turns
        // account.idToken into a Firebase credential. Without this request the token would be
        // null.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id)).requestEmail().build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
        // Launchers must be registered here, before the activity starts. The two launchers differ
        // only in the number (0 or 1) given to their callback.
        googleSignInLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), CreateAccountSignInResultCallback(this, 0))
        googleSignInTestLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), CreateAccountSignInResultCallback(this, 1))

        btnSignIn = findViewById<Button>(R.id.btnSignIn)!!
        btnConfirmBusinessType = findViewById<Button>(R.id.btnConfirmBusinessType)!!
        clLoginContent = findViewById<View>(R.id.clLoginContent)!!
        clBusinessTypeContent = findViewById<View>(R.id.clBusinessTypeContent)!!
        listViewBusinessTypes = findViewById<ListView>(R.id.listViewBusinessTypes)!!
        // The consent box keeps its state in the sign-in button's tag ("true" / "false").
        val chkKvkk: CheckBox = findViewById<CheckBox>(R.id.chkKvkk)!!
        // Seeding the tag from the current checked state keeps it set even if the box is never
        // toggled.
        btnSignIn.tag = chkKvkk.isChecked.toString()
        chkKvkk.setOnCheckedChangeListener { _, checked -> btnSignIn.tag = checked.toString() }
        findViewById<TextView>(R.id.txtKvkk)!!.setOnClickListener {
            openActivity(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(getString(R.string.kvkk_url))))
        }
        // One listener class serves both buttons, told apart by its last argument: 1 for sign-in,
        // 0 for confirming the business type.
        btnSignIn.setOnClickListener(CreateAccountClickListener(this, "", auth, 1))
        btnConfirmBusinessType.setOnClickListener(CreateAccountClickListener(this, "", auth, 0))
        findViewById<View>(R.id.txtTitle)!!.setOnLongClickListener(AccountDialogLongClickListener(this, 1))
        findViewById<View>(R.id.imgLogo)!!.setOnLongClickListener {
            showTestSignInDialog()
            true
        }
        findViewById<View>(R.id.btnReportProblem)!!.setOnClickListener { v ->
            `FirebaseUtil$11`(this, v, getString(R.string.app_name), 2).start()
        }
        // Starts on the login panel with the business type panel hidden.
        setItemsToInitState()
    }

    /** Asks for the business address, stores it, then signs in with Google. */
    fun openRequestAdresInfoDialog(text: String, auth: FirebaseAuth) {
        val view = layoutInflater.inflate(R.layout.dialog_address_info, null)
        val dialog = AlertDialog.Builder(this, R.style.AlertDialogTheme).setView(view).create()
        val txtAddress: EditText = view.findViewById<EditText>(R.id.txtAddress)!!
        val txtPhone: EditText = view.findViewById<EditText>(R.id.txtPhone)!!
        view.findViewById<Button>(R.id.confirm_button)!!.setOnClickListener {
            // Address and phone are stored exactly as typed, empty text included, before the
            // sign-in begins.
            settingsService.insertOrUpdate("RESTAURANT_ADDRESS", txtAddress.text.toString())
            settingsService.insertOrUpdate("RESTAURANT_PHONE", txtPhone.text.toString())
            dialog.dismiss()
            // The text argument is only written to the log.
            log.info("openRequestAdresInfoDialog -> Google sign-in $text")
            // An already signed-in Firebase user skips the Google picker and goes straight to
            // checkUser.
            if (auth.currentUser != null) checkUser() else googleSignInLauncher.launch(mGoogleSignInClient.signInIntent)
        }
        view.findViewById<Button>(R.id.cancel_button)!!.setOnClickListener {
            dialog.dismiss()
            // Cancel stores nothing and returns to the login panel.
            setItemsToInitState()
        }
        dialog.show()
    }

    /**
     * LoginRemoteUser builds the same dialog, passing 27 instead of 26 for the confirm button.
     */
    private fun showTestSignInDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_2button, null)
        val dialog = AlertDialog.Builder(this, R.style.AlertDialogTheme).setView(view).create()
        view.findViewById<TextView>(R.id.txtMessage)!!.text = getString(R.string.playtestcloudmsg)
        view.findViewById<View>(R.id.confirm_button)!!.setOnClickListener(GmailHelperLambda4(26, this, dialog))
        view.findViewById<View>(R.id.cancel_button)!!.setOnClickListener(GmailHelperLambda4(0, this, dialog))
        dialog.show()
    }

    /**
     * Called on start, on address cancel and when sign-in ends without a user.
     */
    fun setItemsToInitState() {
        clLoginContent.visibility = View.VISIBLE
        clBusinessTypeContent.visibility = View.GONE
    }

    fun firebaseAuthWithGoogleTest(account: GoogleSignInAccount) {
        // The access token is null because only the Google ID token is used.
        val credential = GoogleAuthProvider.getCredential(account.idToken, null)
        // Passing the activity ties the listener to its lifecycle, so the completion (mode 1) is
        // not delivered after the activity stops.
        auth.signInWithCredential(credential).addOnCompleteListener(this, CreateAccountCompleteListener(this, 1))
    }

    fun updateUITest(user: FirebaseUser?) {
        // A null user means the sign-in did not complete, so the screen goes back to its first
        // panel.
        if (user == null) {
            setItemsToInitState()
            return
        }
        // Email and display name go to the default shared preferences, not to SettingsService,
        // before the cloud check.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
            .putString("email", user.email).putString("username", user.displayName).apply()
        checkUser()
    }

    /**
     * With the account signed in: an account the cloud already holds (its CLOUD_INTERFACE document)
     * is downloaded here, a new one gets this device's data uploaded.
     */
    fun checkUser() {
        // Nothing happens without a signed-in user that has an email.
        val mail = auth.currentUser?.email ?: return
        settingsService.insertOrUpdate("GOOGLE_ACCOUNT", mail) // the signed-in Google account (the store link's share message)
        // LoginRemoteUser.joinAccount reads this same document path for the master's mail.
        FirebaseFirestore.getInstance().collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.FireStoreCollections.USERS.description).collection(mail)
            .document(Constants.FireStoreCollections.DB_TABLES.description)
            .collection(Constants.FireStoreCollections.SETTINGS.description)
            .document(Constants.FireStoreCollections.CLOUD_INTERFACE.description).get()
            .addOnSuccessListener { snapshot ->
                AppData.masterMail = mail
                // Whether or not the account already exists, this device becomes its master and is
                // no longer on its first login.
                settingsService.insertOrUpdate("mastermail", mail)
                settingsService.insertOrUpdate("isUserFirstLogin", "false")
                if (snapshot.exists()) {
                    settingsService.insertOrUpdate("userExistState", "exist")
                    // An existing account keeps the cloud's own interface_version, stored as text.
                    // A new account gets the fixed "216" below.
                    settingsService.insertOrUpdate("cloudappversion", snapshot.get("interface_version").toString())
                    startActivity(Intent(this, CloudUpgradeActivity::class.java))
                } else {
                    settingsService.insertOrUpdate("cloudappversion", "216")
                    val intent = Intent(this, SaveCloudDataServiceForeground::class.java)
                    // From Android O on, a service meant to run in the foreground is started with
                    // startForegroundService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) startForegroundService(intent) else startService(intent)
                }
                // Both branches close this screen, so the back button does not return to the
                // setup.
                finish()
            }
            .addOnFailureListener { e ->
                log.error("checkUser -> $e")
                // On failure nothing is stored here and the screen stays open. The completion
                // listener (mode 3) runs after either outcome.
                GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.firebaseLoginError))
            }
            .addOnCompleteListener(this, CreateAccountCompleteListener(this, 3))
    }

    /**
     * Starts the intent. When no app can handle it, for example no browser for the consent link or
     * no mail app for the report, it posts a toast runnable instead of letting the exception
     * escape.
     */
    private fun openActivity(intent: Intent) {
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            handler.post(CreateAccountToastRunnable(this, 0))
        }
    }
}
