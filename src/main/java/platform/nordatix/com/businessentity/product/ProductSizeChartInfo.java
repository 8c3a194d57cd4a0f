/*
 * Response payload that combines the inherited status and event information with size-advisor
 * settings, a user UUID, one anchor size chart and a list of target size charts. Fields are public
 * and also have getters and setters, so they can be filled or read either way. Each target entry
 * carries its own measurement chart.
 */
package platform.nordatix.com.businessentity.product;

import java.util.ArrayList;

import platform.nordatix.com.businessentity.common.GBResponse;
import platform.nordatix.com.businessentity.product.response.AnchorSizeChart;

public class ProductSizeChartInfo extends GBResponse {

    public String saAlgorithm;
    public boolean sizeAdvisorProvisioned;
    public int bucketId;
    public String userUuid;
    /**
     * Has no getter or setter; read and written only through the public field.
     */
    public String style;
    public AnchorSizeChart anchorSizeChart;
    public ArrayList<TargetSizeCharts> targetSizeCharts;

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

    /**
     * Returns the same list as getTargetSizeCharts, so either name works, and changes made to the
     * returned list change this object.
     */
    public ArrayList<TargetSizeCharts> getTargetSizeChart() {
        return targetSizeCharts;
    }

    public void setTargetSizeCharts(ArrayList<TargetSizeCharts> targetSizeChart) {
        this.targetSizeCharts = targetSizeChart;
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

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    /**
     * Includes the inherited status and event information but leaves out the algorithm,
     * provisioning flag, bucket id and style.
     */
    @Override
    public String toString() {
        return "ProductSizeChartInfo{" +
                "status=" + getStatus() +
               ", userUuid='" + userUuid + '\'' +
               ", eventInformation=" + getEventInformation() +
               ", anchorSizeChart=" + anchorSizeChart +
               ", targetSizeCharts=" + targetSizeCharts +
              '}';
    }
}
