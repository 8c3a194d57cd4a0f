/*
 * Orders closet items so that those without a return date come first and those with one follow.
 * Each group is ordered by SortByDateBrandAndSKU, the first by shipped date and the second by
 * returned date, latest first, with brand and then sku breaking ties. The input list is only read;
 * a new list is returned.
 */
package com.garmevel.gbcloset.closet.utils;

import com.garmevel.gbcloset.closet.objects.ClosetResponseData.ClosetProductState;
import com.garmevel.gbcloset.common.utils.GBLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class is use to sort garments whose state is "at home" or "returned"
 *
 */
public class SortAtHomeGarments {

    private GBLogger LOG = new GBLogger(SortAtHomeGarments.class);

    /* Method is use to sort list by state, 
     * so that All Items that are atHome will be shown first and then returned items */
    public ArrayList<ClosetProductState> sortByGarmentState(List<ClosetProductState> originalList){
        LOG.debug("SortBySize >> sortByGarmentState() original list is " + originalList);
        
        ArrayList<ClosetProductState> closetProductStateAtHome = new ArrayList<ClosetProductState>();
        ArrayList<ClosetProductState> closetProductStateReturned = new ArrayList<ClosetProductState>();
        ArrayList<ClosetProductState> finalList = new ArrayList<ClosetProductState>();

        // A null date_returned is the only test for the first group; any non-null value, even one
        // that will not parse, puts the item in the second group.
        for (ClosetProductState product : originalList) {
            if(product.getDate_returned() == null){
                LOG.debug("SortAtHomeGarments >> sortByGarmentState() product is at home");
                closetProductStateAtHome.add(product);
            }else{
                closetProductStateReturned.add(product);
            }
        }
        Collections.sort(closetProductStateAtHome, new SortByDateBrandAndSKU(SortByDateBrandAndSKU.DATE_TYPE_SHIPPED));
        Collections.sort(closetProductStateReturned, new SortByDateBrandAndSKU(SortByDateBrandAndSKU.DATE_TYPE_RETURNED));
        
        finalList.addAll(closetProductStateAtHome);
        finalList.addAll(closetProductStateReturned);
        
        // This loop only logs each item's brand with its position in the final list.
        int counter = 0;
        for(ClosetProductState closetProductState :finalList){
            LOG.debug("SortAtHomeGarments >> sortByGarmentState() final sorted list item " + counter + " " + closetProductState.getProductInfo().getBrand());
            counter ++;
        }
        
        return finalList;
    }
    
}
