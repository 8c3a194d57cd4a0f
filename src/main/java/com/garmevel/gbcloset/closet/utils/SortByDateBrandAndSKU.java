/*
 * Comparator that orders closet items latest date first, where the date field is chosen at
 * construction. Ties are broken by brand and then by sku, both descending.
 */
package com.garmevel.gbcloset.closet.utils;

import com.garmevel.gbcloset.closet.objects.ClosetResponseData.ClosetProductState;
import com.garmevel.gbcloset.common.utils.GBLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class SortByDateBrandAndSKU implements Comparator<ClosetProductState> {

	private GBLogger LOG = new GBLogger(SortByDateBrandAndSKU.class);

	public static final int DATE_TYPE_RETURNED = 0;
	public static final int DATE_TYPE_ADDED = 1;
	public static final int DATE_TYPE_SHIPPED = 2;

	private int dateType;

	public SortByDateBrandAndSKU() {
	}

	public SortByDateBrandAndSKU(int order) {
		this.dateType = order;
	}

	@Override
	public int compare(ClosetProductState product1, ClosetProductState product2) {
		// Before any date type is consulted, items with no shipped date sort after items that have
		// one, and two such items compare equal.
		if (product1.getDate_shipped() == null) {
			return product2.getDate_shipped() == null ? 0 : 1;
		} else if (product2.getDate_shipped() == null) {
			return -1;
		}
		// Only the date part is read: DateFormat.parse may stop after yyyy-MM-dd and ignore any
		// trailing text. Two items on the same day therefore tie and go on to the brand test.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", new Locale("en", "US"));

		Date product1Date = null;
		Date product2Date = null;

		LOG.debug("SortByDateBrandAndSKU >> compare() : date type is " + dateType);

		try {
			switch (dateType) {
			case DATE_TYPE_RETURNED:
				product1Date = sdf.parse(product1.getDate_returned());
				product2Date = sdf.parse(product2.getDate_returned());
				break;
			case DATE_TYPE_ADDED:
				product1Date = sdf.parse(product1.getDate_added());
				product2Date = sdf.parse(product2.getDate_added());
				break;
			case DATE_TYPE_SHIPPED:
				product1Date = sdf.parse(product1.getDate_shipped());
				product2Date = sdf.parse(product2.getDate_shipped());
				break;
			default:
				LOG.debug("SortByDateBrandAndSKU >> compare() : sort parameter - date type not matched");
				break;

			}
		} catch (ParseException e) {
			// A parse failure returns -1, so the first argument sorts ahead.
			e.printStackTrace();
			return -1;
		}

		int sortResult = product2Date.compareTo(product1Date);
		/* if dates are same then compare brand */
		if (sortResult == 0) {
            // A missing ProductInfo counts as an empty brand. Brands compare descending: with
            // "Alpha" for product1 and "Beta" for product2 the result is positive, so Beta comes
            // first.
            String product1Brand = product1.getProductInfo() == null ? "" : product1.getProductInfo().getBrand();
            String product2Brand = product2.getProductInfo() == null ? "" : product2.getProductInfo().getBrand();

            sortResult = product2Brand.compareTo(product1Brand);
            /* if brands are same then compare sku */
            if (sortResult == 0) {
                sortResult = product2.getSku().compareTo(product1.getSku());
            }
		}

		return sortResult;
	}
}
