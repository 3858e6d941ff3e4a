package com.fenmeria.cloud.services

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    /** The time in millis as text in the given SimpleDateFormat pattern. */
    fun getDate(millis: Long, format: String): String = SimpleDateFormat(format, Locale.US).format(Date(millis))
}
