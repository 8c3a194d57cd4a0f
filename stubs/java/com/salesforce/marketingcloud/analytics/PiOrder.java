// Stand-in for the Salesforce Marketing Cloud SDK's PiOrder: a tracked order.
package com.salesforce.marketingcloud.analytics;

public class PiOrder {
    private final PiCart cart;
    private final String orderNumber;
    private final double shipping;
    private final double discount;

    public PiOrder(PiCart cart, String orderNumber, double shipping, double discount) {
        this.cart = cart;
        this.orderNumber = orderNumber;
        this.shipping = shipping;
        this.discount = discount;
    }

    @Override
    public String toString() {
        return "PiOrder{" + orderNumber + ", " + cart + ", shipping=" + shipping + ", discount=" + discount + "}";
    }
}
