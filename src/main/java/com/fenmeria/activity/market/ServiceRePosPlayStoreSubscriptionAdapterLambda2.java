package com.fenmeria.activity.market;

import android.view.View;

import com.fenmeria.util.GeneralUtils;

/** Help of the "subscription already active" warning: opens the Play Store page of the user's subscriptions. */
public final class ServiceRePosPlayStoreSubscriptionAdapterLambda2 implements View.OnClickListener {
    public final ServiceRePosPlayStoreSubscriptionAdapter adapter;
    public final int classId;

    public ServiceRePosPlayStoreSubscriptionAdapterLambda2(ServiceRePosPlayStoreSubscriptionAdapter adapter, int classId) {
        this.adapter = adapter;
        this.classId = classId;
    }

    @Override
    public void onClick(View view) {
        GeneralUtils.getInstance(adapter.mContext).goUrl("https://play.google.com/store/account/subscriptions");
    }
}
