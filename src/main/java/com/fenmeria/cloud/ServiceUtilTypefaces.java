package com.fenmeria.cloud;

import android.content.res.Resources;
import android.graphics.Typeface;

/** The typeface of the app's dialog titles. */
public final class ServiceUtilTypefaces {
    private ServiceUtilTypefaces() {
    }

    public static Typeface getTypeface(Resources resources) {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }
}
