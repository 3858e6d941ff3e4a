package com.fenmeria.activity.usermanagement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.fenmeria.activity.quickorder.OrderProductsPagerAdapter
import com.fenmeria.util.LoggerUtil
import com.reposwaiter.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/** The users of the device, in one pager tab. */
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
        mTabs = arrayListOf(UserManagementContentFragment.SamplePagerItem(getString(R.string.users), 0))
        mViewPager = v.findViewById(R.id.viewPagerManagement)
        mViewPager.adapter = OrderProductsPagerAdapter(this, childFragmentManager, 4)
        return v
    }

    val userService: com.fenmeria.services.UserService = com.fenmeria.model.AppData.mainApplication.component.userService
    val userLicenseService: com.fenmeria.services.UserLicenseServiceImp = com.fenmeria.model.AppData.mainApplication.component.userLicenseService
    val subscriptionManagementService by lazy { com.fenmeria.cloud.services.SubscriptionManagementService() }

    /** A selection that holds the signed-in user is not deleted: the user is told so. */
    fun checkForUserProcess(user: com.fenmeria.model.User?, process: String) {
        logger.method("checkForUserProcess", process)
        com.fenmeria.util.GuiUtil.showAlert(requireContext(), getString(R.string.UserManagement_SelfDelete))
    }

    /** Clears the user selection after a multi-delete. */
    fun cleanScreen6() {
        com.fenmeria.model.AppData.selectedUserOperations.clear()
    }
}
