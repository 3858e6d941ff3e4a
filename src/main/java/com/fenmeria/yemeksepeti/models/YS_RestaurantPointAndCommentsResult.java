/*
 * Plain holder for one restaurant rating and comment record: three scores as doubles, the rater's
 * identity fields, and the comment's text, numeric type, type name and status. toString
 * concatenates all fields unchanged, printing the Date through java.util.Date.toString in the
 * default time zone.
 */
package com.fenmeria.yemeksepeti.models;

import java.util.Date;

public class YS_RestaurantPointAndCommentsResult {

    public String PointId;
    public String TrackingNumber;

    /**
     * Named the same as its type; Java resolves variable and type names separately, so this
     * declaration compiles and toString reads the field.
     */
    public Date Date;


    public double Speed;
    public double Serving;
    public double Flavour;

    public String CustomerId;
    public String UserName;
    public String UserPhoneNumber;

    public String CommentId;

    public String CommentText;
    public int CommentType;
    public String CommentTypeName;
    public String CommentStatus;

    @Override
    public String toString() {
        return "YS_RestaurantPointAndCommentsResult{" +
                "PointId='" + PointId + '\'' +
                ", TrackingNumber='" + TrackingNumber + '\'' +
                ", Date=" + Date +
                ", Speed=" + Speed +
                ", Serving=" + Serving +
                ", Flavour=" + Flavour +
                ", CustomerId='" + CustomerId + '\'' +
                ", UserName='" + UserName + '\'' +
                ", UserPhoneNumber='" + UserPhoneNumber + '\'' +
                ", CommentId='" + CommentId + '\'' +
                ", CommentText='" + CommentText + '\'' +
                ", CommentType=" + CommentType +
                ", CommentTypeName='" + CommentTypeName + '\'' +
                ", CommentStatus='" + CommentStatus + '\'' +
                '}';
    }
}
