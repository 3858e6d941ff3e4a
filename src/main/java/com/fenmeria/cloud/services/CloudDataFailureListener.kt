/*
 * Logs a failed Google Play services task on the foreground service's logger, and classId picks
 * the message and what follows. Id 0 also shows the user a saved error string and shuts the
 * service down. Any other id only logs.
 */
package com.fenmeria.cloud.services

import com.google.android.gms.tasks.OnFailureListener
import com.reposwaiter.R

// Failure handler for the cloud settings tasks; classId selects which task it reports on.
class CloudDataFailureListener(
    val foreground: GetCloudDataServiceForeground,
    val classId: Int
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        when(this.classId){
            0 -> {
                val logger = foreground.log
                val sbL = StringBuilder()
                sbL.append("Error -> getGlobalSettings -> Exception : ")
                sbL.append(e)
                logger.error(sbL.toString())
                val errorsavecloud = foreground.applicationContext.getString(R.string.errorsavecloud)
                foreground.showMessage(errorsavecloud)
                // Passing false keeps the foreground notification while the service stops itself
                // on the next line.
                foreground.stopForeground(false)
                foreground.stopSelf()
            }
            1 -> {
                foreground.log.error("Error -> getCloudSettings -> Exception : " + e)
            }
            else -> {
                // Ids other than 0 and 1 log the same text as id 1.
                val logger = foreground.log
                logger.error("Error -> getCloudSettings -> Exception : " + e)
            }
        }
    }
}
