/*
 * Orders closet items by the color code from ProductInfo.getVariantColor, following a fixed list
 * of codes, and puts items with unlisted codes at the end. It buckets rather than sorts. For each
 * listed code it scans the whole input and collects the matching items in a LinkedHashMap, whose
 * insertion order keeps the buckets in list order, and then concatenates them. Within a bucket and
 * in the tail, items keep their input order.
 */
package com.garmevel.gbcloset.closet.utils;

import com.garmevel.gbcloset.closet.objects.ClosetResponseData.ClosetProductState;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.product.objects.response.ProductInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SortByColor {

    private GBLogger LOG = new GBLogger(SortByColor.class);

    public ArrayList<ClosetProductState> sortListByColor(ArrayList<ClosetProductState> originalList){
        LOG.debug("SortByColor >> sortListByColor() original list is " + originalList);

        // Sort order of color 
        ArrayList<String> colorSortOrder = new ArrayList<String>();
        // Matching is by exact string equality, so a code must equal one of these entries
        // character for character to land in a bucket.
        colorSortOrder.add("BGE");
        colorSortOrder.add("BLK");
        colorSortOrder.add("BLU");
        colorSortOrder.add("BRN");
        colorSortOrder.add("GRN");
        colorSortOrder.add("GRY");
        colorSortOrder.add("MUL");
        colorSortOrder.add("NVY");
        colorSortOrder.add("ORG");
        colorSortOrder.add("PNK");
        colorSortOrder.add("PUR");
        colorSortOrder.add("RED");
        colorSortOrder.add("WHT");
        colorSortOrder.add("YEL");

        
        Map<String, ArrayList<ClosetProductState>> productMap = new LinkedHashMap<String, ArrayList<ClosetProductState>> ();

        // Itterate through each color 
        for(String color : colorSortOrder){
            ArrayList<ClosetProductState> productList = new ArrayList<ClosetProductState>();
            // Each color pass rescans the whole list, so the work grows as the number of listed
            // codes times the list size.
            for (ClosetProductState product : originalList) {
                ProductInfo productInfo =product.getProductInfo();
                if(productInfo != null){
                    LOG.debug("SortByColor >> sortListByColor() product color is " + ProductInfo.getVariantColor(product.getProductInfo(), product.getSku()) + " and sort order color is " + color);
                    if(ProductInfo.getVariantColor(product.getProductInfo(), product.getSku()).equals(color)){
                        productList.add(product);
                    }
                }
            }
            productMap.put(color, productList);
        }

        
        ArrayList<ClosetProductState> sortedList = new ArrayList<ClosetProductState>();
        
        Iterator<Map.Entry<String, ArrayList<ClosetProductState>>> productMapEntries = productMap.entrySet().iterator();
        while (productMapEntries.hasNext()) {
            Map.Entry<String, ArrayList<ClosetProductState>> pair = productMapEntries.next();
            String key = pair.getKey();
            ArrayList<ClosetProductState> colorProducts = pair.getValue();
            if(colorProducts!=null && colorProducts.size()>0){
                sortedList.addAll(colorProducts);  
            }
        }
        
        // This second pass appends items whose color is not listed; e.g. codes RED, XYZ, BLK come
        // out as BLK, RED, XYZ. Items with no ProductInfo are skipped in both passes and so are
        // left out of the result.
        for (ClosetProductState product : originalList) {
            ProductInfo productInfo =product.getProductInfo();
            if(productInfo != null && !colorSortOrder.contains(ProductInfo.getVariantColor(product.getProductInfo(), product.getSku()))){
                sortedList.add(product);
            }
        }

        LOG.debug("SortByColor >> sortListByColor() sorted list is " + sortedList);
        return sortedList;
    }

}
