package com.fenmeria.cloud.services

/** State shared by the steps of a cloud upload. */
object StatusVariables {
    /** The last step's outcome, for the logs. */
    var result: String = ""

    /** Set once this device's data is in the cloud. */
    var isUserOnLinePlayStore: Boolean = false

    fun resetData() {
        result = ""
    }
}
