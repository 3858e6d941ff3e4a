/*
 * Holds the register's start and end of day plus a register key, all fixed by the constructor. The
 * Date objects are returned as stored, not copied, so every caller shares them.
 */
package com.fenmeria.model;

import java.util.Date;

/** The day start/end state of the register. */
public class SystemStatus {
    private Date startOfDay;
    private Date endOfDay;
    private String registerKey;

    public SystemStatus(Date startOfDay, Date endOfDay, String registerKey) {
        this.startOfDay = startOfDay;
        this.endOfDay = endOfDay;
        this.registerKey = registerKey;
    }

    public Date getStartOfDay() {
        return startOfDay;
    }

    public Date getEndOfDay() {
        return endOfDay;
    }

    public String getRegisterKey() {
        return registerKey;
    }
}
