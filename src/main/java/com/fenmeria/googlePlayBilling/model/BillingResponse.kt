package com.fenmeria.googlePlayBilling.model

/** The outcome of a Play Billing call: its response code and message. */
class BillingResponse(@JvmField var responseCode: Int, @JvmField var debugMessage: String?)
