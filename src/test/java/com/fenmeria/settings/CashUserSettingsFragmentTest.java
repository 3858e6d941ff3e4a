package com.fenmeria.settings;

import static com.fenmeria.report.SectionTestSupport.*;
import static org.junit.Assert.assertEquals;


import androidx.preference.ListPreference;

import com.fenmeria.activity.IdleStateCheckFragmentAppCompactActivity;
import com.fenmeria.activity.settings.CashUserSettingsFragment;
import com.fenmeria.model.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CashUserSettingsFragmentTest {

    private static CashUserSettingsFragment open() {
        return (CashUserSettingsFragment) openSection(IdleStateCheckFragmentAppCompactActivity.SETTINGS);
    }

    @Test
    public void orderSummaryChoiceLandsInTheSettingsTable() {
        CashUserSettingsFragment fragment = open();
        ListPreference orderSummary = fragment.findPreference("orderSummary");
        orderSummary.callChangeListener("1");
        assertEquals("1", fragment.settingsService.getValue("ORDER_SUMMARY_DIALOG_NEVER_SHOW_AGAIN"));
        assertEquals(1, AppData.orderSummarySelectionVal);
        assertEquals("Never show", orderSummary.getSummary().toString());
    }
}
