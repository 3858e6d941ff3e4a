// Stand-in for libphonenumber-android's PhoneNumberUtil: hands each call on to the served
// com.googlecode.libphonenumber PhoneNumberUtil.
package io.michaelrocks.libphonenumber.android;

import android.content.Context;

import com.google.i18n.phonenumbers.NumberParseException;

public class PhoneNumberUtil {
    private final com.google.i18n.phonenumbers.PhoneNumberUtil util =
            com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();

    private PhoneNumberUtil() {
    }

    public static PhoneNumberUtil createInstance(Context context) {
        // The context is ignored in this stub, unlike libphonenumber-android, which loads its
        // metadata through the context's assets.
        return new PhoneNumberUtil();
    }

    public int getCountryCodeForRegion(String regionCode) {
        return util.getCountryCodeForRegion(regionCode);
    }

    public Phonenumber.PhoneNumber parse(CharSequence numberToParse, String defaultRegion) throws NumberParseException {
        Phonenumber.PhoneNumber number = new Phonenumber.PhoneNumber();
        util.parse(numberToParse, defaultRegion, number);
        return number;
    }

    public String getRegionCodeForNumber(Phonenumber.PhoneNumber number) {
        return util.getRegionCodeForNumber(number);
    }
}
