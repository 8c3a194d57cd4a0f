/*
 * Request body naming a closet section, such as SECTION_ONRACK or SECTION_ONHOLD, and the SKU list
 * sent with it; there are no setters, so both stay as the constructor set them.
 */
package com.garmevel.gbcloset.product.objects.request;

import java.util.ArrayList;

public class ClosetOperationPostData {

    public static final String SECTION_ONRACK = "onRack";
    public static final String SECTION_ONHOLD = "onHold";
    private String section;
    private ArrayList<String> skus;

    public ClosetOperationPostData( String gbSection, ArrayList<String> Classids ) {
        this.section = gbSection;
        this.skus = Classids;
    }
}
