package com.fenmeria.activity.market;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmeria.adminObservers.ServiceMarketObserver;
import com.fenmeria.googlePlayBilling.model.BillingProduct;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.reposwaiter.R;

/**
 * The market of paid services: the Play subscription products with their buy buttons, and the
 * payment page. A product chosen to buy comes back through onDataChanged.
 */
public class ServiceMarketActivity extends AppCompatActivity implements ServiceMarketObserver {
    public ServiceRePosPlayStoreSubscriptionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_market);
        adapter = new ServiceRePosPlayStoreSubscriptionAdapter(this);
        for (Constants.ReposSubScriptions subscription : Constants.ReposSubScriptions.values()) {
            // Play's product details would fill productDetails; the billing stand-in offers none.
            adapter.products.add(new BillingProduct());
            adapter.skus.add(subscription.getDescription());
        }
        RecyclerView list = findViewById(R.id.rvSubscriptions);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        AppData.mServiceMarketObserver.add(this);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.paymentContainer, new PaymentFragment()).commitNow();
        }
    }

    /** Starts the purchase of the chosen product; without Play's details of it there is nothing to buy. */
    @Override
    public void onDataChanged(BillingProduct product) {
        if (product.productDetails == null) {
            Toast.makeText(this, R.string.market_product_unavailable, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        AppData.mServiceMarketObserver.remove(this);
        super.onDestroy();
    }
}
