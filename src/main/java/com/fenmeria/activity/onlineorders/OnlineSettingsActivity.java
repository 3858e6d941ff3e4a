/*
 * Hosts one fragment that shows the online store's domain and lets the user submit a new one. The
 * fragment fills its views from AppData.onlinerestaurantDomain and stays in
 * AppData.mCashRefreshOnlineSettingsObservers from onCreateView to onDestroyView. Saving trims and
 * lowercases the typed text and passes it to OnlineMarketRepository.checkDomain; this screen never
 * writes the domain itself.
 */
package com.fenmeria.activity.onlineorders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fenmeria.cloud.repositories.OnlineMarketRepository;
import com.fenmeria.model.AppData;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.services.SettingsService;
import com.reposwaiter.R;

/** The online store's settings: its domain (settings ONLINE_RESTAURANT_DOMAIN). */
public class OnlineSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_settings);
        // replace leaves only this fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new SettingsFragment()).commit();
    }

    public static class SettingsFragment extends Fragment {
        // Domain views and services that OnlineMarketRepository.notifyObservers updates while this
        // fragment is registered in AppData.mCashRefreshOnlineSettingsObservers.
        public TextView txtDomain;
        public View llrestStates;
        public CompoundButton switchOnline;
        public CloudOperationService cloudOperationService = AppData.mainApplication.component.getCloudOperationService();
        public SettingsService settingsService = AppData.mainApplication.component.getSettingsService();

        /** Shows the store state row only while a domain is set. */
        public void checkRestState() {
            // The row is null until onCreateView has run, so a call before then does nothing.
            if (llrestStates != null) {
                // INVISIBLE keeps the row's space in the layout when no domain is set.
                llrestStates.setVisibility(AppData.onlinerestaurantDomain.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            View v = inflater.inflate(R.layout.fragment_online_settings, container, false);
            txtDomain = v.findViewById(R.id.txtDomain);
            llrestStates = v.findViewById(R.id.llrestStates);
            switchOnline = v.findViewById(R.id.switchOnline);
            txtDomain.setText(AppData.onlinerestaurantDomain);
            checkRestState();
            EditText edtDomain = v.findViewById(R.id.edtDomain);
            // The typed text is trimmed and lowercased first, so " MyShop " is checked as
            // "myshop".
            v.findViewById(R.id.btnSaveDomain).setOnClickListener(b -> new OnlineMarketRepository(requireActivity())
                    .checkDomain(edtDomain.getText().toString().trim().toLowerCase()));
            AppData.mCashRefreshOnlineSettingsObservers.add(this);
            return v;
        }

        @Override
        public void onDestroyView() {
            // The fragment is removed before its views go away, so later refreshes no longer reach
            // its destroyed views.
            AppData.mCashRefreshOnlineSettingsObservers.remove(this);
            super.onDestroyView();
        }
    }
}
