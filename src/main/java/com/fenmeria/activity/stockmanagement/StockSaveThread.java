/*
 * Saves the stock form off the UI thread into the meal behind each selected stock operation. For
 * each operation it reloads the meal and edits it only when the meal's name equals the stock name.
 * It then copies the QR code, stock and critical numbers, purchase price and alert flag from the
 * form. Empty required fields post error runnables to the UI thread and block saving. Each saved
 * meal is updated in the local store, gets a stock history row and advances the progress dialog.
 * The handler gets the caller's code only when every operation saved, and message 1 otherwise.
 */
package com.fenmeria.activity.stockmanagement;

import com.fenmeria.activity.ViewTextHelper;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.StockHistoryModel;
import com.fenmeria.model.StockModel;

import java.util.Date;
import java.util.Iterator;

public final class StockSaveThread extends Thread {
   public final StockManagementFragment this$0;
   public final int val$code;

   public StockSaveThread(StockManagementFragment fragment, int code) {
      this.this$0 = fragment;
      this.val$code = code;
   }

   public final void run() {
      StockManagementFragment fragment = this.this$0;
      Iterator<StockModel> iterator = AppData.selectedStockOperations.iterator();
      // Both flags are set to 1 and never cleared, so once one meal lacks a field, every later
      // matching meal is left unsaved too.
      int missingStock = 0;
      int missingCritical = 0;
      int processed = 0;

      while(iterator.hasNext()) {
         StockModel model = iterator.next();

         Meal meal;
         try {
            // A lookup failure skips this operation. It is never counted, so the loop ends with
            // message 1.
            meal = fragment.mealService.getMeal(model.getMeal().getId());
         } catch (Throwable e) {
            e.printStackTrace();
            meal = null;
            continue;
         }

         // Operations whose meal name differs from the stock name are skipped without an error and
         // also count as not processed.
         if(meal.getMealName().equals(model.getStockName())) {
            if(!ViewTextHelper.textEquals(fragment.txtQrCodeStock, "")) {
               meal.setMealQr(fragment.txtQrCodeStock.getText().toString());
            }

            // The stock number is taken from the tvlastStockQuantity label, not from
            // txtStockQuantity. The field only has to be non-empty, and the active box must be
            // both activated and checked.
            if(!ViewTextHelper.textEquals(fragment.txtStockQuantity, "") && fragment.chkStockActive.isActivated() && fragment.chkStockActive.isChecked()) {
               if(!fragment.tvlastStockQuantity.getText().toString().equals("")) {
                  meal.setStockNumber(Integer.valueOf(fragment.tvlastStockQuantity.getText().toString()));
               }
            } else if(ViewTextHelper.textEquals(fragment.txtStockQuantity, "") && fragment.chkStockActive.isActivated() && fragment.chkStockActive.isChecked()) {
               // View errors must be set on the UI thread, so they are posted there while this
               // thread keeps looping.
               fragment.requireActivity().runOnUiThread(new StockMissingFieldRunnable(this, 0));
               missingStock = 1;
            }

            // The critical value is read only when its field is activated. An empty activated
            // field is treated as missing.
            if(!ViewTextHelper.textEquals(fragment.txtCriticalStockQuantity, "") && fragment.txtCriticalStockQuantity.isActivated()) {
               meal.setCriticalStockNumber(Integer.valueOf(fragment.txtCriticalStockQuantity.getText().toString()));
            } else if(ViewTextHelper.textEquals(fragment.txtCriticalStockQuantity, "") && fragment.txtCriticalStockQuantity.isActivated()) {
               fragment.requireActivity().runOnUiThread(new StockMissingFieldRunnable(this, 1));
               missingCritical = 1;
            }

            if(!ViewTextHelper.textEquals(fragment.txtMealPurchasePriceStock, "") && fragment.txtMealPurchasePriceStock.isActivated()) {
               meal.setPurchasePrice(Double.parseDouble(fragment.txtMealPurchasePriceStock.getText().toString()));
            }

            // An activated but unchecked box forces the stock to 0. In every other case a null
            // stock number becomes 0, so the intValue call in the history row has a value to read.
            if(fragment.chkStockActive.isActivated()) {
               if(!fragment.chkStockActive.isChecked()) {
                  meal.setStockNumber(Integer.valueOf(0));
               } else if(meal.getStockNumber() == null) {
                  meal.setStockNumber(Integer.valueOf(0));
               }
            } else if(meal.getStockNumber() == null) {
               meal.setStockNumber(Integer.valueOf(0));
            }

            // The alert flag changes only when its box is activated: checked gives 1, unchecked
            // gives 0. Otherwise the meal keeps its stored value.
            if(fragment.cbcStockAlert.isActivated()) {
               if(!fragment.cbcStockAlert.isChecked()) {
                  meal.setStockAlert(0);
               } else {
                  meal.setStockAlert(1);
               }
            }

            if(missingStock == 0 && missingCritical == 0) {
               try {
                  // The update gets a new Meal built from the edited meal's getters. The image
                  // list loaded next is set on meal.
                  Meal updatedMeal = new Meal(meal.getId(), meal.getMealName(), meal.getPrice(), meal.getCategoryId(), meal.getCategoryName(), meal.getEnabled(), meal.getPrintable(), meal.getKitchenName(), meal.getStockNumber(), meal.getMealQr(), meal.getPurchasePrice(), meal.getCriticalStockNumber(), meal.getUnitTypeName(), meal.getPrinterSelection(), meal.getStockAlert(), meal.getDescription(), meal.getOnline_enabled(), meal.getDiscountPrice(), meal.getPrepareTime(), meal.getType());
                  meal.setMealImagesList(fragment.mealService.getMealImageList(meal.getId()));
                  fragment.mealService.update(updatedMeal, Constants.DataOperationAction.LOCALDB.getAction());
                  // The history row stores the meal id and the stock number just saved, stamped
                  // with the current time.
                  fragment.stockHistoryService.insert(new StockHistoryModel(-1L, meal.getId(), meal.getStockNumber().intValue(), new Date(System.currentTimeMillis())), Constants.DataOperationAction.LOCALDB.getAction());
                  ++processed;
                  fragment.progressDialog.setProgress(processed);
                  // The completion message is sent only if every selected operation saved. After
                  // a skip or failure the loop ends with message 1, which only closes the progress.
                  if(processed == AppData.selectedStockOperations.size()) {
                     fragment.handler.sendEmptyMessage(this.val$code);
                  }
               } catch (Throwable e) {
                  // A failed save is only printed. The count then falls short, so message 1 is
                  // sent after the loop.
                  e.printStackTrace();
               }
            }
         }
      }

      // With 3 operations selected and 2 saved, 2 differs from 3 and message 1 is sent. With all 3
      // saved, the code was already sent inside the loop.
      if(processed != AppData.selectedStockOperations.size()) {
         fragment.handler.sendEmptyMessage(1);
      }
   }
}
