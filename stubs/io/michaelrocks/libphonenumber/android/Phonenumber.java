// Stand-in for libphonenumber-android's Phonenumber: its PhoneNumber is the served
// com.googlecode.libphonenumber PhoneNumber.
package io.michaelrocks.libphonenumber.android;

public final class Phonenumber {
    private Phonenumber() {
    }

    public static class PhoneNumber extends com.google.i18n.phonenumbers.Phonenumber.PhoneNumber {
    }
}
