package com.fenmeria.activity.tablemanagement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.fenmeria.activity.LoginActivityPageListener
import com.fenmeria.activity.quickorder.OrderProductsPagerAdapter
import com.fenmeria.activity.quickorder.QuickOrderViewPagerOnTouchListener
import com.reposwaiter.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/** The tables by category; the spinner follows the pager tab. */
class TableManagementFragment : Fragment() {

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(TableManagementFragment::class.java)
    }

    var mTabs = ArrayList<TableManagementContentFragment.SamplePagerItem>()
    var selectedTableCategory = ""
    lateinit var spnTableCategory: Spinner
    lateinit var mViewPager: ViewPager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_management, container, false)
        mTabs = arrayListOf(TableManagementContentFragment.SamplePagerItem(getString(R.string.tables), 0))
        selectedTableCategory = mTabs[0].mTitle
        spnTableCategory = v.findViewById(R.id.spnCategory)
        spnTableCategory.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, mTabs.map { it.mTitle })
        mViewPager = v.findViewById(R.id.viewPagerManagement)
        mViewPager.adapter = OrderProductsPagerAdapter(this, childFragmentManager, 3)
        mViewPager.addOnPageChangeListener(LoginActivityPageListener(this, 5))
        mViewPager.setOnTouchListener(QuickOrderViewPagerOnTouchListener(this, 6))
        return v
    }

    /** Nothing chosen any more. */
    fun cleanScreen() {
        log.info("cleanScreen")
    }
}
