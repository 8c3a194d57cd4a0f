/*
 * Builds the network requests the closet screens send to move a garment between sections or remove
 * it, and supplies event timestamps and a screen-resolution string. Every method is static and
 * independent, and the only shared state is the logger. Both request builders take an endpoint
 * template from GBEndpointConfig and swap its {UUID} placeholder for the app UUID from
 * GBAppConfig. They then set method, body and content type on a GBNetworkRequest. The move request
 * gets its JSON body from putData, while the newer delete request serialises a
 * ClosetOperationPostData with Gson.
 */
package com.garmevel.gbcloset.closet.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.product.objects.request.ClosetOperationPostData;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

public class ClosetUtils {

    private static final GBLogger LOG = new GBLogger(ClosetUtils.class);

    /**
     * Section keys and their numeric ids are exposed as paired constants for callers; nothing in
     * this class reads them.
     */
    public static final String CLOSET_SECTION_ON_RACK = "onRack";    
    public static final String CLOSET_SECTION_ON_HOLD = "onHold";    
    
    public static final int CLOSET_SECTION_ON_RACK_ID = 2;   
    public static final int CLOSET_SECTION_ON_HOLD_ID = 3;   


	/**
	 * Returns a PUT request to the add-to-closet endpoint whose body names the target section
	 * (details) and a one-element sku list. If building the JSON throws, the stack trace is
	 * printed and the request is still returned, with its content type set but no body.
	 */
	public static GBNetworkRequest generateMoveGarmentRequest(String sku,
			String details) {
		LOG.debug("ClosetUtils >> generateMoveGarmentRequest() generating request for closet section: " + details + " and sku: " + sku);
		String url = GBEndpointConfig.getAddToClosetURL().replace(
				"{UUID}", GBAppConfig.getUUID());

		GBNetworkRequest request = new GBNetworkRequest(url);
		request.setType(GBHttpClient.GBRequestType.PUT);
		
		LOG.debug("ClosetUtils >> generateMoveGarmentRequest() sending hold request for URL "
				+ url);
		request.setBaseUrl(url);
		
		try {
			request.setPostData(ClosetUtils.putData(sku,details));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.setContentType("application/json");

		LOG.debug("ClosetUtils >> generateMoveGarmentRequest() :: request is "
				+ request);
		return request;
	}

	/*
     * Method is use to generate delete request from closet service 
     * @param Context context
     * @param String sku 
     * @param String section_id
     * @param int state_id
     * @return GBNetworkRequest
     */
	public static GBNetworkRequest generateDeleteRequestFromCloset(Context context, String sku, String section_id, int state_id){
		
		LOG.debug("ClosetUtils >> generateDeleteRequestFromCloset() for section: " + section_id + " and sku: " + sku);
		GBNetworkRequest request=null;
		String url;
	    // The request shape depends on the device API level. At 19 and below, the sku, the
	    // state_id and a fixed store_id go as request parameters on the delete-from-closet URL.
	    // Newer devices send a JSON body on the add-to-closet URL instead. section_id is used only
	    // in the newer branch and state_id only in the older one.
	    if (Build.VERSION.SDK_INT <= 19) {
	    	
	        url = GBEndpointConfig.getDeleteFromClosetUrl().replace("{UUID}", GBAppConfig.getUUID());

	        request = new GBNetworkRequest(url);
	        request.setType(GBHttpClient.GBRequestType.DELETE);
	        
	        request.addParameter("store_id", "1");
	        request.addParameter("sku", sku);
	        request.addParameter("state_id", String.valueOf(state_id)); 
	    }else{

	        url = GBEndpointConfig.getAddToClosetURL().replace("{UUID}", GBAppConfig.getUUID());
	        request = new GBNetworkRequest(url);
	        request.setType(GBHttpClient.GBRequestType.DELETE);

			ArrayList<String> skus = new ArrayList<String>(); 
			skus.add(sku);
	        ClosetOperationPostData postData = new ClosetOperationPostData(section_id, skus);

	        // HTML escaping is disabled so characters such as <, >, & and = in section or sku
	        // values are written literally rather than as unicode escapes.
	        Gson gson = new GsonBuilder().disableHtmlEscaping().create();

			request.setContentType("application/json");

			request.setPostData(gson.toJson(postData));
	    }
        LOG.debug("ClosetUtils >> generateDeleteRequestFromCloset() request is " + request);
		return request;
	}

	

	/**
	 * Format for closet move operations
	 * 
	 * { "section":"details", "skus": ["sku"] }
	 * 
	 * @param sku
	 * @param details
	 * @return
	 * @throws JSONException
	 */
	private static String putData(String sku, String details) throws JSONException {
		// JSONException from put is declared rather than handled here; generateMoveGarmentRequest
		// catches it.
		JSONObject object = new JSONObject();
		object.put("section", details);
		JSONArray skus = new JSONArray();
		skus.put(sku);
		object.put("skus", skus);		
		LOG.debug("ClosetUtils >> putData() return json string "
				+ object.toString());
		return object.toString();
	}

    
    /*
     * Utility method to get the current timestamp of the GB Event
     * Format for GB Event Timestamp: yyyy-MM-dd HH:mm:ss
     */
    public static String currentGBEventTimeStamp(){
        // LocalDateTime.now() reads the system clock in the device's default time zone, and HH
        // gives a 24-hour hour.
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        LocalDateTime now = LocalDateTime.now();
        return dtf.format(now);
    }
    
    
    /*
     * Utility method to get the current timestamp of the Kafka Event
     * Format for Kafka Event Timestamp: yyyy-MM-dd'T'HH:mm:ss'Z'
     */
    public static String currentKafkaEventTimeStamp(){
        /* First create an object of SimpleDateFormat and pass the desired date format.     */
        SimpleDateFormat dtf = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);

        /* Get Date from the System.*/
        Date d = new Date();

        /* Format the given Date into the specified date-time pattern.*/
        return dtf.format(d);
        
    }
    
    /**
     * Returns the display size in pixels as "width x height", e.g. "1080 x 1920" for a display
     * 1080 wide and 1920 tall. It returns an empty string when the WINDOW_SERVICE lookup gives
     * null.
     */
    public static String getScreenResolutionString(Context activity){
    	String resolution = "";
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);


		if (wm != null) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(displayMetrics);
			int height = displayMetrics.heightPixels;
			int width = displayMetrics.widthPixels;
			resolution = width + " x " + height;
		}
		return resolution;
	}

}
