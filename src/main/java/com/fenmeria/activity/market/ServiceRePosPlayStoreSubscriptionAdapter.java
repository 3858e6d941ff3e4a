/*
 * Lists subscription products as rows, each with a name and a buy button. Its two public lists are
 * filled from outside, for example by ServiceMarketActivity. They must grow together, because the
 * row count follows products while each row's name comes from skus at the same index. Each bind
 * attaches a GmailHelperLambda4 built with 10, this adapter and that row's product.
 */
package com.fenmeria.activity.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmeria.cloud.services.SubscriptionManagementService;
import com.fenmeria.googlePlayBilling.model.BillingProduct;
import com.fenmeria.util.GmailHelperLambda4;
import com.reposwaiter.R;

import java.util.ArrayList;

/** The market's subscription products of the restaurant flavour; buying one checks the active subscriptions first. */
public class ServiceRePosPlayStoreSubscriptionAdapter extends RecyclerView.Adapter<ServiceRePosPlayStoreSubscriptionAdapter.Holder> {
    public final Context mContext;
    public final SubscriptionManagementService subscriptionManagementService;
    /** The products listed and, at the same index, their SKUs (the rows' names). */
    public final ArrayList<BillingProduct> products = new ArrayList<>();
    public final ArrayList<String> skus = new ArrayList<>();

    public ServiceRePosPlayStoreSubscriptionAdapter(Context context) {
        mContext = context;
        subscriptionManagementService = new SubscriptionManagementService();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // mContext is used rather than the parent's context. Passing false lets RecyclerView add
        // the row itself.
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.row_subscription_product, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.tvProductName)).setText(skus.get(position));
        // The listener is attached on every bind, so a reused row carries its current product.
        holder.itemView.findViewById(R.id.btnBuy).setOnClickListener(new GmailHelperLambda4(10, this, products.get(position)));
    }

    @Override
    public int getItemCount() {
        // If skus is shorter than products, binding the extra rows fails on skus.get.
        return products.size();
    }

    /**
     * The holder caches no views, so onBindViewHolder looks up its views on each bind.
     */
    public static final class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }
}
