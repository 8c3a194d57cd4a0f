/*
 * Response model whose only added data is the list of SKUs, read from the JSON key
 * returnNotifyStatusUpdateFailedSkus, whose return-notify status update did not succeed.
 */
package platform.nordatix.com.businessentity.closet.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import platform.nordatix.com.businessentity.common.GBResponse;

public class BulkClosetUpdate extends GBResponse
{
    @SerializedName("returnNotifyStatusUpdateFailedSkus")
    private ArrayList<String> mReturnNotifyStatusUpdateFailedSkus;

    public ArrayList<String> getReturnNotifyStatusUpdateFailedSkus()
    {
        return mReturnNotifyStatusUpdateFailedSkus;
    }
}
