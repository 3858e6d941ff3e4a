package com.fenmeria.dao;

import com.fenmeria.model.MenuHistory;

/** Access to MENU_HISTORY reads (MenuDaoImpl). */
public interface MenuDao {
    MenuHistory getMenuHistoryWithHID(long hid);
}
