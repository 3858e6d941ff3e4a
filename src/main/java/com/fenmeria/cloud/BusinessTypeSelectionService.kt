package com.fenmeria.cloud

import com.fenmeria.services.SettingsService

/** Keeps the business type chosen while the account is set up. */
class BusinessTypeSelectionService(private val settingsService: SettingsService) {
    fun setDefaultDataForSelectedType(type: Int) {
        settingsService.insertOrUpdate("BUSINESS_TYPE", type.toString())
    }
}
