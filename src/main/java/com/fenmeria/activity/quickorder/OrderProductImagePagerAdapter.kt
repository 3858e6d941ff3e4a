/*
 * Shows a list of meal images, held as encoded bytes, one per ViewPager page. instantiateItem
 * builds and adds a page, then returns the page itself as its key. isViewFromObject matches that
 * key by equality, and destroyItem removes the same view.
 */
package com.fenmeria.activity.quickorder

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.fenmeria.util.ScreenOrientationManager
import com.reposwaiter.R

class OrderProductImagePagerAdapter(private val mealImageList: ArrayList<ByteArray>?) : PagerAdapter() {

    override fun isViewFromObject(view: View, `object`: Any) = view == `object`

    /**
     * A null list throws here when the pager first asks for the count, so a list must be passed
     * in; an empty list gives zero pages.
     */
    override fun getCount() = mealImageList!!.size

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            val itemView = LayoutInflater.from(container.context)
                    .inflate(R.layout.meal_image_item_order, container, false)

            val imageView = itemView.findViewById<ImageView>(R.id.imageView)
            // Decodes the whole byte array at this position; bytes that BitmapFactory cannot
            // decode yield a null bitmap, which leaves the image empty.
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(mealImageList!![position], 0, mealImageList[position].size))
            container.addView(itemView)
            return itemView
        } else {
            val itemView = LayoutInflater.from(container.context)
                    .inflate(R.layout.meal_image_item_order, container, false)

            val imageView = itemView.findViewById<ImageView>(R.id.imageView)
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(mealImageList!![position], 0, mealImageList[position].size))
            container.addView(itemView)
            return itemView
        }
    }
}
