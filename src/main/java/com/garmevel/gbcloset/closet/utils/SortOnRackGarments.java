package com.garmevel.gbcloset.closet.utils;

import com.garmevel.gbcloset.closet.objects.ClosetResponseData.ClosetProductState;
import com.garmevel.gbcloset.common.utils.GBLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class is use to sort on rack garments.
 * RULE: 
 * 1) Prioritized skus ("prioritized": "true") are shown first, then the rest.
 * 2) Each group is sorted in descending order of date added (latest first), then by brand and sku.
 *
 */
public class SortOnRackGarments {

    private GBLogger LOG = new GBLogger(SortOnRackGarments.class);

    public ArrayList<ClosetProductState> sortOnRackGarments(List<ClosetProductState> originalList){
        LOG.debug("SortOnRackGarments >> sortOnRackGarments() original list is " + originalList);
        ArrayList<ClosetProductState> closetProductStateAtHome = new ArrayList<ClosetProductState>();
        ArrayList<ClosetProductState> closetProductStateToSort = new ArrayList<ClosetProductState>();
        ArrayList<ClosetProductState> finalList = new ArrayList<ClosetProductState>();

        for (ClosetProductState product : originalList) {
            // Only the exact string "true" counts as prioritized. Null, "TRUE" or anything else
            // goes to the second group.
            if(("true").equals(product.getPrioritized())){
                LOG.debug("SortOnRackGarments >> sortOnRackGarments() product is with priority 1");
                closetProductStateAtHome.add(product);
            }else{
                LOG.debug("SortOnRackGarments >> sortOnRackGarments() product is with priority 0");

                closetProductStateToSort.add(product);
            }
        }
        // Both groups sort by date added, newest first, then by brand and SKU descending. Within
        // each group, items with no shipped date still sink to the end.
        Collections.sort(closetProductStateAtHome, new SortByDateBrandAndSKU(SortByDateBrandAndSKU.DATE_TYPE_ADDED));
        Collections.sort(closetProductStateToSort, new SortByDateBrandAndSKU(SortByDateBrandAndSKU.DATE_TYPE_ADDED));

        finalList.addAll(closetProductStateAtHome);
        finalList.addAll(closetProductStateToSort);

        int counter = 0;
        // Items without product info are logged with a null brand.
        for(ClosetProductState closetProductState :finalList){
            LOG.debug("SortOnRackGarments >> sortOnRackGarments() final sorted list item " + counter + " " + (closetProductState.getProductInfo() != null ? closetProductState.getProductInfo().getBrand() : null));
            counter ++;
        }

        return finalList;
    }

}
