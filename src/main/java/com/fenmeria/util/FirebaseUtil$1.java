/*
 * Mirrors Firebase Realtime Database snapshots into local storage as one of two listeners chosen
 * by $r8$classId. With classId 0 it reads the subscriber's Debt children, seeds a placeholder debt
 * when there are none, rewrites matching rows of the DEBT table and sets AppData.isDebtor and the
 * DEBT_EXPIRE_DATE setting. With any other classId it turns Products children into
 * FirebaseModelPayment objects and appends them to the list passed in. It then updates or inserts
 * each one by virtualPosOrderId through PaymentServiceImpl, and records the expiry of an active
 * package in AppData and settings. FirebaseUtil.getDebtWithEmail and getFirebasePayments register
 * the two variants.
 */
package com.fenmeria.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.fenmeria.dao.PaymentDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.DebtModel;
import com.fenmeria.model.FirebaseModelPayment;
import com.fenmeria.services.PaymentServiceImpl;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.SettingsServiceImpl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Objects;

public final class FirebaseUtil$1 implements ValueEventListener {
   // A Context for the debt listener (classId 0), the payment list for the payment listener
   public final Object val$context;
   public final PaymentServiceImpl val$paymentService;
   /**
    * Selects the branch taken in onDataChange: 0 handles debts, any other value handles payments.
    */
   public final int $r8$classId;
   /**
    * Cast to SettingsServiceImpl before every write, so callers must pass that implementation.
    */
   public final SettingsService val$settingsService;

   /**
    * The first argument must be a Context when classId is 0 and an ArrayList otherwise, because
    * onDataChange casts val$context without checking.
    */
   public FirebaseUtil$1(Object contextOrList, PaymentServiceImpl paymentService, SettingsService settingsService, int classId) {
      this.$r8$classId = classId;
      this.val$context = contextOrList;
      this.val$paymentService = paymentService;
      this.val$settingsService = settingsService;
   }

   private void onCancelledDebt(DatabaseError error) {
   }

   private void onCancelledPayment(DatabaseError error) {
   }

   public void onCancelled(DatabaseError error) {
      int classId = this.$r8$classId;
   }

