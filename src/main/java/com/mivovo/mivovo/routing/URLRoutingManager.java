/*
 * Receives RoutingEvents from the event bus, turns each into a NavigationEvent through
 * MivovoURLRoutingStrategy, and posts the result. When no route results, it posts a default
 * ErrorEvent instead. forceAll chooses between the mivovo-only and the any-scheme entry points.
 */
package com.mivovo.mivovo.routing;

import android.net.Uri;

import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.components.util.BaseManager;
import com.mivovo.mivovo.errors.ErrorEvent;
import com.mivovo.mivovo.navigation.NavigationEvent;

public class URLRoutingManager extends BaseManager {

    public static class RoutingEvent {
        public final Uri url;
        /**
         * When true, every scheme is routed, not only mivovo.
         */
        public final boolean forceAll;
        public RoutingEvent(Uri url){
            this.url = url;
            this.forceAll =false;
        }
        public RoutingEvent(Uri url, boolean forceHttp){
            this.url = url;
            this.forceAll =forceHttp;
        }
    }

    private final MivovoURLRoutingStrategy _router;

    public URLRoutingManager(SBApplicationContext ctx) {
        super(ctx);
        this._router = new MivovoURLRoutingStrategy();
    }

    /**
     * Each RoutingEvent leads to exactly one posted event. The strategy may make a blocking HTTP
     * request for email links, which is why this work must stay off the main thread.
     */
    public void onEventAsync(RoutingEvent event) {

        // Process asynchronously, so as not to block the main thread
        NavigationEvent ne;

        if (event.forceAll) {
            ne = _router.navigationEventForUrlWithHttp(event.url, context);
        }
        else{
            ne = _router.navigationEventForUrl(event.url, this.context);
        }

        // A null result comes from an unknown host, an unsupported scheme, a failed redirect
        // lookup or a missing id or query.
        if (ne == null) {
            ErrorEvent ee = new ErrorEvent(ErrorEvent.ErrorType.DEFAULT);
            context.getEventBus().post(ee);
        }
        else {
            context.getEventBus().post(ne);
        }
    }
}
