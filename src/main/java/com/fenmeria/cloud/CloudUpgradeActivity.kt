/*
 * Shows a flavor-specific welcome screen, then either runs a first cloud data sync or watches for
 * a newer cloud interface version, chosen by comparing the stored "cloudappversion" setting with
 * the literal 216. On a match it checks connectivity and probes an HTTPS endpoint on a worker
 * thread. It then shows a blocking progress dialog and starts GetCloudDataServiceForeground, whose
 * progress arrives in onDataChangedFromCloudRefresh through the observer registration. On a lower
 * stored value, a Firestore snapshot listener compares a changed remote interface version with the
 * local one. The DONE status saves up-to-date state, restarts OnlineSystemServiceForeground and
 * opens LoginActivity, and onDestroy removes the listener.
 */
package com.fenmeria.cloud

import android.app.ActivityManager
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cashObserver.CloudUserRefreshObserver
import com.fenmeria.cloud.services.GetCloudDataServiceForeground
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Constants.ConnectedDeviceState
import com.fenmeria.model.Constants.FlavorType
import com.fenmeria.model.Constants.ProgressState
import com.fenmeria.model.Constants.TableName
import com.fenmeria.services.PaymentService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.SettingsService
import com.fenmeria.util.GuiUtil
import com.reposwaiter.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.net.URL
import javax.inject.Inject
import javax.net.ssl.HttpsURLConnection

/**
 * Acts as a CloudUserRefreshObserver so sync progress can drive its progress dialog; it holds the
 * Firestore listener registration and a first-event flag that the snapshot callback reads and
 * clears.
 */
class CloudUpgradeActivity : AppCompatActivity(), CloudUserRefreshObserver {
    @Inject
    lateinit var restaurantDataService: RestaurantDataService
    @Inject
    lateinit var settingsService: SettingsService
    @Inject
    lateinit var paymentService: PaymentService
    /**
     * Created in onCreate before any sync starts; onDataChangedFromCloudRefresh changes its
     * message and dismisses it, so that callback relies on onCreate having run first.
     */
    private lateinit var progressDialog: ProgressDialog


    private val log : Logger = LoggerFactory.getLogger(CloudUpgradeActivity::class.java)
    /**
     * Null unless the Firestore path in onCreate ran with a signed-in user; onDestroy removes it
     * only when set.
     */
    private var versionListener: ListenerRegistration? = null
    /**
     * Set true just before the snapshot listener is attached and cleared after the first snapshot
     * with data, so that snapshot is skipped and later ones are compared.
     */
    private var isFirstCheck = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each !! throws NullPointerException if the component or a service is missing, ending
        // onCreate before the layout is set.
        restaurantDataService = AppData.mainApplication.component!!.restaurantDataService!!
        paymentService = AppData.mainApplication.component!!.paymentService!!
        settingsService = AppData.mainApplication.component!!.settingsService!!
        setContentView(R.layout.activity_cloud_upgrade)
        val welcomeText = findViewById<TextView>(R.id.txtWelcome)!!
        val splashImage = findViewById<ImageView>(R.id.SplashScreenImage)!!
        val infoText = findViewById<TextView>(R.id.txtInfo)!!
        // Each branch compares the literal "waiter" with a flavor's description; the first match
        // picks the welcome text and splash image, and if none match the market POS texts and
        // image are used.
        if ("waiter" == FlavorType.REPOS_PLAY_STORE.description
            || "waiter" == FlavorType.REPOS.description
        ) {
            // The three resource strings become one multi-line text; trimIndent strips the common
            // leading indentation of the raw string.
            val welcome = ("""
                    ${LoginActivity.getStringResources().getString(R.string.login_1)}
                    ${LoginActivity.getStringResources().getString(R.string.login_2)}
                    ${LoginActivity.getStringResources().getString(R.string.login_3)}
                    """.trimIndent())
            welcomeText.text = welcome
            splashImage.setBackgroundResource(R.drawable.repostext)
        } else if ("waiter" == FlavorType.WAITER.description) {
            welcomeText.text = LoginActivity.getStringResources().getString(R.string.login_clouduser3)
            splashImage.setBackgroundResource(R.drawable.waitermain)
        } else  if ("waiter" == FlavorType.KITCHEN.description) {
            welcomeText.text = LoginActivity.getStringResources().getString(R.string.login_clouduser4)
            splashImage.setBackgroundResource(R.drawable.kitchenmain)
        } else {
            // Same shape as the first branch, but with the market POS first and third strings
            // around the shared second string.
            val welcome = ("""
                    ${LoginActivity.getStringResources().getString(R.string.loginmarketpos_1)}
                    ${LoginActivity.getStringResources().getString(R.string.login_2)}
                    ${LoginActivity.getStringResources().getString(R.string.loginmarketpos_3)}
                    """.trimIndent())
            welcomeText.text = welcome
            splashImage.setBackgroundResource(R.drawable.marketposmain)
        }
        // Firebase is set up here, before FirebaseAuth or FirebaseFirestore instances are
        // requested further down.
        FirebaseApp.initializeApp(this)
        infoText.text = ""
        // The activity registers on a newly built service instance; the status strings it reports
        // are handled in onDataChangedFromCloudRefresh.
        val observer = GetCloudDataServiceForeground()
        observer.registerObserver(this)
        progressDialog = ProgressDialog(this)

