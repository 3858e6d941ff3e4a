/*
 * Handles clicks from several different dialogs through one listener, choosing the action by the
 * stage number fixed at construction. Each stage casts obj, tag and dialog to the types it
 * expects, so the constructor arguments must match the stage or onClick throws ClassCastException.
 * Stage 0 sends a problem report, stage 1 resets a table card, and stage 2 removes a table's
 * reservation and opens its order. Stage 3 cancels a discount, stage 4 opens the QR settings
 * dialog, and stage 5 opens a table viewer. Any other stage records a commerce flag in the
 * settings.
 */
package com.fenmeria.util

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.activity.tableorders.TableOrdersCardAdapter
import com.fenmeria.activity.tableorders.TableOrdersFragment
import com.fenmeria.activity.tableorders.TableOrdersInteractor
import com.fenmeria.activity.tableorders.TableOrdersPresenter
import com.fenmeria.activity.vtd.Opened_Database_Activity
import com.fenmeria.activity.vtd.Opened_Table_Activity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.model.Rezervation
import com.fenmeria.model.TableModel
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.TableServiceImpl
import com.reposwaiter.R

import java.util.concurrent.atomic.AtomicReference

class GmailHelperClickListener : View.OnClickListener {

    /**
     * Context object whose type depends on the stage: GmailHelper, TableOrdersCardAdapter,
     * TableOrdersFragment, TableOrdersInteractor, Opened_Database_Activity or ReviewRating.
     */
    private val obj : Any?
    private val tag : Any?
    private val dialog: Dialog
    /**
     * Selects the branch taken in onClick and never changes after construction.
     */
    private val stage : Int

    constructor(obj : Any?,  dialog: AlertDialog, tag : Any?, stage : Int){
        this.obj = obj
        this.tag = tag
        this.dialog = dialog
        this.stage = stage
    }

    /**
     * Every stage except 5 casts dialog back to AlertDialog, so a plain Dialog passed here works
     * only with stage 5.
     */
    constructor(obj:Any?, tag:Any?, dialog: Dialog, stage:Int){
        this.obj = obj
        this.tag = tag
        this.dialog = dialog
        this.stage = stage
    }

    /**
     * Report-dialog constructor that always uses stage 0; the EditText passed as sendbtn becomes
     * tag, and its text is what gets sent.
     */
    constructor(inputMsg : GmailHelper, msg : EditText, sendbtn : EditText, dialog: AlertDialog){
        obj = inputMsg
        tag = sendbtn
        this.dialog = dialog
        stage = 0
    }

