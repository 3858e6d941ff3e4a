/*
 * Handles five click actions for the online store and the QR menu, chosen by classId. Branch 0
 * opens the store's menu page in a custom tab and branch 1 builds a QR-size dialog. Branches 2 and
 * 3 open help pages picked by language, and any other value asks DynamicLinkUtil for a short link
 * to the menu and hands the result to LinkShareListener. Branches 0 and 1 and the last branch read
 * settings through the interactor's settingsService and copy them into AppData fields before
 * acting on them.
 */
package com.fenmeria.activity.quickorder

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.FragmentActivity
import com.fenmeria.activity.QrMenuShareClickListener
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.general.LinkShareListener
import com.fenmeria.activity.report.DialogClickListener
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.util.DynamicLinkUtil
import com.reposwaiter.R
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference

class QuickOrderOnlineStoreClickListener(
    val interactor: QuickOrderInteractor,
    val activity: FragmentActivity,
    val classId: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (classId) {
            0 -> {
                // The domain setting is read again on every click, so a change to it takes effect
                // without rebuilding the listener.
                AppData.onlinerestaurantDomain =
                    interactor.settingsService.getValue("ONLINE_RESTAURANT_DOMAIN")
                if (!AppData.onlinerestaurantDomain.equals("")) {
                    val builder = CustomTabsIntent.Builder()

                    builder.addDefaultShareMenuItem()
                    builder.setToolbarColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    builder.setSecondaryToolbarColor(LoginActivity.getStringResources().getColor(R.color.White))

                    builder.setShowTitle(true)
                    val customTabsIntent = builder.build()

                    try {
                        customTabsIntent.launchUrl(
                            activity,
                            Uri.parse(
                                "https://" + AppData.onlinerestaurantDomain.replace(
                                    "www.",
                                    ""
                                ) + "/menu/"
                            )
                        )

                    } catch (e: ActivityNotFoundException) {
                        // When no app can show the page, the failure is only logged.
                        interactor.log.error(e.message)
                    }

                } else {
                    // An empty domain shows a short toast and opens nothing.
                    Toast.makeText(
                        activity,
                        LoginActivity.getStringResources().getString(R.string.onlineMarketdomainalert),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            // Builds and shows a dialog for choosing the printed QR size from A5, A6 or A7.
            1 -> {
                val settingCreateAlert = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                val layout = activity.layoutInflater.inflate(R.layout.dialog_online_qrsettings, null)
                settingCreateAlert.setView(layout)
                val radiogroupQR = layout.findViewById<RadioGroup>(R.id.radiogroupqrsize)
                val rb_5 = layout.findViewById<RadioButton>(R.id.rbqr_5)
                val rb_6 = layout.findViewById<RadioButton>(R.id.rbqr_6)
                val rb_7 = layout.findViewById<RadioButton>(R.id.rbqr_7)

                val btnCloseQR = layout.findViewById<Button>(R.id.btnCancelQr)
                val btnPrintQR = layout.findViewById<Button>(R.id.btnShareQr)
                // The three QR settings are copied into AppData before the dialog opens.
                AppData.qrOrderType = interactor.settingsService.getValue("QR_ORDER_TYPE")
                AppData.qrSize = interactor.settingsService.getValue("QR_SIZE")
                AppData.qrTableName = interactor.settingsService.getValue("QR_TABLE_INFO")

                // An AtomicReference gives the radio-group lambda a value declared in this scope
                // to update.
                val qrsize = AtomicReference<String?>("")

                // The dialog always opens with A5 selected, and AppData.qrSize is overwritten to
                // match, replacing the QR_SIZE value just read.
                rb_5.isChecked = true
                qrsize.set("A5")
                AppData.qrSize = "A5"
                // The dialog is created before the listeners are attached, so the share and close
                // listeners receive the same instance that is shown.
                val d = settingCreateAlert.create()

                // A checked id outside the three buttons leaves qrsize as it was, but
                // AppData.qrSize is still reassigned from it.
                radiogroupQR.setOnCheckedChangeListener { group, checkedId ->
                    when (checkedId) {
                        R.id.rbqr_5 -> {
                            qrsize.set("A5")
                        }
                        R.id.rbqr_6 -> {
                            qrsize.set("A6")
                        }
                        R.id.rbqr_7 -> {
                            qrsize.set("A7")
                        }
                    }
                    // The share button reads the chosen size from here.
                    AppData.qrSize = qrsize.get()
                }
                btnPrintQR.setOnClickListener(QrMenuShareClickListener(
                    interactor,
                    25,
                    activity,
                    d)
                )
                btnCloseQR.setOnClickListener(DialogClickListener(d, 6))
                d.show()
            }
            2 -> {
                // Only the language code tr selects the Turkish article; any other language gets
                // the English one, with lang set to its code.
                val browserIntent = if (Locale.getDefault().language.equals("tr"))
                    "https://help.example/tr/repos-yardim-merkezi/online-magaza-nasil-duzenlenir/"
                else
                    "https://help.example/en-repos-help-center/how-is-the-online-store-organized/?lang=" + Locale.getDefault().language

                // Help pages open through a plain ACTION_VIEW intent.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(browserIntent))
                try {
                    activity.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    interactor.log.error(e.message)
                }
            }
            3 -> {
                val browserIntent = if (Locale.getDefault().language.equals("tr")) {
                    // One of four articles is chosen by two tests: whether the language is tr, and
                    // whether either flavor's description equals waiterPlay.
                    if (Constants.FlavorType.BUPOS.description.equals("waiterPlay") || Constants.FlavorType.BUPOS_PLAY_STORE.description.equals(
                            "waiterPlay")
                    )
                        "https://store-help.example/tr/marketpos-yardim-merkezi/indirim-yetkisi-nasil-duzenlenir-indirim-nasil-kullanilir/"
                    else
                        "https://help.example/tr/repos-yardim-merkezi/indirim-yetkisi-nasil-duzenlenir-indirim-nasil-kullanilir/"

                } else {
                    if (Constants.FlavorType.BUPOS.description.equals("waiterPlay") || Constants.FlavorType.BUPOS_PLAY_STORE.description.equals(
                            "waiterPlay")
                    )
                        "https://store-help.example/marketpos-help-center/how-is-the-discount-authorization-arranged-how-to-use-the-discount/?lang=" + Locale.getDefault().language
                    else
                        "https://help.example/en-repos-help-center/how-is-the-discount-authorization-arranged-how-to-use-the-discount/?lang=" + Locale.getDefault().language
                }

                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(browserIntent))
                try {
                    activity.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    interactor.log.error(e.message)
                }
            }
            else -> {
                // Any exception raised while reading settings or starting the link request shows
                // the generic error toast.
                try {
                    AppData.onlinerestaurantDomain = interactor.settingsService.getValue("ONLINE_RESTAURANT_DOMAIN")
                    if (!AppData.onlinerestaurantDomain.equals("")) {
                        // Sharing needs a non-empty domain and an account setting that is neither
                        // null nor the text null; with a domain but no such account, the click
                        // does nothing.
                        if (interactor.settingsService.getValue("GOOGLE_ACCOUNT") != null
                            && !interactor.settingsService.getValue("GOOGLE_ACCOUNT").equals("null")
                        ) {
                            val id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID)
                            val urlPath = interactor.settingsService.getValue("GOOGLE_ACCOUNT")
                            val shareLink = "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/menu/"

                            val util = DynamicLinkUtil(activity)
                            util.createShortLink(shareLink)

                            // LinkShareListener, built with the interactor and the activity,
                            // becomes the result listener of the same DynamicLinkUtil that made
                            // the request.
                            util.onResultListener = LinkShareListener(9,
                                interactor,
                                activity)
                        }
                    } else {
                        Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.onlineMarketdomainalert), Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    Toast.makeText(
                        activity,
                        LoginActivity.getStringResources().getString(R.string.pocketOrdermsgError),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }
}
