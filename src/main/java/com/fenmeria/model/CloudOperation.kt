package com.fenmeria.model

import java.util.Date

/**
 * A row of CLOUD_OPERATIONS: a local change waiting to go to the cloud. The constructor's
 * parameter names are the ones its Kotlin callers name; the properties keep the column names.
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
}
