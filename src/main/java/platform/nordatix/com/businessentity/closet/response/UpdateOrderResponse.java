/*
 * Carries a status code, a status and an org.json JSONObject body in public fields, each also
 * readable through a getter.
 */
package platform.nordatix.com.businessentity.closet.response;

import org.json.JSONObject;

public class UpdateOrderResponse {

    public JSONObject getResponseText() {
        return responseText;
    }

    public int statusCode;
    public int status;
    public JSONObject responseText;

    public int getStatusCode() {
        return statusCode;
    }

    public int getStatus() {
        return status;
    }
}
