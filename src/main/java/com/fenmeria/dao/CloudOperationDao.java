package com.fenmeria.dao;

/** Reads of the CLOUD_OPERATIONS queue (CloudOperationDaoImpl). */
public interface CloudOperationDao {
}
