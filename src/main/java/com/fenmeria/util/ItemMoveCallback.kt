/*
 * Touch callback for the alphabetical customer list that allows neither dragging nor swiping. Its
 * only work is in clearView, which resets a row's elevation and translation and gives it a white
 * background after a touch ends.
 */
package com.fenmeria.util

import android.graphics.Color

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.fenmeria.activity.customermanagement.CustomerManagementSortAlphabetAdapter
import com.reposwaiter.R

class ItemMoveCallback(mAdapter: CustomerManagementSortAlphabetAdapter) : ItemTouchHelper.Callback() {

    val mAdapter: CustomerManagementSortAlphabetAdapter
    init {
        this.mAdapter = mAdapter
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        val view = viewHolder.itemView
        // ItemTouchHelper stores the view's earlier elevation under this tag id. It is restored
        // and the tag is cleared, so a recycled view keeps no offset or stale value.
        val tag = view.getTag(R.id.item_touch_helper_previous_elevation)
        if (tag is Float) {
            ViewCompat.setElevation(view, tag)
        }
        view.setTag(R.id.item_touch_helper_previous_elevation, null)
        view.translationX = 0f
        view.translationY = 0f
        if(viewHolder is CustomerManagementSortAlphabetAdapter.ViewHolder) {
            // Remove highlight from selected view after it is released.
            viewHolder.itemView.setBackgroundColor(Color.WHITE)
        }
    }

    /** The rows are not dragged or swiped: no movement is allowed. */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) = makeMovementFlags(0, 0)

    /**
     * Returns false, so no row is ever reordered.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
}
