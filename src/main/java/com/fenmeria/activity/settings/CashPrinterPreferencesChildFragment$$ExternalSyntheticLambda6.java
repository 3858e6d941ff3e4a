package com.fenmeria.activity.settings;

import android.content.DialogInterface;

/**
 * Dialog click listener bound to one cash printer fragment instance.
 */
public final /* synthetic */ class CashPrinterPreferencesChildFragment$$ExternalSyntheticLambda6 implements DialogInterface.OnClickListener {
    // Selects which lambda body of the fragment this instance forwards to
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ CashPrinterPreferencesChildFragment f$0;

    public /* synthetic */ CashPrinterPreferencesChildFragment$$ExternalSyntheticLambda6(CashPrinterPreferencesChildFragment cashPrinterPreferencesChildFragment, int i) {
        this.$r8$classId = i;
        this.f$0 = cashPrinterPreferencesChildFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.$r8$classId) {
            case 0:
                CashPrinterPreferencesChildFragment.$r8$lambda$994yM6oByArCeVFOF25zJJ6FMzo(this.f$0, dialogInterface, i);
                return;
            default:
                CashPrinterPreferencesChildFragment.$r8$lambda$Gi5yHE_1l7n_0jdEQxfngAy9Au8(this.f$0, dialogInterface, i);
                return;
        }
    }
}
