package com.fenmeria.activity.activeorders

class ActiveOrdersFragment {



    /**
     * Holds a pager tab's title together with its indicator color value.
     */
    class SamplePagerItem(val mTitle: String,
                          val mIndicatorColor: Int)
}
