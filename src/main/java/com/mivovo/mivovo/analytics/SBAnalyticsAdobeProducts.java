/*
 * Builds the Adobe products string and related context entries for an order, a single SKU or a
 * cart, writing them into a map the caller supplies. Both product lists feed one serialize step:
 * while _orderList is set, serialize renders order products, otherwise it renders the SKU list.
 * serializeAdobeOrderEvent sets _orderList only for the span of its call and clears it at the end,
 * so SKU and cart calls that follow fall back to _skuList.
 */
package com.mivovo.mivovo.analytics;

import com.mivovo.mivovo.components.models.Cart;
import com.mivovo.mivovo.components.models.Order;
import com.mivovo.mivovo.components.models.OrderProduct;
import com.mivovo.mivovo.components.models.Sku;
import com.mivovo.mivovo.util.ProductPriceStringFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SBAnalyticsAdobeProducts {
    /**
     * serializeSingle and serializeCart clear this before refilling it, so it holds only the
     * products of the latest call.
     */
    private List<Sku> _skuList = new ArrayList<>();
    /**
     * Non-null only inside serializeAdobeOrderEvent; while set it takes precedence over _skuList
     * in serialize.
     */
    private List<OrderProduct> _orderList;

    /**
     * Afterwards _orderList holds at least one product, so an order always reports a non-empty
     * products string.
     */
    private void ensureNonEmptyProducts(Order order) {
        if (order.products != null && !order.products.isEmpty()) {
            _orderList = order.products;
        } else {
            // No products on the order: report a single placeholder product for the subtotal
            _orderList = new ArrayList<>();
            OrderProduct orderProduct = new OrderProduct();
            orderProduct.skuCode = "NOTASKU";
            orderProduct.extendedPrice = order.orderSubTotal;
            orderProduct.quantity = 1;
            _orderList.add(orderProduct);
        }
    }

    public void serializeAdobeOrderEvent(Map<String,Object> adobeContext, Order order) {

        adobeContext.put(SBAnalytics.AdobeConstants.OrderTotal.getValue(), order.orderTotal);
        adobeContext.put(SBAnalytics.AdobeConstants.OrderNumber.getValue(), order.orderNumber);
        adobeContext.put(SBAnalytics.AdobeConstants.OrderSubTotal.getValue(), order.orderSubTotal);
        adobeContext.put(SBAnalytics.AdobeConstants.OrderSubTotalInCents.getValue(), order.orderSubTotalInCents);
        adobeContext.put(SBAnalytics.AdobeConstants.PromotionCode.getValue(), order.promotionCode);
        adobeContext.put(SBAnalytics.AdobeConstants.ShippingAmount.getValue(), order.shippingAmount);
        adobeContext.put(SBAnalytics.AdobeConstants.ShippingDiscountAmount.getValue(), order.shippingDiscountAmount);
        adobeContext.put(SBAnalytics.AdobeConstants.TaxAmount.getValue(), order.taxAmount);
        // Revenue is the order total with dollar signs stripped, e.g. "$120.50" becomes "120.50";
        // a null orderTotal throws NullPointerException here.
        adobeContext.put(SBAnalytics.AdobeConstants.RevenueKey.getValue(), order.orderTotal.replace("$", ""));

        // Must run before serialize so that serialize reads the order products rather than the SKU
        // list.
        ensureNonEmptyProducts(order);

        adobeContext.put(SBAnalytics.AdobeConstants.Products.getValue(), serialize());

        // Flags the order event by setting the key "sbplaceorder" to 1.
        adobeContext.put(SBAnalytics.getAdobeFriendlyKey(SBAnalytics.Action.PlaceOrder.getValue()), 1);

        // Resets so later serialize calls go back to the SKU list.
        _orderList = null;
    }

    public void serializeSingle(Map<String,Object> adobeContext, Sku sku, SBAnalytics.Action action, SBAnalytics.Page page) {
        _skuList.clear();
        _skuList.add(sku);

        adobeContext.put(SBAnalytics.AdobeConstants.Products.getValue(), this.serialize());
        adobeContext.put(SBAnalytics.getAdobeFriendlyKey(SBAnalytics.Attribute.PageName.getValue()), page.getValue());
        // Records the action as a flag, e.g. Action.AddToCart writes "sbaddtocart" = 1.
        adobeContext.put(SBAnalytics.getAdobeFriendlyKey(action.getValue()), 1);
        adobeContext.put(SBAnalytics.AdobeConstants.RevenueKey.getValue(),
                         ProductPriceStringFactory.revenueUnitPriceForData(sku.priceUSD).replace("$", ""));
        adobeContext.put(SBAnalytics.AdobeConstants.Products.getValue(), this.serialize());
    }

    public void serializeCart(Map<String,Object> adobeContext, Cart cart) {
        _skuList.clear();
        for(Cart.Item item : cart.items) {
            Sku sku = item.sku;
            // Writes the item quantity onto the Sku object the cart item holds, so the cart's Sku
            // is changed as a side effect.
            sku.quantity = item.quantity;
            _skuList.add(sku);
        }

        adobeContext.put(SBAnalytics.getAdobeFriendlyKey(SBAnalytics.Attribute.PageName.getValue()), SBAnalytics.Page.N_Cart.getValue());
        adobeContext.put(SBAnalytics.getAdobeFriendlyKey(SBAnalytics.Action.CartCheckout.getValue()), 1);
        adobeContext.put(SBAnalytics.AdobeConstants.RevenueKey.getValue(), cart.subtotalUSD.replace("$", ""));
        adobeContext.put(SBAnalytics.AdobeConstants.Products.getValue(), this.serialize());
    }


    /**
     * Joins the product fragments with commas and drops the final comma; two products with values
     * a,b and c give ";a;b,;c". An empty list yields "".
     */
    public String serialize() {
        String result = "";
        if (_orderList != null) {
            for(OrderProduct orderProduct : _orderList) {
                result += serializeOrderProduct(orderProduct) + ",";
            }
        } else {
            for(Sku sku : _skuList) {
                result += serializeSku(sku) + ",";
            }
        }

        if (result.length() > 0) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Puts ";" before every value of the SKU's analytics map, in that map's iteration order; keys
     * are not written, so only position identifies each field.
     */
    private String serializeSku(Sku sku) {
        String result = "";
        Map<String, Object> data = sku.getAdobeAnalyticsData();

        for (String key : data.keySet()) {
            result += ";" + data.get(key);
        }

        return result;
    }

    private String serializeOrderProduct(OrderProduct orderProduct) {
        String result = "";
        Map<String, Object> data = orderProduct.getAdobeAnalyticsData();

        for (String key : data.keySet()) {
            result += ";" + data.get(key);
        }

        return result;
    }
}
