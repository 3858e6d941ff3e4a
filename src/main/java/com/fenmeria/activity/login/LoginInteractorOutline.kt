package com.fenmeria.activity.login

import com.fenmeria.util.Util

/** Text helpers of the login flow that other screens reuse. */
object LoginInteractorOutline {

    /** Appends the amount with two decimals, then the separator (used before a currency symbol on the right). */
    @JvmStatic
    fun appendDecimal(value: Double, builder: StringBuilder, separator: String) {
        builder.append(Util.FormatDecimal(value))
        builder.append(separator)
    }
}
