/*
 * Keeps the source event id, user agent and uuid for emitted events, and falls back to a fresh
 * random id when no source event id is given.
 */
package platform.caastle.com.caastleinfa.analytics.events.utils;

import java.util.UUID;

import platform.caastle.com.caastleinfa.debug.CaastleLogger;

public class GBEventEmitter {

    private static final boolean DRY_RUN = false;
    private final String             mSourceEventId;
    private       String mUserAgent;
    private       String mUuid;
    private static final CaastleLogger LOG = new CaastleLogger(GBEventEmitter.class);

    public GBEventEmitter(String sourceEventId,String userAgent,String uuid){
        // Both null and "" count as missing, so every emitter ends up with a non-empty source
        // event id.
        if(sourceEventId==null || sourceEventId.isEmpty()){
            mSourceEventId = generateUUID();
        } else {
            mSourceEventId = sourceEventId;
        }
        this.mUserAgent=userAgent;
        this.mUuid=uuid;
    }
    /**
     * Returns a random type-4 UUID as its 36-character hyphenated text.
     */
    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    public String getSourceEventId() {
        return mSourceEventId;
    }
}
