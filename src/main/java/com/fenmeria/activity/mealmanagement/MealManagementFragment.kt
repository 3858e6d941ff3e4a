/*
 * Runs the meal management screen: a ViewPager with one tab per meal category, an add-meal button,
 * a category name field, and select-all and search controls. onCreateView builds mTabs from the
 * stored categories and picks the selected category from the static pagerPosition. It also
 * registers the fragment in AppData.mAdminObservers, and onDestroyView removes it. onDataChanged
 * opens MealDetailActivity for a chosen meal, and onResume asks the pager adapter to refresh. The
 * companion values pagerPosition and checkAll are static, so they are shared by every instance.
 */
package com.fenmeria.activity.mealmanagement

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.fenmeria.activity.KitchenFragmentPagerAdapter
import com.fenmeria.activity.LoginActivityPageListener
import com.fenmeria.activity.quickorder.QuickOrderViewPagerOnTouchListener
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.MealCategory
import com.fenmeria.services.MealCategoryService
import com.fenmeria.services.MealService
import com.fenmeria.util.configureTvBasedOnSelectedValue
import com.fenmeria.util.takeCategoryName
import com.reposwaiter.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/** The meal management section: one page of meals per meal category. */
class MealManagementFragment : Fragment() {
    /**
     * Holds one tab. mTitle is the category name, and every tab built here uses Color.BLUE as its
     * colour.
     */
    class SamplePagerItem(@JvmField val mTitle: CharSequence, @JvmField val mIndicatorColor: Int)

    /**
     * The tabs follow the order of mealCategoryListWithPosition, and addCategory appends to the
     * end; JvmField exposes the list as a plain field to Java.
     */
    @JvmField val mTabs = ArrayList<SamplePagerItem>()
    lateinit var chkBoxSelectAllItems: CheckBox
    lateinit var imgSelection: ImageView
    lateinit var txtSelectedDeleteMeal: TextView
    lateinit var edtSearch: EditText
    lateinit var mViewPager: ViewPager
    /**
     * Stays empty until at least one category exists, then holds the title of the tab picked at
     * pagerPosition.
     */
    var selectedMealCategoryName = ""
    lateinit var mealService: MealService
    lateinit var mealCategoryService: MealCategoryService

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_meal_management, container, false)
        mealService = AppData.mainApplication.component.mealService
        mealCategoryService = AppData.mainApplication.component.mealCategoryService
        chkBoxSelectAllItems = view.findViewById<CheckBox>(R.id.chkBoxSelectAllItems)!!
        imgSelection = view.findViewById<ImageView>(R.id.imgSelection)!!
        txtSelectedDeleteMeal = view.findViewById<TextView>(R.id.txtSelectedDeleteMeal)!!
        edtSearch = view.findViewById<EditText>(R.id.edtSearch)!!
        mViewPager = view.findViewById<ViewPager>(R.id.view_pager_meal)!!
        // mTabs belongs to the fragment instance and outlives a destroyed view, so it is cleared
        // before each rebuild to avoid duplicate tabs.
        mTabs.clear()
        for (category in mealCategoryService.mealCategoryListWithPosition) {
            mTabs.add(SamplePagerItem(category.categoryName, Color.BLUE))
        }
        if (mTabs.isNotEmpty()) {
            // pagerPosition is static and can exceed the current tab count. For example, with
            // pagerPosition 5 and 3 tabs, coerceAtMost gives index 2, the last tab.
            selectedMealCategoryName = mTabs[pagerPosition.coerceAtMost(mTabs.size - 1)].mTitle.toString()
        }
        mViewPager.adapter = KitchenFragmentPagerAdapter(this, childFragmentManager, 2)
        mViewPager.addOnPageChangeListener(LoginActivityPageListener(this, 2))
        view.setOnTouchListener(QuickOrderViewPagerOnTouchListener(this, 3))
        view.findViewById<View>(R.id.btnAddMeal)!!.setOnClickListener {
            startActivity(Intent(requireContext(), MealDetailActivity::class.java))
        }
        val edtCategoryName = view.findViewById<EditText>(R.id.edtCategoryName)!!
        view.findViewById<View>(R.id.btnAddCategory)!!.setOnClickListener { addCategory(edtCategoryName) }
        // This pairs with the removal in onDestroyView, so a fragment whose views were destroyed
        // is no longer in the observer list.
        AppData.mAdminObservers.add(this)
        return view
    }

    /** A meal category made on this device (LOCALDB: queued for the cloud) becomes the last page. */
    private fun addCategory(edtCategoryName: EditText) {
        // When takeCategoryName returns null, the call ends and nothing is stored.
        val name = takeCategoryName(edtCategoryName) ?: return
        mealCategoryService.insert(MealCategory(-1L, name, 0), Constants.DataOperationAction.LOCALDB.action)
        mTabs.add(SamplePagerItem(name, Color.BLUE))
        // With exactly one tab, nothing was selected before, so the new category becomes
        // selectedMealCategoryName.
        if (mTabs.size == 1) {
            selectedMealCategoryName = name
        }
        mViewPager.adapter?.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        mViewPager.adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        AppData.mAdminObservers.remove(this)
        super.onDestroyView()
    }

    /** A meal card was chosen: its detail screen opens for editing. */
    fun onDataChanged(meal: Meal) {
        // Only the id is passed, and MealDetailActivity loads the meal again through getMeal.
        startActivity(Intent(requireContext(), MealDetailActivity::class.java).putExtra(MealDetailActivity.MEAL_ID, meal.id))
    }

    /** Back to the plain list: no selection, no search. */
    fun cancelScreen() {
        // delOperations is cleared first, so the selection label below is updated with a count of
        // 0.
        AppData.delOperations.clear()
        checkAll = false
        chkBoxSelectAllItems.isChecked = false
        edtSearch.setText("")
        configureTvBasedOnSelectedValue(imgSelection, txtSelectedDeleteMeal, AppData.delOperations.size)
    }

    companion object {
        @JvmField val log: Logger = LoggerFactory.getLogger(MealManagementFragment::class.java)
        /**
         * Both values are static, so the chosen tab and the select-all flag survive view
         * recreation.
         */
        @JvmField var pagerPosition = 0
        @JvmField var checkAll = false
    }
}
