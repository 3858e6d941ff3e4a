/*
 * Runs either runPrintTest or onPrintTestDone of CashPrinterPreferencesChildFragment for the
 * captured fragment, packaged as a Runnable so either one can be handed to anything that executes
 * Runnables.
 */
package com.fenmeria.activity.settings;

public final class CashPrinterTestRunnable implements Runnable {
    // Selects which lambda body of the fragment this instance forwards to
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ CashPrinterPreferencesChildFragment f$0;

    public /* synthetic */ CashPrinterTestRunnable(CashPrinterPreferencesChildFragment cashPrinterPreferencesChildFragment, int i) {
        this.$r8$classId = i;
        this.f$0 = cashPrinterPreferencesChildFragment;
    }

    @Override
    public final void run() {
        // An id of 0 starts runPrintTest; any other id runs onPrintTestDone.
        switch (this.$r8$classId) {
            case 0:
                CashPrinterPreferencesChildFragment.runPrintTest(this.f$0);
                return;
            default:
                CashPrinterPreferencesChildFragment.onPrintTestDone(this.f$0);
                return;
        }
    }
}
