/*
 * A Realtime Database listener whose classId picks what each snapshot refreshes. In mode 0, a
 * non-null value becomes the shared currency code. Any other mode rebuilds the shared payment
 * package list from the snapshot's children.
 */
package com.fenmeria.util;

import com.fenmeria.model.AppData;
import com.fenmeria.model.FirebaseModelPayment;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/** classId 0: the market's currency ("Currency/", kept in AppData.currencyCode); 1: the packages on sale ("Packages/"). */
public final class FirebaseUtil$6 implements ValueEventListener {
    public final int classId;

    public FirebaseUtil$6(int classId) {
        this.classId = classId;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        if (classId == 0) {
            // A null value, meaning nothing is stored at the path, keeps the previous currency
            // code.
            if (snapshot.getValue() != null) {
                AppData.currencyCode = String.valueOf(snapshot.getValue());
            }
            return;
        }
        // The list is cleared first so each update replaces it rather than appending. A snapshot
        // with no children leaves the list empty.
        AppData.paymentPackageList.clear();
        for (DataSnapshot child : snapshot.getChildren()) {
            AppData.paymentPackageList.add(child.getValue(FirebaseModelPayment.class));
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
        // A cancelled listen is only logged, and the shared values keep what they held.
        FirebaseUtil.log.error("FirebaseUtil$6 -> " + error);
    }
}
