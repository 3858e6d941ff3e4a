package com.fenmeria.dao;

/** Access to PROPERTY and PROPERTY_ITEM (PropertyDaoImpl). */
public interface PropertyDao {
}
