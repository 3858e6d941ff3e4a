/*
 * One page-change listener serves several screens, and classId picks both the branch and the type
 * the owner is cast to. Ids 0 to 6 expect, in order, LoginActivity, ActiveOrdersFragment,
 * MealManagementFragment, OnlineOrdersFragment, StockManagementFragment, TableManagementFragment
 * and MergeTableFragment. Any other id is driven as a SlidingTabStrip. Selecting a page copies the
 * position into the owner's fields and into shared AppData. Reaching the idle scroll state clears
 * the screen or refreshes an adapter. An owner of the wrong type makes the cast throw
 * ClassCastException.
 */
package com.fenmeria.activity

import androidx.viewpager.widget.ViewPager
import com.fenmeria.activity.activeorders.ActiveOrdersFragment
import com.fenmeria.activity.mealmanagement.MealManagementFragment
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment
import com.fenmeria.activity.stockmanagement.StockManagementFragment
import com.fenmeria.activity.tablemanagement.TableManagementContentFragment
import com.fenmeria.activity.tablemanagement.TableManagementFragment
import com.fenmeria.activity.tableorders.MergeTableFragment
import com.fenmeria.model.AppData
import com.fenmeria.util.Util
import com.fenmeria.util.configureTvBasedOnSelectedValue
import com.fenmeria.util.SlidingTabStrip
import java.util.ArrayList

