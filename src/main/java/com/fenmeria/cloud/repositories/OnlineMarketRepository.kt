/*
 * Manages the shop's online domain in Firestore, where each claimed domain is stored under
 * _ORGANIZATIONS/<domain>/id/1 as a DomainRequest. checkDomain registers a free name directly. If
 * the name is taken, it routes through notifyObservers("exists"), whose dialog collects an owner
 * mail and calls verifyDomain. verifyDomain deletes the old registration before writing the new
 * one, but only when the stored email matches the typed mail. Both successful paths save the full
 * host name in the ONLINE_RESTAURANT_DOMAIN setting and AppData.onlinerestaurantDomain, then call
 * notifyObservers("domain") to refresh every open settings screen and queue a cloud settings
 * update. AppData.checkDomain carries the requested name from the check to the dialog's confirm
 * click.
 */
package com.fenmeria.cloud.repositories

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.onlineorders.OnlineSettingsActivity
import com.fenmeria.cloud.models.DomainRequest
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.services.SettingsService
import com.fenmeria.util.GuiUtil
import com.reposwaiter.BuildConfig
import com.reposwaiter.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.Date

/**
 * Every instance pulls its services from AppData.mainApplication.component at construction, so the
 * application component must already exist or the `!!` throws.
 */
class OnlineMarketRepository(val context: Context) {
    companion object {
        /** Writes this device's registration of the domain for the account mail (_ORGANIZATIONS/<domain>/id/1). */
        @JvmStatic
        fun registerDomain(context: Context, domainName: String, mail: String): Task<Void> =
            FirebaseFirestore.getInstance().collection("_ORGANIZATIONS").document(domainName).collection("id").document("1")
                .set(DomainRequest.Builder().id(1)
                    .deviceId(Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "")
                    .email(mail).domainName(domainName).domainVersion("v2").build())

        /** The shop domain's ending for this build's flavour. */
        @JvmStatic
        fun domainSuffix(): String = if (BuildConfig.FLAVOR.equals(Constants.FlavorType.BUPOS.getDescription()) || BuildConfig.FLAVOR.equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()))
            ".marketpos.shop" else ".repos.shop"

