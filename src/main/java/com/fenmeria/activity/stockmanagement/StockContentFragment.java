/*
 * Lists, for the category named by the "title" argument, each meal's stock count as a text row,
 * coloured red at or below its critical level. Each time the view is created it fetches the meals
 * through a search with empty text and filters them by category here. Meals without a stock number
 * are left out.
 */
package com.fenmeria.activity.stockmanagement;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.fenmeria.services.MealServiceImpl;
import com.reposwaiter.R;

/** One category page of the stock status: a meal's count, red at or under its critical level. */
public class StockContentFragment extends Fragment {

    public static StockContentFragment newInstance(int position, int indicatorColor, String title) {
        // The values go into the arguments Bundle, which is kept when the fragment is recreated.
        StockContentFragment fragment = new StockContentFragment();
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
        LinearLayout list = view.findViewById(R.id.llStockMeals);
        String categoryName = requireArguments().getString("title");
        for (Object found : ((MealServiceImpl) AppData.mainApplication.component.getMealService()).getMealFromSearch("", "MealName")) {
            Meal meal = (Meal) found;
            // A meal with no stock number is skipped, so it gets no row at all.
            if (!categoryName.equals(meal.getCategoryName()) || meal.getStockNumber() == null) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setText(meal.getMealName() + ": " + meal.getStockNumber());
            // The comparison unboxes both numbers. Stock 3 with critical level 3 shows red, while
            // stock 4 keeps the default colour.
            if (meal.getCriticalStockNumber() != null && meal.getStockNumber() <= meal.getCriticalStockNumber()) {
                row.setTextColor(Color.RED);
            }
            list.addView(row);
        }
        return view;
    }
}
