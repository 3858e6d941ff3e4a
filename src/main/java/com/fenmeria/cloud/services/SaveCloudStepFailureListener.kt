/*
 * Handles a failed cloud save step, chosen by clazzId. Step 0 logs and still goes on to
 * addCloudGlobalSettings, step 1 logs an error, and any other id only logs.
 */
package com.fenmeria.cloud.services

import com.google.android.gms.tasks.OnFailureListener

class SaveCloudStepFailureListener(private val foreground: SaveCloudDataServiceForeground,
                                             private val clazzId: Int) : OnFailureListener {
    override fun onFailure(e: Exception) {
        when(clazzId) {
            0 -> {
                // e.cause can be null, which prints as "null".
                foreground.log.info("Error -> addDomainToCloud -> Exception : " + e.cause)
                foreground.addCloudGlobalSettings()
            }
            1 -> {
                foreground.log.error("Error -> addCloudGlobalSettings -> Exception : " + e.message)
            }
            else -> {
                foreground.log.info("Error -> addDomainToCloud -> Exception : " + e.cause)
            }
        }
    }
}