        // Example: a stored "216" takes this sync path, "215" takes the version-watch path below,
        // and "217" only shows the upgrade error text.
        if (("216" == settingsService.getValue("cloudappversion"))) {
            val internetConnection: Boolean
            val connMgr =
                this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Below Android Q any connected network counts; from Q the active network must report
            // the internet capability, and a null capability set yields false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val networkInfo = connMgr.allNetworkInfo
                internetConnection = networkInfo.any { it.isConnected }
            } else {
                val activeNetwork = connMgr.activeNetwork
                val capabilities = connMgr.getNetworkCapabilities(activeNetwork)
                internetConnection = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
            }
            // The platform check only says a network exists, so a real request is made, on a
            // separate thread because network calls are not allowed on the main thread.
            if(internetConnection) {
                // Verify real internet access through an endpoint that answers 204 with an empty body
                Thread {
                // Written by the worker thread and read inside runOnUiThread after the try block
                // ends, so the UI code sees the final value.
                var testInternetConection:Boolean  = false
                var urlConnection: HttpsURLConnection? = null
                try {
                    val url = URL("https://clients3.google.com/generate_204")
                    urlConnection = url.openConnection() as HttpsURLConnection
                    urlConnection.setRequestProperty("User-Agent", "Android")
                    urlConnection.setRequestProperty("Connection", "close")
                    // Only the connect step is bounded to 1000 ms; reading responseCode afterwards
                    // still waits on the server.
                    urlConnection.connectTimeout = 1000
                    urlConnection.connect()
                    // A 204 status and a zero content length are both required, so a network that
                    // answers with another status or with a body yields false.
                    testInternetConection = urlConnection.responseCode == 204 && urlConnection.contentLength == 0
                    urlConnection.disconnect()
                } catch (e: Exception) {
                    // Any exception, including a timeout or a failed cast, counts as no internet;
                    // the connection is closed if it was opened.
                    if (urlConnection != null) {
                        urlConnection.disconnect()
                    }
                    log.error("InternetConnection Lost ->" + e.message)
                    testInternetConection = false
                }
                // The dialog, the alert and the service start all run on the main thread, so the
                // probe result is handed back through runOnUiThread.
                runOnUiThread {
                if (testInternetConection) {
                    progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.checkSyncData))
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                    progressDialog.show()
                    // Not cancelable, so the dialog stays until onDataChangedFromCloudRefresh
                    // dismisses it on DONE.
                    progressDialog.setCancelable(false)
                    // From Android O the service is started with startForegroundService; on every
                    // version a service already reported as running is not started again.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if(!isMyServiceRunning(GetCloudDataServiceForeground::class.java)) {
                            this.startForegroundService(Intent(this, GetCloudDataServiceForeground::class.java))
                        }
                    } else {
                        if(!isMyServiceRunning(GetCloudDataServiceForeground::class.java)) {
                            this.startService(Intent(this, GetCloudDataServiceForeground::class.java))
                        }
                    }
                } else {
                    // Shown when the probe fails; the activity stays on the welcome screen and no
                    // sync starts.
                    GuiUtil.showAlert(
                        this,
                        LoginActivity.getStringResources().getString(R.string.etherneterror),
                        false
                    )
                }
                }
                }.start()
            } else {
                // Reached when the platform reports no usable network, so no probe is made.
                log.info("InternetConnection Lost")
                GuiUtil.showAlert(
                    this,
                    LoginActivity.getStringResources().getString(R.string.etherneterror),
                    false
                )
            }
        } else {
            // Both sides are parsed as integers; a stored value that is not a decimal integer
            // makes parseInt throw NumberFormatException.
            if (Integer.parseInt("216") > Integer.parseInt(
                    settingsService.getValue(
                        "cloudappversion"
                    )
                )
            ) {
                infoText.text = LoginActivity.getStringResources().getString(R.string.upgradeerrorwaiterkitchen)
                // Must be set before the listener is added, because Firestore delivers a snapshot
                // right after registration.
                isFirstCheck = true
                val auth = FirebaseAuth.getInstance()
                val currentUser = auth.currentUser
                if (currentUser != null) {
                    // Requests a forced token refresh; the returned task is not waited on before
                    // the Firestore reads below.
                    auth.currentUser!!.getIdToken(true)
                    // The stored master mail becomes a collection name in both document paths
                    // below, so they point under that account.
                    AppData.masterMail = settingsService.getValue("mastermail")
                    val db: FirebaseFirestore = FirebaseFirestore.getInstance()
                    val docRef = db.collection(Constants.FireStoreCollections.VERSION.description)
                        .document(Constants.FireStoreCollections.USERS.description)
                        .collection(AppData.masterMail)
                        .document(Constants.FireStoreCollections.DB_TABLES.description)
                        .collection(Constants.FireStoreCollections.SETTINGS.description)
                        .document(Constants.FireStoreCollections.CLOUD_VERSION.description)
                    // The listener stays active until onDestroy removes it; errors are ignored,
                    // and snapshots without data leave isFirstCheck unchanged.
                    versionListener = docRef.addSnapshotListener { snapshot, e ->
                        if (e != null) {
                            return@addSnapshotListener
                        }
                        if (snapshot != null) {
                            val data = snapshot.data
                            if (data != null) {
                                // The first event only reports the current state; react to later changes
                                if (!isFirstCheck) {
                                    // The field goes through toString and toLong, so a missing
                                    // field becomes "null" and toLong throws; a stored 5 becomes
                                    // 5L and is compared as "5".
                                    val lastCloudVersion = data["lastCloudVersion"].toString().toLong()
                                    // Only a value that differs from the stored "lastCloudVersion"
                                    // setting leads to the interface check.
                                    if (lastCloudVersion.toString() != settingsService.getValue("lastCloudVersion")) {
                                        val interfaceRef = db.collection(Constants.FireStoreCollections.VERSION.description)
                                            .document(Constants.FireStoreCollections.USERS.description)
                                            .collection(AppData.masterMail)
                                            .document(Constants.FireStoreCollections.DB_TABLES.description)
                                            .collection(Constants.FireStoreCollections.SETTINGS.description)
                                            .document(Constants.FireStoreCollections.CLOUD_INTERFACE.description)
                                        // A one-time read of the interface document; only success
                                        // is handled, so a failed read changes nothing.
                                        interfaceRef.get().addOnSuccessListener { interfaceSnapshot ->
                                            val interfaceData = interfaceSnapshot.data
                                            if (interfaceData != null) {
                                                // The cast throws if interface_version is missing or
                                                // is not a string.
                                                val interfaceVersion = interfaceData["interface_version"] as String
                                                val localVersion = settingsService.getValue("cloudappversion")
                                                // An equal remote interface version only marks
                                                // the device up to date. A different one is stored and
                                                // opens login in a new task.
                                                if (interfaceVersion == localVersion) {
                                                    AppData.cloudstatus = ConnectedDeviceState.UPTODATE.state
                                                    settingsService.insertOrUpdate("cloudstatus", ConnectedDeviceState.UPTODATE.state)
                                                } else {
                                                    // The remote version replaces the stored one, then
                                                    // LoginActivity opens in a new task via
                                                    // FLAG_ACTIVITY_NEW_TASK; this activity is not
                                                    // finished.
                                                    settingsService.insertOrUpdate("cloudappversion", interfaceVersion)
                                                    val intent = Intent(this, LoginActivity::class.java)
                                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                                    startActivity(intent)
                                                }
                                            }
                                        }
                                    }
                                }
                                // Cleared after every snapshot with data, so only the first one is
                                // skipped.
                                isFirstCheck = false
                            }
                        }
                    }
                }
            } else {
                infoText.text = LoginActivity.getStringResources().getString(R.string.upgradeerror)
            }
        }
    }

    /**
     * Scans the services ActivityManager reports as running and matches on the fully qualified
     * class name; returns false when none match.
     */
    fun isMyServiceRunning(c:Class<*>): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (c.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * Removing the registration stops Firestore from calling back into this activity after it is
     * destroyed.
     */
    override fun onDestroy() {
        if(versionListener != null) versionListener!!.remove()
        super.onDestroy()
    }
    /**
     * Handles status strings from the sync service. DONE finishes the upgrade, and a table-name
     * description only changes the dialog message, with several tables sharing one text such as
     * the history, order and settings strings; any other status is only logged.
     */
    override fun onDataChangedFromCloudRefresh(status: String) {
        log.info("onDataChangedFromCloudRefresh ->$status")
        if(status == "DONE") {
            // Dismissing only while shown and not finishing avoids touching a dialog whose window
            // is going away.
            if(progressDialog.isShowing && !isFinishing) {
                progressDialog.dismiss()
            }
            // The completed progress code, the up-to-date cloud status and a false
            // "cloudUpdateRequired" flag are stored as settings, and the cloud status is also kept
            // in AppData.
            val codeValue = ProgressState.Completed.code
            settingsService.insertOrUpdate(
                "CloudUpdateState",
                codeValue
            )
            AppData.cloudstatus = ConnectedDeviceState.UPTODATE.state
            settingsService.insertOrUpdate(
                "cloudstatus",
                ConnectedDeviceState.UPTODATE.state
            )
            settingsService.insertOrUpdate("cloudUpdateRequired", "false")

            // A running OnlineSystemServiceForeground is stopped first and then started again, as
            // a foreground service from Android O.
            if(isMyServiceRunning(OnlineSystemServiceForeground::class.java)) {
                stopService(Intent(this, OnlineSystemServiceForeground::class.java))
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if(!isMyServiceRunning(OnlineSystemServiceForeground::class.java)) {
                    this.startForegroundService(Intent(this, OnlineSystemServiceForeground::class.java))
                }
            } else {
                if(!isMyServiceRunning(OnlineSystemServiceForeground::class.java)) {
                    this.startService(Intent(this, OnlineSystemServiceForeground::class.java))
                }
            }
            // LoginActivity is opened without a new-task flag, and this activity is not finished
            // here.
            startActivity(Intent(this, LoginActivity::class.java))
        }
        else if(status == TableName.MEAL.description) progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncMeals))
        else if(status == TableName.MEAL_CATEGORY.description) progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncMealCateg))
        else if(status == TableName.MEAL_HISTORY.description) progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncHistories))
        else if(status == TableName.MENU.description) progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncMenus))
        else if(status == TableName.MENU_HISTORY.description) progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncHistories))
        else if(status == TableName.MEALTABLE.description) progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncTables))
        else if(status == TableName.TABLECATEGORY.description) progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncTableCat))
        else if(status == TableName.MEAL_TABLE_HISTORY.description) progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncHistories))
        else if(status == TableName.USER.description) progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncUsers))
        else if(status == TableName.USER_AUTHORIZATIONS.description) progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncUserAuth))
        else if(status == TableName.USER_HISTORY.description) progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncHistories))
        else if(status == TableName.CUSTOMERS.description) progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncCustomers))
        else if(status == TableName.CUSTOMER_HISTORY.description) progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncHistories))
        else if(status == TableName.ORDER.description) progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
        else if(status == TableName.POCKET_ORDERS.description) progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
        else if(status == TableName.LENDING_ORDERS.description) progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
        else if(status == TableName.COURIER_ORDERS.description) progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
        else if(status == TableName.RECORD_ORDERS.description) progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
        else if(status == TableName.ARCHIVE_ORDERS.description) progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
        else if(status == TableName.ARCHIVE_POCKET_ORDERS.description) progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
        else if(status == TableName.EXPENSES.description) progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncExpenses))
        else if(status == TableName.ARCHIVE_EXPENSES.description) progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncExpenses))
        else if(status == TableName.RESTAURANT_DATA.description) progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncRestData))
        else if(status == TableName.REZERVATION.description) progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncRezervation))
        else if(status == TableName.PAYMENT_TYPE.description) progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncSettings))
        else if(status == TableName.SALE_TAX.description) progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncSettings))
        else if(status == TableName.UNIT_TYPE.description) progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncSettings))
        else if(status == TableName.STOCK_HISTORY.description) progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncSettings))
        else if(status == TableName.SYSTEM_STATUS.description) progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncSettings))
        else if(status == TableName.USER_LICENSE.description) progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncUserLicense))
    }
}
