package com.fenmeria.chat

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MyScrollToBottomObserver(val recycler: RecyclerView,
    val adapter: FriendlyMessageAdapter,
    val manager: LinearLayoutManager) : RecyclerView.AdapterDataObserver() {

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        val count = adapter.itemCount
        // -1 means no item is fully visible, which is treated as the first load.
        val lastVisiblePosition = manager.findLastCompletelyVisibleItemPosition()
        // If the recycler view is initially being loaded or the
        // user is at the bottom of the list, scroll to the bottom
        // of the list to show the newly added message.
        val loading = lastVisiblePosition == -1
        // Only an insert that starts at the last index counts. With 10 items after inserting one
        // at 9, it scrolls only if item 8 was the last fully visible.
        val atBottom = positionStart >= count - 1 && lastVisiblePosition == positionStart - 1
        if (loading || atBottom) {
            recycler.scrollToPosition(positionStart)
        }
    }
}
