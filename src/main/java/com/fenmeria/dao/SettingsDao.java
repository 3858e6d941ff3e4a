package com.fenmeria.dao;

/** Access to SETTINGS, SALE_TAX and PAYMENT_TYPE reads (SettingsDaoImpl). */
public interface SettingsDao {
}
