package com.fenmeria.activity.quickorder

import android.text.Editable
import android.text.TextWatcher

import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.OrderServiceImpl

import java.util.Objects

/**
 * This class provides a text watcher for the quick order search feature.
 * It takes a reference to the quick order fragment as a parameter and uses it to search for the product based on the user's input.
 * @property fragment The quick order fragment to which the search feature is associated.
 */
class QuickOrderSearchTextWatcher(val fragment: QuickOrderFragment) : TextWatcher {

    override fun afterTextChanged(editable: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    /**
     * Searches the products by barcode, then by meal name, once the search text is longer than the
     * minimum length of the flavor, and refreshes the product pager. When text is deleted below that
     * length, the search results are cleared.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        fragment.log!!.info("QuickOrderFragment-> edtSearch -> Input Searching Process")
        // minLength is 0 when either flavor description equals "waiterPlay", otherwise 2. The
        // search then starts at 1 or 3 characters.
        val minLength: Int = if ("waiterPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.description)
            || "waiterPlay".equals(Constants.FlavorType.REPOS.description)
        ) 0 else 2
        if (s.length > minLength) {
            try {
                // Cleared before the lookup, so an empty result or an exception leaves the list
                // empty.
                AppData.searchedOrderProductList.clear()
                var searchProducts =
                    (fragment.orderService as OrderServiceImpl)
                        .getOrderProductsWithSearch(
                            fragment.edtSearch!!.getText().toString(),
                            "Barcode"
                        )
                // Meal names are searched only when no barcode matches.
                if (searchProducts.size <= 0) {
                    searchProducts = (fragment.orderService as OrderServiceImpl)
                        .getOrderProductsWithSearch(
                            fragment.edtSearch!!.getText().toString(),
                            "MealName"
                        )
                }
                // The results are kept once, whatever number of screens show them.
                if (searchProducts!!.size > 0) {
                    AppData.searchedOrderProductList.addAll(searchProducts)
                    Objects.requireNonNull(QuickOrderFragment.mViewPager.getAdapter())!!
                        .notifyDataSetChanged()
                }
            } catch (ex: Throwable) {
                // Any failure, including a null adapter, is printed and swallowed, so typing
                // continues.
                ex.printStackTrace()
            }
        } else if (before > count) {
            AppData.searchedOrderProductList.clear()
            Objects.requireNonNull(QuickOrderFragment.mViewPager.getAdapter())!!.notifyDataSetChanged()
        }
    }

}
