/*
 * Hosts one pager page per role, with add and delete buttons. Taps on the pages fill
 * AppData.selectedUserOperations, which the delete confirmation acts on, and long clicks call back
 * into showUserDialog. Each dialog that changes users ends in cleanScreen6, which empties the
 * selection and makes every page reload, so the lists and the selection match the database again.
 */
package com.fenmeria.activity.usermanagement

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.fenmeria.activity.quickorder.OrderProductsPagerAdapter
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.User
import com.fenmeria.model.UserLicense
import com.fenmeria.util.GmailHelperLambda4
import com.fenmeria.util.LoggerUtil
import com.reposwaiter.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/** The users of the device, one pager tab per role; add, edit (long click) and delete the selected. */
class UserManagementFragment : Fragment() {

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(UserManagementFragment::class.java)

        @JvmField
        val logger = LoggerUtil(UserManagementFragment::class.java)
    }

    var mTabs = ArrayList<UserManagementContentFragment.SamplePagerItem>()
    lateinit var mViewPager: ViewPager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_management, container, false)
        // Tab items pair each role's name with its description, and the description is the value
        // later given to a new user as its role. showUserDialog picks the item from mTabs by
        // mViewPager.currentItem, so the order of mTabs decides which role a page adds.
        mTabs = ArrayList(Constants.RoleCode.values().map { UserManagementContentFragment.SamplePagerItem(it.name, it.description) })
        mViewPager = v.findViewById(R.id.viewPagerManagement)
        mViewPager.adapter = OrderProductsPagerAdapter(this, childFragmentManager, 4)
        v.findViewById<View>(R.id.btnAddUser).setOnClickListener { showUserDialog(null) }
        v.findViewById<View>(R.id.btnDeleteUser).setOnClickListener { deleteMultiUserConfirmDialog() }
        return v
    }

    /**
     * Both services are taken from the application component when the fragment object is built, so
     * AppData.mainApplication must already be set by then; the subscription service is only
     * created on its first use.
     */
    val userService: com.fenmeria.services.UserService = com.fenmeria.model.AppData.mainApplication.component.userService
    val userLicenseService: com.fenmeria.services.UserLicenseServiceImp = com.fenmeria.model.AppData.mainApplication.component.userLicenseService
    val subscriptionManagementService by lazy { com.fenmeria.cloud.services.SubscriptionManagementService() }

    /** Adds a user with the role of the page shown (and its licence row), or renames / re-passwords [user]. */
    fun showUserDialog(user: User?): AlertDialog {
        val view = layoutInflater.inflate(R.layout.dialog_user, null)
        val edtName = view.findViewById<EditText>(R.id.edtUserName)
        val edtPassword = view.findViewById<EditText>(R.id.edtUserPassword)
        edtName.setText(user?.username)
        val dialog = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme).setView(view).create()
        view.findViewById<View>(R.id.confirm_button).setOnClickListener {
            val local = Constants.DataOperationAction.LOCALDB.action
            if (user == null) {
                // The role comes from the page that is showing when Confirm is pressed, not from
                // the page the dialog was opened on.
                val role = mTabs[mViewPager.currentItem].mIndicatorColor
                userService.insert(User(0, edtName.text.toString(), edtPassword.text.toString(), role), local)
                // The insert is given id 0, so the stored user is read back by role and name to
                // get the id for its licence row; the !! throws if that lookup finds no user.
                val added = userService.getUserWithNameAndRole(role, edtName.text.toString())!!
                userLicenseService.insert(UserLicense(0, added.id, added.username, role, "", 1), local)
            } else {
                user.username = edtName.text.toString()
                // An empty password field keeps the current password, while the name is always
                // replaced, even by empty text.
                if (edtPassword.text.isNotEmpty()) user.password = edtPassword.text.toString()
                userService.update(user, false, local)
            }
            dialog.dismiss()
            cleanScreen6()
        }
        view.findViewById<View>(R.id.cancel_button).setOnClickListener { dialog.dismiss() }
        dialog.show()
        return dialog
    }

    /** Asks before the selected users are deleted; GmailHelperLambda4 case 22 deletes them. */
    fun deleteMultiUserConfirmDialog(): AlertDialog {
        val view = layoutInflater.inflate(R.layout.dialog_2button, null)
        val dialog = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme).setView(view).create()
        view.findViewById<TextView>(R.id.txtMessage).setText(R.string.UserManagement_DeleteSelected)
        view.findViewById<View>(R.id.confirm_button).setOnClickListener(GmailHelperLambda4(22, this, dialog))
        view.findViewById<View>(R.id.cancel_button).setOnClickListener { dialog.dismiss() }
        dialog.show()
        return dialog
    }

    /** A selection that holds the signed-in user is not deleted: the user is told so. */
    fun checkForUserProcess(user: com.fenmeria.model.User?, process: String) {
        // Logs the process name, then shows the self-delete alert whatever the process is.
        logger.method("checkForUserProcess", process)
        com.fenmeria.util.GuiUtil.showAlert(requireContext(), getString(R.string.UserManagement_SelfDelete))
    }

    /** Clears the user selection and reloads the pages. */
    fun cleanScreen6() {
        AppData.selectedUserOperations.clear()
        // Only the content pages that the child fragment manager still holds are reloaded, and
        // each refresh also replaces that page's adapter.
        childFragmentManager.fragments.filterIsInstance<UserManagementContentFragment>().forEach { it.refresh() }
    }
}
