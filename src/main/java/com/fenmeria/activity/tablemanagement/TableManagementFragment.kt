/*
 * Manages table categories and their tables. A spinner and a pager both follow the category list
 * that loadCategories reads from the table category service. Choosing a spinner row moves the
 * pager to the same index. Adding a category stores it, then reloads the spinner and refreshes the
 * pager. Adding a table stores it under the category whose name equals selectedTableCategory, then
 * clears the name field and refreshes the pager. This class assigns selectedTableCategory only in
 * loadCategories, and only when it is still empty.
 */
package com.fenmeria.activity.tablemanagement

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.fenmeria.activity.LoginActivityPageListener
import com.fenmeria.activity.quickorder.OrderProductsPagerAdapter
import com.fenmeria.activity.quickorder.QuickOrderViewPagerOnTouchListener
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.TableCategory
import com.fenmeria.model.TableModel
import com.fenmeria.util.takeCategoryName
import com.reposwaiter.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/** The table management section: one page of tables per table category (dining area). */
class TableManagementFragment : Fragment() {
    @JvmField val mTabs = ArrayList<TableManagementContentFragment.SamplePagerItem>()
    lateinit var spnTableCategory: Spinner
    lateinit var mViewPager: ViewPager
    var selectedTableCategory = ""
    var categories: List<TableCategory> = emptyList()
    private lateinit var edtTableName: EditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_table_management, container, false)
        // Each view lookup is asserted non-null with !!, so a layout missing any of these ids
        // fails here with a NullPointerException.
        spnTableCategory = view.findViewById<Spinner>(R.id.spnTableCategory)!!
        mViewPager = view.findViewById<ViewPager>(R.id.view_pager_table)!!
        edtTableName = view.findViewById<EditText>(R.id.edtTableName)!!
        loadCategories()
        spnTableCategory.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                // Row position is used directly as the page index, so the spinner rows must stay
                // in the same order as the categories.
                mViewPager.currentItem = position
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        mViewPager.adapter = OrderProductsPagerAdapter(this, childFragmentManager, 3)
        mViewPager.addOnPageChangeListener(LoginActivityPageListener(this, 5))
        view.setOnTouchListener(QuickOrderViewPagerOnTouchListener(this, 6))
        view.findViewById<View>(R.id.btnAddTable)!!.setOnClickListener { addTable() }
        val edtCategoryName = view.findViewById<EditText>(R.id.edtCategoryName)!!
        view.findViewById<View>(R.id.btnAddCategory)!!.setOnClickListener { addCategory(edtCategoryName) }
        return view
    }

    /** One page and one spinner row per table category. */
    private fun loadCategories() {
        categories = AppData.mainApplication.component.tableCategoryService.tableCategoryList
        mTabs.clear()
        for (category in categories) {
            mTabs.add(TableManagementContentFragment.SamplePagerItem(category.tableCategoryName, Color.BLUE))
        }
        // An existing selection is kept across reloads. On the first load it becomes the first
        // category, and with no categories it stays "".
        if (mTabs.isNotEmpty() && selectedTableCategory.isEmpty()) {
            selectedTableCategory = mTabs[0].mTitle
        }
        // A new spinner adapter is built on every reload, so a category added later also appears
        // as a row.
        spnTableCategory.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, mTabs.map { it.mTitle })
    }

    /** A table category made on this device (LOCALDB: queued for the cloud) becomes the last page. */
    private fun addCategory(edtCategoryName: EditText) {
        // If takeCategoryName returns null, nothing is inserted and no reload happens.
        val name = takeCategoryName(edtCategoryName) ?: return
        AppData.mainApplication.component.tableCategoryService.insert(TableCategory(-1L, name), Constants.DataOperationAction.LOCALDB.action)
        loadCategories()
        // The pager is refreshed after loadCategories so that the new category list is already in
        // place.
        mViewPager.adapter?.notifyDataSetChanged()
    }

    /** A free, enabled table named in edtTableName joins the chosen category. */
    private fun addTable() {
        // The name is trimmed, so "  " is treated as empty. An empty name, or a selected category
        // missing from the list, shows the error and inserts nothing.
        val name = edtTableName.text.toString().trim()
        val category = categories.firstOrNull { it.tableCategoryName == selectedTableCategory }
        if (name.isEmpty() || category == null) {
            edtTableName.error = getString(R.string.tableName)
            return
        }
        val empty = Constants.MealTableStatusCode.EMPTY.code
        AppData.mainApplication.component.tableService.insert(
            TableModel(-1L, empty, 1, name, "", empty, 0L, -1L, category.tableCategoryId, 0, 0, 0),
            Constants.DataOperationAction.LOCALDB.action)
        // The name field and its error are cleared only after a successful insert.
        cleanScreen()
        mViewPager.adapter?.notifyDataSetChanged()
    }

    /**
     * Clears only the table name field; the category name field keeps its text.
     */
    fun cleanScreen() {
        edtTableName.setText("")
        edtTableName.error = null
    }

    companion object {
        @JvmField val log: Logger = LoggerFactory.getLogger(TableManagementFragment::class.java)
    }
}
