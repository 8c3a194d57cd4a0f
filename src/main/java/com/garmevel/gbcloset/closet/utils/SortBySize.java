/*
 * Orders closet items by the size code from ProductInfo.getVariantSize, following a fixed list,
 * and appends the items whose size is not listed. The first pass fills one bucket per listed size
 * in a LinkedHashMap, whose insertion order keeps the buckets in list order, and the buckets are
 * then concatenated. The second pass adds the unlisted items. Input order is kept within each
 * bucket and in the tail, and the input list is not modified.
 */
package com.garmevel.gbcloset.closet.utils;

import com.garmevel.gbcloset.closet.objects.ClosetResponseData.ClosetProductState;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.product.objects.response.ProductInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SortBySize {

    private GBLogger LOG = new GBLogger(SortByColor.class);

    public ArrayList<ClosetProductState> sortListBySize(ArrayList<ClosetProductState> originalList){
        LOG.debug("SortBySize >> sortListBySize() original list is " + originalList);

        // Sort order of size 
        ArrayList<String> sizeSortOrder = new ArrayList<String>();
        // The list is a fixed string sequence, not a numeric order. "10" precedes "2" because it
        // sits earlier here, so items sized 2, 10 and M come out as 10, 2, M. Matching uses
        // equals, so a size must match an entry exactly, including case, spaces and underscores;
        // "xl" does not match "XL" and goes to the tail.
        sizeSortOrder.add("O_S");
        sizeSortOrder.add("0");
        sizeSortOrder.add("0X");
        sizeSortOrder.add("0X_1X");
        sizeSortOrder.add("1");
        sizeSortOrder.add("10");
        sizeSortOrder.add("10_12");
        sizeSortOrder.add("12");
        sizeSortOrder.add("12W");
        sizeSortOrder.add("12WP");
        sizeSortOrder.add("12_14_16");
        sizeSortOrder.add("14");
        sizeSortOrder.add("14W");
        sizeSortOrder.add("14_16");
        sizeSortOrder.add("16");
        sizeSortOrder.add("16W");
        sizeSortOrder.add("16W_18W");
        sizeSortOrder.add("18");
        sizeSortOrder.add("18W");
        sizeSortOrder.add("18WP");
        sizeSortOrder.add("18_20");
        sizeSortOrder.add("1X");
        sizeSortOrder.add("1XL");
        sizeSortOrder.add("1X_14W_16W");
        sizeSortOrder.add("1X_16W");
        sizeSortOrder.add("1X_16W_18W");
        sizeSortOrder.add("2");
        sizeSortOrder.add("20");
        sizeSortOrder.add("20W");
        sizeSortOrder.add("20WP");
        sizeSortOrder.add("20W_22W");
        sizeSortOrder.add("20_22");
        sizeSortOrder.add("22");
        sizeSortOrder.add("22W");
        sizeSortOrder.add("22WP");
        sizeSortOrder.add("22_24");
        sizeSortOrder.add("24");
        sizeSortOrder.add("24W");
        sizeSortOrder.add("26");
        sizeSortOrder.add("26W");
        sizeSortOrder.add("26_28");
        sizeSortOrder.add("2X");
        sizeSortOrder.add("2XL");
        sizeSortOrder.add("2X_18W_20W");
        sizeSortOrder.add("2X_20W_22W");
        sizeSortOrder.add("2X_3X");
        sizeSortOrder.add("3");
        sizeSortOrder.add("3X");
        sizeSortOrder.add("3XL");
        sizeSortOrder.add("3X_22W");
        sizeSortOrder.add("3X_22W_24W");
        sizeSortOrder.add("4");
        sizeSortOrder.add("4X");
        sizeSortOrder.add("L");
        sizeSortOrder.add("L_12");
        sizeSortOrder.add("L_12_14");
        sizeSortOrder.add("L_14");
        sizeSortOrder.add("L_14_16");
        sizeSortOrder.add("M");
        sizeSortOrder.add("M_10_12");
        sizeSortOrder.add("X Large");
        sizeSortOrder.add("X");
        sizeSortOrder.add("XL");
        sizeSortOrder.add("XL_14_16");
        sizeSortOrder.add("XL_16");
        sizeSortOrder.add("XL_16_18");
        sizeSortOrder.add("XL_18");
        sizeSortOrder.add("XL_18_20");


        Map<String, ArrayList<ClosetProductState>> productMap = new LinkedHashMap<String, ArrayList<ClosetProductState>> ();

        // Itterate through each size 
        for(String size : sizeSortOrder){
            ArrayList<ClosetProductState> productList = new ArrayList<ClosetProductState>();
            // Each of the 68 size passes rescans the whole input. A list of n items therefore
            // costs 68 × n iterations, each with two getVariantSize calls, one for the log line
            // and one for the match.
            for (ClosetProductState product : originalList) {
                ProductInfo productInfo =product.getProductInfo();
                if(productInfo != null){
                    LOG.debug("SortBySize >> sortListBySize() product size is " + ProductInfo.getVariantSize(product.getProductInfo(), product.getSku()) + " and sort order size is " + size);
                    if(ProductInfo.getVariantSize(product.getProductInfo(), product.getSku()).equals(size)){
                        productList.add(product);
                    }
                }
            }
            // Every listed size gets an entry even when its bucket is empty; empty buckets are
            // passed over when concatenating.
            productMap.put(size, productList);
        }


        ArrayList<ClosetProductState> sortedList = new ArrayList<ClosetProductState>();

        Iterator<Map.Entry<String, ArrayList<ClosetProductState>>> productMapEntries = productMap.entrySet().iterator();
        while (productMapEntries.hasNext()) {
            Map.Entry<String, ArrayList<ClosetProductState>> pair = productMapEntries.next();
            String key = pair.getKey();
            ArrayList<ClosetProductState> sizeProducts = pair.getValue();
            if(sizeProducts!=null && sizeProducts.size()>0){
                sortedList.addAll(sizeProducts);  
            }
        }

        // Items with no ProductInfo are skipped here as in the first pass, so they are left out of
        // the result. An item that appears twice in the input appears twice in the output.
        for (ClosetProductState product : originalList) {
            ProductInfo productInfo =product.getProductInfo();
            if(productInfo != null && !sizeSortOrder.contains(ProductInfo.getVariantSize(product.getProductInfo(), product.getSku()))){
                sortedList.add(product);
            }
        }

        LOG.debug("SortBySize >> sortListBySize() sorted list is " + sortedList);
        return sortedList;
    }
}
