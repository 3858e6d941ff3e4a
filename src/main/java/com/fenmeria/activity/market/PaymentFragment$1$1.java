/*
 * Each time Firebase reports the listened value, the AppData list is rebuilt from that snapshot's
 * children, each mapped to a FirebaseModelPayment.
 */
package com.fenmeria.activity.market;

import com.fenmeria.model.AppData;
import com.fenmeria.model.FirebaseModelPayment;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/** The device's bought packages in the cloud, kept in AppData.firebaseModelPaymentsforUpdate (classId 2: after the delayed refresh). */
public final class PaymentFragment$1$1 implements ValueEventListener {
    public final Object owner;
    public final int classId;

    public PaymentFragment$1$1(Object owner, int classId) {
        this.owner = owner;
        this.classId = classId;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // Clearing first stops repeated deliveries from stacking duplicates in the list.
        AppData.firebaseModelPaymentsforUpdate.clear();
        for (DataSnapshot child : snapshot.getChildren()) {
            // Children are added in the snapshot's own order.
            AppData.firebaseModelPaymentsforUpdate.add(child.getValue(FirebaseModelPayment.class));
        }
    }

    /**
     * A cancelled read leaves the list holding whatever was last loaded.
     */
    @Override
    public void onCancelled(DatabaseError error) {
    }
}
