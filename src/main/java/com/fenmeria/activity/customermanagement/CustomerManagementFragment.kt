package com.fenmeria.activity.customermanagement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.fenmeria.activity.quickorder.QuickOrderViewPagerOnTouchListener
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/** The customers list. */
class CustomerManagementFragment : Fragment() {

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(CustomerManagementFragment::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = ListView(requireContext())
        list.setOnTouchListener(QuickOrderViewPagerOnTouchListener(this, 1))
        return list
    }

    /** Nothing chosen any more. */
    fun cleanScreen1() {
        log.info("cleanScreen1")
    }
}
