/*
 * Writes one SURVEY row per call, copying the comment into MESSAGE and the rating into POINT; no
 * other column is set.
 */
package com.fenmeria.services;

import android.content.ContentValues;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Survey;

/** Stores a rating and its comment in SURVEY. */
public final class SurveyServiceImpl implements SurveyService {
    @Override
    public void insert(Survey survey) {
        ContentValues v = new ContentValues();
        v.put("MESSAGE", survey.getComment());
        v.put("POINT", survey.getRating());
        AppData.dbHelper.getWritableDatabase().insert("SURVEY", null, v);
    }
}
