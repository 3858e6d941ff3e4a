/*
 * Connects the serial scale to a dialog. readWeight is static and is called with the open port; it
 * parses the scale's text, stores the number in lastWeight and, if a dialog is registered in
 * shown, posts showWeight to that dialog's UI thread. onStart registers the dialog and creates the
 * app-wide ScaleHelper on first use, and onStop unregisters it. The value read when OK is pressed
 * is the last one parsed, whether or not it arrived while the dialog was open.
 */
package com.fenmeria.util.scale;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.fenmeria.model.AppData;
import com.reposwaiter.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the weight the USB scale reports (polled every 500 ms while the port is open); OK hands
 * the weight to the listener, which puts it in the sale.
 */
public class ScaleDialog extends DialogFragment {
    /**
     * Matches an optional minus, digits, then an optional dot or comma fraction. On "N 2 1,250kg"
     * the matches are "2" and "1,250"; the last one wins and is parsed as 1.25.
     */
    private static final Pattern WEIGHT = Pattern.compile("-?\\d+(?:[.,]\\d+)?");
    /**
     * volatile because the poll thread writes it while the UI thread reads it in showWeight and on
     * OK.
     */
    public static volatile double lastWeight;
    private static ScaleDialog shown;
    public WeightListener listener;
    private TextView txtWeight;

    public interface WeightListener {
        void onWeight(double weight);
    }

    /** One poll of the open port: the last number in what the scale sent is the weight. */
    public static void readWeight(SerialUsbService service) {
        byte[] buffer = new byte[64];
        // Reads up to 64 bytes with a 200 ms timeout; zero or a negative count leaves lastWeight
        // unchanged.
        int count = service.serialPort.syncRead(buffer, 200);
        if (count <= 0) {
            return;
        }
        Matcher matcher = WEIGHT.matcher(new String(buffer, 0, count));
        String number = null;
        while (matcher.find()) {
            number = matcher.group();
        }
        if (number != null) {
            lastWeight = Double.parseDouble(number.replace(',', '.'));
            // The local copy keeps the check and the use on the same dialog even if onStop clears
            // shown between them.
            ScaleDialog dialog = shown;
            if (dialog != null && dialog.getActivity() != null) {
                dialog.getActivity().runOnUiThread(dialog::showWeight);
            }
        }
    }

    private void showWeight() {
        if (txtWeight != null) {
            // Three decimals in the default locale, so 1.25 shows as "1.250" or "1,250" depending
            // on the locale.
            txtWeight.setText(String.format(java.util.Locale.getDefault(), "%.3f", lastWeight));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        txtWeight = new TextView(requireContext());
        txtWeight.setId(R.id.txtScaleWeight);
        txtWeight.setTextSize(32);
        // Shows the last known weight at once instead of waiting for the next poll.
        showWeight();
        return new AlertDialog.Builder(requireContext()).setTitle(R.string.settingsUsbScale).setView(txtWeight)
                .setPositiveButton(R.string.ok, (d, which) -> {
                    if (listener != null) {
                        listener.onWeight(lastWeight);
                    }
                })
                .setNegativeButton(R.string.cancel, null).create();
    }

    @Override
    public void onStart() {
        super.onStart();
        shown = this;
        // The helper is created once and kept in AppData after the dialog closes.
        if (AppData.scaleHelper == null) {
            AppData.scaleHelper = new ScaleHelper(requireActivity());
            AppData.scaleHelper.init();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        shown = null;
    }
}