        /**
         * Updates each registered settings screen. With "domain" it shows the saved host or a
         * prompt; any other value opens the domain-taken dialog once per observer.
         */
        @JvmStatic
        fun notifyObservers(checkData: String) {
            // Every registered observer must be an OnlineSettingsActivity.SettingsFragment; the
            // `as` cast throws a ClassCastException for any other type.
            for (obs in AppData.mCashRefreshOnlineSettingsObservers) {
                val fragment = obs as OnlineSettingsActivity.SettingsFragment
                if (checkData == "domain") {
                    // The empty string means no domain is saved, and that case takes the else
                    // branch below.
                    if (AppData.onlinerestaurantDomain != "") {
                        fragment.txtDomain.setText(AppData.onlinerestaurantDomain)
                        fragment.llrestStates.visibility = View.VISIBLE
                        // performClick runs only when the switch is off, so the switch's own click
                        // handling runs and an already-on switch is not toggled back off.
                        if (!fragment.switchOnline.isChecked) {
                            fragment.switchOnline.performClick()
                        }
                        val cloudDataOperationRepository = CloudDataOperationRepository()
                        // A WAITING UPDATE operation for the settings table is recorded first,
                        // because its returned id is needed to tie the cloud write below to this
                        // operation.
                        val operationId = fragment.cloudOperationService.insert(
                            CloudOperation(
                                -1L,
                                Constants.TableName.SETTINGS.getDescription(),
                                Constants.GlobalSettings.onlineRestaurantDomain.getCode(),
                                Constants.CloudOperationType.UPDATE.getCode(),
                                Constants.CloudOperationState.WAITING.getCode(),
                                Date(System.currentTimeMillis()),
                                System.currentTimeMillis()
                            )
                        )
                        // The value is read back from settings rather than from AppData, so
                        // callers must persist ONLINE_RESTAURANT_DOMAIN before calling
                        // notifyObservers("domain"), as checkDomain and verifyDomain both do.
                        cloudDataOperationRepository.insertUpdateGlobalSettings(
                            Constants.GlobalSettingsName.onlineRestaurantDomain.getName(),
                            fragment.settingsService.getValue("ONLINE_RESTAURANT_DOMAIN"),
                            operationId
                        )
                        fragment.checkRestState()
                    } else {
                        // The domain text field holds a hint message instead of a host name, and
                        // the state row is hidden until a domain exists.
                        fragment.txtDomain.setText(LoginActivity.getStringResources().getString(R.string.onlineMarketdomainalert))
                        fragment.llrestStates.visibility = View.INVISIBLE
                    }
                } else {
                    // The requested domain is already taken: ask for the owner's mail
                    val builder = AlertDialog.Builder(fragment.requireActivity(), R.style.AlertDialogTheme)
                    // Passing a null root inflates the dialog layout detached, so builder.setView
                    // owns it.
                    val view = fragment.layoutInflater.inflate(R.layout.dialog_domainexist, null)
                    builder.setView(view)
                    // The `!!` calls make a missing button or mail field in dialog_domainexist
                    // fail right away, instead of when a listener is set.
                    val confirmButton = view.findViewById<Button>(R.id.confirm_button)!!
                    val cancelButton = view.findViewById<Button>(R.id.cancel_button)!!
                    val txtMail = view.findViewById<EditText>(R.id.txtMail)!!
                    confirmButton.text = LoginActivity.getStringResources().getString(R.string.confirm)
                    cancelButton.text = LoginActivity.getStringResources().getString(R.string.cancel)
                    val dialog = builder.create()
                    confirmButton.setOnClickListener {
                        dialog.dismiss()
                        // AppData.checkDomain is read at click time, so it still holds the name
                        // checkDomain stored, which that method leaves set on the "exists" path.
                        // The flavour suffix is passed as verifyDomain's oldValue and becomes the
                        // host's ending.
                        val suffix = domainSuffix()
                        OnlineMarketRepository(fragment.requireActivity())
                                .verifyDomain(AppData.checkDomain, suffix, txtMail.text.toString())
                    }
                    // Cancelling only closes the dialog and leaves AppData.checkDomain as it was.
                    cancelButton.setOnClickListener { dialog.dismiss() }
                    dialog.show()
                }
            }
        }
    }

    val log: Logger = LoggerFactory.getLogger(OnlineMarketRepository::class.java)
    /**
     * Assigned in verifyDomain before any Firestore call that uses it.
     */
    lateinit var db: FirebaseFirestore
    private val mealService = AppData.mainApplication.component!!.mealService
    private val orderService = AppData.mainApplication.component!!.orderService
    private val pocketOrderService = AppData.mainApplication.component!!.pocketOrderService
    private val customerService = AppData.mainApplication.component!!.customerService
    lateinit var settingsService: SettingsService
    private val userService = AppData.mainApplication.component!!.userService
    private val tableService = AppData.mainApplication.component!!.tableService
    private val onlineSyncTableService = AppData.mainApplication.component!!.onlineSyncTableService
    private val mealCategoryService = AppData.mainApplication.component!!.mealCategoryService
    private val restaurantDataService = AppData.mainApplication.component!!.restaurantDataService
    private val propertyService = AppData.mainApplication.component!!.propertyService

    /**
     * Needed before checkDomain or verifyDomain read "mastermail" or save the domain setting.
     */
    init {
        settingsService = AppData.mainApplication.component!!.settingsService
    }

    /** Registers a free domain for this account; a taken one opens the owner's-mail dialog of notifyObservers. */
    fun checkDomain(domainName: String) {
        // Without a signed-in Firebase user the method returns silently, with no alert and no
        // state change.
        val user = FirebaseAuth.getInstance().currentUser ?: return
        // Stored so the domain-taken dialog's confirm button can later pass the same name to
        // verifyDomain.
        AppData.checkDomain = domainName
        val suffix = domainSuffix()
        val ids = FirebaseFirestore.getInstance().collection("_ORGANIZATIONS").document(domainName).collection("id")
        // Any document in the id subcollection counts as taken. An empty result means the name is
        // free and is claimed right away, with no confirmation.
        ids.get().addOnSuccessListener { result ->
            if (!result.isEmpty) {
                notifyObservers("exists")
                return@addOnSuccessListener
            }
            // The "mastermail" setting wins unless it is null or empty; otherwise the signed-in
            // user's email is used, and the `!!` throws if that account has no email.
            val mail = settingsService.getValue("mastermail").takeUnless { it.isNullOrEmpty() } ?: user.email!!
            registerDomain(context, domainName, mail).addOnSuccessListener {
                AppData.checkDomain = ""
                AppData.onlinerestaurantDomain = "www." + domainName + suffix
                settingsService.insertOrUpdate("ONLINE_RESTAURANT_DOMAIN", AppData.onlinerestaurantDomain)
                notifyObservers("domain")
            }.addOnFailureListener {
                // The pending name is cleared on both outcomes of the write, so a later dialog
                // confirm cannot reuse it.
                AppData.checkDomain = ""
                GuiUtil.showAlert(context, LoginActivity.getStringResources().getString(R.string.onlineMarketdomainerror))
            }
        }.addOnFailureListener { GuiUtil.showAlert(context, LoginActivity.getStringResources().getString(R.string.onlineMarketdomainerror)) }
    }

    /**
     * Moves the registration of domainName to this device after checking the owner mail. oldValue
     * is appended as the host ending, and notifyObservers passes domainSuffix() for it.
     */
    fun verifyDomain(domainName: String, oldValue: String?, checkmail: String) {
        val mAuth = FirebaseAuth.getInstance()
        if (mAuth.currentUser != null) {
            // The spinner stays up across the whole chain of Firestore calls, and each outcome
            // listener dismisses it.
            val dailog = ProgressDialog(context)
            dailog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            dailog.setMessage(LoginActivity.getStringResources().getString(R.string.onlineMarketdomainCheck))
            dailog.show()
            // Settings.Secure.ANDROID_ID identifies this device in the new registration; the `!!`
            // at the builder throws if it is null.
            val android_id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            val mail = if (settingsService.getValue("mastermail") != "" && settingsService.getValue("mastermail") != null)
                settingsService.getValue("mastermail")
            else
                mAuth.currentUser!!.email

            // Key 1 holds the registration to write later. It uses checkmail, the typed mail, as
            // the owner email for the new record.
            val data = HashMap<Any, Any>()
            data.put(1, DomainRequest.Builder()
                    .id(1)
                    .deviceId(android_id!!)
                    .email(checkmail)
                    .domainName(domainName)
                    .domainVersion("v2").build())
            db = FirebaseFirestore.getInstance()
            val docRef = db.collection("_ORGANIZATIONS").document(domainName).collection("id")

            // This read fetches the current owner of domainName so the typed mail can be compared
            // with it.
            docRef.get().addOnSuccessListener { result ->
                var email = ""
                // When there are several documents, the last one's "email" wins. With no
                // documents, email stays "" and only an empty checkmail passes the comparison. A
                // missing or non-string field makes the cast throw.
                for (document in result) {
                    log.info("_ORGANIZATIONS -> " + document.id + " => " + document.data)
                    var data = document.data
                    email = data["email"] as String
                }
                // The comparison is exact and case-sensitive.
                if (email.equals(checkmail)) {
                    // No domain is saved yet, so only domainName's old registration is removed
                    // before this device's record is written.
                    if (AppData.onlinerestaurantDomain == "") {
                        // id/1 is deleted before the parent document, because deleting a Firestore
                        // document leaves its subcollections in place.
                        db.collection("_ORGANIZATIONS").document(domainName).collection("id").document("1")
                                .delete().addOnSuccessListener {
                                    log.info("SuccessFull -> deletedOrganization")
                                    db.collection("_ORGANIZATIONS").document(domainName)
                                            .delete().addOnSuccessListener {
                                                log.info("SuccessFull -> deletedOrganization")
                                                // set replaces id/1 completely, so only this device,
                                                // the typed mail and "v2" remain.
                                                db.collection("_ORGANIZATIONS")
                                                        .document(domainName).collection("id")
                                                        .document("1")
                                                        .set(data[1]!!).addOnSuccessListener {
                                                            dailog.dismiss()
                                                            AppData.checkDomain = ""
                                                            GuiUtil.showAlert(context, LoginActivity.getStringResources().getString(R.string.onlineMarketdomainsuccess))
                                                            AppData.onlinerestaurantDomain = "www." + domainName + oldValue
                                                            settingsService.insertOrUpdate("ONLINE_RESTAURANT_DOMAIN", AppData.onlinerestaurantDomain)
                                                            notifyObservers("domain")
                                                        }.addOnCanceledListener {
                                                            dailog.dismiss()
                                                            AppData.checkDomain = ""
                                                            log.info("insertDomain Error -> ")
                                                            GuiUtil.showAlert(context, LoginActivity.getStringResources().getString(R.string.onlineMarketdomainerror))
                                                        }
                                                        .addOnFailureListener { e ->
                                                            dailog.dismiss()
                                                            AppData.checkDomain = ""
                                                            log.info("insertDomain Error -> " + e.message)
                                                            GuiUtil.showAlert(context, LoginActivity.getStringResources().getString(R.string.onlineMarketdomainerror))
                                                        }
                                            }.addOnFailureListener { e ->
                                                log.info("Error -> deletedOrganization -> Exception : $e")
                                                dailog.dismiss()
                                                AppData.checkDomain = ""
                                                GuiUtil.showAlert(context, LoginActivity.getStringResources().getString(R.string.onlineMarketdomainerror))
                                            }
                                }.addOnFailureListener { e ->
                                    log.info("Error -> deletedOrganization -> Exception : $e")
                                    // Unlike the other failure paths, this one leaves
                                    // AppData.checkDomain set.
                                    dailog.dismiss()
                                    GuiUtil.showAlert(context, LoginActivity.getStringResources().getString(R.string.onlineMarketdomainerror))
                                }
                    } else {
                        // Drop the previously registered domain before registering the new one
                        var listedClodRes = AppData.onlinerestaurantDomain
                        if (BuildConfig.FLAVOR.equals(Constants.FlavorType.BUPOS.getDescription()) || BuildConfig.FLAVOR.equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()))
                            listedClodRes = listedClodRes.replace(".marketpos.shop", "").replace("www.", "")
                        else
                            listedClodRes = listedClodRes.replace(".repos.shop", "").replace("www.", "")

                        // Here the previously saved domain's registration is deleted, not
                        // domainName's. domainName's id/1 is then overwritten by set below.
                        db.collection("_ORGANIZATIONS").document(listedClodRes).collection("id").document("1")
                                .delete().addOnSuccessListener {
                                    log.info("SuccessFull -> deletedOrganization")
                                    db.collection("_ORGANIZATIONS").document(listedClodRes)
                                            .delete().addOnSuccessListener {
                                                log.info("SuccessFull -> deletedOrganization")
                                                db.collection("_ORGANIZATIONS")
                                                        .document(domainName).collection("id")
                                                        .document("1")
                                                        .set(data[1]!!).addOnSuccessListener {
                                                            dailog.dismiss()
                                                            AppData.checkDomain = ""
                                                            GuiUtil.showAlert(context, LoginActivity.getStringResources().getString(R.string.onlineMarketdomainsuccess))
                                                            AppData.onlinerestaurantDomain = "www." + domainName + oldValue
                                                            settingsService.insertOrUpdate("ONLINE_RESTAURANT_DOMAIN", AppData.onlinerestaurantDomain)
                                                            notifyObservers("domain")
                                                        }.addOnCanceledListener {
                                                            dailog.dismiss()
                                                            AppData.checkDomain = ""
                                                            log.info("insertDomain Error -> ")
                                                            GuiUtil.showAlert(context, LoginActivity.getStringResources().getString(R.string.onlineMarketdomainerror))
                                                        }
                                                        .addOnFailureListener { e ->
                                                            dailog.dismiss()
                                                            // This path leaves AppData.checkDomain set after
                                                            // showing the error.
                                                            log.info("insertDomain Error -> " + e.message)
                                                            GuiUtil.showAlert(context, LoginActivity.getStringResources().getString(R.string.onlineMarketdomainerror))
                                                        }
                                            }.addOnFailureListener { e ->
                                                log.info("Error -> deletedOrganization -> Exception : $e")
                                                dailog.dismiss()
                                                AppData.checkDomain = ""
                                                GuiUtil.showAlert(context, LoginActivity.getStringResources().getString(R.string.onlineMarketdomainerror))
                                            }
                                }.addOnFailureListener { e ->
                                    log.info("Error -> deletedOrganization -> Exception : $e")
                                    dailog.dismiss()
                                    AppData.checkDomain = ""
                                    GuiUtil.showAlert(context, LoginActivity.getStringResources().getString(R.string.onlineMarketdomainerror))
                                }
                    }
                } else {
                    // The typed mail does not match the stored owner. Nothing is deleted or
                    // written, and a separate error message is shown.
                    dailog.dismiss()
                    AppData.checkDomain = ""
                    GuiUtil.showAlert(context, LoginActivity.getStringResources().getString(R.string.onlineMarketdomainerror4))
                }
            }.addOnFailureListener { e ->
                log.info("Error checkDomain: $e")
                // A failed read shows the general domain error and clears the pending name.
                dailog.dismiss()
                AppData.checkDomain = ""
                GuiUtil.showAlert(context, LoginActivity.getStringResources().getString(R.string.onlineMarketdomainerror))
            }
        }
    }
}
