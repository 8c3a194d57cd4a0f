// Stand-in for the Salesforce Marketing Cloud SDK's PiCartItem: one line of a tracked cart.
package com.salesforce.marketingcloud.analytics;

public class PiCartItem {
    private final String item;
    private final int quantity;
    private final double price;
    private final String uniqueId;

    public PiCartItem(String item, int quantity, double price, String uniqueId) {
        this.item = item;
        this.quantity = quantity;
        this.price = price;
        this.uniqueId = uniqueId;
    }

    @Override
    public String toString() {
        return "PiCartItem{" + item + " x" + quantity + " @" + price + ", " + uniqueId + "}";
    }
}
