/*
 * Turns a short tracking link into a customer message and sends it. notifyCustomer builds this
 * listener with the customer, the restaurant data, the phone and a class id, and DynamicLinkUtil
 * calls onResult with the link. Each message opens with the sms1 text, the customer's name and the
 * state wording, followed by the link and the restaurant name. The gateway branches run an
 * AsyncTaskNetGSM; the other branches start an activity, a view link for WhatsApp or a send intent
 * for SMS.
 */
package com.fenmeria.activity.onlineorders

import com.fenmeria.activity.appendResourceText
import android.content.Intent
import android.net.Uri
import android.provider.Telephony

import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.CustomerHistory
import com.fenmeria.model.RestaurantData
import com.fenmeria.util.DynamicLinkUtil
import com.fenmeria.util.courierutil.SmsUtil
import com.reposwaiter.R

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * customerPhone may be null; classId is the channel chosen in notifyCustomer, plus 3 for delivery.
 */
class OrderTrackingLinkListener(
    val fragment: OnlineOrdersFragment,
    val customerHistory: CustomerHistory,
    val restaurantData: RestaurantData,
    val customerPhone: String?,
    val classId: Int
) : DynamicLinkUtil.OnResultListener {

    /**
     * Receives the generated link; class id picks the channel and template. Ids 0 to 2 use the
     * sms3 wording, 3 and above use sms4. In each group the first sends through
     * SmsUtil.AsyncTaskNetGSM, the second opens WhatsApp, the third hands off to an SMS app.
     */
    override fun onResult(link: String?) {
        // Only 0 to 4 are matched exactly; 5 and any other value take the else branch.
        when (classId) {
            0 -> {
                val builder = StringBuilder()
                appendResourceText(builder, " ", R.string.sms1)
                builder.append(customerHistory.name)
                builder.append(", ")
                // The strings come from LoginActivity's resources, not from the fragment's
                // context.
                builder.append(LoginActivity.getStringResources().getString(R.string.sms3))
                // The escaped "\\n" appends a backslash and an n, not a line break. Only the
                // gateway message carries the restaurant phone line.
                builder.append("..\\n")
                builder.append(link)
                builder.append("\\n ")
                builder.append(restaurantData.name)
                builder.append("\\n ")
                builder.append(LoginActivity.getStringResources().getString(R.string.smsinfo))
                builder.append(" ")
                builder.append(restaurantData.phoneNumber)
                // The gateway gets the phone as stored, without the "+" and country code that the
                // WhatsApp and SMS branches add.
                SmsUtil.AsyncTaskNetGSM(builder.toString(), customerPhone, fragment.requireActivity()).execute()
            }
            1 -> {
                val builder = StringBuilder()
                appendResourceText(builder, " ", R.string.sms1)
                builder.append(customerHistory.name)
                builder.append(", ")
                builder.append(LoginActivity.getStringResources().getString(R.string.sms3))
                // The WhatsApp text uses CRLF breaks and is URL-encoded as UTF-8, so spaces and
                // breaks survive in the query string.
                builder.append("..\r\n")
                builder.append(link)
                builder.append("\r\n ")
                builder.append(restaurantData.name)
                val message = builder.toString()
                // ACTION_VIEW on the web link lets Android choose the app that handles it.
                val intent = Intent(Intent.ACTION_VIEW)
                try {
                    // The phone parameter is "+", then the country code, then the customer number,
                    // e.g. 90 and 5551234567 give +905551234567.
                    intent.setData(Uri.parse("http://api.whatsapp.com/send?phone=+" + customerHistory.countryCode + customerPhone + "&text=" + URLEncoder.encode(message, "UTF-8")))
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                // Started through the fragment, while the SMS branches start through its activity.
                fragment.startActivity(intent)
            }
            2 -> {
                val builder = StringBuilder()
                appendResourceText(builder, " ", R.string.sms1)
                builder.append(customerHistory.name)
                builder.append(", ")
                builder.append(LoginActivity.getStringResources().getString(R.string.sms3))
                // These are real line breaks, because the text goes into the intent extra
                // unchanged.
                builder.append("..\n")
                builder.append(link)
                builder.append("\n ")
                builder.append(restaurantData.name)
                val message = builder.toString()
                val intent = Intent(Intent.ACTION_SEND)
                intent.setType("text/plain")
                // The address uses the same "+", country code and number form as the WhatsApp
                // link.
                intent.putExtra("address", "+" + customerHistory.countryCode + customerPhone)
                // sms_body is the extra that SMS apps read for the prefilled text.
                intent.putExtra("sms_body", message)
                // Pinning the intent to the default SMS app skips the chooser. With no default,
                // any app accepting a text/plain SEND may take it.
                val defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(fragment.requireContext())
                if (defaultSmsPackage != null) {
                    intent.setPackage(defaultSmsPackage)
                }
                // A missing handler is only logged, so the fragment keeps running.
                try {
                    fragment.requireActivity().startActivity(intent)
                } catch (e: Exception) {
                    OnlineOrdersFragment.log.error("CashRegisterOnlineOrders -> sendSMSOrderState -> ERROR -> " + e)
                }
            }
            // Ids 3 to 5 repeat ids 0 to 2 with the sms4 text instead of sms3.
            3 -> {
                val builder = StringBuilder()
                appendResourceText(builder, " ", R.string.sms1)
                builder.append(customerHistory.name)
                builder.append(", ")
                builder.append(LoginActivity.getStringResources().getString(R.string.sms4))
                builder.append("..\\n")
                builder.append(link)
                builder.append("\\n ")
                builder.append(restaurantData.name)
                builder.append("\\n ")
                builder.append(LoginActivity.getStringResources().getString(R.string.smsinfo))
                builder.append(" ")
                builder.append(restaurantData.phoneNumber)
                // The same gateway call as id 0, with the delivery wording.
                SmsUtil.AsyncTaskNetGSM(builder.toString(), customerPhone, fragment.requireActivity()).execute()
            }
            4 -> {
                val builder = StringBuilder()
                appendResourceText(builder, " ", R.string.sms1)
                builder.append(customerHistory.name)
                builder.append(", ")
                builder.append(LoginActivity.getStringResources().getString(R.string.sms4))
                builder.append("..\r\n")
                builder.append(link)
                builder.append("\r\n ")
                builder.append(restaurantData.name)
                val message = builder.toString()
                val intent = Intent(Intent.ACTION_VIEW)
                try {
                    // The same link form as id 1.
                    intent.setData(Uri.parse("http://api.whatsapp.com/send?phone=+" + customerHistory.countryCode + customerPhone + "&text=" + URLEncoder.encode(message, "UTF-8")))
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                fragment.startActivity(intent)
            }
            else -> {
                // The device-SMS delivery message; it also runs for any class id outside 0 to 4.
                val builder = StringBuilder()
                appendResourceText(builder, " ", R.string.sms1)
                builder.append(customerHistory.name)
                builder.append(", ")
                builder.append(LoginActivity.getStringResources().getString(R.string.sms4))
                builder.append("..\n")
                builder.append(link)
                builder.append("\n ")
                builder.append(restaurantData.name)
                val message = builder.toString()
                val intent = Intent(Intent.ACTION_SEND)
                intent.setType("text/plain")
                intent.putExtra("address", "+" + customerHistory.countryCode + customerPhone)
                intent.putExtra("sms_body", message)
                val defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(fragment.requireContext())
                if (defaultSmsPackage != null) {
                    intent.setPackage(defaultSmsPackage)
                }
                try {
                    fragment.requireActivity().startActivity(intent)
                } catch (e: Exception) {
                    // This log text differs from id 2's, which tells a failed delivery message
                    // apart from a failed preparing message.
                    OnlineOrdersFragment.log.error("CashRegisterOnlineOrders -> sendSMSOnDelivery()-> ERROR -> " + e)
                }
            }
        }
    }
}
