/*
 * On order confirmation pages, injects a script that hands order data back to native code, which
 * turns it into an analytics event. onPageFinished injects the script only when the URL contains
 * viewConfirmationPageAction. The page then calls SBOrderEvent.parseOrderEvent with order JSON,
 * and optionally product JSON as well. The bridge inflates it into an Order with the context's
 * default serializer and posts an order-completed event on the context's event bus.
 */
package com.mivovo.mivovo.components.webview.plugins;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.analytics.SBAnalyticsManager;
import com.mivovo.mivovo.components.models.Order;
import com.mivovo.mivovo.components.webview.SBWebViewPlugin;

public class OrderConfirmationPlugin extends SBWebViewPlugin implements Handler.Callback {
    private final Handler _handler = new Handler(this);
    private SBApplicationContext _ctx;

    public OrderConfirmationPlugin(SBApplicationContext context) {
        super();
        _ctx = context;
    }

    @Override
    protected void onAttach(WebView webview) {
        super.onAttach(webview);
        webview.addJavascriptInterface(new SBOrderEvent(), "SBOrderEvent");
    }

    @Override
    protected void onPageFinished(String url) {
        super.onPageFinished(url);

        // The user completed a new order if url contains viewConfirmationPageAction
        if (url.contains("viewConfirmationPageAction")) {
            String js = getAssetReader().readAssetAsString("js/OrderEventPlugin.js", "UTF8");
            getJavascriptEvaluator().eval(js);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Consumes any message without acting on it.
        return true;
    }

    private class SBOrderEvent {
        @JavascriptInterface
        public void parseOrderEvent(String json) {
            // Runs on the bridge thread and posts the event from there, not through the handler.
            Order orderInfo = _ctx.getDefaultSerializer().inflate(Order.class, json);
            _ctx.getEventBus().post(SBAnalyticsManager.orderCompletedEvent(orderInfo));
        }

        @JavascriptInterface
        public void parseOrderEvent(String orderJson, String productJson) {
            Order orderInfo = _ctx.getDefaultSerializer().inflate(Order.class, orderJson);
            Order orderProducts = _ctx.getDefaultSerializer().inflate(Order.class, productJson);
            // Only the products field of the second JSON is used; it replaces the order's
            // products, and the second object's other fields are dropped.
            orderInfo.products = orderProducts.products;
            _ctx.getEventBus().post(SBAnalyticsManager.orderCompletedEvent(orderInfo));
        }
    }
}
