/*
 * Shows the users of one role as a check list and keeps AppData.selectedUserOperations in step
 * with taps, so the parent UserManagementFragment can act on that selection. newInstance packs the
 * tab's index, role value and title into the arguments. onCreateView builds the list and calls
 * refresh, which reads the role back from "indicator_color".
 */
package com.fenmeria.activity.usermanagement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.fenmeria.model.AppData
import com.fenmeria.model.User
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/** One tab of the user management pager: the users of one role; a click selects, a long click edits. */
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

    /** A tab's title and its indicator colour (the page's role code). */
    class SamplePagerItem(val mTitle: String, val mIndicatorColor: Int)

    private lateinit var list: ListView
    private var users = ArrayList<User>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        list = ListView(requireContext())
        list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        list.setOnItemClickListener { _, _, position, _ ->
            val user = users[position]
            // removeIf returns true when the user, matched by id, was already selected and has now
            // been dropped; otherwise the user is added, so a second tap on the same user undoes
            // the first.
            if (!AppData.selectedUserOperations.removeIf { it.id == user.id }) AppData.selectedUserOperations.add(user)
        }
        list.setOnItemLongClickListener { _, _, position, _ ->
            (parentFragment as UserManagementFragment).showUserDialog(users[position])
            true
        }
        refresh()
        return list
    }

    /** Reloads the users of this page's role. */
    fun refresh() {
        users = AppData.mainApplication.component.userService.getUserList(requireArguments().getInt("indicator_color"))
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_multiple_choice, users.map { it.username })
    }
}
