package com.fenmeria.model

import java.util.Date

/**
 * A row of the CLOUD_OPERATIONS queue: one local change (insert, update, delete) of one row of
 * one table, waiting to be sent to the cloud.
 */
class CloudOperation(
    id: Long,
    tableName: String?,
    rowId: Long,
    cloudOperationType: Int,
    cloudOperationState: Int,
    modifiedAt: Date?,
    createdAt: Long
) {
    var id: Long = id
    var tableName: String? = tableName
    var itemId: Long = rowId
    var operationType: Int = cloudOperationType
    var operationState: Int = cloudOperationState
    var operationTime: Date? = modifiedAt
    var operationTimeMillis: Long = createdAt
    var deviceID: String? = null

    /** Cloud collections that are not tables. */
    enum class CloudOperationType(val key: String) {
        UpdateVersion("UPDATE_VERSION")
    }

    override fun toString(): String =
        "CloudOperation(id=$id, tableName=$tableName, itemId=$itemId, operationType=$operationType, " +
            "operationState=$operationState, operationTimeMillis=$operationTimeMillis, deviceID=$deviceID)"
}
