package com.fenmeria.dao;

/** Access to the RESTAURANT_DATA row (RestaurantDataDaoImpl). */
public interface RestaurantDataDao {
}
