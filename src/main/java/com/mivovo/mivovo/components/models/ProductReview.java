/*
 * Holds one product review's text, reviewer details, image and a float rating.
 */
package com.mivovo.mivovo.components.models;

public class ProductReview {
    public Media reviewImage;
    public String title;
    public String id;
    public String text;
    public String reviewerLocation;
    public String reviewerNickname;
    public float rating;
    public String sizeDescription;
}
