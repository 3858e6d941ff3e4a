package com.fenmeria.activity.login;

import androidx.preference.ListPreference;

/** Shows a chosen option on its list preference: the option's text as summary, its code as value. */
public final class LoginInteractorPreferences {
    private LoginInteractorPreferences() {
    }

    public static void applySummary(int summaryId, ListPreference preference, int value) {
        preference.setSummary(preference.getContext().getString(summaryId));
        preference.setValue(String.valueOf(value));
    }
}
