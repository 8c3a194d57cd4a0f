package platform.nordatix.com.caastleinfa.config;

import android.content.Context;

/**
 * App-wide settings the platform reads (context, user agents, domain, event ids). Filled by the
 * app at start and while screens emit events.
 */
public class AppConfig {

    public Context applicationContext;

    public String userAgent;

    public String userAgentForInAppWebPage;

    public String flavor;

    public String namespaceId;

    /**
     * Domain the login cookie belongs to; sent with the token refresh.
     */
    public String cookieDomainName;

    public String reCaptchaSiteKey;

    /**
     * Id of the event the current screen started; sent with requests as sourceEventId.
     */
    public String currentSourceEventId;

    public String eventId;

    public String baseEventId;

    public String baseEventTs;

    public String getFlavor() {
        return flavor;
    }

    public String getCurrentSourceEventId() {
        return currentSourceEventId;
    }

    public String getUserAgentForInAppWebPage() {
        return userAgentForInAppWebPage;
    }
}
