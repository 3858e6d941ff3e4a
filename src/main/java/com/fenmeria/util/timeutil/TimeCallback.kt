package com.fenmeria.util.timeutil

/** Receives the server time in millis, or the reason it could not be read. */
interface TimeCallback {
    fun onTimeReceived(time: Long)

    fun onError(exception: Exception)
}
