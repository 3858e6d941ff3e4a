package com.fenmeria.activity.market;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenmeria.adminObservers.PaymentRefreshObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.FirebaseModelPayment;
import com.fenmeria.services.PaymentServiceImpl;
import com.fenmeria.services.SettingsService;
import com.fenmeria.util.FirebaseUtil;
import com.fenmeria.util.FirebaseUtil$11;
import com.google.firebase.auth.FirebaseAuth;
import com.reposwaiter.R;

/** The market's payment page: the bought packages, reloaded from the cloud after a payment. */
public class PaymentFragment extends Fragment implements PaymentRefreshObserver {
    public boolean isPaymentState;
    public final FirebaseAuth auth = FirebaseAuth.getInstance();
    public final SettingsService settingsService = AppData.mainApplication.component.getSettingsService();
    public final PaymentServiceImpl paymentService = AppData.mainApplication.component.getPaymentService();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment, container, false);
    }

    /**
     * Shows the licence end, reloads the bought packages and (delayed, on a thread) the debts of
     * this device from the cloud, and checks a virtual-POS payment still waiting (state 0).
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        String expireDate = settingsService.getValue("EXPIRE_DATE");
        ((TextView) view).setText(expireDate == null ? "" : getString(R.string.payment_expire_date, expireDate));
        if (auth.getCurrentUser() == null) {
            return;
        }
        AppData.mPaymentRefreshObservers.add(this);
        RefreshFromFirebase(requireContext(), paymentService);
        new FirebaseUtil$11(this, paymentService, requireContext()).start();
        for (Object payment : paymentService.getPaymentList()) {
            if (((FirebaseModelPayment) payment).getState() == 0) {
                new FirebaseUtil<>(requireContext()).checkFirebasePayment(requireContext(), paymentService, settingsService, (FirebaseModelPayment) payment);
            }
        }
    }

    @Override
    public void onDestroyView() {
        AppData.mPaymentRefreshObservers.remove(this);
        super.onDestroyView();
    }

    /** Reloads the bought packages of this device from the cloud into the local payments. */
    public void RefreshFromFirebase(Context context, PaymentServiceImpl paymentService) {
        FirebaseUtil.getFirebasePayments(context, paymentService, settingsService);
    }
}
