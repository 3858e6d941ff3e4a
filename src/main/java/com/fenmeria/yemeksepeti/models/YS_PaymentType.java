/*
 * Plain data holder for a payment type's identifier, names and description, with a toString that
 * prints every field; it has no XML annotations.
 */
package com.fenmeria.yemeksepeti.models;

public class YS_PaymentType {
    public String Id;
    public String Name;
    public String CommerceName;
    public String Description;

    @Override
    public String toString() {
        return "YSPaymentType{" +
                "Id='" + Id + '\'' +
                ", Name='" + Name + '\'' +
                ", CommerceName='" + CommerceName + '\'' +
                ", Description='" + Description + '\'' +
                '}';
    }
}
