package com.fenmeria.activity.usermanagement;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.reposwaiter.R;

/** The preference page that UserManagementSettings shows under its toolbar. */
public class UserManagementSettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.user_management_settings, rootKey);
    }
}
