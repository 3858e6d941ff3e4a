package com.fenmeria.services;

import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;

import java.util.Date;

/** Queues a WAITING cloud operation for one local change; the upload of waiting operations sends it. */
final class CloudQueue {
    private CloudQueue() {
    }

    static long add(CloudOperationService service, Constants.TableName table, long id, Constants.CloudOperationType type) {
        long now = System.currentTimeMillis();
        return service.insert(new CloudOperation(-1L, table.getDescription(), id, type.getCode(),
                Constants.CloudOperationState.WAITING.getCode(), new Date(now), now));
    }

    static boolean isLocal(String action) {
        return Constants.DataOperationAction.LOCALDB.getAction().equals(action);
    }
}
