package com.garmevel.gbcloset.common.utils;

/**
 * Helpers for image urls from the server.
 */
public final class ImageUtils {

    private static final String HTTPS = "https:";

    private ImageUtils() {
    }

    /**
     * Image urls may come protocol-relative ("//host/img.jpg"); those get "https:" in front.
     * Null, empty and absolute urls are returned as they are.
     */
    public static String addHttpsToUrl(String url) {
        if (url == null || url.isEmpty()) {
            return url;
        }
        if (url.startsWith("//")) {
            return HTTPS + url;
        }
        return url;
    }
}
