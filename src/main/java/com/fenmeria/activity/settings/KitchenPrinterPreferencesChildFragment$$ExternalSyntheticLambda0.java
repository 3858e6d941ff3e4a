package com.fenmeria.activity.settings;

import androidx.preference.Preference;

/**
 * One $r8$classId routes both the change and the click callback, each through its own table, so an
 * id must be read against the callback that received it.
 */
public final class KitchenPrinterPreferencesChildFragment$$ExternalSyntheticLambda0 implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    // Selects which lambda body of the fragment this instance forwards to
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ KitchenPrinterPreferencesChildFragment f$0;

    public /* synthetic */ KitchenPrinterPreferencesChildFragment$$ExternalSyntheticLambda0(KitchenPrinterPreferencesChildFragment kitchenPrinterPreferencesChildFragment, int i) {
        this.$r8$classId = i;
        this.f$0 = kitchenPrinterPreferencesChildFragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Ids 1, 5, 6 and any unlisted id go to the default target. Ids 2, 3, 4 and 7 still match
        // although they are written after default. A false return rejects the new value.
        switch (this.$r8$classId) {
            case 0:
                return KitchenPrinterPreferencesChildFragment.$r8$lambda$fc3dddaQaal8HRwsNNseRSb1nQk(this.f$0, preference, newValue);
            case 1:
            case 5:
            case 6:
            default:
                return KitchenPrinterPreferencesChildFragment.$r8$lambda$QwzU3CuYO2_lMIy5ZFU7QOEgpLA(this.f$0, preference, newValue);
            case 2:
                return KitchenPrinterPreferencesChildFragment.$r8$lambda$g_F10L_XuCKhRWUKo_tO3ks0_ho(this.f$0, preference, newValue);
            case 3:
                return KitchenPrinterPreferencesChildFragment.$r8$lambda$wpVRP7aaurNDoqUoOW8My7gAEsI(this.f$0, preference, newValue);
            case 4:
                return KitchenPrinterPreferencesChildFragment.$r8$lambda$IH2pggY9yAR85l4mBDuNyfpxc_4(this.f$0, preference, newValue);
            case 7:
                return KitchenPrinterPreferencesChildFragment.$r8$lambda$CQMuX1dXY3R6RQeek04zFgx_tIo(this.f$0, preference, newValue);
        }
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Only ids 1 and 5 have their own click targets. Every other id, listed or not, shares the
        // default.
        switch (this.$r8$classId) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            default:
                return KitchenPrinterPreferencesChildFragment.$r8$lambda$cPKhvMwGLqIFfI1IGbWBzh4VlkI(this.f$0, preference);
            case 1:
                return KitchenPrinterPreferencesChildFragment.$r8$lambda$t9RzypCFNEqX0cw663Q8HYiLlmg(this.f$0, preference);
            case 5:
                return KitchenPrinterPreferencesChildFragment.$r8$lambda$Jtaqw9rYhFevbjd5kLV1y6UzRu4(this.f$0, preference);
        }
    }
}
