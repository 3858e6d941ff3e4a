/*
 * Drives the stock search as the user types. When the text is longer than a threshold, it searches
 * meals by barcode and falls back to a name search if nothing matches. Either result list is
 * pushed to every registered search observer. When text is deleted down to the threshold or below,
 * it leaves search mode, clears the stock search list and refreshes the view pager.
 */
package com.fenmeria.activity.stockmanagement;

import android.text.Editable;
import android.text.TextWatcher;

import com.fenmeria.adminObservers.AdminSearchObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;

import java.util.ArrayList;

public final class StockSearchWatcher implements TextWatcher {
   public final StockManagementFragment this$0;

   public StockSearchWatcher(StockManagementFragment fragment) {
      this.this$0 = fragment;
   }

   public final void afterTextChanged(Editable editable) {
   }

   public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
   }

   public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
      String playStoreDescription = Constants.FlavorType.REPOS_PLAY_STORE.getDescription();
      boolean isPlayStore = "waiterPlay".equals(playStoreDescription);
      // minimum number of characters before a search starts
      int minLength = 2;
      // The threshold is 2 unless either flavor's description equals "waiterPlay", in which case
      // it is 0. At 2, "ab" does not search but "abc" does; at 0, any single character searches.
      if(isPlayStore || "waiterPlay".equals(Constants.FlavorType.REPOS.getDescription())) {
         minLength = 0;
      }

      if(sequence.length() > minLength) {
         AppData.isSearching = true;

         try {
            AppData.searchedMealList.clear();
            // A barcode match wins. The name search runs only when it returns nothing, and its
            // result is broadcast even when empty.
            ArrayList results = this.this$0.mealService.getMealFromSearch(StockManagementFragment.edtSearch.getText().toString(), "Barcode");
            if(results.size() > 0) {
               for(AdminSearchObserver observer : AppData.mAdminSearchObserver) {
                  observer.onDataChangedSearch(results);
               }
            } else {
               results = this.this$0.mealService.getMealFromSearch(StockManagementFragment.edtSearch.getText().toString(), "MealName");
               for(AdminSearchObserver observer : AppData.mAdminSearchObserver) {
                  observer.onDataChangedSearch(results);
               }
            }
         } catch (Throwable e) {
            // A failed search is only printed, and search mode stays on.
            e.printStackTrace();
         }
      } else if(before > count) {
         AppData.isSearching = false;
         AppData.searchedStockMealList.clear();
         // The pager may have no adapter yet, so the refresh is skipped in that case.
         if(StockManagementFragment.mViewPager.getAdapter() != null) {
            StockManagementFragment.mViewPager.getAdapter().notifyDataSetChanged();
         }
      }

   }
}
