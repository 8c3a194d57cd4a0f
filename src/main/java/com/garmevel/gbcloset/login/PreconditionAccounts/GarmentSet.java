/*
 * Groups garment SKUs with an order id, two integer reason codes and a ship date kept as a string.
 */
package com.garmevel.gbcloset.login.PreconditionAccounts;

import java.util.ArrayList;

public class GarmentSet {

    /**
     * The three int fields stay 0 unless set, and AccountTemplate never sets them.
     */
    private int orderId;

    private int bonusedReason;

    private int recommendationReason;

    private String dateShipped;

    /**
     * Null until setSkus or add is called. setSkus keeps the caller's list itself, so later
     * changes to that list show here.
     */
    private ArrayList<String> skus;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getBonusedReason() {
        return bonusedReason;
    }

    public void setBonusedReason(int bonusedReason) {
        this.bonusedReason = bonusedReason;
    }

    public int getRecommendationReason() {
        return recommendationReason;
    }

    public void setRecommendationReason(int recommendationReason) {
        this.recommendationReason = recommendationReason;
    }

    public String getDateShipped() {
        return dateShipped;
    }

    public void setDateShipped(String dateShipped) {
        this.dateShipped = dateShipped;
    }

    public ArrayList<String> getSkus() {
        return skus;
    }

    public void setSkus(ArrayList<String> skus) {
        this.skus = skus;
    }

    @Override
    public String toString() {
        return "GarmentSet [bonusedReason=" + bonusedReason + ", orderId=" + orderId + ", recommendationReason=" + recommendationReason + ", dateShipped="
                        + dateShipped + ", skus=" + skus + "]";
    }

    /**
     * Creates the list on first use and then appends, allowing duplicates. For example, add("A")
     * on a fresh set gives skus ["A"].
     */
    public void add(String string) {
        if (null == this.skus) {
            this.skus = new ArrayList<>();
        }

        this.skus.add(string);
    }
}
