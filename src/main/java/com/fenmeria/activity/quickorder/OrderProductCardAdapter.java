package com.fenmeria.activity.quickorder;

/** The product cards of the sale screen; only its dialog flag is read elsewhere. */
public final class OrderProductCardAdapter {
    /** Shared by every card, like OrderProductListAdapter.isDialogOpened. */
    public static boolean isDialogOpened = false;
}
