package com.fenmeria.model

/** A row of the USER table. */
class User(
    var id: Long = 0,
    var username: String = "",
    var password: String = "",
    var roleCode: Int = 0,
    var enabled: Int = 1,
    var phone: String? = null,
    var country_code: String? = null,
    var mail: String? = null
)
