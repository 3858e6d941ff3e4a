package com.fenmeria.services;

import com.fenmeria.model.SystemStatus;

/** The day's start and end (SYSTEM_STATUS). */
public interface SystemStatusService {
    SystemStatus getSystemStatus();

    void startOrEndDay(boolean isStart, long time);
}
