/*
 * Manages stock for meals. It builds one pager tab per meal category, and the pages report ticked
 * meals through AppData.selectedStockOperations and onSelectionChanged. A meal's "activated" flag
 * marks a form field the user has touched. StockSaveThread uses these flags to decide which values
 * to write, so every programmatic fill resets them afterwards. Saving runs on StockSaveThread,
 * which posts messages back to the main-looper handler. The static edtSearch and mViewPager are
 * shared with StockSearchWatcher and released in onDestroyView.
 */
package com.fenmeria.activity.stockmanagement;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenmeria.activity.LoginActivityPageListener;
import com.fenmeria.activity.quickorder.OrderProductsPagerAdapter;
import com.fenmeria.model.AppData;
import com.fenmeria.model.MealCategory;
import com.fenmeria.services.MealCategoryServiceImpl;
import com.fenmeria.services.MealService;
import com.fenmeria.services.StockHistoryService;
import com.fenmeria.util.ViewUtilsKt;
import com.reposwaiter.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;

/**
 * Stock management: a page of meals per category; the meals ticked there get the stock form's
 * values in one save, each with a stock history row.
 */
public class StockManagementFragment extends Fragment {
    public static final Logger log = LoggerFactory.getLogger(StockManagementFragment.class);
    /** What the handler gets once every ticked meal is saved. */
    public static final int STOCK_SAVED = 2;
    /**
     * Static so StockSearchWatcher can reach the search box and pager without holding this
     * fragment; onDestroyView nulls them only while they still belong to this fragment's view.
     */
    public static EditText edtSearch;
    public static ViewPager mViewPager;
    /**
     * One item per meal category, rebuilt in onCreateView; the first title becomes
     * selectedMealCategoryName.
     */
    public final ArrayList<SamplePagerItem> mTabs = new ArrayList<>();
    public String selectedMealCategoryName;
    public EditText txtStockQuantity;
    public EditText txtCriticalStockQuantity;
    public EditText txtQrCodeStock;
    public EditText txtMealPurchasePriceStock;
    /**
     * Mirrors txtStockQuantity through its text watcher; StockSaveThread parses the saved stock
     * number from this view, not from the edit field.
     */
    public TextView tvlastStockQuantity;
    public TextView txtCheckedStockMeal;
    public ImageView imgSelection;
    public CheckBox chkStockActive;
    public CheckBox cbcStockAlert;
    public CheckBox chkBoxSelectAllItems;
    public MealService mealService;
    public StockHistoryService stockHistoryService;
    public ProgressDialog progressDialog;
    /**
     * Runs on the main looper so the save thread and StockMissingFieldRunnable can post to it.
     * Every message dismisses the progress dialog, but only STOCK_SAVED with an attached context
     * clears the selection and the form and refreshes the pages. Message 1 leaves the selection
     * and any field error in place.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (msg.what == STOCK_SAVED && getContext() != null) {
            Toast.makeText(getContext(), R.string.stockSaved, Toast.LENGTH_SHORT).show();
            AppData.selectedStockOperations.clear();
            cleanScreen();
            if (mViewPager != null && mViewPager.getAdapter() != null) {
                mViewPager.getAdapter().notifyDataSetChanged();
            }
        }
        return true;
    });

    /**
     * Title and indicator color of one pager tab.
     */
    public static final class SamplePagerItem {
        public final int mIndicatorColor;
        public final String mTitle;

        public SamplePagerItem(String mTitle, int mIndicatorColor) {
            this.mTitle = mTitle;
            this.mIndicatorColor = mIndicatorColor;
        }
    }

