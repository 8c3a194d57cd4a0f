package com.garmevel.gbcloset.events.utils;

import android.os.Build;

import com.garmevel.gbcloset.closet.utils.ClosetUtils;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.events.objects.GBEventTypes;
import com.garmevel.gbcloset.events.objects.request.GBEvent;

import java.util.UUID;

import platform.caastle.com.caastleinfa.NordatixServices;
import platform.nordatix.com.caastleinfa.analytics.eventbuilders.EngineeringEventKafkaBuilder;
import platform.nordatix.com.caastleinfa.config.NordatixConfig;

/**
 * Builds page-view events and sends a matching engineering event to the analytics service.
 */
public class GBEventEmitter {
    private static final boolean DRY_RUN = false;

    private static final GBLogger LOG = new GBLogger(GBEventEmitter.class);

    private final String mSourceEventId;

    /**
     * Initiate emitter.
     *
     * @param srcEventId Source event id or null
     */
    public GBEventEmitter(String srcEventId) {
        // Generate a source event id if not specified.
        if (GBUtils.isStringNullOrEmpty(srcEventId)) {
            // Null or empty ids are replaced, so mSourceEventId is never null or empty.
            mSourceEventId = GBEventEmitter.generateUUID();
        } else {
            mSourceEventId = srcEventId;
        }
    }

    /**
     * Generate a UUID.
     *
     * @return a UUID
     */
    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Get the source event id of the emitter
     *
     * @return mSourceEventId
     */
    public String getSourceEventId() {
        return mSourceEventId;
    }

    /**
     * Push a page view event.
     *
     * @param screenName type of the screen like 'sex','preferences' etc
     * @param appVersion mobile android app version
     * @return the event id of new screen
     */
    public String pushPageView(String screenName, String appVersion) {
        // Each page view starts a new session id, stored in both configs, and resets the base
        // event id and timestamp. This must run before sessionId is read below.
        NordatixConfig.appConfig.currentSourceEventId = GBEventEmitter.generateUUID();
        GBAppConfig.setSourceEventId(NordatixConfig.appConfig.currentSourceEventId);
        NordatixConfig.appConfig.baseEventId = GBEventEmitter.generateUUID();
        NordatixConfig.appConfig.baseEventTs = ClosetUtils.currentGBEventTimeStamp();

        // Create event.
        GBEvent event = new GBEvent(GBEventEmitter.generateUUID(), screenName, GBEventTypes.PAGE_VIEW.getEventType());
        // The event base uses this emitter's own source id, not the session id just generated.
        event.setEventBase(mSourceEventId, null, null, null);
        event.setPlatformInfo("android", appVersion, String.valueOf(Build.VERSION.SDK_INT), Build.VERSION.RELEASE);

        // Send engineering event to kafka pipeline
        String eventId = UUID.randomUUID().toString();
        // The same timestamp fills both time arguments of the engineering event.
        String createdDate = ClosetUtils.currentKafkaEventTimeStamp();
        String eventType = GBEventTypes.PAGE_VIEW.getEventType();
        String sessionId = NordatixConfig.appConfig.currentSourceEventId;
        // Stays 0 when tenant config or its response data is absent.
        int namespaceId = 0;
        if (NordatixConfig.tenantConfig != null && NordatixConfig.tenantConfig.getTenantConfigResponseData() != null) {
            namespaceId = NordatixConfig.tenantConfig.getTenantConfigResponseData().getTenant().getNamespaceId();
        }
        // With no current eventId, the new session id serves as the transaction id.
        String txid = NordatixConfig.appConfig.eventId != null ? NordatixConfig.appConfig.eventId : sessionId;
        NordatixServices.analyticsService.send(new EngineeringEventKafkaBuilder().setEngineeringEvent(eventId, "app.android", createdDate, namespaceId
                , "page", eventType, createdDate).setSessionInfo().setUserInfo(NordatixConfig.userConfig.getUuid()).setTxInfo(null, txid, null)
                .setPlatformInfo(
                        "android", Integer.toString(Build.VERSION.SDK_INT), appVersion, "android", GBAppConfig.getUAInApp(), "app"
                ).setVersionInfo().build());

        // Returns the GBEvent's id, not the Kafka eventId.
        return pushGBEvent(event);

    }

    /**
     * Push a GBEvent.
     *
     * @param event event to push
     * @return the event id
     */
    public String pushGBEvent(GBEvent event) {
        return event.getEventId();
    }

}
