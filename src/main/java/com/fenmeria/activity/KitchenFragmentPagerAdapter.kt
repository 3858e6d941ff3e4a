/*
 * Feeds a ViewPager for seven different hosts, chosen by classId: 0 the kitchen user activity, 1
 * active orders, 2 meal management, 3 online orders, 4 table change, 5 table merge, and any other
 * value table orders. Every method casts obj to the host type for that classId and reads the
 * host's tab collection. That collection is mTabs, or mTabChangeTable for cases 4 and 5, so the
 * host must fill it before the pager asks for pages. getCount sizes the pager from it, getItem
 * turns the item at a position into a new fragment, and getPageTitle reads that item's title.
 * Because getItemPosition marks every page as gone, notifyDataSetChanged rebuilds all pages from
 * the current tabs.
 */
package com.fenmeria.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.fenmeria.activity.activeorders.ActiveOrderSamplePagerItem
import com.fenmeria.activity.activeorders.ActiveOrdersFragment
import com.fenmeria.activity.kitchen.KitchenSamplePagerItem
import com.fenmeria.activity.mealmanagement.MealContainerFragment
import com.fenmeria.activity.mealmanagement.MealManagementFragment
import com.fenmeria.activity.onlineorders.OnlineOrderSamplePagerItem
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment
import com.fenmeria.activity.tableorders.ChangeTableContentFragment
import com.fenmeria.activity.tableorders.ChangeTableFragment
import com.fenmeria.activity.tableorders.MergeTableContentFragment
import com.fenmeria.activity.tableorders.MergeTableFragment
import com.fenmeria.activity.tableorders.TableOrdersContentFragment
import com.fenmeria.activity.tableorders.TableOrdersFragment
import com.fenmeria.util.Util

/**
 * obj must be the host matching classId. In cases 0-3 and the default, the cast runs outside the
 * try blocks, so a mismatched obj throws ClassCastException out of the method. In cases 4 and 5 of
 * getCount and getPageTitle the cast is inside the try, so a mismatch yields 0 or null instead.
 */
