/*
 * Comparator that orders closet items by product title, ascending and case-sensitive. Any pair in
 * which either item lacks ProductInfo compares as equal.
 */
package com.garmevel.gbcloset.closet.utils;

import com.garmevel.gbcloset.closet.objects.ClosetResponseData.ClosetProductState;

import java.util.Comparator;

public class SortByName implements Comparator<ClosetProductState> {

    @Override
    public int compare(ClosetProductState o1, ClosetProductState o2) {
        if(o1.getProductInfo() !=null && o2.getProductInfo() !=null){
            String product1Title = o1.getProductInfo().getProductTitle();
            String product2Title = o2.getProductInfo().getProductTitle();

            return (product1Title.compareTo(product2Title));
        }else{
            return 0;
        }
    }
    

}
