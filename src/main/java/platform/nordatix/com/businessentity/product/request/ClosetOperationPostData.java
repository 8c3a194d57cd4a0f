/*
 * Request body pairing a closet operation id with the SKU entries it applies to; both are fixed at
 * construction, with no accessors.
 */
package platform.nordatix.com.businessentity.product.request;

import java.util.ArrayList;

public class ClosetOperationPostData {

    private int operationId ;
    private ArrayList<SkuList> skuList;
    public ClosetOperationPostData(int operationId, ArrayList<SkuList> skuList)
    {
        this.operationId = operationId;
        this.skuList = skuList;
    }
}
