/*
 * Kitchen screen on the role base. After the base onCreate it wraps a new Otto bus and registers
 * itself on it (unregistered in onDestroy), adds a single kitchen-orders tab, builds the ViewPager
 * with KitchenFragmentPagerAdapter, and wires the card-size and profile buttons. The drawer adds a
 * forgot-password item whose confirm dialog is handled by KitchenUserActivityDialogClickListener;
 * other items fall back to the base.
 */
package com.fenmeria.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenmeria.model.AppData;
import com.reposwaiter.R;
import com.squareup.otto.Bus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/** The kitchen display: the orders by page, the card size, and the saved password. */
public class KitchenUserActivity extends IdleStateCheckFragmentAppCompactActivity {
    public static final Logger log = LoggerFactory.getLogger(KitchenUserActivity.class);
    /**
     * Tab items, filled in onCreate before the adapter is built from this activity.
     */
    public final List<KitchenUserActivitySamplePagerItem> mTabs = new ArrayList<>();
    public ViewPager mViewPager;
    public PagerAdapter adapter;
    public KitchenUserActivityBus bus;

    @Override
    protected int layoutId() {
        return R.layout.activity_kitchen_user;
    }

    @Override
    protected int connectionClassId() {
        // Case 2 is the kitchen case of ConnectionStateRunnable.
        return 2;
    }

    @Override
    protected View.OnClickListener appSettingsListener(AlertDialog dialog) {
        // Case 1 is this screen's listener for the settings page.
        return new KitchenUserActivityDialogClickListener(this, dialog, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bus = new KitchenUserActivityBus(new Bus());
        // Registration lets this activity's subscriber methods receive posts on this bus;
        // onDestroy unregisters it before the base teardown.
        bus.getBus().register(this);
        mTabs.add(new KitchenUserActivitySamplePagerItem(getString(R.string.kitchenOrders), getColor(R.color.colorPrimary)));
        mViewPager = findViewById(R.id.kitchen_view_pager);
        adapter = new KitchenFragmentPagerAdapter(this, getSupportFragmentManager(), 0);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new KitchenUserActivityPageChangeListener(0));
        // KitchenUserActivityActionClickListener case 1 is the card-size button and case 0 the
        // profile image.
        findViewById(R.id.btnCardSize).setOnClickListener(new KitchenUserActivityActionClickListener(this, 1));
        View header = navigationView.getHeaderView(0);
        header.findViewById(R.id.imgAccountProfile).setOnClickListener(new KitchenUserActivityActionClickListener(this, 0));
        // The shared header's Market button is the cashier's.
        header.findViewById(R.id.btnMarket).setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, which removes the base-class observers.
        bus.getBus().unregister(this);
        super.onDestroy();
    }

    @Override
    protected boolean onDrawerItem(int itemId) {
        // Only the forgot-password item is handled here; every other id goes to the base mapping.
        if (itemId == R.id.menu_forget_password) {
            showForgetPasswordDialog();
            return true;
        }
        return super.onDrawerItem(itemId);
    }

    /** Clears the user's saved password and remember flag on confirm. */
    public AlertDialog showForgetPasswordDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_2button, null);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme).setView(view).create();
        ((TextView) view.findViewById(R.id.txtMessage)).setText(getString(R.string.forgetPassword, AppData.user.getUsername()));
        // Confirm is case 0 and cancel case 2 of the same listener class.
        view.findViewById(R.id.confirm_button).setOnClickListener(new KitchenUserActivityDialogClickListener(this, dialog, 0));
        view.findViewById(R.id.cancel_button).setOnClickListener(new KitchenUserActivityDialogClickListener(this, dialog, 2));
        dialog.show();
        return dialog;
    }

    /** Whether the cloud sync service is running (it is stopped when the account is signed out). */
    public boolean isMyForegroundServiceRunning2() {
        android.app.ActivityManager manager = (android.app.ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Compares each running service's class name with the cloud sync service. On newer Android
        // versions getRunningServices lists only the caller's own services, which still covers
        // this app's service.
        for (android.app.ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (com.fenmeria.cloud.services.OnlineSystemServiceForeground.class.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
