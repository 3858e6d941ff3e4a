/*
 * A single click listener used by several of the fragment's dialogs, with classId choosing the
 * action. Case 0 turns online order tracing on and case 5 turns it off; both restart or stop the
 * foreground service and then show the trace link. Cases 1–4 toggle the sort field in AppData and
 * refresh the pages. Cases 6 and 7 delete the chosen order. Any other value opens the subscription
 * help page. The try cases print any failure and leave their dialog open.
 */
package com.fenmeria.activity.activeorders

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.core.content.ContextCompat
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.SettingsServiceImpl
import java.util.Date
import java.util.Locale

class ActiveOrdersFragmentDialogClickListener(private val host : ActiveOrdersFragment, private val alertDialog: AlertDialog, private val classId : Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (classId) {
            0 -> {
                try {
                    (host.settingsService as SettingsServiceImpl).insertOrUpdate("IS_ONLINE_ORDER_TRACE_OPEN", "1")
                    // A running service is stopped and then started again, so it starts fresh
                    // after the setting change.
                    if (host.isMyServiceRunning()) {
                        host.requireActivity().stopService(Intent(host.requireActivity(), OnlineSystemServiceForeground::class.java))
                    }


                    // From API 26, a service started from the background must be a foreground
                    // service, so ContextCompat.startForegroundService is used there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if(!host.isMyServiceRunning()) {
                            ActiveOrdersFragment.log.info("OnlineSystemServiceForeground startForegroundService-1 openOnlineTraceDialog")
                            ContextCompat.startForegroundService(host.requireActivity(), Intent(host.requireActivity(), OnlineSystemServiceForeground::class.java))
                            ActiveOrdersFragment.log.info("OnlineSystemServiceForeground startForegroundService-2 openOnlineTraceDialog")
                        }
                    } else {
                        if(!host.isMyServiceRunning()) {
                            ActiveOrdersFragment.log.info("OnlineSystemServiceForeground startService-1 openOnlineTraceDialog")
                            host.requireActivity().startService(Intent(host.requireActivity(), OnlineSystemServiceForeground::class.java))
                        }
                    }

                    (host.settingsService as SettingsServiceImpl).insertOrUpdate("isDayEndOnMaster", "1")

                    (host.settingsService as SettingsServiceImpl).insertOrUpdate("SendReportEnable", "1")
                    AppData.isDayEndOnMaster = true

                    val user = FirebaseAuth.getInstance().currentUser!!
                    user.email
                    // The link dialog opens before this confirm dialog is dismissed, so a throw
                    // here leaves the confirm dialog open.
                    host.goOnlineTraceOrdersDialog()
                    alertDialog.dismiss()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

            }
            1 -> {
                // For example, TIME_INC becomes TIME_DEC and TIME_DEC becomes TIME_INC. Any other
                // sort, such as AMOUNT_DEC, becomes TIME_INC.
                if (AppData.sortingType == Constants.SortingType.TIME_INC.code) {
                    AppData.sortingType = Constants.SortingType.TIME_DEC.code
                } else if (AppData.sortingType == Constants.SortingType.TIME_DEC.code) {
                    AppData.sortingType = Constants.SortingType.TIME_INC.code
                } else {
                    AppData.sortingType = Constants.SortingType.TIME_INC.code
                }
                // The adapter refresh lets the pages re-sort with the new AppData.sortingType.
                host.adapter.notifyDataSetChanged()
                alertDialog.dismiss()
            }
            2 -> {
                // Same toggle as time, on order state.
                if (AppData.sortingType == Constants.SortingType.ORDERSTATE_INC.code) {
                    AppData.sortingType = Constants.SortingType.ORDERSTATE_DEC.code
                } else if (AppData.sortingType == Constants.SortingType.ORDERSTATE_DEC.code) {
                    AppData.sortingType = Constants.SortingType.ORDERSTATE_INC.code
                } else {
                    AppData.sortingType = Constants.SortingType.ORDERSTATE_INC.code
                }
                host. adapter.notifyDataSetChanged()
                alertDialog.dismiss()
            }
            3 -> {
                // Same toggle as time, on amount.
                if (AppData.sortingType == Constants.SortingType.AMOUNT_INC.code) {
                    AppData.sortingType = Constants.SortingType.AMOUNT_DEC.code
                } else if (AppData.sortingType == Constants.SortingType.AMOUNT_DEC.code) {
                    AppData.sortingType = Constants.SortingType.AMOUNT_INC.code
                } else {
                    AppData.sortingType = Constants.SortingType.AMOUNT_INC.code
                }
                host.adapter.notifyDataSetChanged()
                alertDialog.dismiss()
            }
            4 -> {
                // Same toggle as time, on order number.
                if (AppData.sortingType == Constants.SortingType.ORDERNO_INC.code) {
                    AppData.sortingType = Constants.SortingType.ORDERNO_DEC.code
                } else if (AppData.sortingType == Constants.SortingType.ORDERNO_DEC.code) {
                    AppData.sortingType = Constants.SortingType.ORDERNO_INC.code
                } else {
                    AppData.sortingType = Constants.SortingType.ORDERNO_INC.code
                }
                host.adapter.notifyDataSetChanged()
                alertDialog.dismiss()
            }
            5 -> {
                try {
                    (host.settingsService as SettingsServiceImpl).insertOrUpdate("IS_ONLINE_ORDER_TRACE_OPEN", "0")
                    // If a user is signed in, the service is restarted with tracing off; otherwise
                    // it is only stopped.
                    val othervalue = FirebaseAuth.getInstance().currentUser != null
                    if (othervalue) {
                        if (host.isMyServiceRunning()) {
                            host.requireActivity().stopService(Intent(host.requireActivity(), OnlineSystemServiceForeground::class.java))
                        }


                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if(!host.isMyServiceRunning()) {
                                ActiveOrdersFragment.log.info("OnlineSystemServiceForeground startForegroundService-1 closeOnlineTraceDialog")
                                ContextCompat.startForegroundService(host.requireActivity(), Intent(host.requireActivity(),
                                        OnlineSystemServiceForeground::class.java)
                                )
                                ActiveOrdersFragment.log.info("OnlineSystemServiceForeground startForegroundService-2 closeOnlineTraceDialog")

                            }
                        } else {
                            if(!host.isMyServiceRunning()) {
                                ActiveOrdersFragment.log.info("OnlineSystemServiceForeground startService-1 closeOnlineTraceDialog")
                                host.requireActivity().startService(Intent(host.requireActivity(), OnlineSystemServiceForeground::class.java))
                            }
                        }
                    } else {
                        if (host.isMyServiceRunning()) {
                            host.requireActivity().stopService(Intent(host.requireActivity(), OnlineSystemServiceForeground::class.java))
                        }
                    }
                    // Here the confirm dialog is dismissed before the link dialog, so it closes
                    // even if the !! below throws.
                    alertDialog.dismiss()

                    val user = FirebaseAuth.getInstance().currentUser!!
                    user.email
                    host.goOnlineTraceOrdersDialog()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

            }
            6 -> {
                try {
                    // The completion time is stamped first, so the locally deleted row carries it.
                    // The presenter then gets the order with "DeleteOrder".
                    host.orderForDeletion!!.setCompleted(Date(System.currentTimeMillis()))
                    (host.orderService as OrderServiceImpl).delete(host.orderForDeletion, Constants.DataOperationAction.LOCALDB.action)

                    host.activeOrdersPresenter.createOrderCartItemListFromOrder(host.orderForDeletion, "DeleteOrder")
                    alertDialog.dismiss()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

            }
            // Does the same as case 6.
            7 -> {
                try {
                    host.orderForDeletion!!.setCompleted(Date(System.currentTimeMillis()))
                    (host.orderService as OrderServiceImpl).delete(host.orderForDeletion, Constants.DataOperationAction.LOCALDB.action)

                    host.activeOrdersPresenter.createOrderCartItemListFromOrder(host.orderForDeletion, "DeleteOrder")
                    alertDialog.dismiss()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

            }
            else -> {
                alertDialog.dismiss()
                // A Turkish locale gets the Turkish help page; any other locale gets the English
                // page with AppData.trLangUrlParam appended.
                val dataUrl = if (Locale.getDefault().language == "tr")
                    "https://vendor.example/tr/yardim-merkezi/garson-uygulamasi-abonelik-satin-alma-islemi-nasil-yapilir/"
                else
                    "https://vendor.example/en-help-center/how-to-purchase-a-waiter-app-subscription/?lang=" + AppData.trLangUrlParam
                val i = Intent(Intent.ACTION_VIEW, Uri.parse(dataUrl))
                try {
                    host.startActivity(i)
                } catch (ex: ActivityNotFoundException) {
                    ActiveOrdersFragment.log.error(ex.message)
                }

            }
        }
    }
}
