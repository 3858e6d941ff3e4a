package com.fenmeria.activity

import android.app.AlertDialog
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.fenmeria.activity.general.LinkShareListener
import com.fenmeria.activity.quickorder.QuickOrderInteractor
import com.fenmeria.model.AppData
import com.fenmeria.util.DynamicLinkUtil

/**
 * Share button of the QR menu dialog (classId 25): the chosen QR size is kept in the setting
 * QR_SIZE, the dialog closes and the online menu's link is shared.
 */
class QrMenuShareClickListener(
    val interactor: QuickOrderInteractor,
    val classId: Int,
    val activity: FragmentActivity,
    val dialog: AlertDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        interactor.settingsService.insertOrUpdate("QR_SIZE", AppData.qrSize)
        dialog.dismiss()
        val util = DynamicLinkUtil(activity)
        util.onResultListener = LinkShareListener(9, interactor, activity)
        util.createShortLink("https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/menu/")
    }
}
