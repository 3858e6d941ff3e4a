package com.fenmeria.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenmeria.model.AppData;
import com.fenmeria.util.LoggerUtil;
import com.reposwaiter.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The launcher: the user picks a user, types the password and logs in. */
public class LoginActivity extends AppCompatActivity {
    public static final Logger log = LoggerFactory.getLogger(LoginActivity.class);
    public static final LoggerUtil logger = new LoggerUtil(LoginActivity.class);
    public static Resources stringResources;

    public TextView txtUserName;
    public EditText edtPassword;
    public CheckBox chkRememberMe;
    public Button btnLogin;

    public static Resources getStringResources() {
        return stringResources;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stringResources = getResources();
        logger.flow("onCreate", "LoginActivity");
        setContentView(R.layout.activity_login);
        txtUserName = findViewById(R.id.txtUserName);
        edtPassword = findViewById(R.id.edtPassword);
        chkRememberMe = findViewById(R.id.chkRememberMe);
        btnLogin = findViewById(R.id.btnLogin);
        if (AppData.user != null) {
            txtUserName.setText(AppData.user.getUsername());
        }
    }
}
