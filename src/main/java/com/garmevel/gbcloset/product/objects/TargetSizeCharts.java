package com.garmevel.gbcloset.product.objects;

import java.util.ArrayList;

/**
 * One size of a brand's size chart in a size-advisor reply, under the name the app's replies use;
 * the fields and accessors are those of the platform's TargetSizeCharts. The app reads the skus as
 * the strings the reply holds.
 */
public class TargetSizeCharts extends platform.nordatix.com.businessentity.product.TargetSizeCharts {

    @SuppressWarnings("unchecked")
    @Override
    public ArrayList<String> getSkus() {
        return super.getSkus();
    }
}
