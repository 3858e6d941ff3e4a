package com.fenmeria.services;

import com.fenmeria.model.Survey;

/** The user's ratings of the app (SURVEY). */
public interface SurveyService {
    void insert(Survey survey);
}
