/*
 * Shows a check box per meal of one category. Ticking adds a StockModel to the shared
 * AppData.selectedStockOperations list, unticking removes it, and either way the
 * StockManagementFragment parent is told. The page registers with AppData.mAdminSearchObserver
 * when its view is created and unregisters when it is destroyed. Search results redraw the page
 * only while it is visible and its category is the one selected. The parent must be a
 * StockManagementFragment, because each use casts to that type.
 */
package com.fenmeria.activity.stockmanagement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.fenmeria.adminObservers.AdminSearchObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.fenmeria.model.StockModel;
import com.fenmeria.services.MealServiceImpl;
import com.reposwaiter.R;

import java.util.ArrayList;

/** One category page of the stock screen: a tick box per meal with its stock count. */
public class StockManagementContentFragment extends Fragment implements AdminSearchObserver {
    private LinearLayout llStockMeals;
    private String categoryName;

    public static StockManagementContentFragment newInstance(int position, int indicatorColor, String title) {
        StockManagementContentFragment fragment = new StockManagementContentFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt("indicatorColor", indicatorColor);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stock_content, container, false);
        llStockMeals = view.findViewById(R.id.llStockMeals);
        categoryName = requireArguments().getString("title");
        // Paired with the remove in onDestroyView. Without that removal, a page whose view is gone
        // would still receive search results.
        AppData.mAdminSearchObserver.add(this);
        ArrayList<Meal> meals = new ArrayList<>();
        for (Object found : ((MealServiceImpl) AppData.mainApplication.component.getMealService()).getMealFromSearch("", "MealName")) {
            if (categoryName.equals(((Meal) found).getCategoryName())) {
                meals.add((Meal) found);
            }
        }
        show(meals);
        return view;
    }

    private void show(ArrayList<Meal> meals) {
        // Clearing first makes a redraw replace the rows rather than add to them.
        llStockMeals.removeAllViews();
        // Resolved once per redraw and captured by every box's listener.
        StockManagementFragment host = (StockManagementFragment) getParentFragment();
        for (Meal meal : meals) {
            CheckBox box = new CheckBox(getContext());
            // A row reads, for example, "Soup (5)", or "Soup (-)" when the stock is unknown.
            box.setText(meal.getMealName() + " (" + (meal.getStockNumber() == null ? "-" : meal.getStockNumber()) + ")");
            box.setOnCheckedChangeListener((button, checked) -> {
                // Entries for this meal id are removed before adding, so ticking the same meal
                // twice never leaves two entries.
                AppData.selectedStockOperations.removeIf(model -> model.getMeal().getId() == meal.getId());
                if (checked) {
                    AppData.selectedStockOperations.add(new StockModel(meal, meal.getMealName()));
                }
                host.onSelectionChanged();
            });
            llStockMeals.addView(box);
        }
    }

    /** The stock screen's select-all box: ticks or unticks every meal of the page shown. */
    public void checkAll(boolean checked) {
        // Only the page of the selected category reacts. Each setChecked fires that box's
        // listener, so the selection list and the host update once per box.
        if (categoryName.equals(((StockManagementFragment) getParentFragment()).selectedMealCategoryName)) {
            for (int i = 0; i < llStockMeals.getChildCount(); i++) {
                ((CheckBox) llStockMeals.getChildAt(i)).setChecked(checked);
            }
        }
    }

    @Override
    public void onDataChangedSearch(ArrayList searchResult) {
        // The result list is shown as given, without the category filter used in onCreateView.
        if (isVisible() && categoryName.equals(((StockManagementFragment) getParentFragment()).selectedMealCategoryName)) {
            show(searchResult);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the registration made in onCreateView.
        AppData.mAdminSearchObserver.remove(this);
    }
}
