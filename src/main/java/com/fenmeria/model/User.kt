package com.fenmeria.model

/** A row of the USER table. */
class User(
    @JvmField var id: Long = 0,
    @JvmField var username: String = "",
    var password: String = "",
    @JvmField var roleCode: Int = 0,
    var enabled: Int = 1,
    var phone: String? = null,
    var country_code: String? = null,
    var mail: String? = null
) {
    /** The role's name (Constants.Role), where one is known. */
    var role: String? = null

    fun getId(): Long = id

    fun getUsername(): String = username

    fun getRoleCode(): Int = roleCode
}
