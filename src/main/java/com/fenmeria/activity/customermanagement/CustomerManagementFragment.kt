/*
 * Shows the customer list and rebuilds it on every resume, which includes returning from
 * CustomerDetailActivity. onCreateView finds the list, sets a QuickOrderViewPagerOnTouchListener
 * with 1, and makes the add button open CustomerDetailActivity without a customer id. cleanScreen1
 * sorts the customers and then builds a new layout manager, adapter and drag helper for the list.
 * The layout manager is also stored in AppData.
 */
package com.fenmeria.activity.customermanagement

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenmeria.activity.quickorder.QuickOrderViewPagerOnTouchListener
import com.fenmeria.model.AppData
import com.fenmeria.util.ItemMoveCallback
import com.reposwaiter.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/** The customer management section: the customers sorted by name, with an alphabetic index. */
class CustomerManagementFragment : Fragment() {
    /**
     * Set in onCreateView. cleanScreen1 runs from onResume, which comes after onCreateView, so
     * this is always set before it is read.
     */
    private lateinit var rvCustomers: RecyclerView
    /**
     * Null until the first cleanScreen1. It is kept so that the previous helper can be detached
     * before a new one replaces it.
     */
    private var touchHelper: ItemTouchHelper? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_customer_management, container, false)
        rvCustomers = view.findViewById<RecyclerView>(R.id.rvCustomers)!!
        view.setOnTouchListener(QuickOrderViewPagerOnTouchListener(this, 1))
        view.findViewById<View>(R.id.btnAddCustomer)!!.setOnClickListener {
            startActivity(Intent(requireContext(), CustomerDetailActivity::class.java))
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // Reloading here rather than in onCreateView means the list is re-read every time the
        // fragment comes back to the foreground.
        cleanScreen1()
    }

    /** Reloads the sorted list and its index. */
    fun cleanScreen1() {
        val customers = AppData.mainApplication.component.customerService.customerListInfo
            .sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name })
        // A new layout manager is made on each reload. It is stored in AppData so it can be
        // reached outside this fragment.
        AppData.layoutManager = LinearLayoutManager(requireContext())
        rvCustomers.layoutManager = AppData.layoutManager
        // The adapter's init rebuilds AppData.mapIndex from this list, so the list must already be
        // sorted when it is passed in.
        val adapter = CustomerManagementSortAlphabetAdapter(customers)
        rvCustomers.adapter = adapter
        // Detaching the old helper first stops two helpers from handling drags on the same list
        // after repeated resumes.
        touchHelper?.attachToRecyclerView(null)
        touchHelper = ItemTouchHelper(ItemMoveCallback(adapter)).also { it.attachToRecyclerView(rvCustomers) }
    }

    companion object {
        @JvmField val log: Logger = LoggerFactory.getLogger(CustomerManagementFragment::class.java)
    }
}
