/*
 * Comparator that orders closet items by the vendor string of their ProductInfo, ascending with
 * case-sensitive String.compareTo, so "Zeta" sorts before "alpha".
 */
package com.garmevel.gbcloset.closet.utils;

import com.garmevel.gbcloset.closet.objects.ClosetResponseData.ClosetProductState;
import com.garmevel.gbcloset.common.utils.GBLogger;

import java.util.Comparator;

public class SortByBrand implements Comparator<ClosetProductState> {

    private GBLogger LOG = new GBLogger(SortByBrand.class);

    @Override
    public int compare(ClosetProductState o1, ClosetProductState o2) {
        
        LOG.debug("SortByBrand >> compare() o1 " + o1 +  " o2 " + o2 );
        LOG.debug("SortByBrand >> compare() o1 product info  " + o1.getProductInfo() +  " o2 product info " + o2.getProductInfo() );
        // If either item has no ProductInfo, the pair compares as equal (0).
        if(o1.getProductInfo() !=null && o2.getProductInfo() !=null){
            String product1Brand = o1.getProductInfo().getProductVendor();
            String product2Brand = o2.getProductInfo().getProductVendor();

            return (product1Brand.compareTo(product2Brand));
        }else{
            return 0;
        }
        
    }
    

}
