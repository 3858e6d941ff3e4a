package com.fenmeria.activity.stockmanagement;

/**
 * Title and indicator color of one pager tab.
 */
public final class StockManagementFragment$SamplePagerItem {
   public final int mIndicatorColor;
   public final String mTitle;

   public StockManagementFragment$SamplePagerItem(String mTitle, int mIndicatorColor) {
      this.mTitle = mTitle;
      this.mIndicatorColor = mIndicatorColor;
   }
}
