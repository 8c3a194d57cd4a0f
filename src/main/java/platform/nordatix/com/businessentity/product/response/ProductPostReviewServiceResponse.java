/*
 * Carries a review key and a notification made of a title and a body, which Gson reads from the
 * JSON keys reviewKey, notification, title and body into the m-prefixed fields.
 */
package platform.nordatix.com.businessentity.product.response;

import com.google.gson.annotations.SerializedName;

import platform.nordatix.com.businessentity.common.GBResponse;

public class ProductPostReviewServiceResponse extends GBResponse {


  @SerializedName("reviewKey")
  private String mKey;

  @SerializedName("notification")
  private ProxyReviewServiceNotification mNotification;

  public ProxyReviewServiceNotification getNotification() {
    return mNotification;
  }


  public class ProxyReviewServiceNotification {


    @SerializedName("title")
    private String mNotificationTitle;

    @SerializedName("body")
    private String mNotificationBody;


    public String getNotificationTitle() {
      return mNotificationTitle;
    }

    public String getNotificationBody() {
      return mNotificationBody;
    }
  }
}
