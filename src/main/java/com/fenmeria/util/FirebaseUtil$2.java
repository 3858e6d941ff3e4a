package com.fenmeria.util;

import com.fenmeria.model.AppData;
import com.fenmeria.model.FirebaseModelPayment;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;

/**
 * The device's bought packages in the cloud. classId 0 (updatePaymentActivation): the package
 * with the same virtual-POS order id as the given one is written over with it, taken by this device
 * (state 2: not waiting for payment (0) nor newly paid (1), so the payments listener no longer
 * announces it as an upgrade). Otherwise (the
 * refresh after a payment) the packages are kept in AppData.firebaseModelPaymentsforUpdate.
 */
public final class FirebaseUtil$2 implements ValueEventListener {
    public final Object value;
    public final int classId;

    public FirebaseUtil$2(Object value, int classId) {
        this.value = value;
        this.classId = classId;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        if (classId != 0) {
            AppData.firebaseModelPaymentsforUpdate.clear();
        }
        for (DataSnapshot child : snapshot.getChildren()) {
            FirebaseModelPayment payment = child.getValue(FirebaseModelPayment.class);
            if (classId != 0) {
                AppData.firebaseModelPaymentsforUpdate.add(payment);
            } else if (payment != null && payment.getVirtualPosOrderId() != null
                    && payment.getVirtualPosOrderId().equals(((FirebaseModelPayment) value).getVirtualPosOrderId())) {
                // The record keeps its dates as FirebaseUtil$1 reads them: purcDate/expDate text (a local package holds them parsed).
                FirebaseModelPayment item = (FirebaseModelPayment) value;
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                child.getRef().setValue(new FirebaseModelPayment(item.getId(), item.getPackageName(),
                        item.getPurchasedDate() == null ? item.getPurcDate() : format.format(item.getPurchasedDate()),
                        item.getEndDate() == null ? item.getExpDate() : format.format(item.getEndDate()), item.getVirtualPosOrderId(),
                        item.getActive(), item.getPaidPrice(), item.getType(), item.getStatus(), item.getRefreshedMonths(), 2));
            }
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
        FirebaseUtil.log.error("FirebaseUtil$2 -> " + error);
    }
}
