package com.fenmeria.util

import android.content.Context
import android.util.Log
import com.fenmeria.model.Phone
import com.reposwaiter.R
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import io.michaelrocks.libphonenumber.android.Phonenumber
import java.util.Locale

/**
 * This is the object that parse the phone number to smaller stages by using:
 * -  [io.michaelrocks.libphonenumber.android] library
 * -  native phone country/prefix detection
 * Cleans up the number, removes prefix, etc, etc, etc
 */
object PhoneUtils {

    var phoneNumber = ""
    var phone: Phone = Phone()

    /**
     * Main function to parse the phone number into objects which has all the different portions
     */
    fun parse(context: Context, phoneNumber: String) {
        // Reset first so a failed parse never leaves values from an earlier call; results go out
        // only through the shared phone and phoneNumber fields.
        PhoneUtils.phone = Phone()
        // Stays -1 when the SIM country cannot be read or looked up.
        var countryCode = -1
        try {
            val simCountry = DeviceUtils.getInstance(context).getSimCountry()
            val phoneUtil: PhoneNumberUtil = PhoneNumberUtil.createInstance(context)
            countryCode = phoneUtil.getCountryCodeForRegion(simCountry.uppercase(Locale.ENGLISH))
        } catch (_: Exception) {
        }

        // the following prefix is not really a "real" prefix, it is only being used to create the correct format
        // of international numbers, assuming the number probably from same or neighbour country
        val phonePrefix = "+$countryCode"

        // default country
        var defaultCountry = "US"
        try {
            defaultCountry = DeviceUtils.getInstance(context).getSimCountry().uppercase(Locale.ENGLISH)
        } catch (e: Exception) {
            e.stackTrace
        }

        PhoneUtils.phoneNumber = phoneNumber
        try {
            val phoneUtil: PhoneNumberUtil = PhoneNumberUtil.createInstance(context)

            // check if number starts with 0 (most probably not an international number)
            if (PhoneUtils.phoneNumber.startsWith("0")) {
                // Only one leading zero is removed; with country code 44, "07700123456" becomes
                // "+447700123456".
                PhoneUtils.phoneNumber = phonePrefix + phoneNumber.removePrefix("0")
            }
            // check if phone number does not start with prefix
            else if (!PhoneUtils.phoneNumber.startsWith("+")) {
                PhoneUtils.phoneNumber = phonePrefix + this@PhoneUtils.phoneNumber
            }

            // The number now starts with "+", so its own country code decides the region, not
            // defaultCountry.
            val phoneNumberObject: Phonenumber.PhoneNumber = phoneUtil.parse(
                PhoneUtils.phoneNumber,
                defaultCountry
            )

            // fall back to an empty region on unknown regions
            // otherwise, proceed
            var regionCode = ""
            try {
                regionCode = phoneUtil.getRegionCodeForNumber(phoneNumberObject)
            } catch (_: Exception) {
                try {
                    context.getString(R.string.contact_unknown)
                } catch (_: Exception) {
                }
            }

            // nationalNumber is numeric, so its string form carries no leading zeros.
            phone.phone = phoneNumberObject.nationalNumber.toString()
            phone.country = regionCode
            phone.countryCode = phoneNumberObject.countryCode.toString()

        } catch (e: Exception) {
            // Any parse failure leaves all three fields as empty strings.
            Log.d("*parse(e)", e.message.toString())
            phone.phone = ""
            phone.country = ""
            phone.countryCode = ""
        }
    }

}
