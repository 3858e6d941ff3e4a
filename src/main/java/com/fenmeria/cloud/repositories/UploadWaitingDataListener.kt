/*
 * For each pending cloud operation in a batch, reloads the local row named by the operation's
 * table name and item id. It then hands that row to a CloudDataOperationRepository call together
 * with the operation id; deletes send only the table name and item id. Services, logger, the
 * operation store and checkUploadWaitingDataListSize come from the injected
 * CloudDataSyncRepository. Every id of the batch is added to AppData.uploadWaitingDataToCloudCount
 * before dispatch starts. In this file, AppData.uploadWaitingDataToCloudLock is set to false only
 * for an empty batch or in the failure callback.
 */
package com.fenmeria.cloud.repositories

import com.fenmeria.cloud.services.interfaces.CloudServicesResultListener
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.model.User
import com.fenmeria.services.MealServiceImpl
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.util.Util

import java.io.UnsupportedEncodingException

/**
 * Sends every waiting cloud operation to the cloud, dispatching on its table name and operation type.
 * Operations whose local item no longer exists are removed from the waiting list.
 */
class UploadWaitingDataListener(private val repository: CloudDataSyncRepository) : CloudServicesResultListener {


    /**
     * Untyped entry point of the CloudServicesResultListener contract. It casts the result to a
     * list of CloudOperation and forwards it to the typed overload below. Because of JVM type
     * erasure, the cast checks only that the value is a List. A list holding other element types
     * is not rejected here and fails later, when the loop reads op fields. A null or non-list
     * value makes the cast itself throw before any operation is touched.
     */
    override fun onSuccessListener(location: Any?) {
        onSuccessListener(location as List<CloudOperation>)
    }

