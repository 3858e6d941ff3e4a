package com.fenmeria.util

/** The key of the app's encrypted strings (ReviewHelper.decrypt); this build carries none, so they stay undecoded. */
object Keys {
    fun apiKey(): String = ""
}
