package com.garmevel.gbcloset.product.objects;

/**
 * One size of a brand's size chart in a size-advisor reply, under the name the app's replies use;
 * the fields and accessors are those of the platform's TargetSizeCharts.
 */
public class TargetSizeCharts extends platform.nordatix.com.businessentity.product.TargetSizeCharts {
}
