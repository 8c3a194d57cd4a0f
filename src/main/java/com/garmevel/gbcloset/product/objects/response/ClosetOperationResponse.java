/*
 * Extends GBResponse with a list of SKUs that failed, exposed only through a getter, and bases
 * equality and hashing on that list alone.
 */
package com.garmevel.gbcloset.product.objects.response;

import com.garmevel.gbcloset.common.objects.response.GBResponse;

import java.util.List;

public class ClosetOperationResponse extends GBResponse {
    private List<String> failedSkus;

    public List<String> getFailedSkus() {
        return this.failedSkus;
    }

    /**
     * Inherited GBResponse state is ignored: two responses are equal when both lists are equal or
     * both are null, and the getClass check keeps subclass instances from ever being equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }

        ClosetOperationResponse closetOperationResponse = (ClosetOperationResponse) o;

        if (this.failedSkus != null ? this.failedSkus.equals(closetOperationResponse.failedSkus) : closetOperationResponse.failedSkus == null) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        return this.failedSkus != null ? this.failedSkus.hashCode() : 0;
    }
}
