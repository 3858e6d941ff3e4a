package com.fenmeria.activity.tableorders

import androidx.fragment.app.Fragment

/** The table orders section; bare until its own issue. */
class TableOrdersFragment : Fragment()
