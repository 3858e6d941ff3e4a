/*
 * Describes one dining table: its ID, enabled flag, current and previous status codes, a master
 * table ID, its order, category, reservation state, order type and action state. Only status,
 * previous status, master table, order and reservation status have setters, so these change in
 * place while name, detail, category and the other codes stay as built. Being Serializable lets it
 * ride in Intent extras.
 */
package com.fenmeria.model;

import java.io.Serializable;

/** A MEAL_TABLE row: a dining table, its state and the order on it (-1 when free). */
public class TableModel implements Serializable {
    private long tableId;
    private int statusCode;
    private int isEnabled;
    private String tableName;
    private String tableDetail;
    private int prevStatusCode;
    private long masterTableId;
    private long orderId;
    private long tableCategoryId;
    private int rezervationStatus;
    private int tableordertype;
    private int actionState;

    /**
     * Leaves every number at 0 and both strings null, so orderId is then 0, not the -1 that marks
     * a free table.
     */
    public TableModel() {
    }

    /**
     * The full constructor: every field, the reservation status and table order type included,
     * comes from the arguments.
     */
    public TableModel(long tableId, int statusCode, int isEnabled, String tableName, String tableDetail, int prevStatusCode, long masterTableId, long orderId, long tableCategoryId, int rezervationStatus, int tableordertype, int actionState) {
        this.tableId = tableId;
        this.statusCode = statusCode;
        this.isEnabled = isEnabled;
        this.tableName = tableName;
        this.tableDetail = tableDetail;
        this.prevStatusCode = prevStatusCode;
        this.masterTableId = masterTableId;
        this.orderId = orderId;
        this.tableCategoryId = tableCategoryId;
        this.rezervationStatus = rezervationStatus;
        this.tableordertype = tableordertype;
        this.actionState = actionState;
    }

    /**
     * Like the full constructor but without rezervationStatus and tableordertype, which stay 0;
     * tableordertype has no setter, so it remains 0 for any object built here.
     */
    public TableModel(long tableId, int statusCode, int isEnabled, String tableName, String tableDetail, int prevStatusCode, long masterTableId, long orderId, long tableCategoryId, int actionState) {
        this.tableId = tableId;
        this.statusCode = statusCode;
        this.isEnabled = isEnabled;
        this.tableName = tableName;
        this.tableDetail = tableDetail;
        this.prevStatusCode = prevStatusCode;
        this.masterTableId = masterTableId;
        this.orderId = orderId;
        this.tableCategoryId = tableCategoryId;
        this.actionState = actionState;
    }

    public long getTableId() {
        return tableId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getIsEnabled() {
        return isEnabled;
    }

    public String getTableName() {
        return tableName;
    }

    public String getTableDetail() {
        return tableDetail;
    }

    public int getPrevStatusCode() {
        return prevStatusCode;
    }

    public long getMasterTableId() {
        return masterTableId;
    }

    public long getOrderId() {
        return orderId;
    }

    public long getTableCategoryId() {
        return tableCategoryId;
    }

    public int getRezervationStatus() {
        return rezervationStatus;
    }

    public int getTableordertype() {
        return tableordertype;
    }

    public int getActionState() {
        return actionState;
    }

    public void setRezervationStatus(int rezervationStatus) {
        this.rezervationStatus = rezervationStatus;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setPrevStatusCode(int prevStatusCode) {
        this.prevStatusCode = prevStatusCode;
    }

    public void setMasterTableId(long masterTableId) {
        this.masterTableId = masterTableId;
    }

    /**
     * Pass -1 when the table becomes free, matching the value this class uses for a table without
     * an order.
     */
    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }
}
