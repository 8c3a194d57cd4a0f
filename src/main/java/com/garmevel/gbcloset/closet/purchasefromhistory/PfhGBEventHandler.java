/*
 * Turns a returned favorite garment into an analytics event. It reads the garment's quote, fills
 * in defaults for missing price strings and wraps the values in a PricePFHSkuInfo. The event is
 * then pushed through the activity given at construction, together with that screen tag and the
 * shared event information.
 */
package com.garmevel.gbcloset.closet.purchasefromhistory;

import android.text.TextUtils;

import com.garmevel.gbcloset.closet.objects.TTBQuote;
import com.garmevel.gbcloset.closet.purchasefromhistory.objects.ReturnedFavoriteGarment;
import com.garmevel.gbcloset.common.objects.response.EventInformation;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.events.objects.GBEventTypes;
import com.garmevel.gbcloset.events.objects.request.GBEvent;
import com.garmevel.gbcloset.events.utils.GBEventEmitter;

/**
 * Pushes purchase-from-history events carrying the garment's order and price information.
 */

public class PfhGBEventHandler implements IPfhGBEventsHandler
{

    private GBActivity mGbActivity;
    private EventInformation mEventInformation;
    private String mScreenTag;

    public PfhGBEventHandler(EventInformation eventInfo, String screenTag, GBActivity gbActivity)
    {
        mEventInformation = eventInfo;
        mScreenTag = screenTag;
        mGbActivity = gbActivity;
    }

    @Override
    public void pushPFHGBEvent(GBEventTypes eventType, ReturnedFavoriteGarment product)
    {
        // No event is pushed when the garment or its quote is missing.
        if(product == null)
        {
            return;
        }

        String sku = product.getSku();
        TTBQuote ttbQuote = product.getTtbQuote();
        if(ttbQuote == null)
        {
            return;
        }

        long orderId = product.getOrder_id();
        // Missing prices default to "0". A missing discount defaults to "-1", which
        // PricePFHSkuInfo treats as no discount, so priceBeforeDiscount then equals the total.
        String total = GBUtils.getDefaultStringIfNullOrEmpty(ttbQuote.getTotal(), "0");
        String retailPrice = GBUtils.getDefaultStringIfNullOrEmpty(ttbQuote.getRetailPrice(), "0");
        String memberPrice = GBUtils.getDefaultStringIfNullOrEmpty(ttbQuote.getMemberPrice(), "0");
        String discount = GBUtils.getDefaultStringIfNullOrEmpty(ttbQuote.getUserDiscount(), "-1");
        String returnNotifyInfo = null;
        // A source of "history" maps to UserHistory; any other value maps to RFRecommendations,
        // including null, which TextUtils.equals accepts.
        String rfSource = GBUtils.getDefaultStringIfNullOrEmpty(TextUtils.equals(product.getSource(), "history") ? "UserHistory" : "RFRecommendations", "0");

        PricePFHSkuInfo info = new PricePFHSkuInfo(orderId, sku, total, retailPrice, memberPrice, discount, returnNotifyInfo, rfSource);

        // Each push gets a fresh UUID plus the event type's string key.
        GBEvent event = new GBEvent(GBEventEmitter.generateUUID(), mScreenTag, eventType.getEventType() );
        event.addSkuInfo(info);
        event.setEventBase(mEventInformation);
        mGbActivity.pushGBEvent(event);
    }
}