    override fun onClick(v : View?){
        when (stage){
            // The text is copied into the helper before reportProblem runs, and any Throwable from
            // the report is printed and swallowed so the click itself never fails.
            0 -> {
                (obj as GmailHelper).msg = (tag as EditText).text.toString()
                (dialog as AlertDialog).dismiss()
                try {
                    (obj).reportProblem((obj).view, (obj).msg)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            // Resets a table from its card: it logs the table, clears the order link and status
            // fields, saves to the local database only, shows a confirmation and refreshes the
            // adapter.
            1 -> {
                val tableModel = tag as TableModel
                val msgStr = "Masa Kilidi A\u00e7\u0131ld\u0131 -> Mada Id > " + tableModel.tableId + " " + tableModel.tableName
                TableOrdersCardAdapter.log.info(msgStr)
                tableModel.orderId = -1
                tableModel.masterTableId = 0
                tableModel.statusCode = 0
                tableModel.prevStatusCode = 0
                ((obj as TableOrdersCardAdapter).tableService as TableServiceImpl).update(tableModel, Constants.DataOperationAction.LOCALDB.action)
                val fullStr = LoginActivity.getStringResources().getString(R.string.rezervationSelectTableName) + tableModel.tableName + "\n" +
                        LoginActivity.getStringResources().getString(R.string.tableSyncSuccess)
                GuiUtil.showAlert(obj.context, fullStr)
                // The refresh comes after the update so that the card redraws from the cleared
                // model.
                obj.notifyDataSetChanged()
                (dialog as AlertDialog).dismiss()
            }
            2 -> {
                // The table is read again from the service by id instead of using the tag's copy,
                // so later edits apply to the stored record.
                val tableService: TableServiceImpl? = (obj as TableOrdersFragment).tableService as TableServiceImpl
                val tableModel = tag as TableModel
                val table: TableModel = tableService!!.getTable(tableModel.getTableId())
                AppData.lastTableName = table.getTableName()

                val reses: List<Rezervation> = (obj as TableOrdersFragment).rezervationService.getRezervationList()
                // Only the first reservation whose table history id equals the table id is
                // deleted; the break stops after that single match.
                for (r in reses) {
                    if (r.getTableHistoryId().equals(table.getTableId())) {
                        (obj as TableOrdersFragment).rezervationService.delete(r.getId(), Constants.DataOperationAction.LOCALDB.getAction())
                        break
                    }
                }

                // The reservation status is cleared to 0 and saved locally once the reservation
                // row is gone.
                table.setRezervationStatus(0)
                ((obj as TableOrdersFragment).tableService as TableServiceImpl).update(table, Constants.DataOperationAction.LOCALDB.getAction())

                var order: Order? = null
                // If the order lookup throws, order stays null: no order screen opens, but the
                // dialog is still dismissed.
                try {
                    order = (((obj as TableOrdersFragment).orderService as OrderServiceImpl).getOrder(table.getOrderId()))
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                if (order != null) {
                    // Opens the quick-order screen in TABLE_QUICK_ORDER mode for this table and
                    // order; addToBackStack lets Back return to the table list.
                    val quickOrderFragment = (QuickOrderFragment
                            .newInstance(0, Constants.OrderActionType.TABLE_QUICK_ORDER.code, tableModel.getTableId(), order.getId()))
                    val fragmentManager = (obj as TableOrdersFragment).requireActivity().supportFragmentManager
                    val fragmentTransaction = fragmentManager.beginTransaction()

                    fragmentTransaction.addToBackStack(null)
                    fragmentTransaction.replace(R.id.frame_container, quickOrderFragment)
                    fragmentTransaction.commit()
                }
                (dialog as AlertDialog).dismiss()
            }
            // Discount-dialog cancel: it logs the action, passes the result string "Failed" to the
            // presenter, then closes.
            3 -> {
                (obj as TableOrdersInteractor).log.debug("Button.setOnClickListener:showDiscountDialog->btnCancel")
                (obj).log.info("CashRegisterQuickOrder-> showDiscountDialog-> btnCancel.setOnClickListener")
                (tag as TableOrdersPresenter).onSetDiscountResult("Failed")
                (dialog as AlertDialog).dismiss()
            }
            // The calling dialog is dismissed first; the QR settings dialog is then built on the
            // activity passed as tag, and its settings are saved through the interactor.
            4 -> {
                val cardAdapter = obj as TableOrdersInteractor
                (dialog as AlertDialog).dismiss()
                val alertDialog = (tag as FragmentActivity)
                val dialogBuilder = AlertDialog.Builder(alertDialog, R.style.AlertDialogTheme)
                val dialogView = alertDialog.layoutInflater.inflate(R.layout.dialog_tableqrsettings, null)
                dialogBuilder.setView(dialogView)
                val cbxPermOrder = dialogView.findViewById<CheckBox>(R.id.cbxPermOrder)!!
                val cbxshowinfo = dialogView.findViewById<CheckBox>(R.id.cbxshowinfo)!!
                val radioType = dialogView.findViewById<RadioGroup>(R.id.radiotype)!!
                val rbtnA5 = dialogView.findViewById<RadioButton>(R.id.rbtnA5)!!
                val rbtnA6 =dialogView.findViewById<RadioButton>(R.id.rbtnA6)!!
                val rbtnA7 = dialogView.findViewById<RadioButton>(R.id.rbtnA7)!!
                val btnCancelProductValues = dialogView.findViewById<Button>(R.id.btnCancel)!!
                val btnSaveProductValues = dialogView.findViewById<Button>(R.id.btnSave)!!
                val tvShowTableInfo =dialogView.findViewById<TextView>(R.id.tvShowTableInfo)!!

                // Loads the three stored QR settings into AppData, and these values set the
                // initial state of every control below.
                AppData.qrOrderType = (obj.settingsService as SettingsServiceImpl).getValue("QR_ORDER_TYPE")
                AppData.qrSize = (obj.settingsService as SettingsServiceImpl).getValue("QR_SIZE")
                AppData.qrTableName = (obj.settingsService as SettingsServiceImpl).getValue("QR_TABLE_INFO")

                // The order-type setting decides whether the show-info checkbox starts enabled
                // with login_text_color or disabled with ampm_text_color.
                if (AppData.qrOrderType.equals("ONLINE_TABLE_ORDER_OPEN")) {
                    cbxPermOrder.isChecked = true;
                    cbxshowinfo.isEnabled  = true;
                    tvShowTableInfo.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
                    cbxshowinfo.buttonTintList = ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                } else {
                    cbxshowinfo.isEnabled=false
                    cbxPermOrder.isChecked = false
                    tvShowTableInfo.setTextColor(LoginActivity.getStringResources().getColor(R.color.ampm_text_color))
                    cbxshowinfo.buttonTintList = ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.ampm_text_color))
                }

                cbxPermOrder.isChecked = AppData.qrOrderType.equals("ONLINE_TABLE_ORDER_OPEN")
                // The show-info box starts checked only when QR_TABLE_INFO equals
                // QR_SHOW_TABLE_NAME.
                cbxshowinfo.isChecked = AppData.qrTableName.equals("QR_SHOW_TABLE_NAME")

                // These holders are changed by the listener lambdas below and read by Save, and
                // they start from the stored settings.
                val size = AtomicReference("")
                val trueOrFalse = AtomicReference("")
                val posOrOn = AtomicReference("")

                trueOrFalse.set(AppData.qrOrderType)
                posOrOn.set(AppData.qrTableName)
                val getSize = AppData.qrSize;

                // For example, a stored "A6" checks rbtnA6 and sets size to "A6". Any value other
                // than A5, A6 or A7 checks no button and leaves size as "", which Save writes to
                // QR_SIZE unless the user picks a size.
                when (getSize) {
                    "A5" -> {
                        rbtnA5.isChecked = true;
                        size.set("A5");
                    }
                    "A6" -> {
                        rbtnA6.isChecked = true;
                        size.set("A6");
                    }
                    "A7" -> {
                        rbtnA7.isChecked = true;
                        size.set("A7");
                    }

                }

                val alertUserDialog = dialogBuilder.create()
                // Keeps size in step with whichever radio button is checked.
                radioType!!.setOnCheckedChangeListener { radioGroup, i ->
                    val radioButton = radioGroup.findViewById<View>(i) as RadioButton
                    when (radioButton.id) {
                        R.id.rbtnA5 -> size.set("A5")
                        R.id.rbtnA6 -> size.set("A6")
                        R.id.rbtnA7 -> size.set("A7")
                    }

                }
                // Unchecking disables and recolors the show-info box and clears trueOrFalse, but
                // leaves that box's checked state and posOrOn unchanged.
                cbxPermOrder!!.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (cbxPermOrder.isChecked) {
                        trueOrFalse.set("ONLINE_TABLE_ORDER_OPEN")
                        tvShowTableInfo.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                        cbxshowinfo.buttonTintList = ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                        cbxshowinfo.isEnabled = true;
                    } else {
                        tvShowTableInfo.setTextColor(LoginActivity.getStringResources().getColor(R.color.ampm_text_color))
                        cbxshowinfo.buttonTintList = ColorStateList.valueOf(LoginActivity.getStringResources().getColor(R.color.ampm_text_color))
                        cbxshowinfo.isEnabled = false;
                        trueOrFalse.set("")
                    }
                }
                // posOrOn holds either QR_SHOW_TABLE_NAME or "".
                cbxshowinfo!!.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) {
                        posOrOn.set("QR_SHOW_TABLE_NAME")
                    } else {
                        posOrOn.set("")
                    }
                }

                // Save writes QR_TABLE_INFO, QR_ORDER_TYPE and QR_SIZE through the settings
                // service, then closes. Cancel closes without writing anything.
                btnSaveProductValues!!.setOnClickListener {

                    if (!posOrOn.get().equals("") || !posOrOn.get().equals("QR_SHOW_TABLE_NAME")) {
                        (cardAdapter.settingsService as SettingsServiceImpl)
                                .insertOrUpdate("QR_TABLE_INFO", posOrOn.get() as String)
                    } else {
                        (cardAdapter.settingsService as SettingsServiceImpl)
                                .insertOrUpdate("QR_TABLE_INFO", "")

                    }
                    if (!trueOrFalse.get().equals("") || !trueOrFalse.get().equals("ONLINE_TABLE_ORDER_OPEN")) {
                        (cardAdapter.settingsService as SettingsServiceImpl)
                                .insertOrUpdate("QR_ORDER_TYPE", trueOrFalse.get() as String)

                    } else {
                        (cardAdapter.settingsService as SettingsServiceImpl)
                                .insertOrUpdate("QR_ORDER_TYPE", "")

                    }

                    (cardAdapter.settingsService as SettingsServiceImpl)
                            .insertOrUpdate("QR_SIZE", size.get() as String)

                    alertUserDialog.dismiss()
                }
                btnCancelProductValues!!.setOnClickListener { alertUserDialog.dismiss() }
                alertUserDialog.show()
            }
            // The chosen table name reaches Opened_Table_Activity only through AppData, because
            // the intent carries no extras; it is stored before the activity starts.
            5 -> {
                val activity = obj as Opened_Database_Activity
                AppData.vtd_chosenTableName = (tag as String)
                val intent = Intent(activity.getApplicationContext(), Opened_Table_Activity::class.java)
                activity.startActivity(intent)
                dialog.dismiss()
            }
            else -> {
                (dialog as AlertDialog).dismiss()
                // A tag of "repos" sets COMMERCE_REPOS to "1", and any other string sets
                // COMMERCE_AYPOS to "1".
                if ((tag as String).equals("repos"))
                    ((obj as ReviewRating).settingsService as SettingsServiceImpl).insertOrUpdate("COMMERCE_REPOS", "1")
                else
                    ((obj as ReviewRating).settingsService as SettingsServiceImpl).insertOrUpdate("COMMERCE_AYPOS", "1")
            }
        }
    }

}
