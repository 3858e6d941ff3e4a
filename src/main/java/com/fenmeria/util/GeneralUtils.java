package com.fenmeria.util;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** The login carousel's page transformer: the cards beside the current one are drawn smaller. */
public class GeneralUtils implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float scale = 1f - Math.min(Math.abs(position), 1f) * 0.3f;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
