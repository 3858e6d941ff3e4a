package com.fenmeria.dao;

import com.fenmeria.util.LoggerUtil;

/** The log of the work on PROPERTY and PROPERTY_ITEM, read by PropertyServiceImpl. */
public final class PropertyDaoImpl implements PropertyDao {

	public final static LoggerUtil logger = new LoggerUtil(PropertyDaoImpl.class);

}
