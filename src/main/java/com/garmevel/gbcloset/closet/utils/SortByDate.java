/*
 * Comparator that orders closet items by their returned date, parsed as yyyy-MM-dd HH:mm:ss,
 * latest first unless it is built with ORDER_BY_LEAST_RECENTLY.
 */
package com.garmevel.gbcloset.closet.utils;

import com.garmevel.gbcloset.closet.objects.ClosetResponseData.ClosetProductState;
import com.garmevel.gbcloset.common.utils.GBLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class SortByDate implements Comparator<ClosetProductState> {
    private GBLogger LOG = new GBLogger(SortByDate.class);

    public static final int ORDER_BY_MOST_RECENTLY = 0;
    public static final int ORDER_BY_LEAST_RECENTLY = 1;
    private int dateOrder;

    /**
     * The no-arg constructor leaves dateOrder at 0, which is ORDER_BY_MOST_RECENTLY.
     */
    public SortByDate(){

    }

    public SortByDate(int order){
        this.dateOrder = order;
    }

    @Override
    public int compare(ClosetProductState product1, ClosetProductState product2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date product1Date =null;
        Date product2Date =null;

        LOG.debug("SortByDate >> sort parameter date order is " + dateOrder);

        try {
            product1Date = sdf.parse(product1.getDate_returned());
            product2Date = sdf.parse(product2.getDate_returned());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // For most recent first the operands are swapped. With product1 returned a day before
        // product2, product2Date.compareTo(product1Date) is positive, so product2 sorts first. Any
        // other order value falls back to this order.
        switch(dateOrder){
        case ORDER_BY_MOST_RECENTLY:
            return (product2Date.compareTo(product1Date));
        case ORDER_BY_LEAST_RECENTLY:
            return (product1Date.compareTo(product2Date));
        default:
            return (product2Date.compareTo(product1Date));
        }

    }
}
