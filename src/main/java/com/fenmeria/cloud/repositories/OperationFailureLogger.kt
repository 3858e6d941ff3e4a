/*
 * Logs a failed repository task, with referenceTwo choosing the message and where it goes.
 * Selectors 0, 2, 5, 6, 7, 8 and 10 pass the exception to the repository's logger under an
 * operation label, and 1, 3, 4, 9 and any other value write an error line to log. It does not
 * change any operation's state, which is why MealImageUploadCallback adds a
 * MarkUnsentFailureListener next to it.
 */
package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnFailureListener
import com.fenmeria.util.Util

/**
 * Failure listener shared by several repository operations; [referenceTwo] selects the operation.
 */
class OperationFailureLogger constructor(val repository: CloudDataOperationRepository, val referenceTwo: Int) :
    OnFailureListener {

    override fun onFailure(e: Exception) {
        when (referenceTwo) {
            0 -> {

                // The exception object is passed along with its message text from
                // Util.getErrorMsg.
                repository.logger.recordException("deleteCloudUserData", Util.getErrorMsg(e), e)
            }
            1 -> {

                // The message is appended directly after the text, and a null message prints as
                // "null".
                repository.log.error("insertUpdateMenu error" + e.message)
            }
            2 -> {

                repository.logger.recordException("updateRestData", Util.getErrorMsg(e), e)
            }
            3 -> {

                repository.log.error("insertUpdateMenu error" + e.message)
            }
            4 -> {

                repository.log.error("Error -> checkIsAllUsersUpdate Inner Query -> Exception : " + e.message)
            }
            5 -> {

                repository.logger.recordException("insertUpdateMenu", Util.getErrorMsg(e), e)
            }
            // Selectors 2, 6, 7, 8 and 10 all use the "updateRestData" label, so their records
            // cannot be told apart by the label.
            6 -> {

                repository.logger.recordException("updateRestData", Util.getErrorMsg(e), e)
            }
            7 -> {

                repository.logger.recordException("updateRestData", Util.getErrorMsg(e), e)
            }
            8 -> {

                repository.logger.recordException("updateRestData", Util.getErrorMsg(e), e)
            }
            9 -> {

                repository.log.error("Error -> updateData -> Exception : " + e.message)
            }
            10 -> {

                repository.logger.recordException("updateRestData", Util.getErrorMsg(e), e)
            }
            else -> {
                // Selector 11 and above, as well as negative values, end up here with the image
                // upload message.
                repository.log.error("Image upload task was unsuccessful." + e.message)
            }
        }
    }

}
