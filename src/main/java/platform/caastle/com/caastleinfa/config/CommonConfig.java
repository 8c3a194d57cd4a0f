/*
 * Loads endpoint URLs from a Properties object into static fields that the rest of the app reads
 * through static getters. The public constructor must run first: until then every getter except
 * getPropertyFilePath returns null. Each later construction overwrites all values and the stored
 * instance.
 */
package platform.caastle.com.caastleinfa.config;

import java.util.Properties;

public final class CommonConfig {
    public static final String PROPERTY_FILE_PATH = "common.properties";

    private static CommonConfig sInstance;
    private static Properties sProp;

    private static String sAppMultiServicesInfoUrl;
    private static String sAppURL;
    private static String sApiURL;
    private static String sTokenURL;

    public CommonConfig(Properties prop) {
        sProp = prop;
        setFields();
        sInstance = this;
    }

    private CommonConfig(){}


    private void setFields(){
        sAppURL = sProp.getProperty("app.common.url");
        sApiURL = sProp.getProperty("api.common.url");
        sTokenURL = sProp.getProperty("app.verify.token.url");
        // String concatenation turns a missing property into the text "null", so with both keys
        // absent the result is "nullnull".
        sAppMultiServicesInfoUrl = sAppURL + sProp.getProperty("app.multi.services.endpoint");
    }

    public static CommonConfig getsInstance(){
        return sInstance;
    }

    public static String getAppMultiServicesInfoUrl() {
        return sAppMultiServicesInfoUrl;
    }

    public static String getsAppURL() {
        return sAppURL;
    }

    public static String getsApiURL(){
        return sApiURL;
    }

    public static String getsTokenURL() {
        return sTokenURL;
    }

    public static String getPropertyFilePath() {
        return PROPERTY_FILE_PATH;
    }
}
