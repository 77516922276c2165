/*
 * Loads promotions from the API, keeps at most one per page type, and fills two banner image views
 * and their click handlers from them. reloadPromotions either reuses data loaded under 30 minutes
 * ago or starts api.promotions with a Callback. On success the Callback replaces the map; on
 * success or failure it posts a PromotionEvent, so image updates and binding belong after that
 * event. Each page promotion's images and links fall back field by field to the BASE promotion,
 * and clicks post a RoutingEvent with forceAll set.
 */
package com.mivovo.mivovo.promotions;

import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.components.api.ApiClient;
import com.mivovo.mivovo.components.api.PromotionsResponse;
import com.mivovo.mivovo.components.api.impl.DefaultApiResponseCallback;
import com.mivovo.mivovo.components.models.Promotion;
import com.mivovo.mivovo.components.util.BaseManager;
import com.mivovo.mivovo.products.ProductImageResolver;
import com.mivovo.mivovo.routing.URLRoutingManager;
import com.mivovo.mivovo.view.AsyncImageView;

import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.concurrent.TimeUnit;

public class PromotionManager extends BaseManager {

    public static final boolean FORCE_NETWORK_CALL = true;
    public static final boolean ALLOW_CACHED_RELOAD = false;
    /**
     * Both image methods reject arrays of any other length; index 0 takes the primary image and
     * link and index 1 the secondary ones.
     */
    public static final int NUM_BANNER_SLOTS = 2;

    /**
     * Filled only by updatePromotions; a later promotion with the same page type overwrites an
     * earlier one.
     */
    private final EnumMap<PromotionPageType, Promotion> _promoMap = new EnumMap<PromotionPageType, Promotion>(PromotionPageType.class);
    private SBApplicationContext _ctx;
    private ProductImageResolver _imageResolver;

    // Promotion cache duration
    private static final long CACHE_TIME = 30;
    private static final TimeUnit CACHE_TIME_UNIT = TimeUnit.MINUTES;
    /**
     * Null until the first successful load, so the first reloadPromotions always goes to the
     * network; a failed load leaves it unchanged.
     */
    private Date _promotionsCreatedAt;


    public PromotionManager(SBApplicationContext ctx) {
        super(ctx);
        _ctx = ctx;
        _imageResolver = new ProductImageResolver(_ctx.getEnvironmentSettings());
    }

    public void reloadPromotions(boolean force) {
        // Cached data is reused only when it exists, is not stale and force is false. For example,
        // data loaded at 10:00 is reused at 10:20 but refetched at 10:31; in the cached case the
        // event is posted synchronously before returning.
        if (_promotionsCreatedAt != null && !isOutOfDate(_promotionsCreatedAt) && !force) {
            notifyPromotions();
            return;
        }
        ApiClient api = _ctx.getApiClient();
        // No event is posted here; the Callback posts one when the response or failure arrives.
        api.promotions(new Callback());
    }

    public void updatePromotionImages(PromotionPageType pageType, AsyncImageView[] bannerSlots) {
        if (pageType == null || bannerSlots == null || bannerSlots.length != NUM_BANNER_SLOTS) {
            Log.d("PromotionManager", "unexpected null arguments to updatePromotionImage");
            return;
        }

        Promotion promo         = _promoMap.get(pageType);
        Promotion basePromotion = _promoMap.get(PromotionPageType.BASE);

        // Only the page promotion's enabled flag is checked, not BASE's; a missing or disabled
        // promotion clears both images.
        if (promo == null || basePromotion == null || !promo.enabled) {
            bannerSlots[0].setImageDrawable(null);
            bannerSlots[1].setImageDrawable(null);
            return;
        }

        // Tablets read the tablet override fields and phones the primary and secondary fields,
        // each slot falling back to BASE on its own.
        String[] imageSlots = _ctx.isTablet() ? getTabletImageSlots(promo,basePromotion) : getMobileImageSlots(promo,basePromotion);
        String imageSrc = _imageResolver.resolveImageSrc(imageSlots[0]);
        bannerSlots[0].setUrl(imageSrc);
        imageSrc = _imageResolver.resolveImageSrc(imageSlots[1]);
        bannerSlots[1].setUrl(imageSrc);

    }

