// Stand-in for the Salesforce Marketing Cloud SDK's PiCart: the items of a tracked cart.
package com.salesforce.marketingcloud.analytics;

import java.util.ArrayList;
import java.util.List;

public class PiCart {
    private final List<PiCartItem> items;

    public PiCart(List<PiCartItem> items) {
        this.items = new ArrayList<>(items);
    }

    @Override
    public String toString() {
        return "PiCart" + items;
    }
}
