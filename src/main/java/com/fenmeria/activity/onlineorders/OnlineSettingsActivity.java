package com.fenmeria.activity.onlineorders;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;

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
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new SettingsFragment()).commit();
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        // Domain views and services that OnlineMarketRepository.notifyObservers updates once this
        // fragment is registered in AppData.mCashRefreshOnlineSettingsObservers.
        public EditText txtDomain;
        public View llrestStates;
        public CompoundButton switchOnline;
        public CloudOperationService cloudOperationService = AppData.mainApplication.component.getCloudOperationService();
        public SettingsService settingsService = AppData.mainApplication.component.getSettingsService();

        /** Shows the store state row only while a domain is set. */
        public void checkRestState() {
            if (llrestStates != null) {
                llrestStates.setVisibility(AppData.onlinerestaurantDomain.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.online_settings, rootKey);
            SettingsService settingsService = AppData.mainApplication.component.getSettingsService();
            EditTextPreference domain = findPreference("ONLINE_RESTAURANT_DOMAIN");
            domain.setText(settingsService.getValue("ONLINE_RESTAURANT_DOMAIN"));
            domain.setOnPreferenceChangeListener((preference, value) -> {
                settingsService.insertOrUpdate("ONLINE_RESTAURANT_DOMAIN", value.toString());
                return true;
            });
        }
    }
}
