/*
 * Shows stock status per meal category. onCreateView builds one tab item per category, all with
 * the accent colour, then creates the pager adapter with this fragment and its child fragment
 * manager. mTabs is filled before the adapter is created.
 */
package com.fenmeria.activity.stockmanagement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenmeria.activity.quickorder.OrderProductsPagerAdapter;
import com.fenmeria.model.AppData;
import com.fenmeria.model.MealCategory;
import com.fenmeria.services.MealCategoryServiceImpl;
import com.reposwaiter.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;

/** Stock status: per category, each meal's stock count against its critical level. */
public class StockStatusFragment extends Fragment {
    public static final Logger log = LoggerFactory.getLogger(StockStatusFragment.class);
    public final ArrayList<SamplePagerItem> mTabs = new ArrayList<>();

    /** Title and indicator colour of one pager tab. */
    public static final class SamplePagerItem {
        public final String mTitle;
        public final int mIndicatorColor;

        public SamplePagerItem(String mTitle, int mIndicatorColor) {
            this.mTitle = mTitle;
            this.mIndicatorColor = mIndicatorColor;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stock_status, container, false);
        // Cleared first so that a view rebuilt on the same instance does not repeat the tabs.
        mTabs.clear();
        for (MealCategory category : ((MealCategoryServiceImpl) AppData.mainApplication.component.getMealCategoryService()).getMealCategoryListWithPosition()) {
            mTabs.add(new SamplePagerItem(category.getCategoryName(), getResources().getColor(R.color.colorAccent)));
        }
        ViewPager pager = view.findViewById(R.id.viewpagerStockStatus);
        pager.setAdapter(new OrderProductsPagerAdapter(this, getChildFragmentManager(), 2));
        return view;
    }
}