    /**
     * Dispatches one batch in list order. Each operation is matched first on tableName and then on
     * operationType. It ends in one of three ways: an upload or delete call on cloudDataOpsRepost
     * that receives op.id; a delete of the operation from cloudOperationService followed by
     * checkUploadWaitingDataListSize; or checkUploadWaitingDataListSize alone. The USER delete
     * path with a mail combines the first two. On the success path, this method neither deletes
     * the operation nor calls checkUploadWaitingDataListSize.
     */
    fun onSuccessListener(cloudoperationlist: List<CloudOperation>) {
        // An empty list skips the loop and reaches the else branch at the end, which resets the
        // lock. For a non-empty list this method never touches the lock, so the lock stays as the
        // caller left it while the operations are dispatched.
        if (cloudoperationlist.size > 0) {
            // The size is logged under the label uploadWaitingDataToCloud, the same label every
            // per-operation log line below uses, so one batch can be followed in the log by that
            // label.
            repository.logger.method("uploadWaitingDataToCloud", "createListForSendingOperation Size -> " + cloudoperationlist.size)
            // The ids are recorded in a separate pass before any dispatch.
            for (op in cloudoperationlist) {
                // Every operation id of the batch goes into uploadWaitingDataToCloudCount before
                // the first operation reaches its branch, so the collection holds the whole batch
                // while any single operation is handled. For a batch with ids 7, 8 and 9, all
                // three are present before op 7 is dispatched. Nothing here checks for duplicate
                // ids before adding.
                AppData.uploadWaitingDataToCloudCount.add(op.id)
            }

            // One CloudDataOperationRepository instance is created per batch and shared by every
            // operation in it. Each call made on it passes op.id as the last argument, except
            // deleteCloudUserData, which takes only the user.
            val cloudDataOpsRepost = CloudDataOperationRepository()
            // Operations are processed strictly one after another. The loop has no break or early
            // return, so it stops before the end of the list only when an exception escapes a
            // branch. An operation id that appears twice in the list is dispatched twice, since
            // nothing here filters duplicates.
            for (op in cloudoperationlist) {
                // A table name that matches no branch below gets no call at all. The same holds
                // for an operation type a table does not handle, such as UPDATE on a history
                // table. Such an operation is not uploaded and not deleted; it only leaves the
                // waiting list (checkUploadWaitingDataListSize), so the upload lock can open.
                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "Table Name -> " + op.tableName +
                        " Item Id -> " + op.itemId, CloudOperation::class.java, op.id)
                // MEAL: the meal is read once, before the operation type is examined. INSERT,
                // UPDATE and UPDATE_STOCk share that lookup, and it also runs for DELETE and for
                // unhandled types, whose paths do not use the result. getMeal runs outside any try
                // block, so an exception from the lookup is not caught in this method.
                if (op.tableName == Constants.TableName.MEAL.description) {
                    val meal = repository.mealService.getMeal(op.itemId)
                    // INSERT, UPDATE and UPDATE_STOCk on MEAL all end in insertUpdateMeal with the
                    // same arguments. They differ only in the log text and in the label passed to
                    // recordException.
                    if (op.operationType == Constants.CloudOperationType.INSERT.code) {
                        if (meal != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "MEAL Insert Item Id -> " + meal.id, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdateMeal(meal, op.id)
                            } catch (e: Throwable) {
                                // The MEAL branches catch Throwable, so any failure of
                                // insertUpdateMeal is logged and the loop moves on to the next
                                // operation. The failed operation is reported to
                                // checkUploadWaitingDataListSize but not deleted from
                                // cloudOperationService here, so it stays in the operation store,
                                // unlike the missing-row case below.
                                repository.logger.recordException("uploadWaitingDataToCloud MEAL Insert", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }
                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "MEAL Insert Item null", CloudOperation::class.java, op.id)
                            // No local meal means nothing remains to upload, so the pending
                            // operation itself is removed by its own id (op.id, not op.itemId) and
                            // then reported. Example: op.id 8 points at meal 55, which no longer
                            // exists, so delete(8) runs and then
                            // checkUploadWaitingDataListSize(8).
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.UPDATE.code) {
                        if (meal != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "MEAL Update Item Id -> " + meal.id, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdateMeal(meal, op.id)
                            } catch (e: Throwable) {
                                repository.logger.recordException("uploadWaitingDataToCloud MEAL Update", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }
                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "MEAL Update Item null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.UPDATE_STOCk.code) {
                        if (meal != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "MEAL Update Stock Item Id -> " + meal.id, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdateMeal(meal, op.id)
                            } catch (e: Throwable) {
                                repository.logger.recordException("uploadWaitingDataToCloud MEAL Update Stock", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }
                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "MEAL Update Stock Item null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.DELETE.code) {
                        // DELETE does not consult the meal read above. It logs op.itemId rather
                        // than meal.id, because the row may be absent and meal may be null on this
                        // path.
                        repository.logger.flowMethodObject("uploadWaitingDataToCloud", "MEAL Delete Item Id -> " + op.itemId, CloudOperation::class.java, op.id)
                        // deleteCloudData receives the table name and item id straight from the
                        // operation, so a cloud delete is attempted whether or not the local row
                        // exists. This path has no try block and no local delete of the operation.
                        cloudDataOpsRepost.deleteCloudData(op.tableName, op.itemId, op.id)
                    } else {
                        repository.checkUploadWaitingDataListSize(op.id)
                    }

                } else if (op.tableName == Constants.TableName.MEAL_CATEGORY.description) {
                    // MEAL_CATEGORY reads through the mealCategoryDao property of the service
                    // instead of a service method. The nullable row it returns decides between
                    // upload and local delete for INSERT and UPDATE.
                    val mline = repository.mealCategoryService.mealCategoryDao.getMealCategoryWithId(op.itemId)
                    if (op.operationType == Constants.CloudOperationType.INSERT.code) {
                        if (mline != null) {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "MEAL_CATEGORY Insert Item Id -> " + mline.id, CloudOperation::class.java, op.id)
                            // The MEAL_CATEGORY upload calls are not wrapped in try. An exception
                            // from insertUpdateMealCategory therefore leaves onSuccessListener,
                            // and no later operation of this batch is dispatched in this call.
                            cloudDataOpsRepost.insertUpdateMealCategory(mline, op.id)
                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "MEAL_CATEGORY Item null", CloudOperation::class.java, op.id)
                            // The missing-row handling matches MEAL: the operation is deleted from
                            // the store by op.id and then reported.
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.UPDATE.code) {
                        if (mline != null) {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "MEAL_CATEGORY Update Item Id -> " + mline.id, CloudOperation::class.java, op.id)
                            cloudDataOpsRepost.insertUpdateMealCategory(mline, op.id)
                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "MEAL_CATEGORY Update null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.DELETE.code) {
                        repository.logger.flowMethodObject("uploadWaitingDataToCloud", "MEAL_CATEGORY Delete Item Id -> " + op.itemId, CloudOperation::class.java, op.id)
                        cloudDataOpsRepost.deleteCloudData(op.tableName, op.itemId, op.id)
                    } else {
                        repository.checkUploadWaitingDataListSize(op.id)
                    }

                } else if (op.tableName == Constants.TableName.MEAL_HISTORY.description) {
                    // The history row is reached through mealDao, which requires casting
                    // mealService to MealServiceImpl. If mealService is any other implementation,
                    // the cast throws ClassCastException before the operation type is even
                    // checked. op.itemId is passed to the HID lookup, not to getMeal.
                    val mhisorymodel = (repository.mealService as MealServiceImpl).mealDao.getMealHistoryWithHID(op.itemId)
                    // History tables are handled for INSERT only: there is no UPDATE or DELETE
                    // path. Every other type reaches the final else of this table and is only
                    // reported.
                    if (op.operationType == Constants.CloudOperationType.INSERT.code) {
                        if (mhisorymodel != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "MEAL_HISTORY Insert Item Id -> " + mhisorymodel.historyId, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertMealHistory(mhisorymodel, op.id)
                            } catch (e: Throwable) {
                                repository.logger.recordException("uploadWaitingDataToCloud MEAL_HISTORY Insert", Util.getErrorMsg(e), e)
                                // A failed history upload is logged with the MEAL_HISTORY Insert
                                // label and reported, but the operation is not deleted here.
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "MEAL_HISTORY Insert null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else {
                        repository.checkUploadWaitingDataListSize(op.id)
                    }
                } else if (op.tableName == Constants.TableName.MENU.description) {
                    // MENU: the menu is read and, when present, its imgData is cleared before any
                    // type check. INSERT and UPDATE therefore upload the object without image
                    // data. The clearing changes only the in-memory object returned by getMenu;
                    // this method does not write it back to the local store.
                    val menu = repository.menuService.getMenu(op.itemId)
                    if (menu != null) {
                        menu.imgData = null
                    }
                    if (op.operationType == Constants.CloudOperationType.INSERT.code) {
                        if (menu != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "MENU Insert Item Id -> " + menu.id, CloudOperation::class.java, op.id)
                                // Insert and update of MENU both go through insertUpdateMenu with
                                // the object whose imgData was cleared above.
                                cloudDataOpsRepost.insertUpdateMenu(menu, op.id)
                            } catch (e: Throwable) {
                                repository.logger.recordException("uploadWaitingDataToCloud MENU Insert", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "MENU Insert null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.UPDATE.code) {
                        if (menu != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "MENU Update Item Id -> " + menu.id, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdateMenu(menu, op.id)
                            } catch (e: Throwable) {
                                repository.logger.recordException("uploadWaitingDataToCloud MENU Update", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "MENU Update null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.DELETE.code) {
                        repository.logger.flowMethodObject("uploadWaitingDataToCloud", "MENU Delete Item Id -> " + op.itemId, CloudOperation::class.java, op.id)
                        // The menu loaded and stripped above is unused on the DELETE path; only
                        // op.tableName and op.itemId are sent.
                        cloudDataOpsRepost.deleteCloudData(op.tableName, op.itemId, op.id)
                    } else {
                        repository.checkUploadWaitingDataListSize(op.id)
                    }
                } else if (op.tableName == Constants.TableName.MENU_HISTORY.description) {
                    // MENU_HISTORY reaches menuDao by casting menuService to MenuServiceImpl.
                    // Another implementation makes the cast throw before the history upload is
                    // attempted, and since the lookup is outside any try, the exception leaves
                    // this method.
                    val mHistory = (repository.menuService as MenuServiceImpl).menuDao.getMenuHistoryWithHID(op.itemId)
                    if (op.operationType == Constants.CloudOperationType.INSERT.code) {
                        if (mHistory != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "MENU_HISTORY Insert Item Id -> " +
                                        mHistory.historyId, CloudOperation::class.java, op.id)
                                // insertMenuHistory receives the history row found by HID together
                                // with op.id. Its Throwable catch keeps a failure from ending the
                                // batch.
                                cloudDataOpsRepost.insertMenuHistory(mHistory, op.id)
                            } catch (e: Throwable) {
                                repository.logger.recordException("uploadWaitingDataToCloud MENU_HISTORY Insert", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "MENU_HISTORY Insert null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else {
                        repository.checkUploadWaitingDataListSize(op.id)
                    }
                } else if (op.tableName == Constants.TableName.MEALTABLE.description) {
                    // MEALTABLE: the row from tableService.getTable is logged by tableId rather
                    // than id. INSERT and UPDATE both send it through insertUpdateTable; DELETE
                    // sends only op.tableName and op.itemId.
                    val table = repository.tableService.getTable(op.itemId)
                    if (op.operationType == Constants.CloudOperationType.INSERT.code) {
                        if (table != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "MEALTABLE Insert Item Id -> " + table.tableId, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdateTable(table, op.id)
                            } catch (e: Throwable) {
                                // MEALTABLE still catches Throwable, so a failing
                                // insertUpdateTable is logged and the loop continues with the next
                                // operation. The operation itself stays in the store.
                                repository.logger.recordException("uploadWaitingDataToCloud MEALTABLE Insert", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "MEALTABLE Insert null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.UPDATE.code) {
                        if (table != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "MEALTABLE Update Item Id -> " + table.tableId, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdateTable(table, op.id)
                            } catch (e: Throwable) {
                                repository.logger.recordException("uploadWaitingDataToCloud MEALTABLE Update", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "MEALTABLE Update null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.DELETE.code) {
                        repository.logger.flowMethodObject("uploadWaitingDataToCloud", "MEALTABLE Delete Item Id -> " + op.itemId, CloudOperation::class.java, op.id)
                        cloudDataOpsRepost.deleteCloudData(op.tableName, op.itemId, op.id)
                    } else {
                        repository.checkUploadWaitingDataListSize(op.id)
                    }


                } else if (op.tableName == Constants.TableName.TABLECATEGORY.description) {
                    // TABLECATEGORY: the row is logged by tableCategoryId. Its INSERT path catches
                    // Throwable, while its UPDATE path below catches only
                    // UnsupportedEncodingException, so the two types react differently to the same
                    // upload failure.
                    val tablecat = repository.tableCategoryService.getTableCategory(op.itemId)
                    if (op.operationType == Constants.CloudOperationType.INSERT.code) {
                        if (tablecat != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "TABLECATEGORY Insert Item Id -> " + tablecat.tableCategoryId, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdateTableCategory(tablecat, op.id)
                            } catch (e: Throwable) {
                                repository.logger.recordException("uploadWaitingDataToCloud TABLECATEGORY Insert", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "TABLECATEGORY Insert null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.UPDATE.code) {
                        if (tablecat != null) {
                            try {
                                // From this UPDATE path to the end of the loop, every upload catch
                                // handles only UnsupportedEncodingException. Any other exception
                                // thrown by an upload or lookup call inside these try blocks
                                // propagates out of onSuccessListener. The remaining operations of
                                // the batch are then not dispatched in this call.
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "TABLECATEGORY Update Item Id -> " + tablecat.tableCategoryId, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdateTableCategory(tablecat, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud TABLECATEGORY Update", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "TABLECATEGORY Update null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.DELETE.code) {

                        repository.logger.flowMethodObject("uploadWaitingDataToCloud", "TABLECATEGORY Delete Item Id -> " + op.itemId, CloudOperation::class.java, op.id)
                        // DELETE for TABLECATEGORY, like the other generic deletes, does not
                        // depend on tablecat being found.
                        cloudDataOpsRepost.deleteCloudData(op.tableName, op.itemId, op.id)
                    } else {
                        repository.checkUploadWaitingDataListSize(op.id)
                    }

                } else if (op.tableName == Constants.TableName.MEAL_TABLE_HISTORY.description) {
                    // MEAL_TABLE_HISTORY is read by HID directly from tableService, without any
                    // cast. Only INSERT is handled, through insertTableHistory.
                    val mtHistory = repository.tableService.getTableHistoryWithHID(op.itemId)
                    if (op.operationType == Constants.CloudOperationType.INSERT.code) {
                        if (mtHistory != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "MEAL_TABLE_HISTORY Insert Item Id -> " + mtHistory.historyId, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertTableHistory(mtHistory, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud MEAL_TABLE_HISTORY Insert", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "MEAL_TABLE_HISTORY Insert null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else {
                        repository.checkUploadWaitingDataListSize(op.id)
                    }
                } else if (op.tableName == Constants.TableName.USER.description) {
                    // USER: getUser(op.itemId) is read once and serves INSERT and UPDATE, which
                    // both go through insertUpdateUser. The DELETE path below performs its own
                    // second lookup with the same id.
                    val user = repository.userService.getUser(op.itemId)
                    if (op.operationType == Constants.CloudOperationType.INSERT.code) {
                        if (user != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "USER Insert Item Id -> " + user.id, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdateUser(user, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud USER Insert", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "USER Insert null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.UPDATE.code) {
                        if (user != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "USER Update Item Id -> " + user.id, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdateUser(user, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud USER Update", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "USER Update null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.DELETE.code) {
                        // The user row is read again for DELETE; once the user is gone locally
                        // the lookup gives null.
                        val userbydel: User? = repository.userService.getUser(op.itemId)
                        repository.logger.flowMethodObject("uploadWaitingDataToCloud", "USER Delete Item Id -> " + op.itemId, CloudOperation::class.java, op.id)
                        // Users with a non-empty mail go through deleteCloudUserData, which takes
                        // no op.id, so the operation is finished here. Other users go through the
                        // generic deleteCloudData with op.id, like other tables.
                        if (userbydel != null && userbydel.mail != null && userbydel.mail != "") {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "USER Delete emailCheck(true) -> " + userbydel.id, CloudOperation::class.java, op.id)
                            // deleteCloudUserData takes only the user object, so op.id is not
                            // handed on for this path.
                            cloudDataOpsRepost.deleteCloudUserData(userbydel)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "USER Delete emailCheck(false) -> " + op.itemId, CloudOperation::class.java, op.id)
                            cloudDataOpsRepost.deleteCloudData(op.tableName, op.itemId, op.id)
                        }
                    } else {
                        repository.checkUploadWaitingDataListSize(op.id)
                    }

                } else if (op.tableName == Constants.TableName.USER_AUTHORIZATIONS.description) {
                    // USER_AUTHORIZATIONS rows come from userService.getUserAuth and follow the
                    // common shape. A present row is uploaded with op.id through
                    // insertUpdateUserAuth, an absent one causes the operation to be deleted, and
                    // DELETE goes through deleteCloudData.
                    val auth = repository.userService.getUserAuth(op.itemId)
                    if (op.operationType == Constants.CloudOperationType.INSERT.code) {
                        if (auth != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "USER_AUTHORIZATIONS Insert Item Id -> " + auth.id, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdateUserAuth(auth, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud USER_AUTHORIZATIONS Insert", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "USER_AUTHORIZATIONS Insert null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.UPDATE.code) {
                        if (auth != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "USER_AUTHORIZATIONS Update Item Id -> " + auth.id, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdateUserAuth(auth, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud USER_AUTHORIZATIONS Update", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "USER_AUTHORIZATIONS Update null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.DELETE.code) {
                        repository.logger.flowMethodObject("uploadWaitingDataToCloud", "USER_AUTHORIZATIONS Delete Item Id -> " + op.itemId, CloudOperation::class.java, op.id)
                        cloudDataOpsRepost.deleteCloudData(op.tableName, op.itemId, op.id)
                    } else {
                        repository.checkUploadWaitingDataListSize(op.id)
                    }

                } else if (op.tableName == Constants.TableName.USER_HISTORY.description) {
                    // USER_HISTORY is INSERT-only and reads its row by HID from userService. Any
                    // other type, including DELETE, is only reported.
                    val uHistory = repository.userService.getUserHistoryWithHID(op.itemId)
                    if (op.operationType == Constants.CloudOperationType.INSERT.code) {
                        if (uHistory != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "USER_HISTORY Insert Item Id -> " + uHistory.historyId, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUserHistory(uHistory, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud USER_HISTORY Insert", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "USER_HISTORY Insert null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else {
                        repository.checkUploadWaitingDataListSize(op.id)
                    }
                } else if (op.tableName == Constants.TableName.CUSTOMERS.description) {
                    // CUSTOMERS uses customerService.getCustomer as the local source. INSERT and
                    // UPDATE share insertUpdateCustomer, and DELETE sends the table name and item
                    // id.
                    val customer = repository.customerService.getCustomer(op.itemId)
                    if (op.operationType == Constants.CloudOperationType.INSERT.code) {
                        if (customer != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "CUSTOMERS Insert Item Id -> " + customer.id, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdateCustomer(customer, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud CUSTOMERS Insert", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "CUSTOMERS Insert null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.UPDATE.code) {
                        if (customer != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "CUSTOMERS Update Item Id -> " + customer.id, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdateCustomer(customer, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud CUSTOMERS Update", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "CUSTOMERS Update null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.DELETE.code) {
                        repository.logger.flowMethodObject("uploadWaitingDataToCloud", "CUSTOMERS Delete Item Id -> " + op.itemId, CloudOperation::class.java, op.id)

                        cloudDataOpsRepost.deleteCloudData(op.tableName, op.itemId, op.id)
                    } else {
                        repository.checkUploadWaitingDataListSize(op.id)
                    }
                } else if (op.tableName == Constants.TableName.CUSTOMER_HISTORY.description) {

                    // CUSTOMER_HISTORY is INSERT-only and passes op.itemId to
                    // getCustomerHistoryWithHID.
                    val cHistory = repository.customerService.getCustomerHistoryWithHID(op.itemId)
                    if (op.operationType == Constants.CloudOperationType.INSERT.code) {
                        if (cHistory != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "CUSTOMER_HISTORY Insert Item Id -> " + cHistory.historyId, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertCustomerHistory(cHistory, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud CUSTOMER_HISTORY Insert", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "CUSTOMER_HISTORY Insert null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else {
                        repository.checkUploadWaitingDataListSize(op.id)
                    }
                } else if (op.tableName == Constants.TableName.ORDER.description) {
                    // ORDER: getOrder reads the active order, and a result whose id is 0 counts as
                    // not found. An order without a real id is never uploaded from here; its
                    // operation goes to the archive lookup instead.
                    val order = repository.orderService.getOrder(op.itemId)
                    if (op.operationType == Constants.CloudOperationType.INSERT.code) {

                        // Example with op.itemId 42. If getOrder(42) yields an order with id 42,
                        // it is uploaded. If it yields null or id 0, getArchiveOrder(42) is tried.
                        // An archive with id 42 is uploaded as an archive order; null or id 0
                        // there deletes the operation from the store.
                        if (order != null && order.id != 0L) {
                            try {
                                // The child lists are read from the local store and set on the
                                // in-memory order right before the upload. insertUpdateOrder then
                                // receives the order with its items, edit history and payments.
                                // Items and payments are looked up by order.id, edit history by
                                // the whole order.
                                order.orderItemList = repository.orderService.getOrderItemListByOrderId(order.id)
                                order.editHistoryList = repository.orderService.getOrderEditHistoryList(order)
                                order.paymentList = repository.orderService.getOrderPaymentList(order.id)
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "ORDER Insert Item Id -> " + order.id, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdateOrder(order, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud ORDER Insert", Util.getErrorMsg(e), e)
                                // If UnsupportedEncodingException arises while the lists are
                                // loaded, the upload is skipped. Lists already set stay on an
                                // object that is not used after this iteration. The operation is
                                // reported but kept.
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            // The try wraps the archive lookup as well as the upload, so an
                            // UnsupportedEncodingException from getArchiveOrder or from the
                            // archive list reads is logged with the ARCHIVE_ORDER Insert label.
                            try {
                                val archiveOrder = repository.orderService.getArchiveOrder(op.itemId)
                                if (archiveOrder != null && archiveOrder.id != 0L) {
                                    // An archived order gets items and payments but no
                                    // editHistoryList before insertUpdateOrderArchive. Both
                                    // archive getters take archiveOrder.id, which has just passed
                                    // the non-zero check.
                                    archiveOrder.orderItemList = repository.orderService.getArchieveOrderItemList(archiveOrder.id)

                                    archiveOrder.paymentList = repository.orderService.getArchiveOrderPaymentListByOrder(archiveOrder.id)
                                    repository.logger.flowMethodObject("uploadWaitingDataToCloud", "ARCHIVE_ORDER Insert Item Id -> " + archiveOrder.id, CloudOperation::class.java, op.id)
                                    cloudDataOpsRepost.insertUpdateOrderArchive(archiveOrder, op.id)
                                } else {
                                    // Neither an active nor an archived order with a non-zero id
                                    // exists for op.itemId, so the operation is removed from the
                                    // store and reported.
                                    repository.logger.flowMethodObject("uploadWaitingDataToCloud", "ORDER Insert null", CloudOperation::class.java, op.id)
                                    repository.cloudOperationService.delete(op.id)
                                    repository.checkUploadWaitingDataListSize(op.id)
                                }
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud ARCHIVE_ORDER Insert", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        }
                    } else if (op.operationType == Constants.CloudOperationType.UPDATE.code ||
                            op.operationType == Constants.CloudOperationType.UPDATE_ORDER_ITEM.code ||
                            op.operationType == Constants.CloudOperationType.UPDATE_ORDER_ITEM_ALL.code ||
                            op.operationType == Constants.CloudOperationType.UPDATE_ORDER_ITEM_ZERO.code ||
                            op.operationType == Constants.CloudOperationType.UPDATE_ORDER_ITEM_ALL_ZERO.code) {
                        // UPDATE and the four UPDATE_ORDER_ITEM variants share this path. All five
                        // rebuild the full order with items, edit history and payments and send it
                        // through insertUpdateOrder, so the code makes no distinction between them
                        // after this condition.
                        if (order != null && order.id != 0L) {

                            try {
                                order.orderItemList = repository.orderService.getOrderItemListByOrderId(order.id)
                                order.editHistoryList = repository.orderService.getOrderEditHistoryList(order)
                                order.paymentList = repository.orderService.getOrderPaymentList(order.id)
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "ORDER Update Item Id -> " + order.id, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdateOrder(order, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud ORDER Update", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {

                            try {
                                // Same archive fallback as for INSERT: op.itemId goes to
                                // getArchiveOrder, the zero-id rule applies again, and only the
                                // log label reads Update.
                                val archiveOrder = repository.orderService.getArchiveOrder(op.itemId)

                                if (archiveOrder != null && archiveOrder.id != 0L) {
                                    archiveOrder.orderItemList = repository.orderService.getArchieveOrderItemList(archiveOrder.id)
                                    archiveOrder.paymentList = repository.orderService.getArchiveOrderPaymentListByOrder(archiveOrder.id)
                                    repository.logger.flowMethodObject("uploadWaitingDataToCloud", "ARCHIVE_ORDER Update Item Id -> " + archiveOrder.id, CloudOperation::class.java, op.id)
                                    cloudDataOpsRepost.insertUpdateOrderArchive(archiveOrder, op.id)
                                } else {
                                    repository.logger.flowMethodObject("uploadWaitingDataToCloud", "ORDER Update null", CloudOperation::class.java, op.id)
                                    repository.cloudOperationService.delete(op.id)
                                    repository.checkUploadWaitingDataListSize(op.id)
                                }
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud ARCHIVE_ORDER Update", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        }
                    } else if (op.operationType == Constants.CloudOperationType.DELETE.code) {
                        repository.logger.flowMethodObject("uploadWaitingDataToCloud", "ORDER Delete Item Id -> " + op.itemId, CloudOperation::class.java, op.id)

                        // ORDER DELETE does not use the order read above and needs no archive
                        // lookup; the cloud delete is keyed by table name and op.itemId.
                        cloudDataOpsRepost.deleteCloudData(op.tableName, op.itemId, op.id)
                    } else {
                        repository.checkUploadWaitingDataListSize(op.id)
                    }
                } else if (op.tableName == Constants.TableName.POCKET_ORDERS.description) {
                    // POCKET_ORDERS reads through pocketOrderDao. As with ORDER, a row with id 0
                    // is treated as not found and sends the operation to an archive lookup.
                    val pocketOrder = repository.pocketOrderService.pocketOrderDao.getPocketOrder(op.itemId)
                    if (op.operationType == Constants.CloudOperationType.INSERT.code) {
                        if (pocketOrder != null && pocketOrder.id != 0L) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "POCKET_ORDERS Insert Item Id -> " + pocketOrder.id, CloudOperation::class.java, op.id)
                                // Pocket orders, active or archived, are uploaded with
                                // insertPocketOrder for both INSERT and UPDATE, and no child lists
                                // are attached here.
                                cloudDataOpsRepost.insertPocketOrder(pocketOrder, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud POCKET_ORDERS Insert", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            try {
                                // The INSERT fallback passes op.itemId to
                                // getArchivePocketOrderAsPocketOrderByArchiveId, while the UPDATE
                                // fallback below passes it to getArchivePocketOrderFromOrderId.
                                // The same op.itemId is thus resolved by different lookups
                                // depending on the type, and a change to one path does not carry
                                // over to the other.
                                val archivePocketOrder = repository.pocketOrderService.getArchivePocketOrderAsPocketOrderByArchiveId(op.itemId)
                                if (archivePocketOrder != null && archivePocketOrder.id != 0L) {
                                    repository.logger.flowMethodObject("uploadWaitingDataToCloud", "ARCHIVE_POCKET_ORDERS Insert Item Id -> " + archivePocketOrder.id, CloudOperation::class.java, op.id)
                                    // The archived pocket order is sent through the same
                                    // insertPocketOrder as an active one, with op.id, so the cloud
                                    // call cannot tell from its arguments which source was used.
                                    cloudDataOpsRepost.insertPocketOrder(archivePocketOrder, op.id)
                                } else {
                                    repository.logger.flowMethodObject("uploadWaitingDataToCloud", "POCKET_ORDERS Insert null", CloudOperation::class.java, op.id)
                                    repository.cloudOperationService.delete(op.id)
                                    repository.checkUploadWaitingDataListSize(op.id)
                                }
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud ARCHIVE_POCKET_ORDERS Insert", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        }
                    } else if (op.operationType == Constants.CloudOperationType.UPDATE.code) {
                        if (pocketOrder != null && pocketOrder.id != 0L) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "POCKET_ORDERS Update Item Id -> " + pocketOrder.id, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertPocketOrder(pocketOrder, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud POCKET_ORDERS Update", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            try {
                                // For UPDATE, a null or zero-id result from
                                // getArchivePocketOrderFromOrderId deletes the operation from the
                                // store.
                                val archivePocketOrder = repository.pocketOrderService.getArchivePocketOrderFromOrderId(op.itemId)
                                if (archivePocketOrder != null && archivePocketOrder.id != 0L) {
                                    repository.logger.flowMethodObject("uploadWaitingDataToCloud", "ARCHIVE_POCKET_ORDERS Update Item Id -> " + archivePocketOrder.id, CloudOperation::class.java, op.id)
                                    cloudDataOpsRepost.insertPocketOrder(archivePocketOrder, op.id)
                                } else {
                                    repository.logger.flowMethodObject("uploadWaitingDataToCloud", "POCKET_ORDERS Update null", CloudOperation::class.java, op.id)
                                    repository.cloudOperationService.delete(op.id)
                                    repository.checkUploadWaitingDataListSize(op.id)
                                }
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud ARCHIVE_POCKET_ORDERS Update", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        }
                    } else if (op.operationType == Constants.CloudOperationType.DELETE.code) {
                        repository.logger.flowMethodObject("uploadWaitingDataToCloud", "POCKET_ORDERS Delete Item Id -> " + op.itemId, CloudOperation::class.java, op.id)

                        cloudDataOpsRepost.deleteCloudData(op.tableName, op.itemId, op.id)
                    } else {
                        repository.checkUploadWaitingDataListSize(op.id)
                    }
                } else if (op.tableName == Constants.TableName.LENDING_ORDERS.description) {
                    // LENDING_ORDERS checks only for null, with no zero-id test as in ORDER or
                    // POCKET_ORDERS and no archive fallback. No child lists are attached before
                    // insertUpdateLendingOrder.
                    val lendingOrder = repository.orderService.getLendingOrder(op.itemId)
                    if (op.operationType == Constants.CloudOperationType.INSERT.code) {
                        if (lendingOrder != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "LENDING_ORDERS Insert Item Id -> " + lendingOrder.id, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdateLendingOrder(lendingOrder, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud LENDING_ORDERS Insert", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "LENDING_ORDERS Insert null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.UPDATE.code) {
                        if (lendingOrder != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "LENDING_ORDERS Update Item Id -> " + lendingOrder.id, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdateLendingOrder(lendingOrder, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud LENDING_ORDERS Update", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "LENDING_ORDERS Update null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.DELETE.code) {
                        repository.logger.flowMethodObject("uploadWaitingDataToCloud", "LENDING_ORDERS Delete Item Id -> " + op.itemId, CloudOperation::class.java, op.id)
                        cloudDataOpsRepost.deleteCloudData(op.tableName, op.itemId, op.id)
                    } else {
                        repository.checkUploadWaitingDataListSize(op.id)
                    }
                } else if (op.tableName == Constants.TableName.RECORD_ORDERS.description) {
                    // RECORD_ORDERS has the same shape as LENDING_ORDERS, using getRecordOrder and
                    // insertUpdateRecordOrder.
                    val recordOrder = repository.orderService.getRecordOrder(op.itemId)
                    if (op.operationType == Constants.CloudOperationType.INSERT.code) {
                        if (recordOrder != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "RECORD_ORDERS Insert Item Id -> " + recordOrder.id, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdateRecordOrder(recordOrder, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud RECORD_ORDERS Insert", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "RECORD_ORDERS Insert null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.UPDATE.code) {
                        if (recordOrder != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "RECORD_ORDERS Update Item Id -> " + recordOrder.id, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdateRecordOrder(recordOrder, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud RECORD_ORDERS Update", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "RECORD_ORDERS Update null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.DELETE.code) {
                        repository.logger.flowMethodObject("uploadWaitingDataToCloud", "RECORD_ORDERS Delete Item Id -> " + op.itemId, CloudOperation::class.java, op.id)
                        cloudDataOpsRepost.deleteCloudData(op.tableName, op.itemId, op.id)
                    } else {
                        repository.checkUploadWaitingDataListSize(op.id)
                    }

                } else if (op.tableName == Constants.TableName.COURIER_ORDERS.description) {
                    // COURIER_ORDERS likewise checks only for null, then uses
                    // insertUpdateCourierOrder for INSERT and UPDATE.
                    val courierOrder = repository.orderService.getCourierOrder(op.itemId)
                    if (op.operationType == Constants.CloudOperationType.INSERT.code) {
                        if (courierOrder != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "COURIER_ORDERS Insert Item Id -> " + courierOrder.id, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdateCourierOrder(courierOrder, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud COURIER_ORDERS Insert", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "COURIER_ORDERS Insert null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.UPDATE.code) {
                        if (courierOrder != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "COURIER_ORDERS Update Item Id -> " + courierOrder.id, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdateCourierOrder(courierOrder, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud COURIER_ORDERS Update", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "COURIER_ORDERS Update null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.DELETE.code) {
                        repository.logger.flowMethodObject("uploadWaitingDataToCloud", "COURIER_ORDERS Delete Item Id -> " + op.itemId, CloudOperation::class.java, op.id)

                        cloudDataOpsRepost.deleteCloudData(op.tableName, op.itemId, op.id)
                    } else {
                        repository.checkUploadWaitingDataListSize(op.id)
                    }
                } else if (op.tableName == Constants.TableName.EXPENSES.description) {
                    // EXPENSES reads getExpenseInfo once for every type. Only INSERT and UPDATE
                    // use the result, both through insertUpdateExpense.
                    val expenseForUpdateDelete = repository.expenseService.getExpenseInfo(op.itemId)
                    if (op.operationType == Constants.CloudOperationType.INSERT.code) {
                        if (expenseForUpdateDelete != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "EXPENSES Insert Item Id -> " + expenseForUpdateDelete.id, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdateExpense(expenseForUpdateDelete, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud EXPENSES Insert", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "EXPENSES Insert null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.UPDATE.code) {
                        if (expenseForUpdateDelete != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "EXPENSES Update Item Id -> " + expenseForUpdateDelete.id, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdateExpense(expenseForUpdateDelete, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud EXPENSES Update", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "EXPENSES Update null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.DELETE.code) {
                        repository.logger.flowMethodObject("uploadWaitingDataToCloud", "EXPENSES Delete Item Id -> " + op.itemId, CloudOperation::class.java, op.id)
                        cloudDataOpsRepost.deleteCloudData(op.tableName, op.itemId, op.id)
                    } else {
                        repository.checkUploadWaitingDataListSize(op.id)
                    }

                } else if (op.tableName == Constants.TableName.RESTAURANT_DATA.description) {
                    // RESTAURANT_DATA takes its single object from restaurantService.data and
                    // ignores op.itemId. No null check follows, and data.id is read in the log
                    // line.
                    val data = repository.restaurantService.data
                    // Only UPDATE is handled for RESTAURANT_DATA, so no path of this table deletes
                    // the operation from the store; INSERT and DELETE are only reported.
                    if (op.operationType == Constants.CloudOperationType.UPDATE.code) {
                        try {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "RESTAURANT_DATA Update Item Id -> " +
                                    data.id, CloudOperation::class.java, op.id)
                            cloudDataOpsRepost.updateRestData(data, op.id)
                        } catch (e: UnsupportedEncodingException) {
                            repository.logger.recordException("uploadWaitingDataToCloud RESTAURANT_DATA Update", Util.getErrorMsg(e), e)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }

                    } else {
                        repository.checkUploadWaitingDataListSize(op.id)
                    }
                } else if (op.tableName == Constants.TableName.PAYMENT_TYPE.description) {
                    // PAYMENT_TYPE comes from settingsService.getPaymentTypeWithId. INSERT and
                    // UPDATE go through insertUpdatePaymentType; a missing row deletes the
                    // operation.
                    val paymentTypeToLocalDb = repository.settingsService.getPaymentTypeWithId(op.itemId)
                    if (op.operationType == Constants.CloudOperationType.INSERT.code) {
                        if (paymentTypeToLocalDb != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "PAYMENT_TYPE Insert Item Id -> " + paymentTypeToLocalDb.id, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdatePaymentType(paymentTypeToLocalDb, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud PAYMENT_TYPE Insert", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "PAYMENT_TYPE Insert null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.UPDATE.code) {
                        if (paymentTypeToLocalDb != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "PAYMENT_TYPE Update Item Id -> " + paymentTypeToLocalDb.id, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdatePaymentType(paymentTypeToLocalDb, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud PAYMENT_TYPE Update", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "PAYMENT_TYPE update null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.DELETE.code) {
                        repository.logger.flowMethodObject("uploadWaitingDataToCloud", "PAYMENT_TYPE Delete Item Id -> " + op.itemId, CloudOperation::class.java, op.id)

                        cloudDataOpsRepost.deleteCloudData(op.tableName, op.itemId, op.id)
                    } else {
                        repository.checkUploadWaitingDataListSize(op.id)
                    }
                } else if (op.tableName == Constants.TableName.REZERVATION.description) {
                    // REZERVATION rows come from rezervationService.getRezervation. INSERT and
                    // UPDATE share insertUpdateRezervation, and DELETE uses deleteCloudData.
                    val rezervation = repository.rezervationService.getRezervation(op.itemId)
                    if (op.operationType == Constants.CloudOperationType.INSERT.code) {
                        if (rezervation != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "REZERVATION Insert Item Id -> " + rezervation.id, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdateRezervation(rezervation, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud REZERVATION Insert", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "REZERVATION Insert null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.UPDATE.code) {
                        if (rezervation != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "REZERVATION Update Item Id -> " + rezervation.id, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdateRezervation(rezervation, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud REZERVATION Update", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "REZERVATION Update null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.DELETE.code) {
                        repository.logger.flowMethodObject("uploadWaitingDataToCloud", "REZERVATION Delete Item Id -> " + op.itemId, CloudOperation::class.java, op.id)
                        cloudDataOpsRepost.deleteCloudData(op.tableName, op.itemId, op.id)
                    } else {
                        repository.checkUploadWaitingDataListSize(op.id)
                    }
                } else if (op.tableName == Constants.TableName.SALE_TAX.description) {
                    // SALE_TAX is read with settingsService.getSaleTaxID and sent through
                    // insertUpdateSaleTax for INSERT and UPDATE.
                    val saletax = repository.settingsService.getSaleTaxID(op.itemId)
                    if (op.operationType == Constants.CloudOperationType.INSERT.code) {
                        if (saletax != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "SALE_TAX Insert Item Id -> " + saletax.id, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdateSaleTax(saletax, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud SALE_TAX Insert", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "SALE_TAX Insert null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.UPDATE.code) {
                        if (saletax != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "SALE_TAX Update Item Id -> " + saletax.id, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdateSaleTax(saletax, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud SALE_TAX Update", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "SALE_TAX Update null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }

                    } else if (op.operationType == Constants.CloudOperationType.DELETE.code) {
                        repository.logger.flowMethodObject("uploadWaitingDataToCloud", "SALE_TAX Delete Item Id -> " + op.itemId, CloudOperation::class.java, op.id)
                        cloudDataOpsRepost.deleteCloudData(op.tableName, op.itemId, op.id)
                    } else {
                        repository.checkUploadWaitingDataListSize(op.id)
                    }
                } else if (op.tableName == Constants.TableName.UNIT_TYPE.description) {
                    // UNIT_TYPE uses unitTypeService.getUnitType as its source and
                    // insertUpdateUnitType for INSERT and UPDATE.
                    val unitType = repository.unitTypeService.getUnitType(op.itemId)
                    if (op.operationType == Constants.CloudOperationType.INSERT.code) {
                        if (unitType != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "UNIT_TYPE Insert Item Id -> " + unitType.id, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdateUnitType(unitType, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud UNIT_TYPE Insert", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "UNIT_TYPE Insert null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.UPDATE.code) {
                        if (unitType != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "UNIT_TYPE Update Id -> " + unitType.id, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdateUnitType(unitType, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud UNIT_TYPE Update", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "UNIT_TYPE Update null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.DELETE.code) {
                        repository.logger.flowMethodObject("uploadWaitingDataToCloud", "UNIT_TYPE Delete Item Id -> " + op.itemId, CloudOperation::class.java, op.id)
                        cloudDataOpsRepost.deleteCloudData(op.tableName, op.itemId, op.id)
                    } else {
                        repository.checkUploadWaitingDataListSize(op.id)
                    }
                } else if (op.tableName == Constants.TableName.SETTINGS.description) {
                    // SETTINGS: op.itemId is converted with toInt and mapped by
                    // getGlobalSettingsName to a setting name, whose stored value is then read.
                    // That value, not a row object, decides between upload and local delete. The
                    // conversion and lookup run before the type check, so they happen for every
                    // type on this table.
                    val settingsvalue = repository.settingsService.getValue(repository.getGlobalSettingsName(op.itemId.toInt()))
                    if (op.operationType == Constants.CloudOperationType.UPDATE.code) {
                        if (settingsvalue != null) {
                            try {
                                // For op.itemId 3, getGlobalSettingsName(3) is evaluated three
                                // times with the same argument: for the lookup above, for this log
                                // line and for the upload call. Each evaluation must give the same
                                // name for the uploaded value to match it.
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "SETTINGS Update Item Id -> " + repository.getGlobalSettingsName(op.itemId.toInt()), CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdateGlobalSettings(repository.getGlobalSettingsName(op.itemId.toInt()), settingsvalue, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud SETTINGS Update", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "SETTINGS Update null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else {
                        repository.checkUploadWaitingDataListSize(op.id)
                    }
                } else if (op.tableName == Constants.TableName.SYSTEM_STATUS.description) {
                    // SYSTEM_STATUS reads the single systemStatus object without using op.itemId.
                    // It logs endOfDay where other tables log an item id.
                    val ss = repository.systemStatusService.systemStatus
                    if (op.operationType == Constants.CloudOperationType.UPDATE.code) {
                        if (ss != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "SYSTEM_STATUS Update Item Id -> " + ss.endOfDay, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdateSystemStatus(ss, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud SYSTEM_STATUS Update", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "SYSTEM_STATUS Update null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.DAYEND.code) {
                        if (ss != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "SYSTEM_STATUS Dayend Item Id -> " + ss.endOfDay, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdateSystemStatus(ss, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud SYSTEM_STATUS Dayend", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "SYSTEM_STATUS Dayend null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else {
                        repository.checkUploadWaitingDataListSize(op.id)
                    }
                } else if (op.tableName == Constants.TableName.STOCK_HISTORY.description) {
                    // STOCK_HISTORY handles INSERT and DELETE but not UPDATE, so an UPDATE
                    // operation on this table is only reported.
                    val stockhis = repository.stockHistoryService.getStockHistory(op.itemId)
                    if (op.operationType == Constants.CloudOperationType.INSERT.code) {
                        if (stockhis != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "STOCK_HISTORY Insert Item Id -> " + stockhis.id, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdateStockHistory(stockhis, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud STOCK_HISTORY Insert", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "STOCK_HISTORY Insert null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.DELETE.code) {
                        // STOCK_HISTORY DELETE ignores the row read above and goes through
                        // deleteCloudData like the other generic deletes.
                        repository.logger.flowMethodObject("uploadWaitingDataToCloud", "STOCK_HISTORY Delete Item Id -> " + op.itemId, CloudOperation::class.java, op.id)
                        cloudDataOpsRepost.deleteCloudData(op.tableName, op.itemId, op.id)
                    } else {
                        repository.checkUploadWaitingDataListSize(op.id)
                    }
                } else if (op.tableName == Constants.TableName.PLAY_SUBSCRIPTION_MANAGER.description) {
                    // PLAY_SUBSCRIPTION_MANAGER reads through playStoreManagerDao by op.itemId.
                    // Unlike the other tables, its DELETE path also needs this local row.
                    val managerForOnline = repository.playStoreManagerService.playStoreManagerDao.getPlayStoreManagerById(op.itemId)
                    if (op.operationType == Constants.CloudOperationType.INSERT.code) {
                        if (managerForOnline != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "PLAY_SUBSCRIPTION_MANAGER Insert Item Id -> " + managerForOnline.id, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdatePlaySubscription(managerForOnline, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud PLAY_SUBSCRIPTION_MANAGER Insert", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "PLAY_SUBSCRIPTION_MANAGER Insert null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.UPDATE.code) {
                        if (managerForOnline != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "PLAY_SUBSCRIPTION_MANAGER Update Item Id -> " + managerForOnline.id, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdatePlaySubscription(managerForOnline, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud PLAY_SUBSCRIPTION_MANAGER Update", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "PLAY_SUBSCRIPTION_MANAGER Update null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.DELETE.code) {
                        // DELETE sends the whole row through deletePlaySubscription instead of
                        // calling deleteCloudData. When the row is already gone, no cloud delete
                        // is attempted and the operation is deleted from the store instead.
                        if (managerForOnline != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "PLAY_SUBSCRIPTION_MANAGER Delete Item Id -> " + managerForOnline.id, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.deletePlaySubscription(managerForOnline, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud PLAY_SUBSCRIPTION_MANAGER Delete", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "PLAY_SUBSCRIPTION_MANAGER Delete null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else {
                        repository.checkUploadWaitingDataListSize(op.id)
                    }
                } else if (op.tableName == Constants.TableName.USER_LICENSE.description) {

                    // USER_LICENSE uses userLicenseService.getUserLicense, with
                    // insertUpdateUserLicense for INSERT and UPDATE and deleteCloudData for
                    // DELETE.
                    val userLicense = repository.userLicenseService.getUserLicense(op.itemId)

                    if (op.operationType == Constants.CloudOperationType.INSERT.code) {
                        if (userLicense != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "USER_LICENSE Insert Item Id -> " + userLicense.id, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdateUserLicense(userLicense, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud USER_LICENSE Insert", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "USER_LICENSE Insert null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else if (op.operationType == Constants.CloudOperationType.UPDATE.code) {
                        if (userLicense != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "USER_LICENSE Update Item Id -> " + userLicense.id, CloudOperation::class.java, op.id)
                                cloudDataOpsRepost.insertUpdateUserLicense(userLicense, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud USER_LICENSE Update", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "USER_LICENSE Update null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }

                    } else if (op.operationType == Constants.CloudOperationType.DELETE.code) {
                        repository.logger.flowMethodObject("uploadWaitingDataToCloud", "USER_LICENSE Delete Item Id -> " + op.itemId, CloudOperation::class.java, op.id)
                        cloudDataOpsRepost.deleteCloudData(op.tableName, op.itemId, op.id)
                    } else {
                        repository.checkUploadWaitingDataListSize(op.id)
                    }

                } else if (op.tableName == Constants.TableName.PRINTER_SELECTION.description) {
                    // PRINTER_SELECTION accepts only INSERT_OR_UPDATE, a type no other table
                    // handles here. Plain INSERT or UPDATE on this table is only reported.
                    val printerSelectionModel = repository.printerSelectionService.getSelectionById(op.itemId)
                    if (op.operationType == Constants.CloudOperationType.INSERT_OR_UPDATE.code) {
                        if (printerSelectionModel != null) {
                            try {
                                repository.logger.flowMethodObject("uploadWaitingDataToCloud", "PRINTER_SELECTION InsertOrUpdate Item Id -> " + printerSelectionModel.id, CloudOperation::class.java, op.id)
                                // insertOrUpdatePrinterSelection receives the selection found by
                                // getSelectionById and op.id. A missing selection deletes the
                                // operation instead.
                                cloudDataOpsRepost.insertOrUpdatePrinterSelection(printerSelectionModel, op.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException("uploadWaitingDataToCloud PRINTER_SELECTION InsertOrUpdate", Util.getErrorMsg(e), e)
                                repository.checkUploadWaitingDataListSize(op.id)
                            }

                        } else {
                            repository.logger.flowMethodObject("uploadWaitingDataToCloud", "PRINTER_SELECTION InsertOrUpdate null", CloudOperation::class.java, op.id)
                            repository.cloudOperationService.delete(op.id)
                            repository.checkUploadWaitingDataListSize(op.id)
                        }
                    } else {
                        repository.checkUploadWaitingDataListSize(op.id)
                    }
                } else {
                    repository.checkUploadWaitingDataListSize(op.id)
                }
            }
        } else {
            // This is the only place in onSuccessListener that resets the lock, and it runs only
            // when the list has no elements.
            repository.logger.method("uploadWaitingDataToCloud", "open Lock list size 0")
            AppData.uploadWaitingDataToCloudLock.set(false)
        }


    }

    /**
     * Failure callback of the service call. It logs through repository.log rather than
     * repository.logger used above, then sets the lock to false as the empty-batch path does. It
     * touches neither uploadWaitingDataToCloudCount nor cloudOperationService, so no operation is
     * dispatched, deleted or reported.
     */
    override fun onFailureListener(e: Exception) {
        repository.log.info("CloudDataOperationRepository -> uploadWaitingDataToCloud -> onFailureListener -> Error : " + Util.getErrorMsg(e))
        repository.log.info("CloudDataOperationRepository -> uploadWaitingDataToCloud -> Error-> open lock")
        // The lock is reset after both log lines, so the error is written before the lock opens.
        AppData.uploadWaitingDataToCloudLock.set(false)
    }
}
