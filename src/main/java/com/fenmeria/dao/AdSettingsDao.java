package com.fenmeria.dao;

/** Access to AD_SETTINGS flags (AdSettingsDaoImpl). */
public interface AdSettingsDao {
}
