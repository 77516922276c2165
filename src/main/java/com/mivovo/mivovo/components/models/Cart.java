/*
 * Holds a shopping cart as plain public fields, with money amounts kept as strings and line items
 * that each wrap a Sku with requested and available quantities.
 */
package com.mivovo.mivovo.components.models;

import java.util.List;

public class Cart {
    public String id;
    public int totalItems;
    public String subtotal;
    public String subtotalUSD;
    public String shippingAmount;
    public String promotionCode;
    public String href;
    public List<Item> items;
    public static class Item {
        public String id;
        public String href;
        public Sku sku;
        public int quantity;
        /**
         * Boxed, so it can stay null when no available quantity is set, unlike the primitive
         * quantity.
         */
        public Integer availableQuantity;
        public String department;
    }

    public static class Promotion {
        public String code;
        public String message;
    }
}
