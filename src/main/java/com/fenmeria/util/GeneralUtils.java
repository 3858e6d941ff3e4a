package com.fenmeria.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

    private Context context;

    /** A helper bound to the context, for opening pages. */
    public static GeneralUtils getInstance(Context context) {
        GeneralUtils utils = new GeneralUtils();
        utils.context = context;
        return utils;
    }

    /** Opens the address in the browser (or the app that handles it). */
    public void goUrl(String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
