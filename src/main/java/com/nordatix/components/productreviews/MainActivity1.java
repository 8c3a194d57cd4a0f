/*
 * Activity that reads a ProductInfo and a ProductReviewsSummary from the "bundle" intent extra,
 * then starts a login at once. loginWithUserAndPassword builds a form-encoded POST from
 * getPostQuery and hands it to the shared downloader, with LoginApiObjects as the response type.
 * On success the callback copies the access token, its expiry and the persistent cookie's value
 * and expiry into NordatixConfig.userConfig. Any other status shows a toast. The request is
 * asynchronous, so onCreate returns before the login completes.
 */
package com.nordatix.components.productreviews;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nordatix.components.productreviews.ui.ProductReviewFragment;

import java.io.IOException;
import java.util.HashMap;

import platform.nordatix.com.businessentity.product.response.ProductInfo;
import platform.nordatix.com.businessentity.product.response.ProductReviewsSummary;
import platform.nordatix.com.caastleinfa.config.NordatixConfig;
import platform.nordatix.com.caastleinfa.config.EndpointConfig;
import platform.caastle.com.caastleinfa.network.GBDownloaderStatusCodes;
import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;
import platform.caastle.com.caastleinfa.network.IDownloadCompletedListener;
import platform.caastle.com.caastleinfa.network.NetworkService;

public class MainActivity1 extends AppCompatActivity {

    private ProductInfo mProductInfo;
    private ProductReviewsSummary mProductReviewsSummary;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);
        // The intent must carry a "bundle" extra; otherwise extras is null and the next line
        // throws.
        Bundle extras = getIntent().getBundleExtra("bundle");
        mProductInfo = (ProductInfo) extras.getSerializable(ProductReviewFragment.Companion.getBUNDLE_PRODUCT_INFO());
        mProductReviewsSummary = (ProductReviewsSummary) extras.getSerializable(ProductReviewFragment.Companion.getBUNDLE_PRODUCT_REVIEW_SUMMARY());

        loginWithUserAndPassword("user@example.com","PASSWORD_PLACEHOLDER");
    }
    /**
     * Sends a form-encoded POST to the login submit endpoint and stores the returned token and
     * cookie in NordatixConfig.userConfig.
     */
    public void loginWithUserAndPassword(final String userName, String password) {
        String url = EndpointConfig.getLoginSubmitURL();
        GBNetworkRequest gbNetworkRequest = new GBNetworkRequest(url);
        gbNetworkRequest.setType(GBHttpClient.GBRequestType.POST);
        gbNetworkRequest.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
        gbNetworkRequest.disableAuthentication();
        HashMap<String, String> paramaters = getPostQuery(userName, password);
        try {
            // An encoding failure is only printed; the request is still sent without the post data
            // set here.
            gbNetworkRequest.setPostData(gbNetworkRequest.getPOSTQuery(paramaters));
        } catch (IOException e) {
            e.printStackTrace();
        }
        gbNetworkRequest.setBaseUrl(url);
        NetworkService.getDownloader().executeRequest(gbNetworkRequest, new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes gbDownloaderStatusCode, Object response) {
                // A non-null response is cast to LoginApiObjects, the class passed to
                // executeRequest. Redirect URL, user UUID and pluck cookie fields are not stored.
                if(gbDownloaderStatusCode == GBDownloaderStatusCodes.SUCCESS) {
                    if (response != null) {
                        LoginApiObjects loginApiObjects = (LoginApiObjects) response;
                        NordatixConfig.userConfig.setApiAccessToken(loginApiObjects.getApiAccessToken());
                        NordatixConfig.userConfig.setApiAccessTokenExpiry(loginApiObjects.getApiAccessTokenExpiry());
                        NordatixConfig.userConfig.setCookieExpiry(loginApiObjects.getPersistentCookieExpire());
                        NordatixConfig.userConfig.setCookieValue(loginApiObjects.getPersistentCookieValue());

                    }
                }else {
                    // Any non-success status shows this toast, while a successful call with a null
                    // response changes nothing.
                    Toast.makeText(MainActivity1.this,"Some Error Occurred",Toast.LENGTH_LONG).show();
                }

            }
        }, LoginApiObjects.class);

    }

    /**
     * Field names come from LoginConstants; a HashMap does not keep insertion order, so the field
     * order in the encoded body is not fixed.
     */
    private HashMap<String, String> getPostQuery(final String userName, final String password) {
        HashMap<String, String> postQuery = new HashMap<>();

        try {
            postQuery.put(LoginConstants.EMAIL, userName);
            postQuery.put(LoginConstants.PASSWORD, password);
            postQuery.put(LoginConstants.OUTPUT, LoginConstants.OUTPUT_TYPE);
            postQuery.put(LoginConstants.CHECKOUT_URL, "/");
            postQuery.put("device_type", "android");
            postQuery.put("remember_me", "true");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return postQuery;
    }

}
