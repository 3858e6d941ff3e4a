/*
 * Marks one missing required field on the stock form. It runs on the UI thread, posted by the save
 * thread when a field is empty. It sets an error on that field and sends message 1 to the
 * fragment's handler.
 */
package com.fenmeria.activity.stockmanagement;

import com.fenmeria.activity.ViewTextHelper;
import com.reposwaiter.R;

public final class StockMissingFieldRunnable implements Runnable {
   // 0 flags the missing stock quantity, any other value the missing critical stock quantity
   public final int $r8$classId;
   public final StockSaveThread f$0;

   public final void run() {
      // The thread's outer fragment is the one whose fields were read, so the error appears on the
      // same form that was checked.
      StockManagementFragment fragment = this.f$0.this$0;
      switch(this.$r8$classId) {
      case 0:
         ViewTextHelper.setError(fragment.txtStockQuantity, R.string.stock2);
         fragment.handler.sendEmptyMessage(1);
         return;
      default:
         ViewTextHelper.setError(fragment.txtCriticalStockQuantity, R.string.stock3);
         fragment.handler.sendEmptyMessage(1);
      }
   }

   public StockMissingFieldRunnable(StockSaveThread thread, int classId) {
      this.$r8$classId = classId;
      this.f$0 = thread;
   }
}
