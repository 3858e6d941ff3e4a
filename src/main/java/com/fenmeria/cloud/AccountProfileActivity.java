/*
 * Shows whether this device is joined to a cloud account and offers joining or leaving it. The
 * joined state is worked out once, in onCreate. Both buttons end the activity after starting the
 * next screen, so this screen never has to redraw that state.
 */
package com.fenmeria.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cloud.services.OnlineSystemServiceForeground;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.services.SettingsService;
import com.google.firebase.auth.FirebaseAuth;
import com.reposwaiter.BuildConfig;
import com.reposwaiter.R;

/**
 * The cloud account of this device: the account it is joined to, a way to join one (a master
 * creates it, the other devices log in to it) and to leave it.
 */
public class AccountProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_profile);
        SettingsService settingsService = AppData.mainApplication.component.getSettingsService();
        String masterMail = settingsService.getValue("mastermail");
        // Joined needs both a non-empty "mastermail" setting and a signed-in Firebase user. An
        // empty mail, as written on sign-out, or no Firebase user shows the no-account text.
        boolean joined = masterMail != null && !masterMail.isEmpty() && FirebaseAuth.getInstance().getCurrentUser() != null;
        TextView txtAccountMail = findViewById(R.id.txtAccountMail);
        Button btnConnect = findViewById(R.id.btnConnect);
        Button btnSignOut = findViewById(R.id.btnSignOut);
        txtAccountMail.setText(joined ? masterMail : getString(R.string.noCloudAccount));
        // Exactly one of the two buttons is enabled at a time.
        btnConnect.setEnabled(!joined);
        btnSignOut.setEnabled(joined);
        btnConnect.setOnClickListener(v -> {
            // Waiter, kitchen and remote builds join an existing account through LoginRemoteUser.
            // Any other flavor creates one.
            boolean remoteDevice = BuildConfig.FLAVOR.equals(Constants.FlavorType.WAITER.getDescription())
                    || BuildConfig.FLAVOR.equals(Constants.FlavorType.KITCHEN.getDescription())
                    || BuildConfig.FLAVOR.equals(Constants.FlavorType.REMOTE.getDescription());
            startActivity(new Intent(this, remoteDevice ? LoginRemoteUser.class : CreateAccountActivity.class));
            finish();
        });
        btnSignOut.setOnClickListener(v -> {
            // The mail is cleared to "" both in memory and in settings. The joined check above
            // reads that as not joined on the next visit.
            AppData.masterMail = "";
            settingsService.insertOrUpdate("mastermail", "");
            FirebaseAuth.getInstance().signOut();
            stopService(new Intent(this, OnlineSystemServiceForeground.class));
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        });
    }
}
