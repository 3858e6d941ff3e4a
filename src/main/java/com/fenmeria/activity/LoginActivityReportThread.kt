/*
 * Prepares a problem report on a background thread and then signals the activity's handler. It
 * records the database path in AppData and builds the mail intent via ReportProblemService. It
 * then chooses chat or mail mode and sends the message. mailIntent and reportWithChat are written
 * before the message is sent, so LoginActivityHandler reads the values set here.
 */
package com.fenmeria.activity

import android.os.Message
import android.view.View
import android.widget.CheckBox
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.ReposException
import com.fenmeria.services.ReportProblemService

class LoginActivityReportThread(
        private val activity: LoginActivity,
        private val currentView: View,
        private val finalMsg: String,
        private val cbxOpenChat: CheckBox,
        private val selection: IntArray
) : Thread() {

    override fun run() {
        val reportProblemService = ReportProblemService()
        val dbPath = activity.getDatabasePath(AppData.dbName)
        AppData.databasePath = dbPath
        try {
            activity.mailIntent = reportProblemService.reportProblem(currentView, finalMsg)
        } catch (e: ReposException) {
            e.printStackTrace()
        }

        if ("waiterPlay" == Constants.FlavorType.BUPOS.description
                || "waiterPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description
                || "waiterPlay" == Constants.FlavorType.REPOS.description
                || "waiterPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
            if (cbxOpenChat.isChecked) {
                activity.reportWithChat = true
                val message = Message()
                message.obj = activity.sorunOneriMsg
                // what stays 0, which the flavor branch of the handler ignores; an arg1 of 1 there
                // marks a suggestion.
                message.arg1 = selection[0]
                activity.handler.sendMessage(message)
            } else {
                activity.reportWithChat = false
                // what is 1, which the handler's non-flavor branch requires; obj is null, so
                // reportWithChat is false to keep the handler from reading it.
                activity.handler.sendEmptyMessage(1)
            }
        } else {
            activity.reportWithChat = false
            activity.handler.sendEmptyMessage(1)
        }
    }

}
