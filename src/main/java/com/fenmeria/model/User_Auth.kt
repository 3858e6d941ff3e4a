package com.fenmeria.model

/** A row of USER_AUTHORIZATIONS: one permission (Constants.UserAuthorizations) of one user. */
class User_Auth(
    var id: Long = 0,
    var userId: Long = 0,
    var authCode: Int = 0,
    var enabled: Int = 1
)
