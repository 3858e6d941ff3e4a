package com.fenmeria.activity.activeorders

import androidx.fragment.app.Fragment

class ActiveOrdersFragment : Fragment() {



    /**
     * Holds a pager tab's title together with its indicator color value.
     */
    class SamplePagerItem(val mTitle: String,
                          val mIndicatorColor: Int)
}
