package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.dao.IdGenerator;
import com.fenmeria.dao.MenuDao;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Menu;
import com.fenmeria.model.MenuContentShow;
import com.fenmeria.model.MenuHistory;
import com.fenmeria.model.PropertyItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * MENU rows, their content groups (MENU_ITEM) and MENU_HISTORY snapshots of name and prices,
 * kept whenever they change. A local write queues its cloud operation.
 */
public final class MenuServiceImpl implements MenuService {
    public MenuDao menuDao;
    public CloudOperationService cloudOperationService;

    public MenuServiceImpl(MenuDao menuDao, CloudOperationService cloudOperationService) {
        this.menuDao = menuDao;
        this.cloudOperationService = cloudOperationService;
    }

    private static SQLiteDatabase db() {
        return AppData.dbHelper.getWritableDatabase();
    }

    private static ArrayList<Menu> menus(String where, String[] args) {
        ArrayList<Menu> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT ID, MENU_ID, MENU_NAME, MENU_PRICE, DISCOUNT_PRICE, IMG_DATA, IMG_URL FROM MENU"
                + (where == null ? "" : " WHERE " + where) + " ORDER BY MENU_NAME", args)) {
            while (c.moveToNext()) {
                Menu menu = new Menu(c.getLong(0), c.getLong(1), c.getString(2), c.getDouble(3), c.getDouble(4));
                menu.setImgData(c.getBlob(5));
                menu.setImgURl(c.getString(6));
                list.add(menu);
            }
        }
        return list;
    }

    @Override
    public Menu getMenu(long id) {
        List<Menu> list = menus("ID=?", new String[]{Long.toString(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<Menu> getMenuList() {
        return menus(null, null);
    }

    @Override
    public PropertyItem getMenuItem(long id) {
        try (Cursor c = db().rawQuery("SELECT ID, MENU_ID, NAME, TYPE, POSITION FROM MENU_ITEM WHERE ID=?", new String[]{Long.toString(id)})) {
            return c.moveToNext() ? new PropertyItem(c.getLong(0), c.getLong(1), c.getString(2), c.getInt(3), c.getInt(4)) : null;
        }
    }

    /** The snapshot, or the menu as it is now when the snapshot is missing. */
    @Override
    public MenuHistory getMenuFromHistory(long menuId, long historyId) {
        MenuHistory history = menuDao.getMenuHistoryWithHID(historyId);
        if (history == null) {
            Menu menu = getMenu(menuId);
            if (menu != null) {
                history = new MenuHistory(historyId, menu.getMenuName(), menu.getMenuPrice(), menu.getDiscountPrice(), "");
            }
        }
        return history;
    }

    /** The newest snapshot of the menu, 0 when it has none. */
    @Override
    public long getMaxMenuHistroyId(long menuId) {
        try (Cursor c = db().rawQuery("SELECT MAX(HID) FROM MENU_HISTORY WHERE ID=?", new String[]{Long.toString(menuId)})) {
            return c.moveToNext() ? c.getLong(0) : 0;
        }
    }

    @Override
    public List<MenuHistory> getAllHistoryList() {
        ArrayList<MenuHistory> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT HID, MENU_NAME, PRICE, DISCOUNT_PRICE, UNIT_TYPE_NAME FROM MENU_HISTORY ORDER BY HID", null)) {
            while (c.moveToNext()) {
                list.add(new MenuHistory(c.getLong(0), c.getString(1), c.getDouble(2), c.getDouble(3), c.getString(4)));
            }
        }
        return list;
    }

    /** Writes the menu (a new one when its id is not stored yet), and a snapshot when its name or prices changed. */
    @Override
    public void update(Menu menu, String action) {
        SQLiteDatabase db = db();
        boolean isNew = getMenu(menu.getId()) == null;
        ContentValues v = new ContentValues();
        v.put("ID", menu.getId());
        v.put("MENU_ID", menu.getMenuId());
        v.put("MENU_NAME", menu.getMenuName());
        v.put("MENU_PRICE", menu.getMenuPrice());
        v.put("DISCOUNT_PRICE", menu.getDiscountPrice());
        v.put("IMG_DATA", menu.getImgData());
        v.put("IMG_URL", menu.getImgURl());
        db.insertWithOnConflict("MENU", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        MenuHistory last = menuDao.getMenuHistoryWithHID(getMaxMenuHistroyId(menu.getId()));
        if (last == null || !Objects.equals(last.getMenuName(), menu.getMenuName()) || last.getPrice() != menu.getMenuPrice()
                || last.getDiscountPrice() != menu.getDiscountPrice()) {
            long hid = IdGenerator.max("MENU_HISTORY", "HID") + 1;
            ContentValues hv = new ContentValues();
            hv.put("HID", hid);
            hv.put("ID", menu.getId());
            hv.put("MENU_NAME", menu.getMenuName());
            hv.put("PRICE", menu.getMenuPrice());
            hv.put("DISCOUNT_PRICE", menu.getDiscountPrice());
            hv.put("UNIT_TYPE_NAME", "");
            db.insert("MENU_HISTORY", null, hv);
            if (CloudQueue.isLocal(action)) {
                CloudQueue.add(cloudOperationService, Constants.TableName.MENU_HISTORY, hid, Constants.CloudOperationType.INSERT);
            }
        }
        if (CloudQueue.isLocal(action)) {
            CloudQueue.add(cloudOperationService, Constants.TableName.MENU, menu.getId(),
                    isNew ? Constants.CloudOperationType.INSERT : Constants.CloudOperationType.UPDATE);
        }
    }

    /** Writes the menu's picture and its address only; images come from the cloud, so nothing is queued. */
    @Override
    public void updateImage(Menu menu) {
        ContentValues v = new ContentValues();
        v.put("IMG_DATA", menu.getImgData());
        v.put("IMG_URL", menu.getImgURl());
        db().update("MENU", v, "ID=?", new String[]{Long.toString(menu.getId())});
    }

    /** The meals the menu holds, with their extra prices: its MENU_ITEM rows. */
    @Override
    public List<MenuContentShow> getMenuContentList(long menuId) {
        ArrayList<MenuContentShow> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT TYPE, MEAL_ID, ID, EXTRA_PRICE FROM MENU_ITEM WHERE MENU_ID=? ORDER BY POSITION", new String[]{Long.toString(menuId)})) {
            while (c.moveToNext()) {
                MenuContentShow content = new MenuContentShow(c.getInt(0), c.getLong(1), 0);
                content.setMenuItemId(c.getLong(2));
                content.setExtraPrice(c.getDouble(3));
                list.add(content);
            }
        }
        return list;
    }

    /**
     * Writes the menu's MENU_ITEM rows, one per chosen meal, named after the meal, with its extra price. Sold orders
     * look their contents up by these IDs, so a kept content keeps its row and a taken-out one only leaves the menu.
     */
    @Override
    public void updateMenuContent(long menuId, List<MenuContentShow> contents) {
        db().execSQL("UPDATE MENU_ITEM SET MENU_ID=NULL WHERE MENU_ID=?", new Object[]{menuId});
        for (int i = 0; i < contents.size(); i++) {
            long id = contents.get(i).getMenuItemId() > 0 ? contents.get(i).getMenuItemId() : IdGenerator.max("MENU_ITEM", "ID") + 1;
            db().execSQL("INSERT OR REPLACE INTO MENU_ITEM (ID, MENU_ID, NAME, TYPE, POSITION, MEAL_ID, EXTRA_PRICE) SELECT ?, ?, MEAL_NAME, ?, ?, ID, ? FROM MEAL WHERE ID=?",
                    new Object[]{id, menuId, contents.get(i).getContentType(), i, contents.get(i).getExtraPrice(), contents.get(i).getMenuProductId()});
        }
    }
}
