/*
 * Packages runPrintTest or onPrintTestDone of KitchenPrinterPreferencesChildFragment as a Runnable
 * bound to the captured fragment, so either step can be handed to any executor of Runnables.
 */
package com.fenmeria.activity.settings;

public final class KitchenPrinterTestRunnable implements Runnable {
    // Selects which lambda body of the fragment this instance forwards to
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ KitchenPrinterPreferencesChildFragment f$0;

    public /* synthetic */ KitchenPrinterTestRunnable(KitchenPrinterPreferencesChildFragment kitchenPrinterPreferencesChildFragment, int i) {
        this.$r8$classId = i;
        this.f$0 = kitchenPrinterPreferencesChildFragment;
    }

    @Override
    public final void run() {
        // An id of 0 runs runPrintTest; any other id runs onPrintTestDone.
        switch (this.$r8$classId) {
            case 0:
                KitchenPrinterPreferencesChildFragment.runPrintTest(this.f$0);
                return;
            default:
                KitchenPrinterPreferencesChildFragment.onPrintTestDone(this.f$0);
                return;
        }
    }
}
