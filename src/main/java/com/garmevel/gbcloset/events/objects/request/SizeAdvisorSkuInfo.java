/*
 * An empty skuInfo entry with no fields, so Gson renders it as {}.
 */
package com.garmevel.gbcloset.events.objects.request;

public class SizeAdvisorSkuInfo implements GBEvent.ISkuInfo {

    public SizeAdvisorSkuInfo() {
        // default constructor
    }

}
