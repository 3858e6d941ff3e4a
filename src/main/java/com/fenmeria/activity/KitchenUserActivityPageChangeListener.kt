/*
 * Page change listener whose only effect is remembering the selected page: for classId values
 * other than 0, 1 and 2, onPageSelected stores the new position in AppData.lastTableViewPosition.
 * Scroll callbacks do nothing for any classId.
 */
package com.fenmeria.activity

import androidx.viewpager.widget.ViewPager
import com.fenmeria.model.AppData

class KitchenUserActivityPageChangeListener(val classId: Int) : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(position: Int) {
        when (classId) {
            0 -> {
            }

            1 -> {
            }
            2 -> {
            }

            3 -> {
            }
            4 -> {
            }
            5 -> {
            }
            else -> {
            }
        }

    }

    override fun onPageSelected(position: Int) {
        when (classId) {
            0 -> {
            }

            1 -> {
            }

            2 -> {
            }

            else -> {
                // Negative classId values also reach this branch, and each selection overwrites
                // the stored value, so it holds the newest index.
                AppData.lastTableViewPosition = position
            }

        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        when (classId) {
            0 -> {
            }

            1 -> {
            }

            2 -> {
            }

            3 -> {
            }
            4 -> {
            }
            5 -> {
            }
            else -> {
            }
        }
    }
}
