package com.fenmeria.services;

import com.fenmeria.model.CloudOperation;

/** The local queue of changes waiting to go to the cloud (CLOUD_OPERATIONS). */
public interface CloudOperationService {
    long insert(CloudOperation cloudOperation);

    void update(CloudOperation cloudOperation);

    void delete(long id);

    CloudOperation getCloudOperationById(long id);

    void deleteAllCloudOps();

    boolean isRequestPending(long op_id_1, long op_id_2);
}
