package com.mivovo.mivovo.components.webview.plugins;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.mivovo.mivovo.components.webview.SBWebViewPlugin;
import com.mivovo.mivovo.routing.URLRoutingManager;

import de.greenrobot.event.EventBus;

public class UrlDetectionPlugin extends SBWebViewPlugin {
    private final EventBus _eventBus;
    private final boolean _forceOverride;

    /**
     * Creates a plugin that lets http links load in the current web view.
     *
     * @param eventBus bus that receives routing events
     */
    public UrlDetectionPlugin(EventBus eventBus) {
        this(eventBus, false);
    }

    /**
     * If {@code forceOverride} is true, http links are posted as routing
     * events rather than loaded in the current web view.
     *
     * @param eventBus bus that receives routing events
     * @param forceOverride whether http links are routed elsewhere
     */
    public UrlDetectionPlugin(EventBus eventBus, boolean forceOverride) {
        super();
        _eventBus = eventBus;
        _forceOverride = forceOverride;
    }

    @Override
    protected boolean shouldOverrideUrlLoading(Uri url) {
        // Returns true when the link was handled here, and false to let the web view load it.
        boolean overrideDefault = true;
        String scheme = url.getScheme();

        // Checks run in this order: app scheme, mailto, tel, and then web links only when
        // forceOverride is set.
        if (scheme.equals("mivovo")) {
            _eventBus.post(new URLRoutingManager.RoutingEvent(url));
        }
        else if (scheme.equals("mailto")) {
            // ACTION_SENDTO hands the mailto URI to a mail app. ACTION_VIEW hands the tel URI to
            // the dialer. Without such an app the link does nothing.
            try {
                getWebView().getContext().startActivity(new Intent(Intent.ACTION_SENDTO, url));
            } catch (ActivityNotFoundException e) {
                // no app takes it
            }
        }
        else if (scheme.equals("tel")) {
            try {
                getWebView().getContext().startActivity(new Intent(Intent.ACTION_VIEW, url));
            } catch (ActivityNotFoundException e) {
                // no app takes it
            }
        }
        else if (_forceOverride && scheme.contains("http")) {
            _eventBus.post(new URLRoutingManager.RoutingEvent(url, true));
        }
        else {
            overrideDefault = false;
        }

        return overrideDefault;
    }
}
