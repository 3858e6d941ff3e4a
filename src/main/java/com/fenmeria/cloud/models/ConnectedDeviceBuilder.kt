/*
 * Holds a connected device's id, state, owner email and last sync time, with a nested builder that
 * collects the fields by chained calls and creates the data class in build().
 */
package com.fenmeria.cloud.models

import androidx.annotation.Keep
import java.util.Date

@Keep
data class ConnectedDeviceBuilder(
    val deviceId: String,
    val state: String,
    val userMail: String,
    val lastSyncDateMillis: Long = 0L,
    val lastSyncDate: Date? = null
) {

    class Builder {
        /**
         * Every builder field has a default, so build() succeeds even when no setter was called.
         */
        private var deviceId: String = ""
        private var lastSyncDate: Date? = null
        private var lastSyncDateMillis: Long = 0L
        private var state: String = ""
        private var userMail: String = ""

        fun build(): ConnectedDeviceBuilder {
            return ConnectedDeviceBuilder(
                deviceId = deviceId,
                state = state,
                userMail = userMail,
                lastSyncDateMillis = lastSyncDateMillis,
                lastSyncDate = lastSyncDate
            )
        }

        fun deviceId(deviceId: String): Builder = apply { this.deviceId = deviceId }

        /**
         * lastSyncDate and lastSyncDateMillis are stored independently, and neither setter derives
         * or updates the other.
         */
        fun lastSyncDate(lastSyncDate: Date?): Builder = apply { this.lastSyncDate = lastSyncDate }

        fun lastSyncDateMillis(lastSyncDateMillis: Long): Builder =
            apply { this.lastSyncDateMillis = lastSyncDateMillis }

        fun state(state: String): Builder = apply { this.state = state }

        fun userMail(userMail: String): Builder = apply { this.userMail = userMail }
    }
}
