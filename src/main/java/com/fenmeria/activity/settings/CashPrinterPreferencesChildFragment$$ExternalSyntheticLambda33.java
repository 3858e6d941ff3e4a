package com.fenmeria.activity.settings;

import android.view.View;
import android.widget.CheckBox;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This object hands its targets no fragment, only a flag and a check box.
 */
public final class CashPrinterPreferencesChildFragment$$ExternalSyntheticLambda33 implements View.OnClickListener {
    // Selects which lambda body this instance forwards to
    public final /* synthetic */ int $r8$classId;
    /**
     * The same AtomicBoolean object is handed on at every click. A value a target sets there is
     * seen by later clicks and by every other holder of that object.
     */
    public final /* synthetic */ AtomicBoolean f$0;
    public final /* synthetic */ CheckBox f$1;

    public /* synthetic */ CashPrinterPreferencesChildFragment$$ExternalSyntheticLambda33(AtomicBoolean atomicBoolean, CheckBox checkBox, int i) {
        this.$r8$classId = i;
        this.f$0 = atomicBoolean;
        this.f$1 = checkBox;
    }

    @Override
    public final void onClick(View view) {
        int i = this.$r8$classId;
        CheckBox checkBox = this.f$1;
        AtomicBoolean atomicBoolean = this.f$0;
        // Ids 0 to 2 reach cash printer targets. Ids 3, 4 and any larger or unknown id reach
        // kitchen printer targets.
        switch (i) {
            case 0:
                CashPrinterPreferencesChildFragment.$r8$lambda$fOdc_E2mfnDN_N6xwXpBFPHrShU(atomicBoolean, checkBox, view);
                return;
            case 1:
                CashPrinterPreferencesChildFragment.$r8$lambda$puc6kfB0VkB7uOiyjzOkfyjFjnk(atomicBoolean, checkBox, view);
                return;
            case 2:
                CashPrinterPreferencesChildFragment.$r8$lambda$gE6IOZHH5KPCh9ezkuQS_Yk_YzU(atomicBoolean, checkBox, view);
                return;
            case 3:
                KitchenPrinterPreferencesChildFragment.$r8$lambda$F7VFPl3xfk6lkz2GVtWf7Azc_h0(atomicBoolean, checkBox, view);
                return;
            case 4:
                KitchenPrinterPreferencesChildFragment.$r8$lambda$aN9HObiQCBFocpoDitz_Pe07rgA(atomicBoolean, checkBox, view);
                return;
            default:
                KitchenPrinterPreferencesChildFragment.$r8$lambda$EStOTIOIzHtzFBqsKX2Ujnfhs8A(atomicBoolean, checkBox, view);
                return;
        }
    }
}
