package com.fenmeria.util;

import android.util.Base64;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.subtle.AesGcmJce;
import com.fenmeria.model.Constants;

import java.nio.charset.StandardCharsets;

/**
 * Holds two untyped fields that serve either decryption or tab colouring. The no-argument
 * constructor loads a key and associated data for decrypt, while getDividerColor and
 * getIndicatorColor cast the same fields to int arrays.
 */
public final class ReviewHelper implements SlidingTabLayout.TabColorizer {

    public static ReviewHelper instance;

    public static final ReviewHelper Companion = new ReviewHelper(5);
    // Hold the AES key and associated data, or the indicator and divider colours when used as a tab colorizer.
    public Object activity;
    public Object settingsService;

    public ReviewHelper() {
        activity = Keys.INSTANCE.apiKey();
        settingsService = Constants.TINK_ASSOCIATED_DATE;
    }

    public String decrypt(String msg) {
        try {
            // Steps: Base64-decode msg, turn the bytes into a string and back to bytes through
            // ISO-8859-1, then AES-GCM decrypt with the associated data. Any exception, including
            // a failed cast, is printed and yields an empty string.
            Aead aead = new AesGcmJce(((String) activity).getBytes());
            byte[] decodedBytes = Base64.decode(msg, 0);
            String targetStr = new String(decodedBytes);
            byte[] decrypted = aead.decrypt(targetStr.getBytes(StandardCharsets.ISO_8859_1), ((String) settingsService).getBytes());
            return new String(decrypted);
        } catch (Exception e) {
            System.err.println("decrypt Error : " + e);
            return "";
        }
    }

    @Override
    public int getDividerColor(int position) {
        int[] colours = (int[]) settingsService;
        // The position wraps around the array, so with three colours, position 4 uses index 1. An
        // empty array throws ArithmeticException.
        return colours[position % colours.length];
    }

    @Override
    public int getIndicatorColor(int position) {
        int[] colours = (int[]) activity;
        return colours[position % colours.length];
    }

    // Creates an instance with no key or colours set.
    public ReviewHelper(int ignored) {}
}
