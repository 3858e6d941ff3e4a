/*
 * Prompts the user for a star rating once the count of open plus archived tables passes a stored
 * threshold, and routes the answer by score. checkVoteDialogEnable reads the "VOTE_ORDER_COUNT"
 * setting and the last saved point and calls dialogReview. A rating from 1 to 4 needs a comment
 * and is stored as a Survey. A rating above 4 is stored and then leads to dialogReviewStore, which
 * opens the store page chosen in init. Each stored rating is also written as lastPoint on the
 * user's device document in Firestore. For the four known flavors, every path that ends an
 * automatically triggered prompt raises the threshold by a flavor-specific step.
 */
package com.fenmeria.util

import android.app.AlertDialog
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.dagger.AppComponent
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Survey
import com.fenmeria.services.OrderService
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.SurveyServiceImpl
import com.reposwaiter.BuildConfig
import com.reposwaiter.R

import java.util.Date

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Keeps one activity for inflating dialogs and showing toasts, and keeps ratingFinal between
 * rating-bar changes and the confirm click. ratingFinal is shared by every dialog this instance
 * shows.
 */
class VoteHelper(private val activity: AppCompatActivity) {

    private var log: Logger = LoggerFactory.getLogger(VoteHelper::class.java)
    private var auth: FirebaseAuth
    /**
     * Stays 0 until the user moves the rating bar, so a confirm click before any rating falls
     * through both rating branches and does nothing.
     */
    private var ratingFinal = 0f
    /**
     * Default store link. init replaces it per build flavor and keeps it when the flavor matches
     * none of the four checked ones.
     */
    private var evaluateUrl = "https://play.google.com/store/apps/details?id=com.fenmeria"
    /**
     * All three services are read from the application component while the object is built. The !!
     * operators throw a NullPointerException if the component or a service is still null at that
     * point.
     */
    private var surveyService: SurveyServiceImpl =
        (AppData.mainApplication.component!! as AppComponent).surveyService!!
    private var orderService: OrderService =
        (AppData.mainApplication.component!! as AppComponent).orderService!!
    private var settingsService: SettingsService =
        (AppData.mainApplication.component!! as AppComponent).settingsService!!

