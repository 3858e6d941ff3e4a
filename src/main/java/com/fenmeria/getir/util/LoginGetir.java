/*
 * Lets the restaurant enter its app key and restaurant key and log in to the delivery platform.
 * The button registers this screen as an async observer and starts the service's login. The answer
 * comes back through onDataChangedFromGetirAsync. On "OK login" it stores the keys, closes the
 * screen and tells the desks to refresh; on "ERROR" it shows a message.
 */
package com.fenmeria.getir.util;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.fenmeria.cashObserver.CashGetirASyncObserver;
import com.fenmeria.model.AppData;
import android.widget.Toast;
import com.reposwaiter.R;

/** The restaurant's login to the delivery platform: the app key and the restaurant key. */
public class LoginGetir extends Activity implements CashGetirASyncObserver {
    private EditText edtAppKey;
    private EditText edtRestaurantKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_getir);
        edtAppKey = findViewById(R.id.edtAppKey);
        edtRestaurantKey = findViewById(R.id.edtRestaurantKey);
        findViewById(R.id.btnLogin).setOnClickListener(v -> {
            // Registered before login starts, so the service's answer finds this screen in the
            // list.
            AppData.mCashGetirAsyncObservers.add(this);
            AppData.mainApplication.component.getGetirService()
                    .login(edtAppKey.getText().toString(), edtRestaurantKey.getText().toString());
        });
    }

    @Override
    public void onDataChangedFromGetirAsync(String result) {
        // Any other result is ignored, and the screen stays registered for the next answer.
        if (result.equals("OK login")) {
            AppData.mCashGetirAsyncObservers.remove(this);
            AppData.getirFoodKey = edtAppKey.getText().toString();
            AppData.getirFoodSecret = edtRestaurantKey.getText().toString();
            AppData.GetirRestaurantSecretKey = AppData.getirFoodSecret;
            AppData.mainApplication.component.getSettingsService().insertOrUpdate("GetirAppSecretKey", AppData.getirFoodKey);
            finish();
            // Walks a copy, so a desk may unregister itself while it handles "REFRESH" without
            // breaking the loop.
            for (CashGetirASyncObserver desk : new java.util.ArrayList<>(AppData.mCashRefreshGetir2Observers)) {
                desk.onDataChangedFromGetirAsync("REFRESH");
            }
        } else if (result.equals("ERROR")) {
            AppData.mCashGetirAsyncObservers.remove(this);
            Toast.makeText(this, R.string.getirprocesserror, Toast.LENGTH_SHORT).show();
        }
    }
}
