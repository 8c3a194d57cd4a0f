/*
 * Builds endpoint URLs from configured base URLs: collection search URLs carry a JSON-serialised,
 * URL-encoded query, and product URLs substitute an id into a template.
 */
package com.garmevel.gbcloset.common.network;

import com.google.gson.Gson;
import com.garmevel.gbcloset.collections.objects.QueryBuilder;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Building the URLs of various endpoints
 *
 */
public class URLBuilder {

    private static Logger LOG = LoggerFactory.getLogger(URLBuilder.class);
    /**
     * Read once when the class is initialised, so later changes to the endpoint config are not
     * seen here.
     */
    private static final String COLLECTIONS_BASE_URL = GBEndpointConfig.getCollectionSearchURL();

    /**
     * 
     * @param dataQueryObj
     * @return returns the Garmevel URL formed by the search query
     */

    public static String buildCollectionURL(QueryBuilder dataQueryObj) {
        String jsonQueryString = "";
        try {
            String json = new Gson().toJson(dataQueryObj);
            LOG.debug("jsonQueryString : " + json);

            // URLEncoder uses form encoding, so spaces become plus signs; the encoded JSON is
            // appended directly after the base URL.
            jsonQueryString = URLEncoder.encode(json, "UTF-8");
            return (COLLECTIONS_BASE_URL + jsonQueryString);

        } catch (UnsupportedEncodingException e) {

            LOG.debug("Url cannot be encoded");

        }

        // Reached only when UTF-8 encoding is reported unsupported, so callers get null.
        return null;
    }


    /**
     * 
     * @param productId
     * @return product information URL
     */
    public static String buildProductURL(long  productId) {
        // String.replace swaps every {id} occurrence, so id 42 turns a template ending in /{id}
        // into one ending in /42.
        return GBEndpointConfig.getProductInfoURL().replace("{id}", productId + "");
    }


}
