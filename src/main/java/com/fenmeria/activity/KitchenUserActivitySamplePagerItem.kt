/*
 * One kitchen tab's title and indicator color for the pager adapter.
 */
package com.fenmeria.activity

class KitchenUserActivitySamplePagerItem(val mTitle: String, val mIndicatorColor: Int)
