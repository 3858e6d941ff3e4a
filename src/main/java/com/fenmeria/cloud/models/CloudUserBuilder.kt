/*
 * Holds a cloud user's device, emails, id and role, with a nested builder that sets fields by
 * chained calls and creates the data class in build().
 */
package com.fenmeria.cloud.models

import androidx.annotation.Keep

@Keep
data class CloudUserBuilder(
    val deviceId: String,
    val remoteMail: String,
    val userId: Long = 0L,
    val userMail: String,
    val role: Int = 0,
    val roleName: String
) {

    class Builder {
        /**
         * deviceId, remoteMail and userMail are lateinit, so build() throws
         * UninitializedPropertyAccessException unless all three were set; role, roleName and
         * userId default to 0, an empty string and 0L.
         */
        private lateinit var deviceId: String
        private lateinit var remoteMail: String
        private var role: Int = 0
        private var roleName: String = ""
        private var userId: Long = 0L
        private lateinit var userMail: String

        fun build(): CloudUserBuilder =
            CloudUserBuilder(
                deviceId = deviceId,
                remoteMail = remoteMail,
                userId = userId,
                userMail = userMail,
                role = role,
                roleName = roleName
            )

        fun deviceId(deviceId: String): Builder = apply {
            this.deviceId = deviceId
        }

        fun remoteMail(remoteMail: String): Builder = apply {
            this.remoteMail = remoteMail
        }

        fun role(role: Int): Builder = apply {
            this.role = role
        }

        fun roleName(roleName: String): Builder = apply {
            this.roleName = roleName
        }

        fun userId(userId: Long): Builder = apply {
            this.userId = userId
        }

        fun userMail(userMail: String): Builder = apply {
            this.userMail = userMail
        }
    }
}
