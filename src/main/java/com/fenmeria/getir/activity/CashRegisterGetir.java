/*
 * Shows delivery-platform orders in a two-tab pager, with a detail panel for one selected order,
 * and drives that order through its status changes. onCreate takes the services from the app
 * component and builds the tab list. onCreateView binds the widgets, registers this fragment for
 * order callbacks and wires the action buttons to GetirUtil dialogs. onViewCreated attaches the
 * pager and tabs. onDataChangedFromGetir fills the panel and picks the button group for the
 * order's status. onDataChangedFromGetirAsync turns string results into a new status on the shared
 * getirOrder, saves it with insertOrUpdateOrder and calls clearScreen, which rebuilds the pages.
 */
package com.fenmeria.getir.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cashObserver.CashGetirASyncObserver;
import com.fenmeria.cashObserver.CashGetirObserver;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.getir.dbmodels.GetirOrder;
import com.fenmeria.getir.order_states.GetirFootOrdersCancelOptionsRes;
import com.fenmeria.getir.util.GetirConstants;
import com.fenmeria.getir.util.GetirUtil;
import com.fenmeria.getir.util.LoginGetir;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.services.GetirService;
import com.fenmeria.services.RestaurantDataService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.UserService;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.SlidingTabLayout;
import com.fenmeria.util.Util;
import com.reposwaiter.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Takes part in three contracts: a back-press hook, a callback that hands over one order to
 * display, and a callback that delivers string results of asynchronous platform calls.
 */
public class CashRegisterGetir extends Fragment implements IOnBackPressed, CashGetirObserver, CashGetirASyncObserver {

    public static final Logger log = LoggerFactory.getLogger(CashRegisterGetir.class);

    /**
     * The four services are marked for injection, but onCreate also assigns each one from
     * AppData.mainApplication.component, so all four are set once onCreate has run.
     */
    @Inject
    public GetirService getirService;
    @Inject
    public SettingsService settingsService;
    @Inject
    public RestaurantDataService restaurantDataService;
    @Inject
    public UserService userService;

    /**
     * Every widget field is bound in onCreateView and stays null before that; if inflation or a
     * lookup throws partway, the fields after that point also stay null.
     */
    public TextView txtOrderSate, txtOrderNo, txtOrderDate, txtAdress, txtName, txtPhone, txtOrderNote;
    public TextView txtSubTotalPrice, txtDiscountAmount, txtTotalPrice;

    public TextView txtInfo, txtDeliverType, txtPaymentMethod, txtSchDate;
    public ListView layoutgoneListView;
    public Button btnAcceptOrder, btnCancelOrder2, btnSendOrder;
    public Button btnback, btnPrint, btnCancelOrder;

    public CoordinatorLayout ll_active_visibility;

    public LinearLayout llInfo, llschOrder, llDiscount;

    public ProgressDialog progressDialog;
    public ViewPager mViewPager;
    public GetirPagerAdapter adapter;

    /**
     * The order shown in the panel. It is null until onDataChangedFromGetir first runs, and the
     * status handlers and cancel dialogs read and change it without a null check.
     */
    public GetirOrder getirOrder;

    public ConstraintLayout llnewOrder;
    public ConstraintLayout llstatebutttons;
    public ConstraintLayout llcompleteButtons;
    /**
     * Assigned only on small screens (screenSize below screenSizeLimit); each use of it sits
     * behind the same screen-size check.
     */
    public SlidingUpPanelLayout mLayout;

    /**
     * Filled with two entries in onCreate. The pager adapter and the tab colorizer both index it
     * by page position, so its order sets the tab order.
     */
    public final List<SamplePagerItem> mTabs = new ArrayList<>();

