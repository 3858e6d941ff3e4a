package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnFailureListener

/**
 * Logs a failed cloud write and marks the matching cloud operation as unsent.
 * [classId] selects which repository operation failed.
 */
class CloudOperationFailureListener(
    val repository: CloudDataOperationRepository,
    val operationId: Long,
    val classId: Int
) : OnFailureListener {

    override fun onFailure(e: Exception) {
        // The label is only passed to the failure log. Any classId outside 0..28 falls back to
        // "insertUpdateUserLicense", and some ids share a label (14/24, 15/21, 27/28).
        val operationName = when (classId) {
            0 -> "insertUpdateOrderArchive"
            1 -> "insertMenuHistory"
            2 -> "insertUpdateCourierOrder"
            3 -> "insertTableHistory"
            4 -> "insertUpdateLendingOrder"
            5 -> "insertUpdateUserAuth"
            6 -> "insertUpdateMenu"
            7 -> "insertCustomerHistory"
            8 -> "insertUpdateRecordOrder"
            9 -> "insertUpdateExpense"
            10 -> "deleteCloudData"
            11 -> "insertUpdateOrder"
            12 -> "insertUpdateTableCategory"
            13 -> "insertMealHistory"
            14 -> "insertUpdateTable"
            15 -> "insertUpdatePlaySubscription"
            16 -> "insertUpdateUnitType"
            17 -> "insertUpdateRezervation"
            18 -> "insertUpdateUser"
            19 -> "insertUpdateSystemStatus"
            20 -> "insertUpdateMealStock"
            21 -> "insertUpdatePlaySubscription"
            22 -> "insertUserHistory"
            23 -> "insertUpdateCustomer"
            24 -> "insertUpdateTable"
            25 -> "insertOrUpdatePrinterSelection"
            26 -> "insertUpdateStockHistory"
            27 -> "updateRestData"
            28 -> "updateRestData"
            else -> "insertUpdateUserLicense"
        }
        // User auth and user history failures are stored with the state "false" instead of "fail"
        val state = if (classId == 5 || classId == 22) "false" else "fail"
        // The failure is logged first. The operation is then looked up by operationId and
        // marked unsent with the chosen state.
        repository.setOperationStateUnSent(
            repository.recordException(e, operationName)
                .getCloudOperationById(operationId),
            state
        )
    }
}
