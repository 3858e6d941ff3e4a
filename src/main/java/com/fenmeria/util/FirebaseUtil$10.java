/*
 * Watches Payment_Stack for an entry whose vpsoid equals the transaction code given by
 * FirebaseUtil.checkFirebasePayment. On a match it activates the payments queued in
 * AppData.firebaseModelPaymentsforUpdate, stores the paid package under the subscriber's Products
 * when a user is signed in, clears the pending transaction, deletes the matched entry, starts a
 * background refresh and notifies observers with "success". Without a match, observers get
 * "refresh" once the counter shared with the caller reaches the child count, or at once when the
 * node is empty.
 */
package com.fenmeria.util;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.fenmeria.model.AppData;
import com.fenmeria.model.FirebaseModelPayment;
import com.fenmeria.services.PaymentServiceImpl;
import com.fenmeria.services.SettingsService;

import java.util.Iterator;

public final class FirebaseUtil$10 implements ValueEventListener {
   public final String val$checkkode;
   public final Context val$context;
   public final FirebaseModelPayment val$paymentModel;
   public final PaymentServiceImpl val$paymentService;
   public final SettingsService val$settingsService;
   /**
    * Single-element array so this listener can advance a counter created by checkFirebasePayment;
    * it counts every child seen since the listener was registered.
    */
   public final int[] val$tempsize;
   public final FirebaseUtil this$0;

   public FirebaseUtil$10(FirebaseUtil firebaseUtil, int[] tempSize, String checkCode, Context context, FirebaseModelPayment paymentModel, PaymentServiceImpl paymentService, SettingsService settingsService) {
      this.this$0 = firebaseUtil;
      this.val$tempsize = tempSize;
      this.val$checkkode = checkCode;
      this.val$context = context;
      this.val$paymentModel = paymentModel;
      this.val$paymentService = paymentService;
      this.val$settingsService = settingsService;
   }

   public void onCancelled(DatabaseError error) {
   }

   public void onDataChange(DataSnapshot snapshot) {
      int size = (int)snapshot.getChildrenCount();
      Iterator<DataSnapshot> iterator = snapshot.getChildren().iterator();

      while(iterator.hasNext()) {
         DataSnapshot child = iterator.next();
         int[] tempSize = this.val$tempsize;
         ++tempSize[0];
         String vpsoid = child.child("vpsoid").getValue(String.class);
         FirebaseUtil.log.info("AppData.trxCode2->" + this.val$checkkode);
         FirebaseUtil.log.info("vpsoid->" + vpsoid);
         // Entries with no vpsoid or an empty one never match; otherwise it must equal the
         // transaction code read from the trxCode setting.
         if (vpsoid != null && !vpsoid.equals("") && vpsoid.equals(this.val$checkkode)) {
            FirebaseUtil.log.info("isPaymentSuccessful true");
            // Each queued payment is activated through a fresh FirebaseUtil, and the queue is
            // cleared afterwards so a later snapshot cannot activate it again.
            Iterator paymentIterator = AppData.firebaseModelPaymentsforUpdate.iterator();

            while(paymentIterator.hasNext()) {
               FirebaseModelPayment payment = (FirebaseModelPayment)paymentIterator.next();
               (new FirebaseUtil(this.val$context)).updatePaymentActivation(payment);
            }

            AppData.firebaseModelPaymentsforUpdate.clear();
            AppData.isExpired = false;
            FirebaseUtil.log.info("paymentModel->" + this.val$paymentModel.toString());
            FirebaseUtil firebaseUtil = new FirebaseUtil(this.val$context);
            this.val$paymentModel.setState(1);

            // Store the paid package under a new key of the subscriber's products
            FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
            if (firebaseAuth.getCurrentUser() != null) {
               FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
               String email = firebaseUser.getEmail().replace(".", "");
               Context utilContext = firebaseUtil.context;
               try {
                  FirebaseDatabase database = FirebaseDatabase.getInstance();
                  String androidId = SecurityUtil.getAndroidId(utilContext);
                  // push().getKey() yields a fresh unique key; the package is then written under
                  // Products/ with that key.
                  String key = database.getReference("Subscribers/" + email + "/" + androidId + "Products/").push().getKey();
                  database.getReference("Subscribers/" + email + "/" + androidId + "/Products/" + key).setValue(this.val$paymentModel);
               } catch (Throwable e) {
                  e.printStackTrace();
               }
            }

            AppData.trxCode = "";
            AppData.paymentModel = null;
            // Deleting the matched Payment_Stack entry keeps it from matching again.
            child.getRef().removeValue();
            FirebaseUtil.log.info("RefreshFromFirebase called");
            // Job 0 of FirebaseUtil$11 reloads debts and products on a background thread.
            new FirebaseUtil$11(this.val$context, this.val$paymentService, this.val$settingsService, 0).start();
            FirebaseUtil.notifyObservers("success");
            // Stops at the first match, so the end-of-list check below is not reached for that
            // snapshot.
            break;
         }

         // With no match, "refresh" is sent once the counter equals this snapshot's child count;
         // for example, three unmatched children on the first snapshot bring it to 3 on the third
         // child.
         if (this.val$tempsize[0] == size) {
            FirebaseUtil.notifyObservers("refresh");
         }
      }

      // An empty node skips the loop, so "refresh" is sent here instead.
      if (size == 0) {
         FirebaseUtil.notifyObservers("refresh");
      }

   }
}
