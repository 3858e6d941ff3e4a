/*
 * setViewPager fills a horizontal strip with one tappable TextView per adapter page and registers
 * a page-change listener. mark recolours the tabs whenever a page is selected. Colours show only
 * when a colorizer has been set, because mark reads it on each call.
 */
package com.fenmeria.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/** The tab strip over a ViewPager: one title per page; a tap selects the page, and the selected title takes its indicator colour. */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Supplies colours per tab position; only getIndicatorColor is read here.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    private final LinearLayout strip;
    private TabColorizer colorizer;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new LinearLayout(context);
        addView(strip);
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        this.colorizer = colorizer;
    }

    public void setViewPager(ViewPager viewPager) {
        // Earlier tabs are removed so the strip matches the adapter's current page count.
        strip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // This is copied to a final local so each click lambda keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setPadding(24, 16, 24, 16);
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            strip.addView(tab);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mark(position);
            }
        });
        // The current page is marked at once, because onPageSelected fires only on later changes.
        mark(viewPager.getCurrentItem());
    }

    private void mark(int selected) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            // Unselected tabs, and every tab when no colorizer is set, get colour 0. For example,
            // with page 2 selected, only child 2 takes getIndicatorColor(2).
            tab.setBackgroundColor(colorizer != null && i == selected ? colorizer.getIndicatorColor(i) : 0);
        }
    }
}
