/*
 * Declares menu access: single and full reads, a content group read by id, snapshot lookup with
 * the newest snapshot id and all snapshots, whole writes with an action string, a picture-only
 * write, and reading or replacing a menu's meal contents.
 */
package com.fenmeria.services;

import com.fenmeria.model.Menu;
import com.fenmeria.model.MenuContentShow;
import com.fenmeria.model.MenuHistory;
import com.fenmeria.model.PropertyItem;

import java.util.List;

/** Menus (MENU), their content groups (MENU_ITEM) and their price snapshots (MENU_HISTORY). */
public interface MenuService {
    Menu getMenu(long id);

    List<Menu> getMenuList();

    PropertyItem getMenuItem(long id);

    MenuHistory getMenuFromHistory(long menuId, long historyId);

    long getMaxMenuHistroyId(long menuId);

    List<MenuHistory> getAllHistoryList();

    void update(Menu menu, String action);

    void updateImage(Menu menu);

    List<MenuContentShow> getMenuContentList(long menuId);

    void updateMenuContent(long menuId, List<MenuContentShow> contents);
}
