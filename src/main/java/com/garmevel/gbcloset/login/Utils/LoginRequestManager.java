package com.garmevel.gbcloset.login.Utils;

import android.content.Context;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.GsonBuilder;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Blocking HTTPS POST helpers for login. They do network I/O on the calling thread, so callers
 * must stay off the Android main thread.
 */
public class LoginRequestManager {
    private static final GBLogger LOG = new GBLogger(LoginRequestManager.class);
    /**
     * Timeouts are in milliseconds: 20 s to connect, 10 s to read.
     */
    private static int CONNECT_TIMEOUT = 20000;
    private static int READ_TIMEOUT = 10000;
    private static String POST = "POST";
    private static String UTF_8 = "UTF-8";

    /**
     * Function to create parameters for POST requests.
     *
     * @param params HashMap of parameters that are to be passed through the request.
     * @return String containing query
     */
    public static String formParams(HashMap<String, String> params) throws UnsupportedEncodingException {
        // Copies the entries into a new map, emptying the given one.
        HashMap<String, String> newMap = new HashMap<String, String>();
        // Calling this twice with the same map gives an empty query the second time, because the
        // first call removed every entry.
        for (Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> nextData = it.next();
            newMap.put(nextData.getKey(), nextData.getValue());
            it.remove();
        }
        // Pair order follows HashMap iteration, not insertion order.
        return getQuery(newMap);
    }

    /**
     * Function to make a POST request to the API endpoint.
     *
     * @param url The url to be requested, as a URL object
     * @param data The string to be written to the url using POST
     * @param context Instance of the current context.
     * @return String containing response JSON
     */
    public static String post(Context context, URL url, String data) {
        // Returns null if anything fails before the body is read. Otherwise it returns the raw
        // response text, even when it is not valid JSON.
        HttpsURLConnection urlConnection = null;
        String response = null;
        try {

            // Opening new connection
            urlConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

            // Adding connection and read timeouts
            urlConnection.setConnectTimeout(CONNECT_TIMEOUT);
            urlConnection.setReadTimeout(READ_TIMEOUT);
            urlConnection.setRequestMethod(POST);

            // Adding cookie if exists in application
            if ((GBAppConfig.getAuthHeaderKey() != null) && (GBAppConfig.getApiAccessToken() != null)) {
                urlConnection.setRequestProperty("cookie", GBAppConfig.getAuthHeaderKey() + "=" + GBAppConfig.getApiAccessToken());
            }

            urlConnection.setRequestProperty("User-Agent", GBAppConfig.getUserAgent());
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            // Write the string to the url
            OutputStream os = urlConnection.getOutputStream();

            // The body is written as UTF-8. getOutputStream already opens the connection, so the
            // connect() below has no further effect.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, UTF_8));
            writer.write(data);
            writer.flush();
            writer.close();
            os.close();

            // Establish the connection.
            urlConnection.connect();

            // Retrieve the response
            response = readResponse(urlConnection.getInputStream());

            // response is assigned before parsing, so a JSONException here still returns the raw
            // text.
            JSONObject jObject = new JSONObject(response);

            // Parsing json to create a LoginApiObject object
            int statusCode = jObject.getJSONObject("status").getInt("code");
            LoginApiObjects responseObject = new GsonBuilder().create().fromJson(jObject.toString(), LoginApiObjects.class);
            // Updating preferences with new data
            if (statusCode == 0) {
                Preference.getInstance(context).addLoginDataInSharedPreference(responseObject.getUserUuid(), responseObject.getApiAccessToken(),
                        responseObject.getApiAccessTokenExpiry(), responseObject.getPluckCookieName(), responseObject.getPluckCookieValue(),
                        responseObject.getPersistentCookieName(), responseObject.getPersistentCookieValue(), responseObject.getPersistentCookieExpire());
                GBAppConfig.setFields();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // Errors are only printed. A 4xx or 5xx reply makes getInputStream throw IOException,
            // so the method returns null.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on every caught failure, so the connection is always released.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return response;

    }

    /**
     * Reads the whole stream and drops line breaks: "a\nb" becomes "ab". Decoding uses the
     * platform default charset.
     */
    private static String readResponse(InputStream is) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(is));

        String response = "";
        String line = "";
        while ((line = in.readLine()) != null) {
            response += line;
        }

        return response;
    }

    /**
     * Function to make a query string from the HashMap containing the parameters which are passed in the request.
     *
     * @param params HashMap of parameters that are to be passed through POST request.
     * @return String containing query for POST request.
     */

    public static String getQuery(HashMap<String, String> params) throws UnsupportedEncodingException {
        // Both keys and values are URL-encoded: {"a b":"x&y"} gives "a+b=x%26y". An empty map
        // gives "", and a null value throws NullPointerException from URLEncoder.encode.
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (String key : params.keySet()) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }

            result.append(URLEncoder.encode(key, UTF_8));
            result.append("=");
            result.append(URLEncoder.encode(params.get(key), UTF_8));
        }

        return result.toString();
    }
}
