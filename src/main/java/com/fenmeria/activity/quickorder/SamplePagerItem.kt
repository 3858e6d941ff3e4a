/*
 * Holds one quick order tab: its owning fragment, title and indicator colour.
 */
package com.fenmeria.activity.quickorder

class SamplePagerItem(val host: QuickOrderFragment, val mTitle: String, val mIndicatorColor: Int)
