package com.fenmeria.activity.usermanagement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.fenmeria.model.AppData
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/** One tab of the user management pager: the user names. */
class UserManagementContentFragment : Fragment() {

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(UserManagementContentFragment::class.java)

        @JvmStatic
        fun newInstance(position: Int, color: Int, title: String): UserManagementContentFragment {
            val fragment = UserManagementContentFragment()
            fragment.arguments = Bundle().apply {
                putInt("tabIndex", position)
                putInt("indicator_color", color)
                putCharSequence("title", title)
            }
            return fragment
        }
    }

    /** A tab's title and its indicator colour. */
    class SamplePagerItem(val mTitle: String, val mIndicatorColor: Int)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = ListView(requireContext())
        val users = AppData.mainApplication.component.userService.userList
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, users.map { it.username })
        return list
    }
}
