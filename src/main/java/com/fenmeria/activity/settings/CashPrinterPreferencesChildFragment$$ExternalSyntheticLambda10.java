package com.fenmeria.activity.settings;

import androidx.preference.Preference;

/**
 * One instance serves both preference callbacks, so the same $r8$classId picks a target in each.
 * An id only has meaning together with the callback it arrives through.
 */
public final class CashPrinterPreferencesChildFragment$$ExternalSyntheticLambda10 implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    // Selects which lambda body of the fragment this instance forwards to
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ CashPrinterPreferencesChildFragment f$0;

    public /* synthetic */ CashPrinterPreferencesChildFragment$$ExternalSyntheticLambda10(CashPrinterPreferencesChildFragment cashPrinterPreferencesChildFragment, int i) {
        this.$r8$classId = i;
        this.f$0 = cashPrinterPreferencesChildFragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Ids 2, 3, 4 and any unlisted id fall to the default target. 5 and 6 still match their
        // own cases although they are written after default.
        switch (this.$r8$classId) {
            case 0:
                return CashPrinterPreferencesChildFragment.$r8$lambda$4TP8Kmhy_slcWOLUNUU0EAGLM40(this.f$0, preference, newValue);
            case 1:
                return CashPrinterPreferencesChildFragment.$r8$lambda$26Cndkjqh_VucqP9NQJIlOEUVBg(this.f$0, preference, newValue);
            case 2:
            case 3:
            case 4:
            default:
                return CashPrinterPreferencesChildFragment.$r8$lambda$lfGyExDAx1DGdJYv0SQ93O3aK7E(this.f$0, preference, newValue);
            case 5:
                return CashPrinterPreferencesChildFragment.$r8$lambda$_O4MMFRe8t8O_M_QHor_PrUOw88(this.f$0, preference, newValue);
            case 6:
                return CashPrinterPreferencesChildFragment.$r8$lambda$DON6jwl2pGdt5P9lGyeJzACY9YQ(this.f$0, preference, newValue);
        }
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Ids 0, 1, 5, 6 and any unlisted id share the default target. Only 2, 3 and 4 have their
        // own click targets.
        switch (this.$r8$classId) {
            case 0:
            case 1:
            case 5:
            case 6:
            default:
                return CashPrinterPreferencesChildFragment.$r8$lambda$N4aWan_JRAqL9wEXvgGqwojG3as(this.f$0, preference);
            case 2:
                return CashPrinterPreferencesChildFragment.$r8$lambda$Q0PyPM1rgbqEVVQOrX25qbPL_h0(this.f$0, preference);
            case 3:
                return CashPrinterPreferencesChildFragment.$r8$lambda$UYNLrQEFFapKHOPYN_n8x5eZ_DA(this.f$0, preference);
            case 4:
                return CashPrinterPreferencesChildFragment.$r8$lambda$KxLt6fNz6k7kaMFxKb7wHb468AE(this.f$0, preference);
        }
    }
}
