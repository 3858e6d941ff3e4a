/*
 * Supplies tab pages to a ViewPager for one of several host fragments, switching on classId in
 * every override. Each override casts the stored host to the fragment type for its classId and
 * reads that host's mTabs list. The list size gives the page count, the entry at a position gives
 * the title, and that entry's mIndicatorColor and mTitle feed the matching content fragment's
 * newInstance. The host's mTabs must already hold its tabs when the pager first asks for the
 * count. Lookup errors are logged through the host's logger and turned into 0 or null, except in
 * getItem, where a failure ends in a thrown exception.
 */
package com.fenmeria.activity.quickorder

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.fenmeria.activity.stockmanagement.StockContentFragment
import com.fenmeria.activity.stockmanagement.StockManagementContentFragment
import com.fenmeria.activity.stockmanagement.StockManagementFragment
import com.fenmeria.activity.stockmanagement.StockStatusFragment
import com.fenmeria.activity.tablemanagement.TableManagementContentFragment
import com.fenmeria.activity.tablemanagement.TableManagementFragment
import com.fenmeria.activity.usermanagement.UserManagementContentFragment
import com.fenmeria.activity.usermanagement.UserManagementFragment
import com.fenmeria.util.Util

// classId selects the host: 0 quick order, 1 stock management, 2 stock status,
// 3 table management, anything else user management.
class OrderProductsPagerAdapter : FragmentPagerAdapter {
    /**
     * Fragment whose mTabs list drives the pages; its runtime type has to match classId, because
     * each override casts it without checking first.
     */
    private val host: Fragment
    /**
     * Set once in a constructor; only values 0 to 3 get their own branch in getCount, getItem and
     * getPageTitle, and every other value is handled as user management.
     */
    private val classId: Int

    /**
     * General constructor for any host; it passes the legacy behaviour flag, under which
     * FragmentPagerAdapter keeps every attached page resumed and reports visibility through
     * setUserVisibleHint.
     */
    constructor(
        host: Fragment,
        manager: FragmentManager,
        classId: Int
    ) : super(manager, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
        this.host = host
        this.classId = classId
    }

    /**
     * Quick order shortcut: it fixes classId at 0 and asks FragmentPagerAdapter to resume only the
     * page currently shown, leaving neighbouring pages in the started state.
     */
    constructor(
        fragment: QuickOrderFragment,
        manager: FragmentManager
    ) : super(manager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        this.host = fragment
        this.classId = 0
    }

    /**
     * Page count is the host's tab count; any error while reading it is logged and the pager then
     * sees 0 pages.
     */
    override fun getCount(): Int {
        return when(classId){
            0 -> {
                // The cast sits outside the try in every branch, so a host of the wrong type for
                // classId throws out of getCount instead of returning 0.
                val fragment = host as QuickOrderFragment
                try {
                    fragment.mTabs.size
                } catch (th: Throwable) {
                    fragment.log.error("OrderProducts getCount error. " + Util.getErrorAndShowMsg(th, fragment.activity))
                    0
                }
            }
            1 -> {
                val fragment = host as StockManagementFragment
                try {
                    fragment.mTabs.size
                } catch (th: Throwable) {
                    StockManagementFragment.log.error("YemekSecFragmentPagerAdapter getCount error. " + Util.getErrorAndShowMsg(th, fragment.activity))
                    0
                }
            }
            2 -> {
                val fragment = host as StockStatusFragment
                try {
                    fragment.mTabs.size
                } catch (th: Throwable) {
                    StockStatusFragment.log.error("YemekSecFragmentPagerAdapter getCount error. " + Util.getErrorAndShowMsg(th, fragment.activity))
                    0
                }
            }
            3 -> {
                val fragment = host as TableManagementFragment
                try {
                    fragment.mTabs.size
                } catch (th: Throwable) {
                    TableManagementFragment.log.error("TableFragmentPagerAdapter getCount error. " + Util.getErrorAndShowMsg(th, fragment.activity))
                    0
                }
            }
            else -> {
                val fragment = host as UserManagementFragment
                try {
                    fragment.mTabs.size
                } catch (th: Throwable) {
                    UserManagementFragment.log.error("YemekSecFragmentPagerAdapter getCount error. " + Util.getErrorAndShowMsg(th, fragment.activity))
                    0
                }
            }
        }
    }

