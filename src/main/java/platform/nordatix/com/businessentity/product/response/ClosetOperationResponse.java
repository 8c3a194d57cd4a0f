/*
 * Adds to GBResponse a list of failed SKUs, which can be read but has no setter here.
 */
package platform.nordatix.com.businessentity.product.response;

import java.util.List;

import platform.nordatix.com.businessentity.common.GBResponse;

public class ClosetOperationResponse extends GBResponse {

    private List<String> failedSkus;

    public List<String> getFailedSkus() {
        return failedSkus;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        ClosetOperationResponse that = (ClosetOperationResponse) o;

        // Equality and hashCode look only at failedSkus and the exact runtime class; state
        // inherited from GBResponse is ignored, and two null lists count as equal, with hash 0.
        return failedSkus != null ? failedSkus.equals(that.failedSkus) : that.failedSkus == null;

    }

    @Override
    public int hashCode() {
        return failedSkus != null ? failedSkus.hashCode() : 0;
    }
}
