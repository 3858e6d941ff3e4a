/*
 * Hands a tapped product's position to the adapter's selection listener, then clears the shared
 * AppData.animationState flag. classId picks a switch branch, but every value runs the same steps.
 */
package com.fenmeria.activity.quickorder;

import com.fenmeria.model.AppData;

public final class ProductSelectedRunnable implements Runnable {

    private final int classId;
    private final int position;
    private final OrderProductListAdapter adapter;

    public ProductSelectedRunnable(OrderProductListAdapter adapter, int position, int classId) {
        this.classId = classId;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void run() {
        switch (classId) {
            case 0: {
                if (adapter.onProductSelectedListener != null) {
                    // Runs only when a listener is set. The flag below is cleared either way, so
                    // it cannot stay set when there is no listener.
                    adapter.onProductSelectedListener.onProductSelected(position);
                }

                AppData.animationState = false;
                break;
            }
            default: {
                if (adapter.onProductSelectedListener != null) {
                    adapter.onProductSelectedListener.onProductSelected(position);
                }

                AppData.animationState = false;
                break;
            }
        }
    }
}