    /**
     * Builds page i by reading the i-th tab and passing i, the tab's colour and its title to the
     * content fragment's newInstance. FragmentPagerAdapter calls this only when no fragment for
     * that position is already attached, so a tab list that changes later does not reach pages
     * that are still attached.
     */
    override fun getItem(i: Int): Fragment {
        // Stays null if the tab lookup or the factory call fails; both errors are logged, and then
        // the !! on return throws a NullPointerException to the pager.
        var createFragment2 : Fragment?= null
        when(classId) {
            0 -> {
                val fragment = host as QuickOrderFragment
                try {
                    // An out-of-range i or a tab of another class lands in the outer catch, which
                    // also passes the host's activity to Util.getErrorAndShowMsg.
                    val item = fragment.mTabs[i] as SamplePagerItem
                    val title: String = item.mTitle
                    try {
                        createFragment2 = OrderProductsContentFragment.newInstance(
                            i,
                            item.mIndicatorColor,
                            title
                        )
                    } catch (th2: Throwable) {
                        // Logged through the logger of the QuickOrderFragment stored in the tab
                        // item itself, not through the adapter's host reference.
                        item.host.log.error("createFragment2 error. " + Util.getErrorMsg(th2))
                    }
                } catch (th: Throwable) {
                    fragment.log.error(
                        "OrderProducts getItem error. " + Util.getErrorAndShowMsg(
                            th,
                            fragment.activity
                        )
                    )
                }
                return createFragment2!!
            }
            1 -> {
                val fragment = host as StockManagementFragment
                try {
                    val item = fragment.mTabs[i] as StockManagementFragment.SamplePagerItem
                    val title: String = item.mTitle
                    try {
                        createFragment2 = StockManagementContentFragment.newInstance(
                            i,
                            item.mIndicatorColor,
                            title
                        )
                    } catch (th2: Throwable) {
                        StockManagementFragment.log.error("createFragment2 error. " + Util.getErrorMsg(th2))
                    }
                } catch (th: Throwable) {
                    StockManagementFragment.log.error("YemekSecFragmentPagerAdapter getItem error. " + Util.getErrorAndShowMsg(th, fragment.activity))
                }
                return createFragment2!!
            }
            2 -> {
                val fragment = host as StockStatusFragment
                try {
                    val item = fragment.mTabs[i] as StockStatusFragment.SamplePagerItem
                    val title: String = item.mTitle
                    try {
                        createFragment2 = StockContentFragment.newInstance(
                            i,
                            item.mIndicatorColor,
                            title
                        )
                    } catch (th2: Throwable) {
                        StockStatusFragment.log.error("createFragment2 error. " + Util.getErrorMsg(th2))
                    }
                } catch (th: Throwable) {
                    StockStatusFragment.log.error("YemekSecFragmentPagerAdapter getItem error. " + Util.getErrorAndShowMsg(th, fragment.activity))
                }
                return createFragment2!!
            }
            3 -> {
                val fragment = host as TableManagementFragment
                try {
                    // Table and user management tabs are SamplePagerItem types nested in their
                    // content fragments, unlike the stock branches, whose item types are nested in
                    // the host fragments.
                    val item = fragment.mTabs[i] as TableManagementContentFragment.SamplePagerItem
                    val title: String = item.mTitle
                    try {
                        createFragment2 = TableManagementContentFragment.newInstance(
                            i,
                            item.mIndicatorColor,
                            title
                        )
                    } catch (th2: Throwable) {
                        TableManagementContentFragment.log.error("createFragment2 error. " + Util.getErrorMsg(th2))
                    }
                } catch (th: Throwable) {
                    TableManagementFragment.log.error("TableFragmentPagerAdapter getItem error. " + Util.getErrorAndShowMsg(th, fragment.activity))
                }
                return createFragment2!!
            }
            else -> {
                val fragment = host as UserManagementFragment
                try {
                    val item = fragment.mTabs[i] as UserManagementContentFragment.SamplePagerItem
                    val title: String = item.mTitle
                    try {
                        createFragment2 = UserManagementContentFragment.newInstance(
                            i,
                            item.mIndicatorColor,
                            title
                        )
                    } catch (th2: Throwable) {
                        UserManagementContentFragment.log.error("createFragment2 error. " + Util.getErrorMsg(th2))
                    }
                } catch (th: Throwable) {
                    UserManagementFragment.log.error("YemekSecFragmentPagerAdapter getItem error. " + Util.getErrorAndShowMsg(th, fragment.activity))
                }
                return createFragment2!!
            }
        }
    }

    /**
     * Returning -2 (PagerAdapter.POSITION_NONE) makes the ViewPager discard every page and ask
     * again on notifyDataSetChanged, so a changed tab list shows up. classId 2 and values above 4
     * fall through to super, which reports pages as unchanged and keeps the existing ones.
     */
    override fun getItemPosition(obj: Any): Int {
        when(classId){
            0 -> return -2
            1 -> return -2
            3 -> return -2
            4 -> return -2
            else -> {
                return super.getItemPosition(obj)
            }
        }
    }

    /**
     * Title of page i is the tab's mTitle; a bad index or any other error is logged and yields
     * null, so that tab shows no title.
     */
    override fun getPageTitle(i: Int): CharSequence? {
        when(classId){
            0 -> {
                val fragment = host as QuickOrderFragment
                return try {
                    fragment.mTabs.get(i).mTitle
                } catch (th: Throwable) {
                    fragment.log.error("OrderProducts getPageTitle error. " + Util.getErrorAndShowMsg(th, fragment.activity))
                    null
                }
            }
            1 -> {
                val fragment = host as StockManagementFragment
                return try {
                    fragment.mTabs.get(i).mTitle
                } catch (th: Throwable) {
                    StockManagementFragment.log.error("YemekSecFragmentPagerAdapter getPageTitle error. " + Util.getErrorAndShowMsg(th, fragment.activity))
                    return null
                }
            }
            2 -> {
                val fragment = host as StockStatusFragment
                return try {
                    fragment.mTabs.get(i).mTitle
                } catch (th: Throwable) {
                    StockStatusFragment.log.error("YemekSecFragmentPagerAdapter getPageTitle error. " + Util.getErrorAndShowMsg(th, fragment.activity))
                    return null
                }
            }
            3 -> {
                val fragment = host as TableManagementFragment
                return try {
                    fragment.mTabs.get(i).mTitle
                } catch (th: Throwable) {
                    TableManagementFragment.log.error("TableFragmentPagerAdapter getPageTitle error. " + Util.getErrorAndShowMsg(th, fragment.activity))
                    return null
                }
            }
            else -> {
                val fragment = host as UserManagementFragment
                try {
                    // Same lookup as the other branches, except that here return sits inside the
                    // try instead of returning the value of the try expression.
                    return fragment.mTabs.get(i).mTitle
                } catch (th: Throwable) {
                    UserManagementFragment.log.error("YemekSecFragmentPagerAdapter getPageTitle error. " + Util.getErrorAndShowMsg(th, fragment.activity))
                    return null
                }
            }
        }
    }
}
