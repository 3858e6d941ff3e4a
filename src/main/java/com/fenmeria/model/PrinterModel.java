/*
 * Read-only holder for one printer's stored settings: the constructor sets all nine values once,
 * and with no setters they are only read back through getters.
 */
package com.fenmeria.model;

/** A PRINTER row: one network printer configuration. */
public class PrinterModel {
    /**
     * An int id, while the user id below is a long.
     */
    private int printerId;
    private long userId;
    private String printerIp;
    private int printerPort;
    private String printerModel;
    private String settingType;
    private String settingsName;
    private int enabled;
    private int code;

    /**
     * Arguments are stored as given with no checks, so a null or malformed address, a port outside
     * the TCP range 0 to 65535, or any enabled value is accepted here.
     */
    public PrinterModel(int printerId, long userId, String printerIp, int printerPort, String printerModel, String settingType, String settingsName, int enabled, int code) {
        this.printerId = printerId;
        this.userId = userId;
        this.printerIp = printerIp;
        this.printerPort = printerPort;
        this.printerModel = printerModel;
        this.settingType = settingType;
        this.settingsName = settingsName;
        this.enabled = enabled;
        this.code = code;
    }

    public int getPrinterId() {
        return printerId;
    }

    public long getUserId() {
        return userId;
    }

    public String getPrinterIp() {
        return printerIp;
    }

    public int getPrinterPort() {
        return printerPort;
    }

    public String getPrinterModel() {
        return printerModel;
    }

    public String getSettingType() {
        return settingType;
    }

    public String getSettingsName() {
        return settingsName;
    }

    public int getEnabled() {
        return enabled;
    }

    public int getCode() {
        return code;
    }
}