// classId selects which screen (and owner type) this listener serves
class LoginActivityPageListener(
    private val owner: Any,
    private val classId: Int
) : ViewPager.OnPageChangeListener {

    /**
     * Only ids outside 0..6 pass scroll progress on; for those ids, owner must be a SlidingTabStrip
     * or this cast throws ClassCastException.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        when (classId) {
            0, 1, 2, 3, 4, 5, 6 -> {
            }
            else -> (owner as SlidingTabStrip).onViewPagerPageChanged(position, positionOffset)
        }
    }

    /**
     * Ids outside 0..6 fall through every branch, so those owners get only scroll progress.
     */
    override fun onPageSelected(position: Int) {
        when (classId) {
            0 -> {
                val activity = owner as LoginActivity
                try {
                    // The parallel username and role arrays are rebuilt on each selection, and
                    // position indexes both. With three users and position 2, the third user's
                    // name and role are used.
                    val arrangedUserList = activity.arrangedUserList
                    val userList = ArrayList<String>()
                    val roleList = ArrayList<Int>()
                    for (user in arrangedUserList) {
                        userList.add(user.username)
                        roleList.add(user.roleCode)
                    }
                    val usernameArray = userList.toTypedArray()
                    val userRoleArray = roleList.toTypedArray()
                    LoginActivity.logger.flow("onCreate", "CarouselPicker-> OnPageSelected " + usernameArray[position])
                    activity.selectedUserName = usernameArray[position]
                    activity.selectedUserCode = userRoleArray[position]
                    activity.changeUser(userRoleArray[position], usernameArray[position])
                } catch (ex: Throwable) {
                    LoginActivity.logger.recordException("onCreate", Util.getErrorMsg(ex), ex)
                }

            }
            1 -> {
                val fragment = owner as ActiveOrdersFragment
                // The tab at position must be an ActiveOrdersFragment.SamplePagerItem; its title
                // is passed along with the index.
                fragment.configureTxtPaymentInfo(position, (fragment.mTabs[position] as ActiveOrdersFragment.SamplePagerItem).mTitle.toString())
                fragment.mViewPagerPosition = position
            }
            2 -> {
                // This static field is written before the owner cast, so it changes even if the
                // cast fails.
                MealManagementFragment.pagerPosition = position
                val fragment = owner as MealManagementFragment
                fragment.chkBoxSelectAllItems.isChecked = false
                // The count comes from AppData.delOperations, which this branch does not clear, so
                // pending deletions still show.
                configureTvBasedOnSelectedValue(fragment.imgSelection, fragment.txtSelectedDeleteMeal, AppData.delOperations.size)
                // Search results and the search box are reset so a query from the previous tab
                // does not carry over.
                AppData.searchedOrderProductList.clear()
                fragment.edtSearch.setText("")
                fragment.selectedMealCategoryName = (fragment.mTabs[position] as MealManagementFragment.SamplePagerItem).mTitle.toString()
            }
            3 -> {
                val fragment = owner as OnlineOrdersFragment
                fragment.configureTxtPaymentInfo(position)
                // The tab index is kept in shared AppData, not on the fragment.
                AppData.onlineOrderTabIndex = position
            }

            4 -> {
                StockManagementFragment.log.info("AdminStockFragment->  OnCreateView ->  mViewPager.setOnPageChangeListener -> onPageSelected")
                val fragment = owner as StockManagementFragment
                fragment.selectedMealCategoryName = (fragment.mTabs[position] as StockManagementFragment.SamplePagerItem).mTitle.toString()
                fragment.chkBoxSelectAllItems.isChecked = false

                val changeStockModelList = AppData.selectedStockOperations
                // Pending stock operations are cleared before the count is shown, so
                // configureTvBasedOnSelectedValue always gets 0 here.
                changeStockModelList.clear()
                fragment.cleanScreen()
                configureTvBasedOnSelectedValue(fragment.imgSelection, fragment.txtCheckedStockMeal, changeStockModelList.size)
                // edtSearch is accessed statically on StockManagementFragment, not through the
                // owner instance.
                StockManagementFragment.edtSearch.setText("")
                AppData.searchedStockMealList.clear()
            }
            5 -> {
                TableManagementFragment.log.info("AdminTableFragment->  OnCreateView ->  mViewPager.setOnPageChangeListener -> onPageSelected")
                val fragment = owner as TableManagementFragment
                fragment.selectedTableCategory = (fragment.mTabs[position] as TableManagementContentFragment.SamplePagerItem).mTitle.toString()
                fragment.cleanScreen()
                // The same index is applied to the category spinner and the pager.
                fragment.spnTableCategory.setSelection(position)

            }
            6 -> {
                val selectedTableOrderPage = owner as MergeTableFragment
                val viewPagerAdapter = selectedTableOrderPage.viewPagerMergeTable.adapter
                // The non-null assertion throws NullPointerException if no adapter is set on the
                // merge pager.
                viewPagerAdapter!!.notifyDataSetChanged()
            }
        }
    }


    /**
     * Ids 0 and 6 ignore state changes; the others act only once scrolling settles.
     */
    override fun onPageScrollStateChanged(positionStatus: Int) {
        when (classId) {
            0 -> {
            }
            1 -> {
                // SCROLL_STATE_IDLE is reached after a drag or settle ends, so clearing does not
                // run mid-swipe.
                if (positionStatus == ViewPager.SCROLL_STATE_IDLE) {
                    (owner as ActiveOrdersFragment).clearScreen()

                }
            }
            2 -> {
                if (positionStatus == ViewPager.SCROLL_STATE_IDLE) {
                    (owner as MealManagementFragment).cancelScreen()
                }
            }
            3 -> {
                if (positionStatus == ViewPager.SCROLL_STATE_IDLE) {
                    (owner as OnlineOrdersFragment).clearScreen()
                }
            }
            4 -> {
                if (positionStatus == ViewPager.SCROLL_STATE_IDLE) {
                    // This branch uses the static pager and never casts owner, so it works
                    // whatever owner was given.
                    if (StockManagementFragment.mViewPager.adapter != null) {
                        StockManagementFragment.mViewPager.adapter!!.notifyDataSetChanged()
                    }
                }
            }
            5 -> {
                if (positionStatus == ViewPager.SCROLL_STATE_IDLE) {
                    val fragment = owner as TableManagementFragment
                    // Unlike branch 6, the adapter is checked for null before the refresh.
                    if (fragment.mViewPager.adapter != null) {
                        fragment.mViewPager.adapter!!.notifyDataSetChanged()
                    }
                }
            }
            6 -> {
            }
        }

    }
}
