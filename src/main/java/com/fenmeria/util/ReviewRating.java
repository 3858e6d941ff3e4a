package com.fenmeria.util;

import android.app.Activity;

import com.fenmeria.model.AppData;
import com.fenmeria.services.SettingsService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The rating screen's state: the activity it shows on and the settings its buttons write. */
public class ReviewRating {
    public static final Logger log = LoggerFactory.getLogger(ReviewRating.class);
    public final Activity activity;
    public final SettingsService settingsService;

    public ReviewRating(Activity activity) {
        this.activity = activity;
        this.settingsService = AppData.mainApplication.component.getSettingsService();
    }
}