    /** The number typed in a stock field, 0 when it is not a whole number. */
    public static int safetyParseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stock_management, container, false);
        mealService = AppData.mainApplication.component.getMealService();
        stockHistoryService = AppData.mainApplication.component.getStockHistoryService();
        edtSearch = view.findViewById(R.id.edtSearch);
        mViewPager = view.findViewById(R.id.viewpagerStock);
        txtStockQuantity = view.findViewById(R.id.txtStockQuantity);
        txtCriticalStockQuantity = view.findViewById(R.id.txtCriticalStockQuantity);
        txtQrCodeStock = view.findViewById(R.id.txtQrCodeStock);
        txtMealPurchasePriceStock = view.findViewById(R.id.txtMealPurchasePriceStock);
        tvlastStockQuantity = view.findViewById(R.id.tvlastStockQuantity);
        txtCheckedStockMeal = view.findViewById(R.id.txtCheckedStockMeal);
        imgSelection = view.findViewById(R.id.imgSelection);
        chkStockActive = view.findViewById(R.id.chkStockActive);
        cbcStockAlert = view.findViewById(R.id.cbcStockAlert);
        chkBoxSelectAllItems = view.findViewById(R.id.chkBoxSelectAllItems);

        // Any edit, including a setText from code, marks the field activated. Stock quantity edits
        // are also copied to tvlastStockQuantity, and non-empty text ticks and activates
        // chkStockActive, so typing "5" makes the save write 5.
        for (EditText field : new EditText[]{txtStockQuantity, txtCriticalStockQuantity, txtQrCodeStock, txtMealPurchasePriceStock}) {
            field.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    field.setActivated(true);
                    if (field == txtStockQuantity) {
                        tvlastStockQuantity.setText(s.toString());
                        if (s.length() > 0) {
                            chkStockActive.setChecked(true);
                            chkStockActive.setActivated(true);
                        }
                    }
                }
            });
        }
        // A user click activates the box so the save applies its checked state; setChecked from
        // code alone does not activate it.
        chkStockActive.setOnClickListener(v -> v.setActivated(true));
        cbcStockAlert.setOnClickListener(v -> v.setActivated(true));
        // Per StockQuantityStepListener, 0 steps the quantity up by one and 1 steps it down.
        view.findViewById(R.id.imgincrease).setOnClickListener(new StockQuantityStepListener(this, 0));
        view.findViewById(R.id.imgdecrease).setOnClickListener(new StockQuantityStepListener(this, 1));
        view.findViewById(R.id.btnSaveStock).setOnClickListener(v -> saveStock());
        // Every child fragment is cast to StockManagementContentFragment, so this fragment's child
        // manager must hold only those pages.
        chkBoxSelectAllItems.setOnClickListener(v -> {
            for (Fragment page : getChildFragmentManager().getFragments()) {
                ((StockManagementContentFragment) page).checkAll(chkBoxSelectAllItems.isChecked());
            }
        });
        edtSearch.addTextChangedListener(new StockSearchWatcher(this));

        mTabs.clear();

        for (MealCategory category : ((MealCategoryServiceImpl) AppData.mainApplication.component.getMealCategoryService()).getMealCategoryListWithPosition()) {
            mTabs.add(new SamplePagerItem(category.getCategoryName(), getResources().getColor(R.color.colorAccent)));
        }
        // With no categories, selectedMealCategoryName stays null.
        if (!mTabs.isEmpty()) {
            selectedMealCategoryName = mTabs.get(0).mTitle;
        }
        mViewPager.setAdapter(new OrderProductsPagerAdapter(this, getChildFragmentManager(), 1));
        mViewPager.addOnPageChangeListener(new LoginActivityPageListener(this, 4));
        // The selection lives in shared AppData, so it is cleared whenever the view is rebuilt,
        // keeping the form and the selection count in step.
        AppData.selectedStockOperations.clear();
        cleanScreen();
        return view;
    }

    @Override
    public void onDestroyView() {
        View view = getView();
        // The identity check keeps a newer instance's views from being nulled when an older view
        // is destroyed after a new one has set the statics.
        if (view != null && mViewPager == view.findViewById(R.id.viewpagerStock)) {
            mViewPager = null;
        }
        if (view != null && edtSearch == view.findViewById(R.id.edtSearch)) {
            edtSearch = null;
        }
        super.onDestroyView();
    }

    /**
     * Called by a page when its ticked meals change; one meal ticked fills the form with its values.
     * With more ticked, the barcode (saved onto every ticked meal) keeps only what the user typed.
     */
    public void onSelectionChanged() {
        ViewUtilsKt.configureTvBasedOnSelectedValue(imgSelection, txtCheckedStockMeal, AppData.selectedStockOperations.size());
        // With exactly one meal, the form is cleared and then filled. The setText calls fire the
        // watchers, which activate fields and may tick chkStockActive, so the loop below
        // deactivates everything last. For a meal with stock 5 and no critical level, the form
        // shows "5" and "", the box is ticked, and nothing counts as edited.
        if (AppData.selectedStockOperations.size() == 1) {
            com.fenmeria.model.Meal meal = AppData.selectedStockOperations.get(0).getMeal();
            cleanScreen();
            txtStockQuantity.setText(meal.getStockNumber() == null ? "" : String.valueOf(meal.getStockNumber()));
            txtCriticalStockQuantity.setText(meal.getCriticalStockNumber() == null ? "" : String.valueOf(meal.getCriticalStockNumber()));
            txtQrCodeStock.setText(meal.getMealQr());
            chkStockActive.setChecked(meal.getStockNumber() != null);
            cbcStockAlert.setChecked(meal.getStockAlert() == 1);
            for (View field : new View[]{txtStockQuantity, txtCriticalStockQuantity, txtQrCodeStock, txtMealPurchasePriceStock, chkStockActive, cbcStockAlert}) {
                field.setActivated(false);
            }
        } else if (AppData.selectedStockOperations.size() > 1 && !txtQrCodeStock.isActivated()) {
            txtQrCodeStock.setText("");
            txtQrCodeStock.setActivated(false);
        }
    }

    /**
     * The dialog must exist before the thread starts, since StockSaveThread calls setProgress on
     * it after each saved meal. Its maximum is the number of selected operations, and it cannot be
     * cancelled, so only a handler message closes it.
     */
    public void saveStock() {
        if (AppData.selectedStockOperations.isEmpty()) {
            Toast.makeText(getContext(), R.string.stockNothingSelected, Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(AppData.selectedStockOperations.size());
        progressDialog.setCancelable(false);
        progressDialog.show();
        new StockSaveThread(this, STOCK_SAVED).start();
    }

    /**
     * setText comes before setActivated(false) because the text watchers re-activate each field on
     * every change; in the other order, cleared fields would still count as edited.
     */
    public void cleanScreen() {
        for (EditText field : new EditText[]{txtStockQuantity, txtCriticalStockQuantity, txtQrCodeStock, txtMealPurchasePriceStock}) {
            field.setText("");
            field.setError(null);
            field.setActivated(false);
        }
        tvlastStockQuantity.setText("");
        chkStockActive.setChecked(false);
        chkStockActive.setActivated(false);
        cbcStockAlert.setChecked(false);
        cbcStockAlert.setActivated(false);
    }
}