    init {
        FirebaseDatabase.getInstance()
        auth = FirebaseAuth.getInstance()
        // Compares the build flavor string with each flavor type's description. The first match
        // decides which store package the review link points to.
        if (BuildConfig.FLAVOR.equals(Constants.FlavorType.WAITER.description)) {
            evaluateUrl = "https://play.google.com/store/apps/details?id=com.reposwaiter"
        } else if (BuildConfig.FLAVOR.equals(Constants.FlavorType.KITCHEN.description)) {
            evaluateUrl = "https://play.google.com/store/apps/details?id=com.reposkitchen"
        } else if (BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS_PLAY_STORE.description)) {
            evaluateUrl = "https://play.google.com/store/apps/details?id=com.fenmeria"
        } else if (BuildConfig.FLAVOR.equals(Constants.FlavorType.BUPOS_PLAY_STORE.description)) {
            evaluateUrl = "https://play.google.com/store/apps/details?id=com.bupos"
        }
    }

    /**
     * Writes the given point into the lastPoint field of this device's document under the master
     * mail and the signed-in user's mail. Firestore's update fails rather than creating the
     * document when it does not exist. The write is asynchronous, and its outcome is only logged.
     */
    fun addPointToFirebaseUser(point: String) {
        // The device id is computed before the sign-in check, so it is generated even when the
        // method then returns early.
        val deviceId: String = DeviceUtils.getInstance(activity).generateUniqueID()
        // Without a signed-in cloud user there is no device document to update.
        val userMail: String = auth.currentUser?.email ?: return
        val mFirestore = FirebaseFirestore.getInstance()
        val documentReference = mFirestore.collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.FireStoreCollections.USERS.description)
            .collection(AppData.masterMail)
            .document(Constants.FireStoreCollections.CONNECTED_USERS.description)
            .collection(userMail).document(deviceId)

        // Only lastPoint is changed, and the other fields of the device document are left as they
        // are.
        val firstTask: Task<Void> = documentReference.update("lastPoint", point)

        firstTask.addOnSuccessListener {
            log.info("addPointToFirebaseUser lastPoint alanı güncellendi$point")
        }.addOnFailureListener {
            log.error("addPointToFirebaseUser lastPoint alanı güncellenemedi")
        }
    }

    /**
     * Shows the automatic prompt when orders exceed the threshold and the last point is 4 or
     * lower. Example: 3 open tables plus 48 archived gives 51; with the setting at "50" and an
     * empty lastPoint, 51 > 50 and 0 <= 4, so the dialog opens. The same counts with lastPoint
     * "4.5" show nothing.
     */
    fun checkVoteDialogEnable() {

        val tableCount = (orderService as OrderServiceImpl).tableSize
        val orderCount = (orderService as OrderServiceImpl).archieveTableSize + tableCount
        val voteEnableOrderCount =
            (settingsService as SettingsServiceImpl).getValue("VOTE_ORDER_COUNT")
        // A setting value that is not an integer makes toInt throw here, and this is not caught
        // inside the method.
        val count = voteEnableOrderCount.toInt()
        var firebasePoint = 0.0

        // With no cloud data, an empty lastPoint or a value that fails to parse, firebasePoint
        // stays 0 and counts as a low score, so the prompt can still appear.
        if (AppData.deviceCloudUserData != null && AppData.deviceCloudUserData.lastPoint != "") {
            try {
                firebasePoint = AppData.deviceCloudUserData.lastPoint.toDouble()
                log.info("checkVoteDialogEnable -> lastPoint -> cast $firebasePoint")
            } catch (e: Exception) {
                log.error("checkVoteDialogEnable -> lastPoint -> cast " + e.message)
            }
        }

        // The comparison is strict, so an order count equal to the threshold does not prompt. A
        // previous rating of exactly 4 still allows another prompt.
        if (orderCount > count && firebasePoint <= 4) {
            dialogReview(true)
        }
    }

    /**
     * isVoteSystemTrigger is true when called from the threshold check, and only then do the
     * buttons push the threshold forward. The tablet flag picks the larger layout. The dialog is
     * not cancelable, so only its two buttons close it.
     */
    fun dialogReview(isVoteSystemTrigger: Boolean) {
        val activity = activity

        try {
            val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(activity, R.style.CustomAlertDialog)
            val inflater = LayoutInflater.from(activity)
            val dialogView: View
            if (!ScreenOrientationManager.isScreenSetForTablet) {
                dialogView = inflater.inflate(R.layout.dialog_review, null)
            } else {
                dialogView = inflater.inflate(R.layout.dialog_review_big, null)
            }
            val ratingBar: RatingBar = dialogView.findViewById<RatingBar>(R.id.rating_bar_review)!!
            val comment: EditText = dialogView.findViewById<EditText>(R.id.txt_review_comment)!!
            val dialogTitle: TextView = dialogView.findViewById<TextView>(R.id.txt_review_title)!!

            val confirmBtn: Button = dialogView.findViewById<Button>(R.id.confirm_button)!!
            val cancelBtn: Button = dialogView.findViewById<Button>(R.id.cancel_button)!!

            dialogTitle.text = LoginActivity.getStringResources().getString(R.string.ratedesc)

            ratingBar.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { _, rating, _ ->
                ratingFinal = rating
            }

            dialogBuilder.setView(dialogView)
            dialogBuilder.setCancelable(false)

            val dialog = dialogBuilder.create()

            // Routes by the stored rating. From 1 to 4 a comment is required. Above 4 the rating
            // is saved at once and the store dialog follows. Below 1 nothing happens and the
            // dialog stays open.
            confirmBtn.setOnClickListener {
                try {
                    val deviceId: String = DeviceUtils.getInstance(activity).generateUniqueID()
                    val userMail: String = auth.currentUser?.email ?: ""

                    if (ratingFinal in 1.0..4.0) {
                        // With an empty comment only a toast is shown. Nothing is saved, the
                        // threshold is unchanged and the dialog stays open for another try.
                        if (comment.length() > 0) {
                            val bundle = Bundle()
                            bundle.putBoolean("state", true)
                            FirebaseAnalytics.getInstance(activity).logEvent("vote_dialog_comment_btn", bundle)
                            Toast.makeText(activity,
                                LoginActivity.getStringResources().getString(R.string.review_message_send),
                                Toast.LENGTH_LONG).show()

                            // New threshold = open tables + archived tables + the flavor's step,
                            // stored as text. Example: 2 open and 60 archived give 62, so the
                            // setting becomes 62 plus the step. Flavors other than the four listed
                            // leave the setting unchanged.
                            if (isVoteSystemTrigger) {
                                // Push the order threshold for the next vote prompt
                                val tableCount = (orderService as OrderServiceImpl).tableSize
                                var orderCount = tableCount + (orderService as OrderServiceImpl).archieveTableSize

                                if (BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS_PLAY_STORE.description) ||
                                    BuildConfig.FLAVOR.equals(Constants.FlavorType.BUPOS_PLAY_STORE.description)) {
                                    orderCount += Constants.VOTE_REPOS_BUPOS_INCREASE_COUNT
                                    val count = orderCount.toString()
                                    (settingsService as SettingsServiceImpl).insertOrUpdate("VOTE_ORDER_COUNT", count)
                                } else if (BuildConfig.FLAVOR.equals(Constants.FlavorType.WAITER.description) ||
                                    BuildConfig.FLAVOR.equals(Constants.FlavorType.KITCHEN.description)) {

                                    orderCount += Constants.VOTE_KITCHEN_WAITER_INCREASE_COUNT
                                    val count = orderCount.toString()
                                    (settingsService as SettingsServiceImpl).insertOrUpdate("VOTE_ORDER_COUNT", count)
                                }
                            }

                            // The Survey is built with -1 as its first argument, the comment, the
                            // rating as text, the literal "true", the current time, the device id,
                            // and the user mail (empty when no one is signed in).
                            val survey = Survey(
                                -1,
                                comment.text.toString(),
                                ratingFinal.toString(),
                                "true",
                                Date(System.currentTimeMillis()), deviceId, userMail
                            )
                            surveyService.insert(survey)
                            addPointToFirebaseUser(ratingFinal.toString())
                            dialog.dismiss()
                        } else {
                            Toast.makeText(activity,
                                LoginActivity.getStringResources().getString(R.string.review_message_not),
                                Toast.LENGTH_LONG).show()
                        }
                    } else if (ratingFinal > 4) {
                        val survey = Survey(
                            -1,
                            comment.text.toString(),
                            ratingFinal.toString(),
                            "true",
                            Date(System.currentTimeMillis()), deviceId, userMail
                        )
                        surveyService.insert(survey)
                        addPointToFirebaseUser(ratingFinal.toString())
                        dialog.dismiss()
                        val bundle = Bundle()
                        bundle.putBoolean("state", true)
                        FirebaseAnalytics.getInstance(activity).logEvent("vote_dialog_go_btn", bundle)

                        dialogReviewStore(isVoteSystemTrigger)
                    }


                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

            // "Ask later" logs an analytics event, sets AppData.reviewState to 2 and, for an
            // automatic prompt, pushes the threshold by the same rule as the confirm path before
            // closing.
            cancelBtn.setOnClickListener {
                val bundle = Bundle()
                bundle.putBoolean("state", true)
                FirebaseAnalytics.getInstance(activity).logEvent("vote_dialog_ask_later", bundle)
                AppData.reviewState = 2

                if (isVoteSystemTrigger) {
                    // Push the order threshold for the next vote prompt
                    val tableCount = (orderService as OrderServiceImpl).tableSize
                    var orderCount = tableCount + (orderService as OrderServiceImpl).archieveTableSize

                    if (BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS_PLAY_STORE.description) ||
                        BuildConfig.FLAVOR.equals(Constants.FlavorType.BUPOS_PLAY_STORE.description)) {
                        orderCount += Constants.VOTE_REPOS_BUPOS_INCREASE_COUNT
                        val count = orderCount.toString()
                        (settingsService as SettingsServiceImpl).insertOrUpdate("VOTE_ORDER_COUNT", count)
                    } else if (BuildConfig.FLAVOR.equals(Constants.FlavorType.WAITER.description) ||
                        BuildConfig.FLAVOR.equals(Constants.FlavorType.KITCHEN.description)) {

                        orderCount += Constants.VOTE_KITCHEN_WAITER_INCREASE_COUNT
                        val count = orderCount.toString()
                        (settingsService as SettingsServiceImpl).insertOrUpdate("VOTE_ORDER_COUNT", count)
                    }
                }
                dialog.dismiss()
            }

            dialog.show()
        } catch (t: Throwable) {
            // Errors while building or showing the dialog are passed to Util.getErrorAndShowMsg,
            // and its result is logged.
            ReviewRating.log.error("dialogReview error: " + Util.getErrorAndShowMsg(t, activity))
        }
    }

    /**
     * Offers to open the store page after a high rating. Both buttons close the dialog, and for an
     * automatic prompt both move the threshold forward, so declining the store visit also
     * postpones the next prompt.
     */
    fun dialogReviewStore(isVoteSystemTrigger: Boolean) {
        val activity = activity

        val builder = AlertDialog.Builder(ContextThemeWrapper(activity, android.R.style.Theme_DeviceDefault_Dialog))
        val inflater = LayoutInflater.from(activity)
        val dialogView: View
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            dialogView = inflater.inflate(R.layout.dialog_comment, null)
        } else {
            dialogView = inflater.inflate(R.layout.dialog_comment_big, null)
        }
        builder.setCancelable(false)

        val confirmBtn: Button = dialogView.findViewById<Button>(R.id.confirm_button)!!
        val cancelBtn: Button = dialogView.findViewById<Button>(R.id.cancel_button)!!

        builder.setView(dialogView)

        val dialog = builder.create()

        confirmBtn.setOnClickListener {
            dialog.dismiss()
            // These shared AppData flags record that a store visit has started and whether the
            // prompt was automatic. They are set before goUrl leaves the app.
            AppData.isVoteHelperPlayStoreProcessing = true
            AppData.isVoteSystemTrigger = isVoteSystemTrigger
            val generalUtils = GeneralUtils.getInstance(activity.applicationContext)
            // Opens the link chosen in init for this build flavor.
            generalUtils.goUrl(evaluateUrl)

            if (isVoteSystemTrigger) {
                // Push the order threshold for the next vote prompt
                val tableCount = (orderService as OrderServiceImpl).tableSize
                var orderCount = tableCount + (orderService as OrderServiceImpl).archieveTableSize

                if (BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS_PLAY_STORE.description) ||
                    BuildConfig.FLAVOR.equals(Constants.FlavorType.BUPOS_PLAY_STORE.description)) {
                    orderCount += Constants.VOTE_REPOS_BUPOS_INCREASE_COUNT
                    val count = orderCount.toString()
                    (settingsService as SettingsServiceImpl).insertOrUpdate("VOTE_ORDER_COUNT", count)
                } else if (BuildConfig.FLAVOR.equals(Constants.FlavorType.WAITER.description) ||
                    BuildConfig.FLAVOR.equals(Constants.FlavorType.KITCHEN.description)) {

                    orderCount += Constants.VOTE_KITCHEN_WAITER_INCREASE_COUNT
                    val count = orderCount.toString()
                    (settingsService as SettingsServiceImpl).insertOrUpdate("VOTE_ORDER_COUNT", count)
                }
            }
        }

        // Declining does not save or change anything apart from the threshold push below.
        cancelBtn.setOnClickListener {
            if (isVoteSystemTrigger) {
                // Push the order threshold for the next vote prompt
                val tableCount = (orderService as OrderServiceImpl).tableSize
                var orderCount = tableCount + (orderService as OrderServiceImpl).archieveTableSize

                if (BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS_PLAY_STORE.description) ||
                    BuildConfig.FLAVOR.equals(Constants.FlavorType.BUPOS_PLAY_STORE.description)) {
                    orderCount += Constants.VOTE_REPOS_BUPOS_INCREASE_COUNT
                    val count = orderCount.toString()
                    (settingsService as SettingsServiceImpl).insertOrUpdate("VOTE_ORDER_COUNT", count)
                } else if (BuildConfig.FLAVOR.equals(Constants.FlavorType.WAITER.description) ||
                    BuildConfig.FLAVOR.equals(Constants.FlavorType.KITCHEN.description)) {

                    orderCount += Constants.VOTE_KITCHEN_WAITER_INCREASE_COUNT
                    val count = orderCount.toString()
                    (settingsService as SettingsServiceImpl).insertOrUpdate("VOTE_ORDER_COUNT", count)
                }
            }
            dialog.dismiss()
        }

        dialog.show()
    }

}
