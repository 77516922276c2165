/*
 * Holds an order's amounts as strings, its promotion code, billing and shipping zip and state, and
 * product lines that default to an immutable empty list.
 */
package com.mivovo.mivovo.components.models;

import java.util.Collections;
import java.util.List;

public class Order {
    public String orderNumber;
    public String orderSubTotalInCents;
    public String orderSubTotal;
    public String shippingAmount;
    public String shippingDiscountAmount;
    public String taxAmount;
    public String orderTotal;
    public String promotionCode;
    public String billingZip;
    public String billingState;
    public String shippingZip;
    public String shippingState;
    public List<OrderProduct> products = Collections.emptyList();
}
