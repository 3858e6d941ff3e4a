/*
 * Holds one remote log record as plain values. Its equality, hash and text form are all built from
 * the same eight properties. applicationId is the only non-null property.
 */
package com.fenmeria.chat

class RemoteLogResponseModel (
    val id : Long?,
    val storagePath : String?,
    val deviceId : String?,
    val user_type : Int?,
    val requestTime : Long?,
    val responseTime : Long?,
    val mainMail : String?,
    val applicationId : String,
        ) {
    override fun toString(): String {
        return "RemoteLogResponseModel(id=$id, storagePath=$storagePath, deviceId=$deviceId, user_type=$user_type, requestTime=$requestTime, responseTime=$responseTime, mainMail=$mainMail, applicationId=$applicationId)"
    }


    /**
     * Two objects are equal only when all eight properties match, and a null matches only null.
     * Any other type is never equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RemoteLogResponseModel) return false

        if (id != other.id) return false
        if (storagePath != other.storagePath) return false
        if (deviceId != other.deviceId) return false
        if (user_type != other.user_type) return false
        if (requestTime != other.requestTime) return false
        if (responseTime != other.responseTime) return false
        if (mainMail != other.mainMail) return false
        if (applicationId != other.applicationId) return false

        return true
    }

    override fun hashCode(): Int {
        // On a null Long or Int, hashCode returns 0, which matches the ?: 0 used for the strings,
        // so equal objects get equal hashes. Each step multiplies the running value by 31 before
        // it adds the next property.
        var result = id.hashCode()
        result = 31 * result + (storagePath?.hashCode() ?: 0)
        result = 31 * result + (deviceId?.hashCode() ?: 0)
        result = 31 * result + (user_type.hashCode())
        result = 31 * result + (requestTime.hashCode())
        result = 31 * result + (responseTime.hashCode())
        result = 31 * result + (mainMail?.hashCode() ?: 0)
        result = 31 * result + applicationId.hashCode()
        return result
    }


}
