package com.fenmeria.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fenmeria.activity.market.ServiceMarketActivity;

/**
 * Click handler whose action depends on kind. Kind 0 treats value as a URL string and opens it
 * with a view intent started from the target Context, logging instead of throwing when no app can
 * handle it. Any other kind treats value as a ReviewRating, starts ServiceMarketActivity from its
 * activity and then dismisses target as an AlertDialog.
 */
public final class GuiUtilClickListener implements View.OnClickListener {

    // 0 -> open the help page URL
    // otherwise -> review rating market button

    private final Object value;
    private final int kind;
    private final Object target;

    public GuiUtilClickListener(int kind, Object value, Object target) {
        this.value = value;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {

        // Arrow cases do not fall through, so kind 0 runs only the URL branch.
        switch (kind) {
            case 0 -> { // showAlertWithHelpPage
                Uri uri = Uri.parse((String) this.value);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    ((Context) this.target).startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    GuiUtil.log.error("showAlertWithHelpPage -> URL error");
                }
            }
            default -> { // review rating: open the service market and close the dialog
                ReviewRating rating = (ReviewRating) this.value;
                rating.activity.startActivity(new Intent(rating.activity, ServiceMarketActivity.class));
                ((AlertDialog) this.target).dismiss();

            }
        }
    }
}
