/*
 * Holds the account-wide settings as nullable strings, with a builder that fills them one field at
 * a time. Every constructor parameter defaults to null, so Kotlin also gives the class a
 * no-argument constructor. Any field never set stays null. @Keep stops the Android shrinker from
 * removing or renaming the class and its members.
 */
package com.fenmeria.cloud.models

import androidx.annotation.Keep

/** The account-wide settings document (DB_TABLES/SETTINGS/GlOBAL_SETTINGS); every value is text. */
@Keep
data class CloudGlobalSettings(
    val currencyCode: String? = null,
    val symbollocale: String? = null,
    val isCashEnable: String? = null,
    val isCreditCardEnable: String? = null,
    val isTicketEnable: String? = null,
    val maxDiscountLevel: String? = null,
    val printerMsg: String? = null,
    val printerUseSingleLine: String? = null,
    val isPrinterMessageCentered: String? = null,
    val useDecimalPart: String? = null,
    val isSaleTaxEnable: String? = null,
    val isSaleTaxDeletable: String? = null,
    val isSaleTaxAutomatic: String? = null,
    val notificationWaiterAll: String? = null,
    val notificationWaiterRelated: String? = null,
    val isDayEndOnMaster: String? = null,
    val webLanguage: String? = null,
    val systemLanguage: String? = null,
    val onlineOrders: String? = null,
    val onlineRestaurantState: String? = null,
    val onlineRestaurantDomain: String? = null,
    val qrOrderType: String? = null,
    val businessTypeName: String? = null
) {

    class Builder {
        /**
         * The builder starts from an all-null instance, so only fields whose setter is called
         * differ from null in the built object.
         */
        private var settings = CloudGlobalSettings()

        /**
         * Each setter replaces the held instance with a copy that changes one field and keeps the
         * rest. A second call to the same setter keeps the last value:
         * currencyCode("A").currencyCode("B") yields "B". Passing null clears the field.
         */
        fun currencyCode(v: String?): Builder = apply { settings = settings.copy(currencyCode = v) }
        fun symbollocale(v: String?): Builder = apply { settings = settings.copy(symbollocale = v) }
        fun isCashEnable(v: String?): Builder = apply { settings = settings.copy(isCashEnable = v) }
        fun isCreditCardEnable(v: String?): Builder = apply { settings = settings.copy(isCreditCardEnable = v) }
        fun isTicketEnable(v: String?): Builder = apply { settings = settings.copy(isTicketEnable = v) }
        fun maxDiscountLevel(v: String?): Builder = apply { settings = settings.copy(maxDiscountLevel = v) }
        fun printerMsg(v: String?): Builder = apply { settings = settings.copy(printerMsg = v) }
        fun printerUseSingleLine(v: String?): Builder = apply { settings = settings.copy(printerUseSingleLine = v) }
        fun isPrinterMessageCentered(v: String?): Builder = apply { settings = settings.copy(isPrinterMessageCentered = v) }
        fun useDecimalPart(v: String?): Builder = apply { settings = settings.copy(useDecimalPart = v) }
        fun isSaleTaxEnable(v: String?): Builder = apply { settings = settings.copy(isSaleTaxEnable = v) }
        fun isSaleTaxDeletable(v: String?): Builder = apply { settings = settings.copy(isSaleTaxDeletable = v) }
        fun isSaleTaxAutomatic(v: String?): Builder = apply { settings = settings.copy(isSaleTaxAutomatic = v) }
        fun notificationWaiterAll(v: String?): Builder = apply { settings = settings.copy(notificationWaiterAll = v) }
        fun notificationWaiterRelated(v: String?): Builder = apply { settings = settings.copy(notificationWaiterRelated = v) }
        fun isDayEndOnMaster(v: String?): Builder = apply { settings = settings.copy(isDayEndOnMaster = v) }
        fun webLanguage(v: String?): Builder = apply { settings = settings.copy(webLanguage = v) }
        fun systemLanguage(v: String?): Builder = apply { settings = settings.copy(systemLanguage = v) }
        fun onlineOrders(v: String?): Builder = apply { settings = settings.copy(onlineOrders = v) }
        fun onlineRestaurantState(v: String?): Builder = apply { settings = settings.copy(onlineRestaurantState = v) }
        fun onlineRestaurantDomain(v: String?): Builder = apply { settings = settings.copy(onlineRestaurantDomain = v) }
        fun qrOrderType(v: String?): Builder = apply { settings = settings.copy(qrOrderType = v) }
        fun businessTypeName(v: String?): Builder = apply { settings = settings.copy(businessTypeName = v) }

        /**
         * Returns the current instance itself. Later setter calls swap in a new copy, so an object
         * already built never changes when the builder is used again.
         */
        fun build(): CloudGlobalSettings = settings
    }
}
