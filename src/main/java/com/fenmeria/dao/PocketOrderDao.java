package com.fenmeria.dao;

/** Access to POCKET_ORDERS reads (PocketOrderDaoImpl). */
public interface PocketOrderDao {
}
