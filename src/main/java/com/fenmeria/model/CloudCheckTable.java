package com.fenmeria.model;

/** A table the cloud asks to re-upload (state 1). */
public class CloudCheckTable {
    private String tableName;
    private Integer state;

    public CloudCheckTable(String tableName, Integer state) {
        this.tableName = tableName;
        this.state = state;
    }

    public String getTableName() {
        return tableName;
    }

    public Integer getState() {
        return state;
    }
}
