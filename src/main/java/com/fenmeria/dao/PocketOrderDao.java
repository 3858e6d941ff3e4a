package com.fenmeria.dao;

import com.fenmeria.model.PocketOrder;

/** Access to POCKET_ORDERS reads (PocketOrderDaoImpl). */
public interface PocketOrderDao {
    PocketOrder getPocketOrder(long id);
}