   /**
    * Called with the full child set each time the node changes, so every child is processed again
    * on each call.
    */
   public void onDataChange(DataSnapshot snapshot) {
      switch (this.$r8$classId) {
         case 0: {
            // Debt listener
            int count = 0;

            for (DataSnapshot child : snapshot.getChildren()) {
               ++count;
            }

            Context context = (Context)this.val$context;
            PaymentServiceImpl paymentService = this.val$paymentService;
            // An empty node gets a placeholder debt with id 1, amount 0.0 and state 1, written to
            // Firebase and to local storage; both its dates are the same fixed instant formatted
            // as yyyy/MM/dd HH:mm:ss.
            if (count == 0) {
               Date date = new Date(1748271053535L);
               SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
               String startDate = dateFormat.format(date);
               String expireDate = startDate;
               DebtModel debtModel = new DebtModel(1, 0.0, startDate, expireDate, 1);
               FirebaseUtil.addDebtWithEmail(debtModel, context);
               paymentService.insertDebt(debtModel);
            }

            for (DataSnapshot child : snapshot.getChildren()) {
               // Each getValue call builds a new DebtModel from the same child, here once per
               // field.
               int id = child.getValue(DebtModel.class).getId();
               double amount = child.getValue(DebtModel.class).getAmount();
               String startDate = child.getValue(DebtModel.class).getStartDate();
               int state = child.getValue(DebtModel.class).getState();
               String expireDate = child.getValue(DebtModel.class).getExpireDate();
               SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
               DebtModel debtModel = new DebtModel(id, amount, startDate, expireDate, state);
               ArrayList<DebtModel> debtList = paymentService.getDebtList();

               for (DebtModel localDebt : debtList) {
                  // Local and remote debts match by id; a match takes all four remote fields, and
                  // the same values are written to the DEBT row with that ID.
                  if (localDebt.getId() == debtModel.getId()) {
                     localDebt.setAmount(amount);
                     localDebt.setStartDate(startDate);
                     localDebt.setState(state);
                     localDebt.setExpireDate(expireDate);
                     SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
                     ContentValues values = new ContentValues();
                     try {
                        values.put("AMOUNT", Double.valueOf(localDebt.getAmount()));
                        values.put("START_DATE", localDebt.getStartDate());
                        values.put("STATE", Integer.valueOf(localDebt.getState()));
                        values.put("EXPIRE_DATE", localDebt.getExpireDate());
                        db.update("DEBT", values, "ID=?", new String[]{Integer.toString(localDebt.getId())});
                     } catch (Throwable t) {
                        // A database failure is logged through PaymentDaoImpl.logger and rethrown,
                        // which stops processing of the remaining children in this snapshot.
                        String errorMsg = Util.getErrorMsg(t);
                        PaymentDaoImpl.logger.recordException("updateDebt db error.", errorMsg, t);
                        throw t;
                     }
                  }
               }

               // State 0 means an open debt: the debtor flag is set and the expiry is stored under
               // DEBT_EXPIRE_DATE; any other state clears the flag. Each child overwrites
               // AppData.isDebtor, so the last child in snapshot order decides it.
               if (state == 0) {
                  AppData.isDebtor = true;

                  try {
                     AppData.debtEndDate = format.parse(expireDate);
                  } catch (ParseException e) {
                     // On a parse failure AppData.debtEndDate keeps its earlier value; if it was
                     // never set, requireNonNull below throws.
                     e.printStackTrace();
                  }

                  Date debtEndDate = AppData.debtEndDate;
                  Objects.requireNonNull(debtEndDate);
                  String endDate = format.format(debtEndDate);
                  ((SettingsServiceImpl)this.val$settingsService).insertOrUpdate("DEBT_EXPIRE_DATE", endDate);
               } else {
                  AppData.isDebtor = false;
               }

               // When the local list was empty at the time it was fetched for this child, the
               // remote debt is written back to Firebase and inserted locally.
               if (debtList.size() == 0) {
                  FirebaseUtil.addDebtWithEmail(debtModel, context);
                  paymentService.insertDebt(debtModel);
               }
            }

            return;
         }
         default: {
            // Payment listener
            PaymentServiceImpl paymentService = this.val$paymentService;

            for (DataSnapshot child : snapshot.getChildren()) {
               String packageName = child.getValue(FirebaseModelPayment.class).getPackageName();
               String purcDate = child.getValue(FirebaseModelPayment.class).getPurcDate();
               String expDate = child.getValue(FirebaseModelPayment.class).getExpDate();
               String virtualPosOrderId = child.getValue(FirebaseModelPayment.class).getVirtualPosOrderId();
               int active = child.getValue(FirebaseModelPayment.class).getActive();
               double paidPrice = child.getValue(FirebaseModelPayment.class).getPaidPrice();
               int type = child.getValue(FirebaseModelPayment.class).getType();
               String status = child.getValue(FirebaseModelPayment.class).getStatus();
               int refreshedMonths = child.getValue(FirebaseModelPayment.class).getRefreshedMonths();
               int state = child.getValue(FirebaseModelPayment.class).getState();
               SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

               // Both dates are parsed inside this try, so a child with a missing or malformed
               // purcDate or expDate is printed and skipped, and processing moves on to the next
               // child.
               try {
                  FirebaseModelPayment payment = new FirebaseModelPayment(packageName, format.parse(purcDate), format.parse(expDate), virtualPosOrderId, active, paidPrice, type, status, refreshedMonths, state);
                  ((ArrayList)this.val$context).add(payment);

                  boolean isFound = false;
                  // Local payments match on virtualPosOrderId; the first match gets every remote
                  // field and is saved with update, and with no match the remote payment is
                  // inserted.
                  Iterator iterator = paymentService.getPaymentList().iterator();
                  while (iterator.hasNext()) {
                     FirebaseModelPayment localPayment = (FirebaseModelPayment)iterator.next();
                     if (localPayment.getVirtualPosOrderId().equals(payment.getVirtualPosOrderId())) {
                        isFound = true;
                        localPayment.setPurchasedDate(format.parse(purcDate));
                        localPayment.setEndDate(format.parse(expDate));
                        localPayment.setPackageName(packageName);
                        localPayment.setActive(active);
                        localPayment.setPaidPrice(paidPrice);
                        localPayment.setType(type);
                        localPayment.setStatus(status);
                        localPayment.setRefreshedMonths(refreshedMonths);
                        localPayment.setState(state);
                        paymentService.update(localPayment);
                        break;
                     }
                  }

                  if (!isFound) {
                     paymentService.insert(payment);
                  }

                  // Only a payment with active 1 and state 1 counts as a live upgrade: its expiry
                  // goes to AppData.expireDate and the EXPIRE_DATE setting, and its type to
                  // lowPackageType. When several children qualify, the last one processed wins.
                  if (active == 1 && state == 1) {
                     try {
                        Date date = format.parse(expDate);
                        AppData.expireDate = date;
                        Objects.requireNonNull(date);
                        String expireDate = format.format(date);
                        ((SettingsServiceImpl)this.val$settingsService).insertOrUpdate("EXPIRE_DATE", expireDate);
                        FirebaseUtil.log.info("getFirebasePayments Expire_Date : " + format.format(AppData.expireDate));
                        AppData.isUpgrade = true;
                        AppData.lowPackageType = payment.getType();
                     } catch (Throwable e) {
                        // Failures here are printed and do not undo the insert or update done
                        // above.
                        e.printStackTrace();
                     }
                  }
               } catch (Throwable t) {
                  t.printStackTrace();
               }
            }
            return;
         }
      }
   }
}
