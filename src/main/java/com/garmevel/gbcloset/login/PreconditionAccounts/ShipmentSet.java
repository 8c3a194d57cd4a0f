/*
 * Plain holder for one SKU's shipping details: a tracking code, shipped and delivery dates as
 * strings, and a noStatus flag. Setters store values unchanged, and toString prints all five
 * fields.
 */
package com.garmevel.gbcloset.login.PreconditionAccounts;

public class ShipmentSet {

    /**
     * All string fields stay null until set, and toString prints them as "null".
     */
    private String sku;

    private String trackingCode;

    private String shippedDate;

    private String deliveryDate;

    /**
     * Defaults to false when never set.
     */
    private boolean noStatus;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getTrackingCode() {
        return trackingCode;
    }

    public void setTrackingCode(String trackingCode) {
        this.trackingCode = trackingCode;
    }

    public String getShippedDate() {
        return shippedDate;
    }

    public void setShippedDate(String shippedDate) {
        this.shippedDate = shippedDate;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public boolean isNoStatus() {
        return noStatus;
    }

    public void setNoStatus(boolean noStatus) {
        this.noStatus = noStatus;
    }

    @Override
    public String toString() {
        return "ShipmentSet [sku=" + sku + ", trackingCode=" + trackingCode + ", shippedDate=" + shippedDate + ", deliveryDate=" + deliveryDate + ", noStatus="
                        + noStatus + "]";
    }

}
