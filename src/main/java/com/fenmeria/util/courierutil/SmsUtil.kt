package com.fenmeria.util.courierutil

import android.app.Activity
import com.fenmeria.activity.quickorder.QuickOrderInteractor
import com.fenmeria.model.AppData
import com.fenmeria.model.User
import com.fenmeria.services.SettingsService
import org.slf4j.LoggerFactory
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * SMS through the SMS gateway (NETGSM) HTTP API. The gateway's address, account and sender name
 * are the settings NETGSM_URL, NETGSM_USER, NETGSM_PASSWORD and NETGSM_HEADER.
 */
class SmsUtil {
    lateinit var settingsService: SettingsService

    fun inject() {
        settingsService = AppData.mainApplication.component.settingsService
    }

    /** Sends the courier the order's text. */
    fun sendSMSCourier(activity: Activity, user: User, orderId: Long) {
        val interactor = QuickOrderInteractor()
        interactor.inject()
        AsyncTaskNetGSM(interactor.getShareOrderData(orderId), user.phone ?: "", activity).execute()
    }

    /** One message to one phone, sent off the main thread. */
    class AsyncTaskNetGSM(val message: String, val phone: String?, val activity: Activity) {
        fun execute() {
            Thread { send() }.start()
        }

        /** Returns the gateway's answer (a code and a message id, or an error code). */
        fun send(): String {
            val settings = AppData.mainApplication.component.settingsService
            val url = (settings.getValue("NETGSM_URL") ?: DEFAULT_URL).ifEmpty { DEFAULT_URL } +
                    "?usercode=" + encode(settings.getValue("NETGSM_USER")) +
                    "&password=" + encode(settings.getValue("NETGSM_PASSWORD")) +
                    "&gsmno=" + encode(phone) +
                    "&message=" + encode(message) +
                    "&msgheader=" + encode(settings.getValue("NETGSM_HEADER"))
            return try {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    connection.inputStream.bufferedReader().readText().also { log.info("NETGSM answer: {}", it) }
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                log.error("NETGSM send error", e)
                ""
            }
        }

        private fun encode(value: String?) = URLEncoder.encode(value ?: "", "UTF-8")
    }

    companion object {
        const val DEFAULT_URL = "https://api.netgsm.com.tr/sms/send/get"
        private val log = LoggerFactory.getLogger(SmsUtil::class.java)
    }
}
