/*
 * Hosts a ViewPager for choosing the target table of a table change. newInstance stores the source
 * table id, and previousTableId reads it back for the child content fragments along with the
 * logger. onCreateView builds one SamplePagerItem per table category, in the category service's
 * order, before it sets the pager's adapter.
 */
package com.fenmeria.activity.tableorders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.fenmeria.activity.KitchenFragmentPagerAdapter
import com.fenmeria.model.AppData
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import com.reposwaiter.R

/** Moves the order of a table to a free table: one tab of free tables per table category. */
class ChangeTableFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(tableId: Long): ChangeTableFragment {
            val fragment = ChangeTableFragment()
            fragment.arguments = Bundle().apply { putLong("tableId", tableId) }
            return fragment
        }
    }

    val log: Logger = LoggerFactory.getLogger(ChangeTableFragment::class.java)
    /**
     * The tab items, one per table category, in the order the category service lists them.
     */
    var mTabChangeTable = ArrayList<Any>()
    /**
     * Read from the arguments on every access, so it throws IllegalStateException if the fragment
     * was not made through newInstance.
     */
    val previousTableId: Long get() = requireArguments().getLong("tableId")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_change_table, container, false)
        // A fresh list on each view creation keeps the tabs from doubling when the view is
        // recreated.
        mTabChangeTable = ArrayList()
        for (category in AppData.mainApplication.component.tableCategoryService.tableCategoryList) {
            mTabChangeTable.add(ChangeTableContentFragment.SamplePagerItem(category.name, category.tableCategoryId))
        }
        v.findViewById<ViewPager>(R.id.viewPagerChangeTable).adapter = KitchenFragmentPagerAdapter(this, childFragmentManager, 4)
        return v
    }
}