    /**
     * Fills the detail panel from the given order and sets the buttons to match its status. Each
     * call first resets the buttons and then overrides them per status, because the same button
     * views are reused for every order.
     */
    @Override
    public void onDataChangedFromGetir(GetirOrder order) {
        getirOrder = order;
        // On small screens the panel is re-enabled and expanded, and the header switches to a
        // white background with login_text_color text; clearScreen reverses each of these.
        if (AppData.screenSize < AppData.screenSizeLimit) {
            mLayout.setEnabled(true);
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            llInfo.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.white_rectangle, MainApplication.get().getTheme()));
            txtInfo.setTextColor(getResources().getColor(R.color.login_text_color));
        }
        ll_active_visibility.setVisibility(View.VISIBLE);
        txtInfo.setText(getString(R.string.Order) + " " + order.confirmationId + " " + getString(R.string.Info));
        txtOrderNo.setText(order.confirmationId);
        txtOrderDate.setText(order.checkoutDate);
        // The eight branches cover every combination of a null or non-null clientNote with
        // isEcoFriendly and doNotKnock each equal to 1 or not. getirorderNote3 is added for
        // eco-friendly and getirorderNote2 for doNotKnock, each after "**" on a new line. For
        // example, note "Ring twice" with isEcoFriendly=1 and doNotKnock=0 gives "Ring twice\n**"
        // plus getirorderNote3. No note and neither flag gives "--".
        if (order.clientNote != null && (order.isEcoFriendly == 1 && order.doNotKnock == 1)) {
            txtOrderNote.setText(order.clientNote + "\n**" + LoginActivity.getStringResources().getString(R.string.getirorderNote3) + "\n**" + LoginActivity.getStringResources().getString(R.string.getirorderNote2));
        } else if (order.clientNote != null && (order.isEcoFriendly != 1 && order.doNotKnock == 1)) {
            txtOrderNote.setText(order.clientNote + "\n**" + LoginActivity.getStringResources().getString(R.string.getirorderNote2));
        } else if (order.clientNote != null && (order.isEcoFriendly == 1 && order.doNotKnock != 1)) {
            txtOrderNote.setText(order.clientNote + "\n**" + LoginActivity.getStringResources().getString(R.string.getirorderNote3));
        } else if (order.clientNote != null && (order.isEcoFriendly != 1 && order.doNotKnock != 1)) {
            txtOrderNote.setText(order.clientNote);
        } else if (order.clientNote == null && (order.isEcoFriendly == 1 && order.doNotKnock == 1)) {
            txtOrderNote.setText(LoginActivity.getStringResources().getString(R.string.getirorderNote3) + "\n**" + LoginActivity.getStringResources().getString(R.string.getirorderNote2));
        } else if (order.clientNote == null && (order.isEcoFriendly != 1 && order.doNotKnock == 1)) {
            txtOrderNote.setText("**" + LoginActivity.getStringResources().getString(R.string.getirorderNote2));
        } else if (order.clientNote == null && (order.isEcoFriendly == 1 && order.doNotKnock != 1)) {
            txtOrderNote.setText("**" + LoginActivity.getStringResources().getString(R.string.getirorderNote3));
        } else if (order.clientNote == null && (order.isEcoFriendly != 1 && order.doNotKnock != 1)) {
            txtOrderNote.setText("--");
        }
        // A deliveryType of 1 selects deliverType1; any other value, including 0, selects
        // deliverType2.
        if (order.deliveryType == 1) {
            txtDeliverType.setText(R.string.deliverType1);
        } else {
            txtDeliverType.setText(R.string.deliverType2);
        }
        txtPaymentMethod.setText(order.paymentMethodText);
        // With a null address the field is emptied. Otherwise the address is joined with labelled
        // apartment, floor and door numbers, separated by spaces. getirOrderClient itself is
        // dereferenced without a check.
        if (order.getirOrderClient.address != null)
            txtAdress.setText(order.getirOrderClient.address + " " + LoginActivity.getStringResources().getString(R.string.aptNo) + " " + order.getirOrderClient.aptno + " " + LoginActivity.getStringResources().getString(R.string.kat)
                    + " " + order.getirOrderClient.floor + " " + LoginActivity.getStringResources().getString(R.string.daireNo) + " " + order.getirOrderClient.doorno);
        else
            txtAdress.setText("");
        txtName.setText(order.getirOrderClient.name);

        txtPhone.setText(order.getirOrderClient.clientphonenumber);

        // Default button state for any status: all buttons enabled at full alpha, accept labelled
        // confirm with tag "Verify", and send labelled sentOrder with tag "RestKurye". Without
        // this reset, a button disabled for an earlier order would stay disabled.
        btnAcceptOrder.setText(R.string.confirm);
        btnAcceptOrder.setAlpha(1);
        btnAcceptOrder.setEnabled(true);
        btnAcceptOrder.setTag("Verify");
        btnCancelOrder.setAlpha(1);
        btnCancelOrder.setEnabled(true);
        btnCancelOrder2.setAlpha(1);
        btnCancelOrder2.setEnabled(true);
        btnSendOrder.setAlpha(1);
        btnSendOrder.setEnabled(true);
        btnSendOrder.setTag("RestKurye");
        btnSendOrder.setText(R.string.sentOrder);
        if (order.isScheduled == 1) {
            llschOrder.setVisibility(View.VISIBLE);
            txtSchDate.setText(order.scheduledDate);
        } else {
            llschOrder.setVisibility(View.GONE);
        }

        // Three button groups are shown by status: llnewOrder for both pending states,
        // llstatebutttons for approved-scheduled, preparing and prepared, and llcompleteButtons
        // for handed-over and courier-on-the-way. Reached, delivered and both cancelled states
        // hide all three. A status that matches no branch leaves the groups as they were for the
        // previous order.
        if (order.status == GetirConstants.OrderStatus.APPROVAL_PENDING_FOR_SCHEDULED_ORDER.getCode()) {
            txtOrderSate.setText(R.string.getirOrderStatus325);
            llnewOrder.setVisibility(View.VISIBLE);
            llstatebutttons.setVisibility(View.GONE);
            llcompleteButtons.setVisibility(View.GONE);
            // A pending scheduled order is pre-approved, so the accept button's label and tag
            // override the "Verify" defaults set above.
            btnAcceptOrder.setText(R.string.preConfirm);
            btnAcceptOrder.setTag("PreVerify");

        } else if (order.status == GetirConstants.OrderStatus.APPROVED_SCHEDULED_ORDER.getCode()) {
            txtOrderSate.setText(R.string.getirOrderStatus350);
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.VISIBLE);
            llcompleteButtons.setVisibility(View.GONE);
            // In the approved scheduled state the send button is dimmed and disabled, so only
            // cancelling is possible from this group.
            btnSendOrder.setAlpha((float) 0.5);
            btnSendOrder.setEnabled(false);

        } else if (order.status == GetirConstants.OrderStatus.APPROVAL_PENDING.getCode()) {
            txtOrderSate.setText(R.string.getirOrderStatus400);
            llnewOrder.setVisibility(View.VISIBLE);
            llstatebutttons.setVisibility(View.GONE);
            llcompleteButtons.setVisibility(View.GONE);

        } else if (order.status == GetirConstants.OrderStatus.PREPARING.getCode()) {
            // For deliveryType 1 the send button is retagged "GetirKurye" and labelled with the
            // prepared-status text; other delivery types keep the "RestKurye" default.
            if (order.deliveryType == 1) {
                btnSendOrder.setTag("GetirKurye");
                btnSendOrder.setText(R.string.getirOrderStatus550);
            }
            txtOrderSate.setText(R.string.getirOrderStatus500);
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.VISIBLE);
            llcompleteButtons.setVisibility(View.GONE);
        } else if (order.status == GetirConstants.OrderStatus.PREPARED.getCode()) {
            txtOrderSate.setText(R.string.getirOrderStatus550);
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.VISIBLE);
            llcompleteButtons.setVisibility(View.GONE);
            // For deliveryType 1 in the prepared state the send button becomes the handover action
            // "GiveGetirKurye".
            if (order.deliveryType == 1) {
                btnSendOrder.setTag("GiveGetirKurye");
                btnSendOrder.setText(R.string.givegetircour);
            }

        } else if (order.status == GetirConstants.OrderStatus.HANDED_OVER_TO_GETIR_COURIER.getCode()) {
            txtOrderSate.setText(R.string.getirOrderStatus600);
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.GONE);
            llcompleteButtons.setVisibility(View.VISIBLE);
            // After handover, both cancel buttons and the accept button are dimmed and disabled.
            btnCancelOrder.setAlpha((float) 0.5);
            btnCancelOrder.setEnabled(false);
            btnCancelOrder2.setAlpha((float) 0.5);
            btnCancelOrder2.setEnabled(false);
            btnAcceptOrder.setAlpha((float) 0.5);
            btnAcceptOrder.setEnabled(false);
        } else if (order.status == GetirConstants.OrderStatus.COURIER_ON_THE_WAY.getCode()) {
            txtOrderSate.setText(R.string.getirOrderStatus700);
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.GONE);
            llcompleteButtons.setVisibility(View.VISIBLE);
            btnCancelOrder.setAlpha((float) 0.5);
            btnCancelOrder.setEnabled(false);
            btnCancelOrder2.setAlpha((float) 0.5);
            btnCancelOrder2.setEnabled(false);
            // While the courier is on the way, both cancel buttons are disabled in all cases, but
            // the accept button is disabled only for deliveryType 1.
            if (order.deliveryType == 1) {
                btnAcceptOrder.setAlpha((float) 0.5);
                btnAcceptOrder.setEnabled(false);
            }
        } else if (order.status == GetirConstants.OrderStatus.COURIER_REACHED_TO_CLIENT_ADDRESS.getCode()) {
            txtOrderSate.setText(R.string.getirOrderStatus800);
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.GONE);
            llcompleteButtons.setVisibility(View.GONE);
        } else if (order.status == GetirConstants.OrderStatus.DELIVERED.getCode()) {
            txtOrderSate.setText(R.string.getirOrderStatus900);
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.GONE);
            llcompleteButtons.setVisibility(View.GONE);
        } else if (order.status == GetirConstants.OrderStatus.CANCELLED_BY_ADMIN.getCode()) {
            txtOrderSate.setText(R.string.getirOrderStatus1500);
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.GONE);
            llcompleteButtons.setVisibility(View.GONE);
        } else if (order.status == GetirConstants.OrderStatus.CANCELLED_BY_RESTAURANT.getCode()) {
            txtOrderSate.setText(R.string.getirOrderStatus1600);
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.GONE);
            llcompleteButtons.setVisibility(View.GONE);
        }
        // The subtotal always shows totalPrice. A nonzero totalDiscountedPrice means a discount:
        // with 120 and 100 the discount row shows 20 and the total 100. Zero hides the discount
        // row with INVISIBLE, which keeps its space, and shows totalPrice as the total.
        txtSubTotalPrice.setText(order.totalPrice + " " + AppData.symbollocale);
        if (order.totalDiscountedPrice != 0) {
            llDiscount.setVisibility(View.VISIBLE);
            txtDiscountAmount.setText((order.totalPrice - order.totalDiscountedPrice) + " " + AppData.symbollocale);
            txtTotalPrice.setText(order.totalDiscountedPrice + " " + AppData.symbollocale);
        } else {
            llDiscount.setVisibility(View.INVISIBLE);
            txtTotalPrice.setText(order.totalPrice + " " + AppData.symbollocale);
        }
        // This local adapter hides the pager-adapter field of the same name; a new product list
        // adapter is set on every call.
        GetirOrderDetailAdapter adapter = new GetirOrderDetailAdapter(getActivity(), order.getirOrderProducts);
        layoutgoneListView.setAdapter(adapter);

    }

    /**
     * Describes one tab: its title, and the indicator and divider colors that the tab colorizer
     * returns for its position. All three are final once built.
     */
    public class SamplePagerItem {
        public final CharSequence mTitle;
        public final int mIndicatorColor;
        public final int mDividerColor;

        public SamplePagerItem(CharSequence title, int indicatorColor, int dividerColor) {
            this.mTitle = title;
            this.mIndicatorColor = indicatorColor;
            this.mDividerColor = dividerColor;
        }

    }

    /**
     * Gives one GetirSamplePagerItem fragment per mTabs entry. Each override catches any
     * Throwable, logs it and returns 0 or null instead of throwing.
     */
    public class GetirPagerAdapter extends FragmentStatePagerAdapter {
        public GetirPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            int count = 0;
            try {
                count = mTabs.size();
            } catch (Throwable e) {
                log.error("GetirPagerAdapter getCount error. " + Util.getErrorAndShowMsg(e, getActivity()));
            }
            return count;
        }

        @Override
        public Fragment getItem(int i) {
            // The inner catch only logs failures while building the fragment; the outer catch also
            // shows a message for a bad index. Either failure returns null.
            Fragment fragment = null;
            try {
                SamplePagerItem item = mTabs.get(i);
                try {
                    fragment = GetirSamplePagerItem.newInstance(i, item.mTitle, item.mIndicatorColor, item.mDividerColor);
                } catch (Throwable e) {
                    log.error("createFragment2 error. " + Util.getErrorMsg(e));
                }
            } catch (Throwable e) {
                log.error("GetirPagerAdapter getItem error. " + Util.getErrorAndShowMsg(e, getActivity()));
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            try {
                SamplePagerItem item = mTabs.get(position);
                title = item.mTitle.toString();
            } catch (Throwable e) {
                log.error("GetirPagerAdapter getPageTitle error. " + Util.getErrorAndShowMsg(e, getActivity()));
            }
            return title;
        }

        /**
         * clearScreen depends on this: its notifyDataSetChanged call makes both tab pages rebuild
         * and fetch their content again.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE; // forces the fragments to be recreated on notifyDataSetChanged
        }
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.info("FragmentGetirOrders-> OnCreate Started");
        // All four services come from the application's component here, so they are available to
        // setPrintButtonState in onCreateView, which runs after onCreate.
        AppComponent appComponent = AppData.mainApplication.component;
        settingsService = appComponent.getSettingsService();
        getirService = appComponent.getGetirService();
        restaurantDataService = appComponent.getRestaurantDataService();
        userService = appComponent.getUserService();


        try {
            // Two tabs are created, both with indicator color rgb(13, 95, 145) and a white
            // divider; the pager shows them in this order.
            ArrayList<String> titles = new ArrayList<String>();
            titles.add("Açık Siparişler");
            titles.add("Tamamlanmış Siparişler");
            for (String title : titles) {
                mTabs.add(new CashRegisterGetir.SamplePagerItem(title, Color.rgb(0x0D, 0x5F, 0x91), Color.WHITE));
            }
        } catch (Throwable e) {
            log.error("onCreate error. " +  Util.getErrorAndShowMsg(e, getActivity()));
        }

        // The instance is kept across configuration changes, so onCreate does not run again and
        // mTabs is not filled a second time.
        setRetainInstance(true);

    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Every transition fades in on entry and fades out on exit; transit and nextAnim are
        // ignored.
        return AnimationUtils.loadAnimation(getActivity(), enter ? android.R.anim.fade_in : android.R.anim.fade_out);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        log.info("FragmentGetirOrders-> onCreateView");

        // All the work sits in one try. If inflation fails, null is returned; a later failure
        // returns a partly wired view, and the error is logged and shown.
        View ratio = null;
        try {
            ratio = inflater.inflate(R.layout.fragment_getir_orders, container, false);

            ImageButton imgSettings = (ImageButton) ratio.findViewById(R.id.imgSettings);
            llInfo = (LinearLayout) ratio.findViewById(R.id.llInfo);
            txtInfo = (TextView) ratio.findViewById(R.id.txtInfo);
            txtOrderSate = (TextView) ratio.findViewById(R.id.txtOrderSate);
            txtOrderNo = (TextView) ratio.findViewById(R.id.txtOrderNo);
            txtOrderDate = (TextView) ratio.findViewById(R.id.txtOrderDate);
            txtOrderNote = (TextView) ratio.findViewById(R.id.txtOrderNote);
            txtDeliverType = (TextView) ratio.findViewById(R.id.txtDeliverType);
            txtPaymentMethod = (TextView) ratio.findViewById(R.id.txtPaymentMethod);
            txtPhone = (TextView) ratio.findViewById(R.id.txtPhone);
            txtAdress = (TextView) ratio.findViewById(R.id.txtAdress);
            txtName = (TextView) ratio.findViewById(R.id.txtName);
            txtSubTotalPrice = (TextView) ratio.findViewById(R.id.txtSubTotalPrice);
            txtDiscountAmount = (TextView) ratio.findViewById(R.id.txtDiscountAmount);
            txtTotalPrice = (TextView) ratio.findViewById(R.id.txtTotalPrice);
            TextView txtPriceInfo = (TextView) ratio.findViewById(R.id.txtPriceInfo);

            ll_active_visibility = (CoordinatorLayout) ratio.findViewById(R.id.ll_active_visibility);
            llDiscount = (LinearLayout) ratio.findViewById(R.id.llDiscount);
            layoutgoneListView = (ListView) ratio.findViewById(R.id.layoutgoneListView);

            txtSchDate = (TextView) ratio.findViewById(R.id.txtSchDate);
            llschOrder = (LinearLayout) ratio.findViewById(R.id.llschOrder);

            llnewOrder = (ConstraintLayout) ratio.findViewById(R.id.llnewOrder);
            llstatebutttons = (ConstraintLayout) ratio.findViewById(R.id.llstatebutttons);
            llcompleteButtons = (ConstraintLayout) ratio.findViewById(R.id.llcompleteButtons);
            btnback = (Button) ratio.findViewById(R.id.btnback);
            btnPrint = (Button) ratio.findViewById(R.id.btnPrint);
            Button btnRejectOrder = (Button) ratio.findViewById(R.id.btnRejectOrder);
            btnAcceptOrder = (Button) ratio.findViewById(R.id.btnAcceptOrder);
            btnCancelOrder = (Button) ratio.findViewById(R.id.btnCancelOrder);
            btnSendOrder = (Button) ratio.findViewById(R.id.btnSendOrder);
            btnCancelOrder2 = (Button) ratio.findViewById(R.id.btnCancelOrder2);
            Button btnCompleteOrder = (Button) ratio.findViewById(R.id.btnCompleteOrder);

            // Depends on userService, which onCreate has already assigned.
            setPrintButtonState(btnPrint);

            if (AppData.screenSize < AppData.screenSizeLimit) {
                mLayout = ratio.findViewById(R.id.sliding_layout);
                // A collapsed panel sets fragmentPos to 20, clears the details and disables the
                // panel; any other state sets 1000. The back-key handler in onViewCreated reads 20
                // as "no order open". Dragging is allowed only while the panel is collapsed.
                mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
                    @Override
                    public void onPanelSlide(View panel, float slideOffset) {
                    }

                    @Override
                    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                            AppData.fragmentPos = 20;
                            clearScreen();
                            mLayout.setEnabled(false);
                        } else {
                            AppData.fragmentPos = 1000;
                        }
                        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED)
                            mLayout.setTouchEnabled(true);
                        else
                            mLayout.setTouchEnabled(false);
                    }
                });
                // The panel starts disabled; onDataChangedFromGetir enables and expands it when an
                // order arrives.
                mLayout.setEnabled(false);
            }

            // attach observers
            new GetirOrdersDisplayAdapter(getirService).registerObserver(this);
            new GetirSamplePagerItem().registerObserver(this);

            new GetirUtil(requireActivity());

            // Each list is cleared before this fragment is added, so after a view is recreated
            // only one registration of this fragment is in each list.
            AppData.mCashGetirAsyncObservers.clear();
            AppData.mCashGetirAsyncObservers.add(this);

            AppData.mCashRefreshGetir2Observers.clear();
            AppData.mCashRefreshGetir2Observers.add(this);

            // This one GetirUtil instance is used by every button handler below.
            GetirUtil getirUtil = new GetirUtil(requireActivity());

            btnback.setOnClickListener(v -> {
                clearScreen(); // close order info panel
            });
            btnAcceptOrder.setOnClickListener(v -> {
                // An AppType of 2 makes the approval alert run with true; any other type uses
                // false.
                if (AppData.GetirAppType == 2) {
                    getirUtil.checkOrderApprovedAlert(getirService, true, this.getContext());
                } else
                    getirUtil.checkOrderApprovedAlert(getirService, false, this.getContext());
            });
            // Both cancel buttons and the reject button all open the same alert with false.
            btnCancelOrder.setOnClickListener(v -> {
                getirUtil.checkOrderVerifyAlert(false, this.getContext());

            });
            btnCancelOrder2.setOnClickListener(v -> {
                getirUtil.checkOrderVerifyAlert(false, this.getContext());
            });
            btnRejectOrder.setOnClickListener(v -> {
                getirUtil.checkOrderVerifyAlert(false, this.getContext());
            });
            // Send and complete open the same delivery alert; only the flag differs, false for
            // send and true for complete.
            btnSendOrder.setOnClickListener(v -> {
                getirUtil.checkOrderDeliverAlert(false, this.getContext());

            });
            btnCompleteOrder.setOnClickListener(v -> {
                getirUtil.checkOrderDeliverAlert(true, this.getContext());
            });

            // Open Settings Popup Menu
            imgSettings.setOnClickListener(v -> {
                View menuItemView = getActivity().findViewById(R.id.imgSettings);
                PopupMenu popupMenu = new PopupMenu(getActivity(), menuItemView);
                popupMenu.inflate(R.menu.menu_getir_settings);
                popupMenu.show();

                popupMenu.setOnMenuItemClickListener(item -> {
                    return true;
                });
            });

            // Print
            btnPrint.setOnClickListener(v -> {
                // A print failure is logged and shown to the user instead of escaping the click
                // handler.
                try {
                    getirUtil.manuelPrint();
                } catch (Throwable ex) {
                    log.error("btnPrint onClick error. " +  Util.getErrorAndShowMsg(ex, getActivity()));
                }
            });

        } catch (Throwable e) {
            log.error("onCreateView error. " +  Util.getErrorAndShowMsg(e, getActivity()));
        }

        return ratio;
    }

    /**
     * Resets the view to the list state. It restores the header text, hides the order details,
     * collapses the panel and restores the header colors on small screens, then rebuilds the pages
     * through notifyDataSetChanged. It uses txtInfo, ll_active_visibility and adapter without
     * checks, so onCreateView and onViewCreated must already have run.
     */
    public final void clearScreen() {
        log.info("FragmentGetirOrders-> clearScreen");
        txtInfo.setText(getString(R.string.Order_Info));
        ll_active_visibility.setVisibility(View.GONE);
        if (AppData.screenSize < AppData.screenSizeLimit) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            txtInfo.setTextColor(getResources().getColor(R.color.White));
            llInfo.setBackgroundColor(getResources().getColor(R.color.login_text_color));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Handles result strings from asynchronous platform calls. Success results set getirOrder to
     * the status the call leads to, save it and clear the screen, so getirOrder must be set before
     * any of them arrive. A string with no matching case only dismisses a showing progressDialog.
     */
    @Override
    public void onDataChangedFromGetirAsync(String result) {
        switch (result) {
            case "OK getOrderCancelOptions":
                if (AppData.getirFootOrdersCancelledResList.size() > 0) {
                    AlertDialog.Builder yemekSepetiPopUpCancel = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
                    yemekSepetiPopUpCancel.setTitle(LoginActivity.getStringResources().getString(R.string.YSRejectReason));

                    ArrayList<String> cancelReasonList = new ArrayList<String>();
                    cancelReasonList.clear();
                    // The map pairs each list index with its option, so "which" in the click
                    // handler matches the message shown. For example, with options [A of type
                    // EXPLANATION, B], tapping index 0 opens the free-text dialog for A, and
                    // tapping index 1 cancels with B's value straight away.
                    HashMap<Integer, GetirFootOrdersCancelOptionsRes> cancelReasonListPos = new HashMap();
                    int cancelposindx = 0;
                    for (GetirFootOrdersCancelOptionsRes reason : AppData.getirFootOrdersCancelledResList) {
                        cancelReasonList.add(reason.getMessage());
                        cancelReasonListPos.put(cancelposindx, reason);
                        cancelposindx++;
                    }

                    yemekSepetiPopUpCancel.setItems(cancelReasonList.toArray(new String[cancelReasonList.size()]), (dialog, which) -> {
                        if (cancelReasonListPos.get(which).getReasonType().equals("EXPLANATION"))
                            showRejectAlertExp(cancelReasonListPos.get(which));
                        else
                            getirService.setOrderStatus(getirOrder.confirmationId, null, AppData.getirFoodKey, AppData.getirFoodSecret, false, GetirConstants.OrderStatus.CANCELLED_BY_RESTAURANT.getCode(), "CANCEL_ORDER", cancelReasonListPos.get(which).getValue());
                    });
                    AlertDialog cancelOrderPopup = yemekSepetiPopUpCancel.create();
                    cancelOrderPopup.show();
                } else
                    clearScreen();
                break;
            case "OK setScheduledOrderStatusVerified":
                getirOrder.status = GetirConstants.OrderStatus.APPROVED_SCHEDULED_ORDER.getCode();
                getirService.insertOrUpdateOrder(getirOrder);
                clearScreen();
                break;
            case "OK setOrderStatusVerified":
                getirOrder.status = GetirConstants.OrderStatus.PREPARING.getCode();
                getirService.insertOrUpdateOrder(getirOrder);
                clearScreen();
                break;
            case "OK setOrderStatusPrepare":
                // A prepared order with deliveryType 1 waits for courier handover (PREPARED); any
                // other delivery type goes straight to COURIER_ON_THE_WAY.
                if (getirOrder.deliveryType == 1)
                    getirOrder.status = GetirConstants.OrderStatus.PREPARED.getCode();
                else
                    getirOrder.status = GetirConstants.OrderStatus.COURIER_ON_THE_WAY.getCode();
                getirService.insertOrUpdateOrder(getirOrder);
                clearScreen();
                break;
            case "OK setOrderStatusHandovered":
                getirOrder.status = GetirConstants.OrderStatus.HANDED_OVER_TO_GETIR_COURIER.getCode();
                getirService.insertOrUpdateOrder(getirOrder);
                clearScreen();
                break;
            case "OK setOrderStatusDelivered":
                getirOrder.status = GetirConstants.OrderStatus.DELIVERED.getCode();
                getirService.insertOrUpdateOrder(getirOrder);
                clearScreen();
                break;
            case "OK setOrderStatusCanceled":
                getirOrder.status = GetirConstants.OrderStatus.CANCELLED_BY_RESTAURANT.getCode();
                getirService.insertOrUpdateOrder(getirOrder);
                clearScreen();
                break;
            // The platform login is done (LoginGetir): the pages are built again and fetch the orders.
            case "REFRESH":
                clearScreen();
                break;
            case "ERROR":
                // On error the dialog, if any, is dismissed first, and a generic failure message
                // is shown.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Util.showMsg(LoginActivity.getStringResources().getString(R.string.getirprocesserror), requireActivity(), false);
                break;
        }
        // Runs after every case, so any dialog still showing is closed whatever the result was.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Each time the fragment starts, a non-empty secret key held in AppData is saved to settings
     * under its own name.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!AppData.GetirRestaurantSecretKey.equals(""))
            settingsService.insertOrUpdate("GetirRestaurantSecretKey", AppData.GetirRestaurantSecretKey);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        log.info("FragmentGetirOrders-> onViewCreated Started");
        try {
            // A page-scroll change reaching idle clears the details, so an order opened on one tab
            // is not left showing on the other. The selected position is stored in
            // AppData.getirTabIndex.
            mViewPager = (ViewPager) view.findViewById(R.id.view_pager_active_orders);
            adapter = new GetirPagerAdapter(getChildFragmentManager());
            mViewPager.setAdapter(adapter);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        clearScreen();
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    AppData.getirTabIndex = position;
                }
            });
            SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id
                    .sliding_tabs_active_orders);
            mSlidingTabLayout.setViewPager(mViewPager);
            // Colors come from mTabs by position, so there must be an entry for every page the
            // adapter reports.
            mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
                @Override
                public int getIndicatorColor(int position) {
                    return mTabs.get(position).mIndicatorColor;
                }

                @Override
                public int getDividerColor(int position) {
                    return mTabs.get(position).mDividerColor;
                }

            });
        } catch (Throwable e) {
            log.error("onViewCreated error. " +  Util.getErrorAndShowMsg(e, getActivity()));
        }

        // On small screens the fragment's root view takes focus and handles the back key. If an
        // order is open (fragmentPos not 20), back closes it. Otherwise a positive back_counter
        // sets dobackpressed and finishes the activity, and a counter of zero shows a message.
        // Each back key raises back_counter, and only the back key is consumed.
        if (AppData.screenSize < AppData.screenSizeLimit) {
            this.requireView().setFocusableInTouchMode(true);
            this.requireView().requestFocus();
            this.requireView().setOnKeyListener((v, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (AppData.fragmentPos != 20) {
                        clearScreen();
                    } else if (AppData.back_counter > 0) {
                        AppData.dobackpressed = true;
                        getActivity().finish();
                    } else {
                        Util.showMsg(LoginActivity.getStringResources().getString(R.string.getirmsgbackex), getActivity(), true);
                    }
                    AppData.back_counter++;
                    return true;
                }
                return false;
            });
        }

        // An empty secret key opens the LoginGetir screen.
        if (AppData.GetirRestaurantSecretKey.equals(""))
            startActivity(new Intent(getContext(), LoginGetir.class));
    }

    /**
     * Asks for a free-text reason for a cancel option of type EXPLANATION. The dialog cannot be
     * dismissed from outside. Confirm sends the restaurant cancellation with the typed text only
     * when the text is non-empty; with empty text the dialog stays open. Cancel closes it without
     * changing the order, and the option list is not shown again.
     */
    public final void showRejectAlertExp(GetirFootOrdersCancelOptionsRes selectedreason) {
        AlertDialog.Builder alertLabor = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
        LayoutInflater inflaterLabor = getLayoutInflater();
        View dialogViewLabor = inflaterLabor.inflate(R.layout.dialog_rejectreason, null);
        alertLabor.setView(dialogViewLabor);

        EditText reasonEditText = dialogViewLabor.findViewById(R.id.txtreason);
        TextView txttitle = dialogViewLabor.findViewById(R.id.txttitle);
        Button btn_confirm = dialogViewLabor.findViewById(R.id.confirm_button);
        Button btncancel = dialogViewLabor.findViewById(R.id.btncancel);
        txttitle.setText(selectedreason.getMessage());
        btn_confirm.setText(LoginActivity.getStringResources().getString(R.string.ok));
        btncancel.setText(LoginActivity.getStringResources().getString(R.string.cancel));
        reasonEditText.setHint(LoginActivity.getStringResources().getString(R.string.YSRejectReasonExp));
        alertLabor.setCancelable(false);
        AlertDialog b = alertLabor.create();

        btn_confirm.setOnClickListener(v -> {
            if (!reasonEditText.getText().toString().equals("")) {
                getirService.setOrderStatus(getirOrder.confirmationId, null, AppData.getirFoodKey, AppData.getirFoodSecret, false, GetirConstants.OrderStatus.CANCELLED_BY_RESTAURANT.getCode(), "CANCEL_ORDER", reasonEditText.getText().toString());
                b.dismiss();
            } else {
                reasonEditText.performClick();
            }
        });

        btncancel.setOnClickListener(v -> {
            b.dismiss();
        });

        b.show();
    }

    /**
     * Returns false on every call. On small screens the back key is handled by the key listener
     * set in onViewCreated.
     */
    @Override
    public boolean onBackPressed() {

        return false;
    }

    /**
     * The print button depends on the MANUAL_PRINT permission and on two printer settings. Without
     * the permission it is always dimmed and disabled, but its label still names the printer in
     * use. With the permission it is disabled only when both printers are set to the "NO
     * Printer_..." values. When exactly one printer is missing, the label names the other: a
     * missing cash printer gives Print followed by "( Printer_Kitchen )" on a second line.
     */
    public final void setPrintButtonState(Button btnPrint) {
        if (!userService.isUserAuthorized(Constants.UserAuthorizations.MANUAL_PRINT.getCode(), AppData.user.getId())) {
            btnPrint.setEnabled(false);
            btnPrint.setAlpha((float)0.5);
            if (AppData.printerTypeCash.equals("NO Printer_Cash") && AppData.printerTypeKitchen.equals("NO Printer_Kitchen"))
                btnPrint.setText(R.string.Print);
            else if (AppData.printerTypeCash.equals("NO Printer_Cash"))
                btnPrint.setText(LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )");
            else if (AppData.printerTypeKitchen.equals("NO Printer_Kitchen"))
                btnPrint.setText(LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )");
            else
                btnPrint.setText(R.string.Print);
        } else {
            if (AppData.printerTypeCash.equals("NO Printer_Cash") && AppData.printerTypeKitchen.equals("NO Printer_Kitchen")) {
                btnPrint.setText(R.string.Print);
                btnPrint.setEnabled(false);
                btnPrint.setAlpha((float)0.5);
            } else if (AppData.printerTypeCash.equals("NO Printer_Cash")) {
                btnPrint.setText(LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )");
                btnPrint.setEnabled(true);
                btnPrint.setAlpha((float)1);
            } else if (AppData.printerTypeKitchen.equals("NO Printer_Kitchen")) {
                btnPrint.setText(LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )");
                btnPrint.setEnabled(true);
                btnPrint.setAlpha((float)1);
            } else {
                btnPrint.setText(R.string.Print);
                btnPrint.setEnabled(true);
                btnPrint.setAlpha((float)1);
            }
        }
    }
}
