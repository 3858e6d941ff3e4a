/*
 * Handles clicks on the create-account screen, with classId picking the behaviour: 1 handles the
 * sign-in button, while 0 and any other value confirm a chosen business type. The sign-in path can
 * swap the login panel for a business-type list and register a new instance of this listener with
 * classId 2 on the confirm button, so the confirm step runs through the else branch. The confirm
 * paths read the selection from the shared AppData fields, store it as the BUSINESS_NAME setting,
 * hide the type panel, load that type's default data and then open the address dialog with the
 * text and auth passed in.
 */
package com.fenmeria.cloud

import android.view.View
import android.widget.Toast

import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.GuiUtil
import com.reposwaiter.R

import java.util.ArrayList

/**
 * text and auth are not read here; they are only passed on to openRequestAdresInfoDialog and to
 * the listener created for the confirm button.
 */
class CreateAccountClickListener(private val activity: CreateAccountActivity, private val text: String, private val auth: FirebaseAuth, private val classId: Int): View.OnClickListener {
    override fun onClick(v: View) {

        when(classId) {
            0 -> {
                // -1 is the value the sign-in path sets before showing the list, so confirming
                // without picking a type only shows the selection alert.
                if (AppData.businessType == -1) {
                    GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.business_type_selection))
                } else {
                    // For type 13 the name in AppData.businessTypeName must be non-empty before
                    // anything is saved; an empty name shows a toast and leaves the type panel
                    // visible.
                    if (AppData.businessType == 13) {
                        if (AppData.businessTypeName != "") {
                            val companyName = AppData.businessTypeName
                            activity.settingsService.insertOrUpdate("BUSINESS_NAME", companyName)
                            val clBusinessTypeContent = activity.clBusinessTypeContent
                            clBusinessTypeContent.visibility = View.GONE
                            activity.businessTypeSelectionService.setDefaultDataForSelectedType(AppData.businessType)
                            activity.openRequestAdresInfoDialog(text, auth)
                        } else {
                            Toast.makeText(activity.applicationContext, LoginActivity.getStringResources().getString(R.string.Customer_Error), Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        // For any other type the name is saved as it is, with no empty check.
                        val clBusinessTypeContent = activity.clBusinessTypeContent
                        clBusinessTypeContent.visibility = View.GONE

                        activity.businessTypeSelectionService.setDefaultDataForSelectedType(AppData.businessType)
                        activity.settingsService.insertOrUpdate("BUSINESS_NAME", AppData.businessTypeName)
                        activity.openRequestAdresInfoDialog(text, auth)
                    }
                }
            }

            1 -> {
                // Only a tag equal to the string "false" blocks sign-in with the error_kvkk alert;
                // a null tag or any other value lets the flow continue.
                val checkBoxIsSelected = activity.btnSignIn.tag
                if (checkBoxIsSelected == "false") {
                    GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.error_kvkk))
                } else {
                    // When isUserFirstLogin is anything other than "true", the click does nothing
                    // further.
                    val state = activity.settingsService.getValue("isUserFirstLogin")
                    if (state == "true") {
                        // Compares a fixed string with two flavor descriptions; if either matches,
                        // the user picks a business type from a list before the address dialog,
                        // otherwise BUSINESS_NAME is set to "REPOS" and the address dialog opens
                        // at once.
                        if ("waiterPlay" == Constants.FlavorType.BUPOS.getDescription() || "waiterPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) {
                            // Clearing both fields means a confirm click made before a new
                            // selection hits the -1 alert in the else branch.
                            AppData.businessType = -1
                            AppData.businessTypeName = ""
                            val clLoginContent = activity.clLoginContent
                            clLoginContent.visibility = View.GONE
                            val clBusinessTypeContent = activity.clBusinessTypeContent
                            clBusinessTypeContent.visibility = View.VISIBLE
                            activity.businessTypeSelectionService

                            // Every BusinessTypesName value is listed, in declaration order, and
                            // copied into a java.util.ArrayList for the adapter.
                            val typesList = listOf(*Constants.BusinessTypesName.values())
                            val typeList = ArrayList(typesList)
                            val adapter = BusinessTypesListAdapter(activity, typeList)
                            // listViewBusinessTypes is nullable, and the !! throws if it has not
                            // been set when this branch runs.
                            activity.listViewBusinessTypes!!.setAdapter(adapter)

                            val btnConfirmBusinessType = activity.btnConfirmBusinessType
                            // setOnClickListener replaces any earlier listener on the confirm
                            // button, so repeated sign-in clicks do not stack listeners.
                            btnConfirmBusinessType.setOnClickListener(
                                CreateAccountClickListener(activity, text, auth, 2)
                            )
                        } else {
                            (activity.settingsService as SettingsServiceImpl).insertOrUpdate("BUSINESS_NAME", "REPOS")
                            val clLoginContent = activity.clLoginContent
                            clLoginContent.visibility = View.GONE
                            activity.openRequestAdresInfoDialog(text, auth)
                        }
                    }
                }
            }

            else -> {
                // Follows the same steps as branch 0, except that the empty-name toast uses a
                // fixed string and, for other types, BUSINESS_NAME is written before the default
                // data is loaded.
                if (AppData.businessType == -1) {
                    GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.business_type_selection))
                } else {
                    if (AppData.businessType == 13) {
                        if (AppData.businessTypeName != "") {
                            val companyName = AppData.businessTypeName
                            activity.settingsService.insertOrUpdate("BUSINESS_NAME", companyName)
                            val clBusinessTypeContent = activity.clBusinessTypeContent
                            clBusinessTypeContent.visibility = View.GONE
                            activity.businessTypeSelectionService.setDefaultDataForSelectedType(AppData.businessType)
                            activity.openRequestAdresInfoDialog(text, auth)
                        } else {
                            Toast.makeText(activity.applicationContext, "Lütfen Bir İşletme Tipi Yazınız", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        activity.settingsService.insertOrUpdate("BUSINESS_NAME", AppData.businessTypeName)
                        val clBusinessTypeContent = activity.clBusinessTypeContent
                        clBusinessTypeContent.visibility = View.GONE
                        activity.businessTypeSelectionService.setDefaultDataForSelectedType(AppData.businessType)
                        activity.openRequestAdresInfoDialog(text, auth)
                    }
                }
            }

        }

    }
}
