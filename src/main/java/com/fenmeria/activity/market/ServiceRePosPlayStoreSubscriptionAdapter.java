package com.fenmeria.activity.market;

import android.content.Context;

import com.fenmeria.cloud.services.SubscriptionManagementService;

/** The market's subscription products of the restaurant flavour; buying one checks the active subscriptions first. */
public class ServiceRePosPlayStoreSubscriptionAdapter {
    public final Context mContext;
    public final SubscriptionManagementService subscriptionManagementService;

    public ServiceRePosPlayStoreSubscriptionAdapter(Context context) {
        mContext = context;
        subscriptionManagementService = new SubscriptionManagementService();
    }
}
