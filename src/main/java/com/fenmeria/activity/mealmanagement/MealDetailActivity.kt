package com.fenmeria.activity.mealmanagement

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2

/** A meal's detail: its data, its options and its images, one page each. */
class MealDetailActivity : AppCompatActivity() {
    lateinit var mealAddEditView: View
    lateinit var mealContentView: View
    lateinit var mealImagesView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mealAddEditView = TextView(this).apply { this.layoutParams = layoutParams }
        mealContentView = ListView(this).apply {
            this.layoutParams = layoutParams
            adapter = MealNewOptionContentAdapter()
        }
        mealImagesView = TextView(this).apply { this.layoutParams = layoutParams }
        val pager = ViewPager2(this)
        pager.adapter = MealDetailPagerAdapter(this)
        setContentView(pager)
    }
}
