package com.fenmeria.activity.mealmanagement

import android.content.Intent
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
import com.fenmeria.model.Meal
import com.fenmeria.util.configureTvBasedOnSelectedValue
import com.reposwaiter.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/** The meals by category page; meals chosen for deletion are counted beside the select-all box. */
class MealManagementFragment : Fragment() {

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(MealManagementFragment::class.java)

        @JvmField
        var pagerPosition = 0

        @JvmField
        var checkAll = false
    }

    /** A tab's title (the meal category) and its indicator colour. */
    class SamplePagerItem(val mTitle: String, val mIndicatorColor: Int)

    var mTabs = ArrayList<Any>()
    var selectedMealCategoryName = ""
    lateinit var chkBoxSelectAllItems: CheckBox
    lateinit var imgSelection: ImageView
    lateinit var txtSelectedDeleteMeal: TextView
    lateinit var edtSearch: EditText
    lateinit var mViewPager: ViewPager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_management, container, false)
        chkBoxSelectAllItems = v.findViewById(R.id.chkBoxSelectAllItems)
        imgSelection = v.findViewById(R.id.imgSelection)
        txtSelectedDeleteMeal = v.findViewById(R.id.txtSelectedItems)
        edtSearch = v.findViewById(R.id.edtSearch)
        mTabs = ArrayList()
        for (category in AppData.mainApplication.component.mealCategoryService.mealCategoryList) {
            mTabs.add(SamplePagerItem(category.categoryName, 0))
        }
        if (mTabs.isNotEmpty()) selectedMealCategoryName = (mTabs[0] as SamplePagerItem).mTitle
        chkBoxSelectAllItems.setOnCheckedChangeListener { _, checked -> checkAll = checked }
        mViewPager = v.findViewById(R.id.viewPagerManagement)
        mViewPager.adapter = KitchenFragmentPagerAdapter(this, childFragmentManager, 2)
        mViewPager.addOnPageChangeListener(LoginActivityPageListener(this, 2))
        mViewPager.setOnTouchListener(QuickOrderViewPagerOnTouchListener(this, 3))
        return v
    }

    /** Drops the meals chosen for deletion. */
    fun cancelScreen() {
        AppData.delOperations.clear()
        checkAll = false
        chkBoxSelectAllItems.isChecked = false
        configureTvBasedOnSelectedValue(imgSelection, txtSelectedDeleteMeal, AppData.delOperations.size)
    }

    /** A meal card was tapped outside the delete selection: its detail screen opens. */
    fun onDataChanged(meal: Meal) {
        startActivity(Intent(requireContext(), MealDetailActivity::class.java).putExtra("mealId", meal.id))
    }
}
