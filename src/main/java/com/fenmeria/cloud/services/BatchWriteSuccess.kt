/*
 * Runs when one batch write of a table to the cloud finishes, and decides what comes next from a
 * shared position counter. Mid-table it asks the foreground service for the next batch. At the end
 * of a table it logs the elapsed time and, unless the admin-closed flag is set, either sends the
 * init-users mail after the last table or moves on to the next one. The counter and flag are Ref
 * holders, so changes made by whoever shares them are seen here.
 */
package com.fenmeria.cloud.services

import com.fenmeria.model.OnlineSyncTable
import kotlin.jvm.internal.Ref

class BatchWriteSuccess (private val currentPos: Ref.IntRef,
                         private val foreground: SaveCloudDataServiceForeground,
                         private val dataSize: Int,
                         private val domain: HashMap<*, *>,
                         private val mainTables: MutableList<OnlineSyncTable>,
                         private val i: Int,
                         private val appLabel: String,
                         private val initialTime: Long,
                         private val isAdminClosed: Ref.BooleanRef,
                         private val mail: String) : Function1<Any?, Unit> {

    /**
     * Only currentPos and dataSize choose the branch. With dataSize 1000, position 500 starts the
     * next batch, 1000 ends the table, and 700 does nothing.
     */
    override fun invoke(it: Any?) {
        val aVoid = it as Void?
        // Every 500 entries the next batch is written, unless the table ends exactly there
        if (currentPos.element % 500L == 0L && currentPos.element != dataSize) {
            foreground.log.info("addDataToCloudWithBatch currentPos -> ${currentPos.element}")
            // currentPos is passed as the start offset, with the same table data and index, so the
            // next batch continues this table.
            foreground.addDataToCloudWithBatch(
                currentPos.element,
                dataSize, domain, mainTables, i, appLabel
            )
        } else if (currentPos.element == dataSize) {
            val finalTime = System.currentTimeMillis()
            foreground.log.info(
                "addDataToCloudWithBatch Time For" + currentPos.element
                        + " ->" + (finalTime - initialTime) + "ms"
            )
            // When the admin-closed flag is set, nothing follows the last batch.
            if (!isAdminClosed.element) {
                // With 3 tables and i = 2 this is the last table, so the mail is sent. Otherwise
                // the hash-table step restarts for index i + 1.
                if (mainTables.size == i + 1) {
                    foreground.createInitUsersMail(mail)
                } else {
                    foreground.log.info("SuccessFull -> addDataToCloudWithBatch ${mainTables[i].tableName}")
                    foreground.showProgress(i + 1, appLabel)
                    foreground.createHashTableForCloud(i + 1, mainTables)
                }
            }
        }
    }
}
