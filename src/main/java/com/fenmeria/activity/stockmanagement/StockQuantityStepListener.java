/*
 * Handles clicks on the plus and minus buttons of the stock quantity field by rewriting the
 * field's text one step up or down. Before stepping, non-empty text must look like a signed
 * decimal number. Text that fails this check is reset to "0" and the click makes no step.
 */
package com.fenmeria.activity.stockmanagement;

import android.view.View;

import com.fenmeria.activity.ViewTextHelper;


public final class StockQuantityStepListener implements View.OnClickListener {
   // 0 increases the stock quantity, any other value decreases it
   public final int $r8$classId;
   public final StockManagementFragment this$0;

   public StockQuantityStepListener(StockManagementFragment fragment, int classId) {
      this.$r8$classId = classId;
      this.this$0 = fragment;
   }

   public final void onClick(View view) {
      StockManagementFragment fragment = this.this$0;
      int quantity;
      switch(this.$r8$classId) {
      case 0:
         // Increase branch. The pattern check is skipped for empty text, which falls through to
         // the empty-to-"0" step below.
         if(!fragment.txtStockQuantity.getText().toString().equals("")) {
            String text = fragment.txtStockQuantity.getText().toString();
            // The pattern accepts "-3" or "2.5" but not "abc"; "abc" becomes "0" and the click
            // ends there.
            if(!text.matches("-?\\d+(\\.\\d+)?")) {
               fragment.txtStockQuantity.setText("0");
               return;
            }
         }

         if(fragment.txtStockQuantity.getText().toString().equals("")) {
            // An empty field counts as 0, so one click on an empty field shows "1".
            fragment.txtStockQuantity.setText("0");
         }

         // The value is read back from the field, so a "0" just written above is parsed here.
         quantity = StockManagementFragment.safetyParseInt(fragment.txtStockQuantity.getText().toString());
         fragment.txtStockQuantity.setText(String.valueOf(quantity + 1));
         return;
      default:
         StockManagementFragment.log.info("AdminStockFragment -> imgdecrease.setOnClickListener ()");
         // Decrease branch. Unlike the increase branch, empty text is not set to "0" first and
         // goes straight to the parse below.
         if(!ViewTextHelper.textEquals(fragment.txtStockQuantity, "")) {
            String text = fragment.txtStockQuantity.getText().toString();
            if(!text.matches("-?\\d+(\\.\\d+)?")) {
               fragment.txtStockQuantity.setText("0");
               return;
            }
         }

         quantity = StockManagementFragment.safetyParseInt(fragment.txtStockQuantity.getText().toString());
         // No lower bound is applied, so one click on "0" shows "-1".
         fragment.txtStockQuantity.setText(String.valueOf(quantity - 1));
      }
   }
}
