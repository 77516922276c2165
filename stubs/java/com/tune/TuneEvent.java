/*
 * Stand-in for the Tune SDK's event (see Tune.java): it keeps what the app sets on it and sends nothing.
 */
package com.tune;

import java.util.Date;
import java.util.List;

public class TuneEvent {

    public final String name;
    public double revenue;
    public int quantity;
    public List<TuneEventItem> eventItems;
    public String advertiserRefId, currencyCode, attribute1, attribute2, attribute3, attribute4, attribute5;
    public Date date1;

    public TuneEvent(String name) {
        this.name = name;
    }

    public TuneEvent withRevenue(double revenue) { this.revenue = revenue; return this; }
    public TuneEvent withQuantity(int quantity) { this.quantity = quantity; return this; }
    public TuneEvent withEventItems(List<TuneEventItem> items) { this.eventItems = items; return this; }
    public TuneEvent withAdvertiserRefId(String id) { this.advertiserRefId = id; return this; }
    public TuneEvent withCurrencyCode(String code) { this.currencyCode = code; return this; }
    public TuneEvent withDate1(Date date) { this.date1 = date; return this; }
    public TuneEvent withAttribute1(String value) { this.attribute1 = value; return this; }
    public TuneEvent withAttribute2(String value) { this.attribute2 = value; return this; }
    public TuneEvent withAttribute3(String value) { this.attribute3 = value; return this; }
    public TuneEvent withAttribute4(String value) { this.attribute4 = value; return this; }
    public TuneEvent withAttribute5(String value) { this.attribute5 = value; return this; }
}
