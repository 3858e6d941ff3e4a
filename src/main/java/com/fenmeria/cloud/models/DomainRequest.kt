/*
 * Holds a domain's owner record. Its Builder starts from the constructor's defaults, 0 and empty
 * strings, and unset fields keep them.
 */
package com.fenmeria.cloud.models

import androidx.annotation.Keep

/** The owner record of an online-shop domain (_ORGANIZATIONS/<domain>/id/1). */
@Keep
data class DomainRequest(
    val id: Int = 0,
    val deviceId: String = "",
    val email: String = "",
    val domainName: String = "",
    val domainVersion: String = ""
) {

    class Builder {
        private var id = 0
        private var deviceId = ""
        private var email = ""
        private var domainName = ""
        private var domainVersion = ""

        fun id(id: Int): Builder = apply { this.id = id }
        fun deviceId(deviceId: String): Builder = apply { this.deviceId = deviceId }
        fun email(email: String): Builder = apply { this.email = email }
        fun domainName(domainName: String): Builder = apply { this.domainName = domainName }
        fun domainVersion(domainVersion: String): Builder = apply { this.domainVersion = domainVersion }

        /**
         * Arguments go by position in declaration order. The four Strings can be swapped without a
         * compile error, so their order must match the constructor.
         */
        fun build(): DomainRequest = DomainRequest(id, deviceId, email, domainName, domainVersion)
    }
}