class KitchenFragmentPagerAdapter(val obj: Any, fm: FragmentManager, val classId: Int) :
    FragmentStatePagerAdapter(fm) {
    /**
     * Returns the number of tab items the host holds; if reading them throws, the count stays 0
     * and the pager shows no pages. Example: a host with three tabs returns 3, making positions 0,
     * 1 and 2 valid for getItem and getPageTitle.
     */
    override fun getCount(): Int {
        when (classId) {
            0 -> {
                var rowCount = 0
                val activity = obj as KitchenUserActivity
                try {
                    rowCount = activity.mTabs.size
                } catch (e: Throwable) {
                    // Errors are logged through the host class's static logger, with
                    // getErrorAndShowMsg also handed the activity; the same pattern repeats in
                    // cases 1-3 and the default.
                    KitchenUserActivity.log.error("KitchenFragmentPagerAdapter getCount error. ${Util.getErrorAndShowMsg(e, activity)}")
                }
                return rowCount
            }
            1 -> {
                var rowCount = 0

                val fragment = obj as ActiveOrdersFragment
                try {
                    rowCount = fragment.mTabs.size
                } catch (e: Throwable) {
                    ActiveOrdersFragment.log.error("ActiveOrdersPagerAdapter getCount error. ${Util.getErrorAndShowMsg(e, fragment.requireActivity())}")
                }
                return rowCount
            }

            2 -> {
                var rowCount = 0

                val fragment = obj as MealManagementFragment
                try {
                    rowCount = fragment.mTabs.size
                } catch (e: Throwable) {
                    // Unlike the other cases, this passes the fragment's activity property rather
                    // than requireActivity(), so no IllegalStateException is raised here when the
                    // fragment is detached.
                    MealManagementFragment.log.error("MealFragmentPagerAdapter getCount error. ${Util.getErrorAndShowMsg(e, fragment.activity)}")
                }

                return rowCount
            }

            3 -> {
                var rowCount = 0

                val fragment = obj as OnlineOrdersFragment
                try {
                    rowCount = fragment.mTabs.size
                } catch (e: Throwable) {
                    OnlineOrdersFragment.log.error("OnlineOrderPagerAdapter getCount error. ${Util.getErrorAndShowMsg(e, fragment.requireActivity())}")
                }
                return rowCount
            }

            4 -> {
                var rowCount = 0
                try {
                    // Cases 4 and 5 count mTabChangeTable rather than mTabs, and any failure here,
                    // a wrong obj type included, silently leaves the count at 0.
                    rowCount = (obj as ChangeTableFragment).mTabChangeTable.size
                } catch (e: Throwable) {
                }
                return rowCount
            }
            5 -> {
                var rowCount = 0
                try {
                    // Same as case 4, but over the merge host's mTabChangeTable.
                    rowCount = (obj as MergeTableFragment).mTabChangeTable.size

                } catch (e: Throwable) {
                }
                return rowCount
            }
            else -> {
                var rowCount = 0
                // Reached by every classId outside 0-5, negative values included.
                val fragment = obj as TableOrdersFragment
                try {
                    rowCount = fragment.mTabs.size
                } catch (e: Throwable) {
                    TableOrdersFragment.log.error("TableOrdersPagerAdapter getCount error. ${Util.getErrorAndShowMsg(e, fragment.requireActivity())}")
                }
                return rowCount
            }
        }
    }

    /**
     * Builds the page fragment from the tab item at position. In cases 0-3 and the default, any
     * failure is logged and the null fragment throws NullPointerException. A bad index or item cast is reported through
     * getErrorAndShowMsg, while a failing newInstance only goes through getErrorMsg.
     */
    override fun getItem(position: Int): Fragment {
        // FragmentStatePagerAdapter calls this when it needs a fragment for a position it does not
        // hold, which after a data change here is every position the pager shows.
        when (classId) {
            0 -> {
                var fragment: KitchenSamplePagerItem? = null
                val activity = obj as KitchenUserActivity
                try {
                    // position indexes the same collection getCount measured, and the item's
                    // indicator color and title are passed to newInstance along with position.
                    // Example: position 2 reads mTabs[2] and calls newInstance with 2, that item's
                    // color and its title.
                    val tableItems = activity.mTabs[position] as KitchenUserActivitySamplePagerItem
                    try {
                        fragment = KitchenSamplePagerItem.newInstance(position, tableItems.mIndicatorColor, tableItems.mTitle)
                    } catch (e: Throwable) {
                        KitchenUserActivity.log.error("createFragment2 error. ${Util.getErrorMsg(e)}")
                    }

                } catch (e: Throwable) {
                    KitchenUserActivity.log.error("KitchenFragmentPagerAdapter getItem error. ${Util.getErrorAndShowMsg(e, activity)}")
                }
                return fragment!!
            }

            1 -> {
                var fragment: ActiveOrderSamplePagerItem? = null
                val activityOfTableItem = obj as ActiveOrdersFragment
                try {
                    // Active order tabs must be ActiveOrdersFragment.SamplePagerItem instances, a
                    // different type from the one used for the kitchen host in case 0.
                    val tableItems = activityOfTableItem.mTabs[position] as ActiveOrdersFragment.SamplePagerItem
                    try {
                        fragment = ActiveOrderSamplePagerItem.newInstance(position, tableItems.mIndicatorColor, tableItems.mTitle)
                    } catch (e: Throwable) {
                        ActiveOrdersFragment.log.error("createFragment2 error. ${Util.getErrorMsg(e)}")
                    }
                } catch (e: Throwable) {
                    ActiveOrdersFragment.log.error("ActiveOrdersPagerAdapter getItem error. ${Util.getErrorAndShowMsg(e, activityOfTableItem.requireActivity())}")
                }
                return fragment!!
            }

            2 -> {
                var fragment: MealContainerFragment? = null
                val mealFragment = obj as MealManagementFragment
                try {
                    val tableItems = mealFragment.mTabs[position] as MealManagementFragment.SamplePagerItem
                    try {
                        fragment = MealContainerFragment.newInstance(position, tableItems.mIndicatorColor, tableItems.mTitle)
                    } catch (e: Throwable) {
                        MealManagementFragment.log.error("createFragment2 error. ${Util.getErrorMsg(e)}")
                    }

                } catch (e: Throwable) {
                    MealManagementFragment.log.error("MealFragmentPagerAdapter getItem error. ${Util.getErrorAndShowMsg(e, mealFragment.activity)}")
                }

                return fragment!!
            }
            3 -> {
                var fragment: OnlineOrderSamplePagerItem? = null
                val activityOfTableItem = obj as OnlineOrdersFragment
                try {
                    // Online order tabs are typed as OnlineOrderSamplePagerItem.SamplePagerItem,
                    // and creation failures go to OnlineOrderSamplePagerItem's logger rather than
                    // the host's.
                    val tableItems = activityOfTableItem.mTabs[position] as OnlineOrderSamplePagerItem.SamplePagerItem
                    try {
                        fragment = OnlineOrderSamplePagerItem.newInstance(position, tableItems.mIndicatorColor, tableItems.mTitle)
                    } catch (e: Throwable) {
                        OnlineOrderSamplePagerItem.log.error("createFragment2 error. ${Util.getErrorMsg(e)}")
                    }
                } catch (e: Throwable) {
                    OnlineOrdersFragment.log.error("OnlineOrderPagerAdapter getItem error. ${Util.getErrorAndShowMsg(e, activityOfTableItem.requireActivity())}")
                }

                return fragment!!
            }

            4 -> {
                var fragment: ChangeTableContentFragment? = null
                val activitychangeTable = obj as ChangeTableFragment
                try {
                    activitychangeTable.log.info("getItem")
                    // Cases 4 and 5 let the pager item build its own fragment; a null from
                    // createFragment is turned into NullPointerException by the !! and handled
                    // like any other failure.
                    fragment = (activitychangeTable.mTabChangeTable[position] as ChangeTableContentFragment.SamplePagerItem)
                            .createFragment(position)!!
                } catch (e: Throwable) {
                    // The catch repeats the same lookup and creation with no handler around it, so
                    // if it fails again the exception leaves getItem without being logged.
                    fragment = (activitychangeTable.mTabChangeTable[position] as ChangeTableContentFragment.SamplePagerItem)
                            .createFragment(position)!!
                }
                return fragment!!
            }
            5 -> {
                var fragment: MergeTableContentFragment? = null

                val mergeTableFragment = obj as MergeTableFragment
                try {
                    mergeTableFragment.log.info("getItem")
                    fragment = (mergeTableFragment.mTabChangeTable[position] as MergeTableContentFragment.SamplePagerItem)
                            .createFragment(position, mergeTableFragment.previousTableId.toLong())!!
                } catch (e: Throwable) {
                    fragment = (mergeTableFragment.mTabChangeTable[position] as MergeTableContentFragment.SamplePagerItem)
                            .createFragment(position, mergeTableFragment.previousTableId.toLong())!!
                }
                return fragment!!

            }
            else -> {
                var fragment: TableOrdersContentFragment? = null
                val activityOfTableItem = obj as TableOrdersFragment
                try {
                    val tableItems = activityOfTableItem.mTabs[position] as TableOrdersContentFragment.SamplePagerItem
                    try {
                        fragment = TableOrdersContentFragment.newInstance(position, tableItems.mIndicatorColor, tableItems.mTitle)
                    } catch (e: Throwable) {
                        TableOrdersContentFragment.log.error("createFragment2 error. ${Util.getErrorMsg(e)}")
                    }
                } catch (e: Throwable) {
                    TableOrdersFragment.log.error("TableOrdersPagerAdapter getItem error. ${Util.getErrorAndShowMsg(e, activityOfTableItem.requireActivity())}")
                }
                return fragment!!

            }
        }
    }

    /**
     * Reporting POSITION_NONE for every page makes ViewPager destroy and recreate all pages
     * through getItem on each notifyDataSetChanged. Pages therefore follow tab collections whose
     * contents or order changed, at the cost of rebuilding unchanged pages too.
     */
    override fun getItemPosition(any: Any): Int {
        return POSITION_NONE
    }

    /**
     * Returns the title of the tab item at position, or null if the lookup or cast fails. Cases
     * 0-3 call toString on mTitle, cases 4 and 5 read the item's title property, and the default
     * returns mTitle directly.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        when (classId) {
            0 -> {
                var pageTitle: String? = null
                val activityOfTableItem = obj as KitchenUserActivity
                try {
                    pageTitle = (activityOfTableItem.mTabs[position] as KitchenUserActivitySamplePagerItem).mTitle.toString()
                } catch (e: Throwable) {
                    KitchenUserActivity.log.error("KitchenFragmentPagerAdapter getPageTitle error. ${Util.getErrorAndShowMsg(e, activityOfTableItem)}")
                }
                return pageTitle
            }
            1 -> {
                var pageTitle: String? = null
                val activityOfTableItem = obj as ActiveOrdersFragment
                try {
                    pageTitle = (activityOfTableItem.mTabs[position] as ActiveOrdersFragment.SamplePagerItem).mTitle.toString()
                } catch (e: Throwable) {
                    ActiveOrdersFragment.log.error("ActiveOrdersPagerAdapter getPageTitle error. ${Util.getErrorAndShowMsg(e, activityOfTableItem.requireActivity())}")
                }
                return pageTitle
            }

            2 -> {
                var pageTitle: String? = null
                val fragment = obj as MealManagementFragment
                try {
                    pageTitle = (fragment.mTabs[position] as MealManagementFragment.SamplePagerItem).mTitle.toString()
                } catch (e: Throwable) {
                    MealManagementFragment.log.error("MealFragmentPagerAdapter getPageTitle error. ${Util.getErrorAndShowMsg(e, fragment.activity)}")
                }
                return pageTitle
            }
            3 -> {
                var pageTitle: String? = null
                val activityOfTableItem = obj as OnlineOrdersFragment
                try {
                    pageTitle = (activityOfTableItem.mTabs[position] as OnlineOrderSamplePagerItem.SamplePagerItem).mTitle.toString()
                } catch (e: Throwable) {
                    OnlineOrdersFragment.log.error("OnlineOrderPagerAdapter getPageTitle error. ${Util.getErrorAndShowMsg(e, activityOfTableItem.requireActivity())}")
                }
                return pageTitle
            }

            4 -> {
                var pageTitle: String? = null
                try {
                    // Failures in cases 4 and 5 are swallowed without logging, so the method
                    // returns null.
                    pageTitle = ((obj as ChangeTableFragment).mTabChangeTable[position] as ChangeTableContentFragment.SamplePagerItem).title
                } catch (e: Throwable) {
                }
                return pageTitle
            }
            5 -> {
                var pageTitle: String? = null
                try {
                    pageTitle = ((obj as MergeTableFragment).mTabChangeTable[position] as MergeTableContentFragment.SamplePagerItem).title
                } catch (e: Throwable) {
                }
                return pageTitle
            }

            else -> {
                var pageTitle: String? = null
                val activityOfTableItem = obj as TableOrdersFragment
                try {
                    pageTitle = (activityOfTableItem.mTabs[position] as TableOrdersContentFragment.SamplePagerItem).mTitle
                } catch (e: Throwable) {
                    TableOrdersFragment.log.error("TableOrdersPagerAdapter getPageTitle error. ${Util.getErrorAndShowMsg(e, activityOfTableItem.requireActivity())}")
                }
                return pageTitle
            }
        }

    }
}
