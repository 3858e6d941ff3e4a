package com.fenmeria.activity.onlineorders

import androidx.fragment.app.Fragment

/** The online orders section; bare until its own issue. */
class OnlineOrdersFragment : Fragment()
