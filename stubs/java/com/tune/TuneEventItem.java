/*
 * Stand-in for the Tune SDK's event item (see Tune.java): it keeps what the app sets on it.
 */
package com.tune;

public class TuneEventItem {

    public final String item;
    public double unitPrice, revenue;
    public int quantity;
    public String attribute1, attribute2, attribute3, attribute4, attribute5;

    public TuneEventItem(String item) {
        this.item = item;
    }

    public TuneEventItem withUnitPrice(double unitPrice) { this.unitPrice = unitPrice; return this; }
    public TuneEventItem withQuantity(int quantity) { this.quantity = quantity; return this; }
    public TuneEventItem withRevenue(double revenue) { this.revenue = revenue; return this; }
    public TuneEventItem withAttribute1(String value) { this.attribute1 = value; return this; }
    public TuneEventItem withAttribute2(String value) { this.attribute2 = value; return this; }
    public TuneEventItem withAttribute3(String value) { this.attribute3 = value; return this; }
    public TuneEventItem withAttribute4(String value) { this.attribute4 = value; return this; }
    public TuneEventItem withAttribute5(String value) { this.attribute5 = value; return this; }
}
