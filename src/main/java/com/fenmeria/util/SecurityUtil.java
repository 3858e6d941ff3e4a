package com.fenmeria.util;

import android.content.Context;
import android.provider.Settings;

import com.fenmeria.model.ReposException;

import java.security.MessageDigest;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SecurityUtil {

    public static final Logger log = LoggerFactory.getLogger(SecurityUtil.class);

    /**
     * Android id uzerinden sifreleme
     */
    public static String getAndroidId(Context ctx) {
        String android_id = Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        /**
         *  bazi cihazlarda ANDROID_ID degeri hexadecimal formatinda oldugu icin
         *  bu degeri MD5 uzerinden hasleyip sadece 0-9 arasindaki karakterlere indirgedik.
         */

        String licenseKey = android_id.replaceAll("[^\\d.]", "5");
        // Before hashing, each char other than a digit or dot became '5', e.g. "a1b2" gives
        // "5152".
        String hashedAndroidId = getHash(licenseKey, "MD5", "");

        /** MD5 uzerinden hashlendikten sonra elde edilen degerden
         * rakam ve nokta disindaki tum karakterleri cikariyoruz
         */

        String result = hashedAndroidId.replaceAll("[^\\d.]", "");

        /**
         * Eger hashlenme sonucu olusturulan API Key 12 haneden
         * kısa cikarsa sanal olarak 12 haneye tamamliyoruz
         */

        result = String.format("%-12s", result);
        // The result is always exactly 12 characters. It ends in spaces when the hex hash held
        // fewer than 12 digits or dots.
        result = result.substring(0, 12); // AndroidID 12 haneye cekildi.
        return result;
    }

    /**
     * Verilen parametrelere gore hash hesaplar
     *
     * @param str       hash'lenen deger
     * @param algorithm hash algoritmasi
     * @param salt      hash'e eklenen ekstra deger
     * @return hash degerinin hex gosterimi
     */
    @SneakyThrows
    public static String getHash(String str, String algorithm, String salt) {
        // Any failure, including an unknown algorithm name, is logged and rethrown as
        // ReposException.
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);

            return Util.byteArrayToHex(md.digest(str.concat(salt).getBytes("UTF-8")));

        } catch (Throwable e) {
            log.error("getHash error. " + e);
            throw new ReposException(e.getMessage());

        }
    }
}
