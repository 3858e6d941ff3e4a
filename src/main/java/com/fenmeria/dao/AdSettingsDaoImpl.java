package com.fenmeria.dao;

import com.fenmeria.util.LoggerUtil;

/** The log of the work on AD_SETTINGS, read and written by AdSettingsServiceImpl. */
public final class AdSettingsDaoImpl implements AdSettingsDao {

	public final static LoggerUtil logger = new LoggerUtil(AdSettingsDaoImpl.class);

}
