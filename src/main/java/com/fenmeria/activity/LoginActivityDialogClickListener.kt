/*
 * Handles the buttons of login-screen dialogs, branching on the classId fixed when the listener is
 * built. Most branches pick a user from the activity's arrangedUserList and then do four things:
 * move the carousel to that user, call changeUser, persist the user's id through UserManager, and
 * start ServiceUserActivity with an extra. Some branches first reset the AppData upgrade flags,
 * and one also pushes every payment's activation to Firebase. The activity's arrangedUserList,
 * carouselPicker, userService and paymentService must be ready before a click arrives.
 */
package com.fenmeria.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.fenmeria.activity.general.LibraryActivity
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.model.AppData
import com.fenmeria.model.FirebaseModelPayment
import com.fenmeria.model.Constants
import com.fenmeria.model.User
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.FirebaseUtil
import com.fenmeria.util.UserManager

class LoginActivityDialogClickListener(private val loginActivity: LoginActivity,private val alertDialog: AlertDialog,private val classId:Int): View.OnClickListener {
    override fun onClick(view: View?) {
        // Holds a username, not a role code. It stays empty when no user of the wanted role is
        // found.
        var roleCode2 = ""
        when(classId){
            0 -> {
                loginActivity.selectedUserName = null
                // Passing the intent through loginActivity.intent also replaces the intent the
                // activity reports from then on.
                loginActivity.intent = Intent(loginActivity, LibraryActivity::class.java)
                loginActivity.startActivity(loginActivity.intent)
                alertDialog.dismiss()
            }
            1-> {
                alertDialog.dismiss()
            }
            // The dialog is dismissed before the user switch here, while the other switching
            // branches dismiss it last.
            2-> {
                alertDialog.dismiss()

                // Works on a copy, so the search below reads a fixed snapshot of arrangedUserList.
                val tempUserList = ArrayList<User>()
                tempUserList.addAll(loginActivity.arrangedUserList)
                for (i in tempUserList.indices) {
                    if (tempUserList.get(i).roleCode == Constants.RoleCode.SERVICE.description){
                        roleCode2 = tempUserList.get(i).username
                        break
                    }
                }
                // Stays at the list size when no matching user is found
                var position = tempUserList.size
                // Finds the index of the user chosen above. For example, with [ann/ADMIN,
                // bob/SERVICE, cy/SERVICE], roleCode2 is "bob" and position becomes 1.
                for (i in tempUserList.indices)
                {
                    if(tempUserList[i].username.equals(roleCode2)){
                        if (tempUserList[i].roleCode == Constants.RoleCode.SERVICE.description){
                            position =i
                            break
                        }
                    }
                }
                loginActivity.carouselPicker.currentItem=position

                loginActivity.changeUser(Constants.RoleCode.SERVICE.description, roleCode2)
                // The !! throws if the lookup returns null, for example when no SERVICE user
                // existed and roleCode2 is still empty.
                UserManager.getInstance(MainApplication.appContext).writeUser((loginActivity.userService as UserServiceImpl).getUserWithNameAndRole(Constants.RoleCode.SERVICE.description,roleCode2)!!.id)

                val intent = Intent(loginActivity, ServiceUserActivity::class.java)
                var extras= Bundle()
                // The flag is stored as the string "true", not as a boolean.
                extras.putString("OrderSizeAlert", "true")
                intent.putExtras(extras);
                loginActivity.startActivity(intent)
            }
            // Pushes each stored payment's activation to Firebase before the upgrade flags are
            // reset. Each element must be a FirebaseModelPayment, or the cast throws
            // ClassCastException.
            3-> { val paymentListsuper = loginActivity.paymentService.getPaymentList();
                for(i in paymentListsuper.indices){
                    FirebaseUtil<Any>(loginActivity.applicationContext).updatePaymentActivation(paymentListsuper[i] as FirebaseModelPayment)
                }
                AppData.isUpgrade = false
                AppData.lowPackageType = 0
                // Stays 0 when no ADMIN user is found, and that 0 is then passed on as the role to
                // changeUser and to the user lookup.
                var roleCode=0
                val tempUserList = ArrayList<User>()
                tempUserList.addAll(loginActivity.arrangedUserList)
                for (i in tempUserList.indices) {
                    if (tempUserList.get(i).roleCode == Constants.RoleCode.ADMIN.description) {
                        roleCode2 = tempUserList.get(i).username
                        roleCode = tempUserList.get(i).roleCode
                        break
                    }
                }
                // Same two-step search as in branch 2, but it matches the role code found above
                // instead of a constant.
                var position = tempUserList.size
                for (i in tempUserList.indices)
                {
                    if(tempUserList[i].username.equals(roleCode2)){
                        if (tempUserList[i].roleCode == roleCode){
                            position =i
                            break
                        }
                    }
                }
                loginActivity.carouselPicker.currentItem = position
                loginActivity.changeUser(roleCode, roleCode2)
                // As in branch 2, the !! throws when the lookup finds no user for this name and
                // role.
                UserManager.getInstance(MainApplication.appContext).writeUser((loginActivity.userService as UserServiceImpl).getUserWithNameAndRole(roleCode,roleCode2)!!.id)

                val intent = Intent(loginActivity, ServiceUserActivity::class.java)
                var extras = Bundle()
                // All three ADMIN branches send "market" as the integer 1 to ServiceUserActivity.
                extras.putInt("market", 1)
                intent.putExtras(extras);
                loginActivity.startActivity(intent)
                alertDialog.dismiss()
            }
            // Same ADMIN switch as branch 3, but it leaves the payments and the AppData upgrade
            // flags untouched.
            4-> {
                var roleCode=0
                val tempUserList = ArrayList<User>()
                tempUserList.addAll(loginActivity.arrangedUserList)
                for (i in tempUserList.indices) {
                    if (tempUserList.get(i).roleCode == Constants.RoleCode.ADMIN.description) {
                        roleCode2 = tempUserList.get(i).username
                        roleCode = tempUserList.get(i).roleCode
                        break
                    }
                }
                var position = tempUserList.size
                for (i in tempUserList.indices)
                {
                    if(tempUserList[i].username.equals(roleCode2)){
                        if (tempUserList[i].roleCode == roleCode){
                            position =i
                            break
                        }
                    }
                }
                loginActivity.carouselPicker.currentItem = position
                loginActivity.changeUser(roleCode, roleCode2)
                UserManager.getInstance(MainApplication.appContext).writeUser((loginActivity.userService as UserServiceImpl).getUserWithNameAndRole(roleCode,roleCode2)!!.id)

                val intent = Intent(loginActivity, ServiceUserActivity::class.java)
                var extras= Bundle()
                extras.putInt("market", 1)
                intent.putExtras(extras);
                loginActivity.startActivity(intent)
                alertDialog.dismiss()
            }
            else->{
                // The fallback resets the upgrade flags like branch 3 but skips the payment
                // activation updates.
                AppData.isUpgrade = false
                AppData.lowPackageType = 0
                var roleCode= 0
                val tempUserList = ArrayList<User>()
                tempUserList.addAll(loginActivity.arrangedUserList)
                for (i in tempUserList.indices) {
                    if (tempUserList.get(i).roleCode == Constants.RoleCode.ADMIN.description) {
                        roleCode2 = tempUserList.get(i).username
                        roleCode = tempUserList.get(i).roleCode
                        break
                    }
                }
                var position = tempUserList.size
                for (i in tempUserList.indices)
                {
                    if(tempUserList[i].username.equals(roleCode2)){
                        if (tempUserList[i].roleCode == roleCode){
                            position =i
                            break
                        }
                    }
                }
                loginActivity.carouselPicker.currentItem = position
                loginActivity.changeUser(roleCode, roleCode2)
                UserManager.getInstance(MainApplication.appContext).writeUser((loginActivity.userService as UserServiceImpl).getUserWithNameAndRole(roleCode,roleCode2)!!.id)

                val intent = Intent(loginActivity, ServiceUserActivity::class.java)
                var extras= Bundle()
                extras.putInt("market", 1)
                intent.putExtras(extras);
                loginActivity.startActivity(intent)
                alertDialog.dismiss()
            }
        }

    }
}
