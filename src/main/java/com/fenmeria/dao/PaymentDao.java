package com.fenmeria.dao;

/** Access to PAYMENT_HISTORY and DEBT (PaymentDaoImpl). */
public interface PaymentDao {
}
