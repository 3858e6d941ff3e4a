/*
 * Derives device-related values from an Android Context: an ID string built from the Android ID
 * plus a suffix, the SIM country code, and the foreground service class to start. The suffix and
 * the service class are chosen by comparing the fixed string myPlay against FlavorType
 * descriptions. A single instance is kept in the companion and is built lazily from the
 * application context, so no Activity is held. Callers reach the instance methods through
 * getInstance.
 */
package com.fenmeria.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings.Secure
import android.telephony.TelephonyManager

import androidx.core.content.ContextCompat

import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.cloud.services.OnlineSystemServiceForegroundBupos
import com.fenmeria.cloud.services.OnlineSystemServiceForegroundKitchen
import com.fenmeria.cloud.services.OnlineSystemServiceForegroundRepos
import com.fenmeria.cloud.services.OnlineSystemServiceForegroundWaiter
import com.fenmeria.model.Constants.FlavorType

class DeviceUtils(@JvmField val context: Context) {
    init {
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }


    /**
     * Reads Secure.ANDROID_ID and appends "waiter", "kitchen" or "master", depending on which
     * FlavorType description equals myPlay. For example, an ID of abc with the waiter match gives
     * abcwaiter. The !! throws if ANDROID_ID comes back null.
     */
    fun generateUniqueID(): String {
        val myPlay = "waiterPlay"
        return if (myPlay == FlavorType.WAITER.getDescription()) {
            val deviceId = Secure.getString(context.contentResolver, Secure.ANDROID_ID)
            deviceId!! + "waiter"
        } else if (myPlay == FlavorType.KITCHEN.getDescription()) {
            val deviceId = Secure.getString(context.contentResolver, Secure.ANDROID_ID)
            deviceId!! + "kitchen"
        } else {
            val deviceId = Secure.getString(context.contentResolver, Secure.ANDROID_ID)
            deviceId!! + "master"
        }
    }


    /**
     * Returns the SIM's ISO country code. Any exception raised while reaching TelephonyManager is
     * turned into an empty string, so callers get "" instead of a crash.
     */
    fun getSimCountry(): String {
        return try {
            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            tm.simCountryIso
        } catch (e: java.lang.Exception) {
            ""
        }
    }

    companion object {
        /**
         * Holds only the application context, which getInstance sets. Because it is a public var,
         * setting it to null makes the next getInstance call build a new instance.
         */
        @SuppressLint("StaticFieldLeak")
        @JvmField
        var instance: DeviceUtils? = null

        /** The one instance, made on first use with the application context. */
        @JvmStatic
        fun getInstance(context: Context): DeviceUtils =
            instance ?: DeviceUtils(context.applicationContext).also { instance = it }

        // Below Android O each flavour uses its own foreground service class
        @JvmStatic
        fun generateOnlineServiceClass(): Class<*> {
            // From API 26 (Android O) upward, the shared service class is returned whatever the
            // flavour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return OnlineSystemServiceForeground::class.java
            }
            val myPlay = "waiterPlay"
            // Play-store and non-store variants of a flavour map to the same class. A myPlay that
            // matches no description falls back to the shared class.
            if (myPlay == FlavorType.REPOS_PLAY_STORE.getDescription() || myPlay == FlavorType.REPOS.getDescription()) {
                return OnlineSystemServiceForegroundRepos::class.java
            } else if (myPlay == FlavorType.BUPOS_PLAY_STORE.getDescription() || myPlay == FlavorType.BUPOS.getDescription()) {
                return OnlineSystemServiceForegroundBupos::class.java
            } else if (myPlay == FlavorType.WAITER.getDescription()) {
                return OnlineSystemServiceForegroundWaiter::class.java
            } else if (myPlay == FlavorType.KITCHEN.getDescription()) {
                return OnlineSystemServiceForegroundKitchen::class.java
            } else return OnlineSystemServiceForeground::class.java
        }
    }
}
