/*
 * Reads the bundled "GBAppFeatures.json" asset and returns the "value" of each feature flagged
 * "displayBanner" for one app version code. getFeaturesForVersion turns the asset into a single
 * string with readString, then walks versions, then the version key, then "majorFeatures". A JSON
 * or IO failure is only printed, so the caller gets an empty or partly filled list rather than an
 * exception.
 */
package com.garmevel.gbcloset.common.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GBAppFeaturesParser {
    /**
     * GBLogger sends these debug lines to the crash-reporting service log, not to logcat.
     */
    private static GBLogger LOG = new GBLogger(GBAppFeaturesParser.class);

    /**
     * gets list of supported features for the given app <code>versionCode</code> by parsing the asset <b>"GBAppFeatures.json"</b>
     * 
     * @param context
     *            application context
     * @param versionCode
     *            app versionCode
     * 
     * @return list of supported features
     */
    public static ArrayList<String> getFeaturesForVersion(Context context, int versionCode) {
        LOG.debug("GBAppFeaturesParser >> getFeaturesForVersion() app version is " + versionCode);
        ArrayList<String> featureList = new ArrayList<String>();

        try {
            InputStream inputStream = context.getAssets().open("GBAppFeatures.json");
            String fileContent = readString(inputStream);

            JSONObject jsonObject = new JSONObject(fileContent);

            jsonObject = jsonObject.getJSONObject("versions");
            // Version keys are strings, so 10100 is looked up as "10100"; a missing key throws
            // JSONException and the method returns an empty list.
            jsonObject = jsonObject.getJSONObject(String.valueOf(versionCode));

            JSONArray supportedFeaturesJsonArray = jsonObject.getJSONArray("majorFeatures");

            if (supportedFeaturesJsonArray != null && supportedFeaturesJsonArray.length() > 0) {
                for (int featureIndex = 0; featureIndex < supportedFeaturesJsonArray.length(); featureIndex++) {
                    // getBoolean throws if "displayBanner" is absent or not a boolean, which ends
                    // the loop and keeps only the features added before it.
                    if (supportedFeaturesJsonArray.getJSONObject(featureIndex).getBoolean("displayBanner")) {
                        LOG.debug("GBAppFeaturesParser >> getFeaturesForVersion() supported feature "
                                + supportedFeaturesJsonArray.getJSONObject(featureIndex).getString("value"));
                        featureList.add(supportedFeaturesJsonArray.getJSONObject(featureIndex).getString("value"));

                    }
                }

            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }

        return featureList;
    }

    /**
     * reads <code>inputStream</code> to string
     * 
     * @param is
     *            input stream file
     * @return returns inputstream contents in a string format
     * @throws IOException
     */
    public static String readString(InputStream is) throws IOException {
        // readLine strips line breaks, so lines are joined with no separator between them.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        // Closing the reader also closes the asset stream, but this is skipped if readLine throws.
        reader.close();
        return sb.toString();
    }

}
