/*
 * Describes one connected device's profile as an immutable data class, with a mutable Builder that
 * collects the values before creating it. The Builder keeps one variable per constructor
 * parameter, starting from the same defaults: empty strings, zero counts, 0L millis, and null
 * dates and authName. A field never set therefore comes out as if the constructor default had been
 * used. build passes all twenty values by position.
 */
package com.fenmeria.cloud.models

import androidx.annotation.Keep
import java.util.Date

/** The profile of one device of an account, as stored under CONNECTED_USERS/<mail>/<deviceId>. */
@Keep
data class ConnectedUserBuilder(
    val deviceId: String = "",
    val systemLanguage: String = "",
    val authName: String? = null,
    val authImage: String = "",
    val authUId: String = "",
    val country: String = "",
    val deviceName: String = "",
    val deviceModel: String = "",
    val lastPoint: String = "",
    val purchaseTrial: Int = 0,
    val apkVersion: String = "",
    val apkCompileTime_v2: Date? = null,
    val firstInstallTime_v2: Date? = null,
    val dbVersion: String = "",
    val screenResolution: String = "",
    val orderCount: Int = 0,
    val lastActiveTime: Date? = null,
    val lastOrderTime: Date? = null,
    val lastSyncDate: Date? = null,
    val lastSyncDateMillis: Long = 0L
) {

    class Builder {
        /**
         * These starting values must match the constructor defaults. Changing only one side makes
         * builder-built objects differ from directly constructed ones.
         */
        private var deviceId = ""
        private var systemLanguage = ""
        private var authName: String? = null
        private var authImage = ""
        private var authUId = ""
        private var country = ""
        private var deviceName = ""
        private var deviceModel = ""
        private var lastPoint = ""
        private var purchaseTrial = 0
        private var apkVersion = ""
        /**
         * The Date objects are stored by reference and passed unchanged into the built object.
         * Changing a Date after passing it in also changes the built profile.
         */
        private var apkCompileTime_v2: Date? = null
        private var firstInstallTime_v2: Date? = null
        private var dbVersion = ""
        private var screenResolution = ""
        private var orderCount = 0
        private var lastActiveTime: Date? = null
        private var lastOrderTime: Date? = null
        private var lastSyncDate: Date? = null
        /**
         * lastSyncDate and lastSyncDateMillis are set independently and nothing here keeps them in
         * step. For example, setting only lastSyncDate leaves the millis at 0.
         */
        private var lastSyncDateMillis = 0L

        fun deviceId(deviceId: String): Builder = apply { this.deviceId = deviceId }
        fun systemLanguage(systemLanguage: String): Builder = apply { this.systemLanguage = systemLanguage }
        fun authName(authName: String?): Builder = apply { this.authName = authName }
        fun authImage(authImage: String): Builder = apply { this.authImage = authImage }
        fun authUId(authUId: String): Builder = apply { this.authUId = authUId }
        fun country(country: String): Builder = apply { this.country = country }
        fun deviceName(deviceName: String): Builder = apply { this.deviceName = deviceName }
        fun deviceModel(deviceModel: String): Builder = apply { this.deviceModel = deviceModel }
        fun lastPoint(lastPoint: String): Builder = apply { this.lastPoint = lastPoint }
        fun purchaseTrial(purchaseTrial: Int): Builder = apply { this.purchaseTrial = purchaseTrial }
        fun apkVersion(apkVersion: String): Builder = apply { this.apkVersion = apkVersion }
        fun apkCompileTime_v2(apkCompileTime_v2: Date?): Builder = apply { this.apkCompileTime_v2 = apkCompileTime_v2 }
        fun firstInstallTime_v2(firstInstallTime_v2: Date?): Builder = apply { this.firstInstallTime_v2 = firstInstallTime_v2 }
        fun dbVersion(dbVersion: String): Builder = apply { this.dbVersion = dbVersion }
        fun screenResolution(screenResolution: String): Builder = apply { this.screenResolution = screenResolution }
        fun orderCount(orderCount: Int): Builder = apply { this.orderCount = orderCount }
        fun lastActiveTime(lastActiveTime: Date?): Builder = apply { this.lastActiveTime = lastActiveTime }
        fun lastOrderTime(lastOrderTime: Date?): Builder = apply { this.lastOrderTime = lastOrderTime }
        fun lastSyncDate(lastSyncDate: Date?): Builder = apply { this.lastSyncDate = lastSyncDate }
        fun lastSyncDateMillis(lastSyncDateMillis: Long): Builder = apply { this.lastSyncDateMillis = lastSyncDateMillis }

        /**
         * Arguments go by position in declaration order. Many neighbours are Strings, so swapping
         * two, such as deviceName and deviceModel, still compiles and silently exchanges the
         * values. Each call creates a new object, so the builder can be reused.
         */
        fun build(): ConnectedUserBuilder = ConnectedUserBuilder(
            deviceId, systemLanguage, authName, authImage, authUId, country, deviceName, deviceModel,
            lastPoint, purchaseTrial, apkVersion, apkCompileTime_v2, firstInstallTime_v2, dbVersion,
            screenResolution, orderCount, lastActiveTime, lastOrderTime, lastSyncDate, lastSyncDateMillis
        )
    }
}
