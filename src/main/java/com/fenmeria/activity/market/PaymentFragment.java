package com.fenmeria.activity.market;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.fenmeria.adminObservers.PaymentRefreshObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.services.PaymentServiceImpl;
import com.fenmeria.services.SettingsService;
import com.fenmeria.util.FirebaseUtil;
import com.google.firebase.auth.FirebaseAuth;

/** The market's payment page: the bought packages, reloaded from the cloud after a payment. */
public class PaymentFragment extends Fragment implements PaymentRefreshObserver {
    public boolean isPaymentState;
    public final FirebaseAuth auth = FirebaseAuth.getInstance();
    public final SettingsService settingsService = AppData.mainApplication.component.getSettingsService();
    public final PaymentServiceImpl paymentService = AppData.mainApplication.component.getPaymentService();

    /** Reloads the bought packages of this device from the cloud into the local payments. */
    public void RefreshFromFirebase(Context context, PaymentServiceImpl paymentService) {
        FirebaseUtil.getFirebasePayments(context, paymentService, settingsService);
    }
}
