/*
 * Carries one size-advice response, which SizeAdvisorModel.fetchNewRecommendedSize has the
 * downloader build as this class. It holds a user id, a Status whose code 0 that caller treats as
 * success, event data, an anchor chart and a list of target charts, plus algorithm, provisioning,
 * bucket and style values. Fields are public and are also reached through plain getters and
 * setters, which store and return the same references without checks. getTargetSizeChart and
 * getTargetSizeCharts both return the one list field.
 */
package com.garmevel.gbcloset.product.objects;

import com.garmevel.gbcloset.common.objects.response.EventInformation;
import com.garmevel.gbcloset.common.objects.response.Status;
import com.garmevel.gbcloset.product.objects.response.AnchorSizeChart;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductSizeChartInfo implements Serializable {
    
    public String userUuid;
    public Status status;
    public EventInformation eventInformation;
    public AnchorSizeChart anchorSizeChart;
    /**
     * May arrive null or empty; hasAdvisedSku tests both before touching element 0.
     */
    public ArrayList<TargetSizeCharts> targetSizeCharts;
    public String saAlgorithm;
    public boolean sizeAdvisorProvisioned;
    public int bucketId;
    public String style; 
    
    
    public String getSaAlgorithm() {
        return saAlgorithm;
    }

    public void setSaAlgorithm(String saAlgorithm) {
        this.saAlgorithm = saAlgorithm;
    }

    public boolean getSizeAdvisorProvisioned() {
        return sizeAdvisorProvisioned;
    }

    public void setSizeAdvisorProvisioned(boolean sizeAdvisorProvisioned) {
        this.sizeAdvisorProvisioned = sizeAdvisorProvisioned;
    }

    public int getBucketId() {
        return bucketId;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * SizeAdvisorModel reads getStatusCode() from this value and takes only 0 as success.
     */
    public Status getStatus() {
        return status;
    }

    /**
     * Returns the same list as getTargetSizeCharts, not a copy, so edits through either getter
     * change this object.
     */
    public ArrayList<TargetSizeCharts> getTargetSizeChart() {
        return targetSizeCharts;
    }

    public void setTargetSizeCharts(ArrayList<TargetSizeCharts> targetSizeCharts) {
        this.targetSizeCharts = targetSizeCharts;
    }

    public AnchorSizeChart getAnchorSizeChart() {
        return anchorSizeChart;
    }

    public void setAnchorSizeChart(AnchorSizeChart anchorSizeChart) {
        this.anchorSizeChart = anchorSizeChart;
    }

    public ArrayList<TargetSizeCharts> getTargetSizeCharts() {
        return targetSizeCharts;
    }

    /**
     * Whether the first target chart holds a first SKU, which the advice's readers take as the
     * advised size.
     */
    public boolean hasAdvisedSku() {
        return targetSizeCharts != null && !targetSizeCharts.isEmpty()
                && targetSizeCharts.get(0).getSkus() != null && !targetSizeCharts.get(0).getSkus().isEmpty();
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public EventInformation getEventInformation() {
        return eventInformation;
    }

    public void setEventInformation(EventInformation eventInformation) {
        this.eventInformation = eventInformation;
    }
    

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }


    @Override
    public String toString() {
        // Prints status, user, event, anchor and targets only; saAlgorithm,
        // sizeAdvisorProvisioned, bucketId and style never appear in the output.
        return "ProductSizeChartInfo{" + "status=" + status + 
                ", userUuid='" + userUuid + '\'' + 
                ", eventInformation=" + eventInformation + 
                ", anchorSizeChart=" + anchorSizeChart + 
                ", targetSizeCharts=" + targetSizeCharts + '}';
    }


}
