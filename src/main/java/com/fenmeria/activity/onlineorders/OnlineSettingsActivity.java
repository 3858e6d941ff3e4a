package com.fenmeria.activity.onlineorders;

import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.fenmeria.cloud.repositories.OnlineMarketRepository;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.services.SettingsService;
import com.google.firebase.firestore.FirebaseFirestore;
import com.reposwaiter.BuildConfig;
import com.reposwaiter.R;

import java.util.HashMap;
import java.util.Map;

/** The online store's settings: its domain (settings ONLINE_RESTAURANT_DOMAIN) and whether it takes orders. */
public class OnlineSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_settings);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new SettingsFragment()).commit();
    }

    /** Observer of OnlineMarketRepository.notifyObservers: "domain" when the domain is set, else the domain is taken. */
    public static class SettingsFragment extends Fragment {
        public SettingsService settingsService;
        public CloudOperationService cloudOperationService;
        public TextView txtDomain;
        public LinearLayout llrestStates;
        public SwitchCompat switchOnline;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_online_settings, container, false);
            settingsService = AppData.mainApplication.component.getSettingsService();
            cloudOperationService = AppData.mainApplication.component.getCloudOperationService();
            txtDomain = v.findViewById(R.id.txtDomain);
            llrestStates = v.findViewById(R.id.llrestStates);
            switchOnline = v.findViewById(R.id.switchOnline);
            EditText edtDomain = v.findViewById(R.id.edtDomain);
            String domain = settingsService.getValue("ONLINE_RESTAURANT_DOMAIN");
            AppData.onlinerestaurantDomain = domain == null ? "" : domain;
            txtDomain.setText(AppData.onlinerestaurantDomain.equals("") ? getString(R.string.onlineMarketdomainalert) : AppData.onlinerestaurantDomain);
            llrestStates.setVisibility(AppData.onlinerestaurantDomain.equals("") ? View.INVISIBLE : View.VISIBLE);
            checkRestState();
            switchOnline.setOnCheckedChangeListener((b, checked) -> settingsService.insertOrUpdate("ONLINE_RESTAURANT_OPEN", checked ? "1" : "0"));
            v.findViewById(R.id.btnSaveDomain).setOnClickListener(x -> {
                String name = edtDomain.getText().toString().trim().toLowerCase();
                if (!name.equals("")) {
                    registerDomain(name);
                }
            });
            AppData.mCashRefreshOnlineSettingsObservers.add(this);
            return v;
        }

        @Override
        public void onDestroyView() {
            AppData.mCashRefreshOnlineSettingsObservers.remove(this);
            super.onDestroyView();
        }

        /** The switch shows whether the store takes orders. */
        public void checkRestState() {
            switchOnline.setChecked("1".equals(settingsService.getValue("ONLINE_RESTAURANT_OPEN")));
        }

        /** A free name is registered for this device and becomes the store's domain; a taken one asks for its owner's mail. */
        private void registerDomain(String name) {
            String suffix = BuildConfig.FLAVOR.equals(Constants.FlavorType.BUPOS.getDescription())
                    || BuildConfig.FLAVOR.equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) ? ".marketpos.shop" : ".repos.shop";
            FirebaseFirestore db = FirebaseFirestore.getInstance();
            db.collection("_ORGANIZATIONS").document(name).collection("id").get().addOnSuccessListener(result -> {
                if (result.isEmpty()) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("domainName", name);
                    data.put("deviceId", Settings.Secure.getString(requireContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                    db.collection("_ORGANIZATIONS").document(name).collection("id").document("1").set(data);
                    AppData.onlinerestaurantDomain = "www." + name + suffix;
                    settingsService.insertOrUpdate("ONLINE_RESTAURANT_DOMAIN", AppData.onlinerestaurantDomain);
                    OnlineMarketRepository.notifyObservers("domain");
                } else {
                    AppData.checkDomain = name;
                    OnlineMarketRepository.notifyObservers("exists");
                }
            });
        }
    }
}
