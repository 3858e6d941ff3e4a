/*
 * Plain mutable holder for a phone number and its country parts; with no constructor taking
 * arguments, every field stays null until its setter is called, and nothing checks or joins the
 * parts.
 */
package com.fenmeria.model;

/** A phone number split into its parts. */
public class Phone {
    private String phone;
    private String country;
    private String countryCode;

    public String getPhone() {
        return phone;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
