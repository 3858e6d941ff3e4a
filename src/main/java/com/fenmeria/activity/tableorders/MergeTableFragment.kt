/*
 * Hosts the ViewPager for picking the table to merge into. newInstance stores the source table id,
 * and onCreateView builds one SamplePagerItem per table category. It then sets the pager adapter
 * and a page-change listener on the same pager. The child content fragments reach this fragment
 * for its logger and its parent fragment manager.
 */
package com.fenmeria.activity.tableorders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.fenmeria.activity.KitchenFragmentPagerAdapter
import com.fenmeria.activity.LoginActivityPageListener
import com.fenmeria.model.AppData
import com.reposwaiter.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/** Merges the order of a table into another table that has an order: one tab per table category. */
class MergeTableFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(tableId: Long): MergeTableFragment {
            val fragment = MergeTableFragment()
            fragment.arguments = Bundle().apply { putLong("tableId", tableId) }
            return fragment
        }
    }

    val log: Logger = LoggerFactory.getLogger(MergeTableFragment::class.java)
    /**
     * The tab items, one per table category, in the order the category service lists them.
     */
    var mTabChangeTable = ArrayList<Any>()
    /**
     * Read from the arguments on every access, so it throws IllegalStateException if the fragment
     * was not made through newInstance.
     */
    val previousTableId: Long get() = requireArguments().getLong("tableId")
    lateinit var viewPagerMergeTable: ViewPager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_merge_table, container, false)
        // A new list on each view creation keeps tabs from being added twice when the view is
        // recreated.
        mTabChangeTable = ArrayList()
        for (category in AppData.mainApplication.component.tableCategoryService.tableCategoryList) {
            mTabChangeTable.add(MergeTableContentFragment.SamplePagerItem(category.name, category.tableCategoryId))
        }
        // Stays unset until onCreateView runs, so reading it earlier throws
        // UninitializedPropertyAccessException.
        viewPagerMergeTable = v.findViewById(R.id.viewPagerMergeTable)
        viewPagerMergeTable.adapter = KitchenFragmentPagerAdapter(this, childFragmentManager, 5)
        viewPagerMergeTable.addOnPageChangeListener(LoginActivityPageListener(this, 6))
        return v
    }
}
