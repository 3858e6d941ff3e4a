package com.fenmeria.dao;

/** Access to customer and address reads (CustomerDaoImpl). */
public interface CustomerDao {
}