    public void bindPromotionImageViews(PromotionPageType pageType, AsyncImageView[] bannerSlots ){
        if (pageType == null || bannerSlots == null || bannerSlots.length != NUM_BANNER_SLOTS) {
            Log.d("PromotionManager", "unexpected null arguments to bindPromotionImageView");
            return;
        }

        Promotion promo         = _promoMap.get(pageType);
        Promotion basePromotion = _promoMap.get(PromotionPageType.BASE);

        // Unlike updatePromotionImages, this leaves any previously set listeners in place when
        // there is nothing to bind.
        if (promo == null || basePromotion == null || !promo.enabled) {
            return;
        }

        // If both the page and BASE link are null, the listener is still set but its click does
        // nothing.
        String link = fallbackToBase(promo.linkPrimary, basePromotion.linkPrimary);
        bannerSlots[0].setOnClickListener(new UrlNavigationListener(link));

        String link2 = fallbackToBase(promo.linkSecondary, basePromotion.linkSecondary);
        bannerSlots[1].setOnClickListener(new UrlNavigationListener(link2));
    }


    /**
     * A null url makes the click do nothing. forceHttp is true, so http links are routed as well
     * as mivovo ones.
     */
    class UrlNavigationListener implements View.OnClickListener{
        private final String url;

        UrlNavigationListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            if(url != null){
                URLRoutingManager.RoutingEvent event =
                        new URLRoutingManager.RoutingEvent(Uri.parse(url),true);
                _ctx.getEventBus().post(event);
            }
        }
    }

    /**
     * The map is cleared before the null check, so a null collection leaves it empty, and since
     * the timestamp is still set, that empty state counts as fresh for the cache duration.
     */
    private void updatePromotions(Date createdAt, Collection<Promotion> promotions) {
        _promotionsCreatedAt = createdAt;
        this._promoMap.clear();
        if (promotions == null) {
            return;
        }

        for (Promotion p : promotions) {
            // Promotions whose name matches no page type are dropped rather than stored.
            PromotionPageType ppt = PromotionPageType.from(p);
            if (ppt != null) {
                _promoMap.put(ppt, p);
            } else {
                Log.d("PromotionManager", "could not determine promo type");
            }
        }

    }


    /**
     * Only null falls back; an empty string from the page promotion is used as it is.
     */
    private String fallbackToBase(String testStr, String fallback){
        if(testStr != null){
            return testStr;
        }
        return fallback;
    }


    private String[] getTabletImageSlots(Promotion promo, Promotion basePromo) {
        return new String[] {
            fallbackToBase(promo.imageTabletOverridePrimary, basePromo.imageTabletOverridePrimary),
            fallbackToBase(promo.imageTabletOverrideSecondary, basePromo.imageTabletOverrideSecondary)
        };
    }

    private String[] getMobileImageSlots(Promotion promo, Promotion basePromo) {
        return new String[] {
            fallbackToBase(promo.imagePrimary, basePromo.imagePrimary),
            fallbackToBase(promo.imageSecondary, basePromo.imageSecondary)
        };
    }

    /**
     * Checks whether data created at the given time is older than the cache duration.
     */
    private boolean isOutOfDate(Date createdAt) {
        long currentDate = System.currentTimeMillis();
        // 30 minutes is 1,800,000 ms; the strict comparison means data exactly that old is still
        // treated as fresh.
        return createdAt.getTime() + CACHE_TIME_UNIT.toMillis(CACHE_TIME) < currentDate;
    }

    private void notifyPromotions() {
        PromotionEvent event = new PromotionEvent();
        _ctx.getEventBus().post(event);
    }


    /**
     * Callback Response
     */

    private class Callback extends DefaultApiResponseCallback<PromotionsResponse>
                                        implements ApiClient.Callback<PromotionsResponse> {
        public Callback() {
            super(_ctx);
        }

        @Override
        public void onSuccess(PromotionsResponse response) {
            super.onSuccess(response);

            // The cache age is measured from device time when the response arrives, not from any
            // time in the response.
            Date createdAt = new Date();
            updatePromotions(createdAt, response.promotions);
            notifyPromotions();
        }

        @Override
        public void onFailure(IOException ex) {
            super.onFailure(ex);
            // Listeners are still notified so they can redraw from whatever promotions were loaded
            // earlier.
            notifyPromotions();
        }
    }
}
