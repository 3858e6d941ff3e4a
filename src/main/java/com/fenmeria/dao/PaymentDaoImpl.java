package com.fenmeria.dao;

import com.fenmeria.util.LoggerUtil;

import java.text.SimpleDateFormat;

/**
 * The log and the date form of PAYMENT_HISTORY and DEBT. The dates are stored as
 * "yyyy/MM/dd HH:mm:ss", the form PaymentServiceImpl parses them back with.
 */
public final class PaymentDaoImpl implements PaymentDao {

	public final static LoggerUtil logger = new LoggerUtil(PaymentDaoImpl.class);

	public final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm:ss");

}
