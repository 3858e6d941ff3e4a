/*
 * Records one printer choice: which device and user picked which printer type, from which
 * connected device, and when. Every value comes from the constructor, and id is the only one that
 * can change afterwards, through setId.
 */
package com.fenmeria.model;

import java.util.Date;

/** A PRINTER_SELECTION row: the printer a user picked for one printer type. */
public class PrinterSelectionModel {
    private long id;
    private long userId;
    /**
     * The type is an int while selectedPrinterType is a String; both are stored as given, with no
     * check that they agree.
     */
    private int type;
    private String deviceId;
    private String connectedDeviceId;
    private long connectedUserId;
    private String deviceName;
    private String selectedPrinterType;
    /**
     * The constructor keeps the given Date object itself and the getter returns it unchanged, so
     * later changes to that object show here.
     */
    private Date selectedTime;

    public PrinterSelectionModel(long id, long userId, int type, String deviceId, String connectedDeviceId, long connectedUserId, String deviceName, String selectedPrinterType, Date selectedTime) {
        this.id = id;
        this.userId = userId;
        this.type = type;
        this.deviceId = deviceId;
        this.connectedDeviceId = connectedDeviceId;
        this.connectedUserId = connectedUserId;
        this.deviceName = deviceName;
        this.selectedPrinterType = selectedPrinterType;
        this.selectedTime = selectedTime;
    }

    public long getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    public int getType() {
        return type;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getConnectedDeviceId() {
        return connectedDeviceId;
    }

    public long getConnectedUserId() {
        return connectedUserId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getSelectedPrinterType() {
        return selectedPrinterType;
    }

    public Date getSelectedTime() {
        return selectedTime;
    }

    public void setId(long id) {
        this.id = id;
    }
}
