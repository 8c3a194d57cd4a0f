package com.garmevel.gbcloset.closet.adapters;

import com.garmevel.gbcloset.closet.objects.ClosetConstants;

/**
 * Computes the order of view types in the at home list. Type 10 is BCM, 4 browse new arrivals, 11
 * upcoming shipments, 9 on the way, 7 PFH, 2 the recommended for you link and 0 a closet row.
 * Types 6, 8 and 3 are the trailing tiles.
 */
public class AtHomeAdapterPresenter {
	private static boolean isPositionValidForBrowseNewArrival(int position,
                                                        boolean isFirstPos, boolean primaryShipmentExist,
                                                        boolean secondaryShipmentExist, int numberOfRowsInAtHome) {
        /*
         * Only shown when a primary shipment exists and there are rows at
         * home. Without a secondary shipment on the first position it takes
         * the second slot, otherwise the first one.
         */
		if (numberOfRowsInAtHome == 0 || !primaryShipmentExist || (position > 1)) {
			return false;
		}
		if (!secondaryShipmentExist && isFirstPos) {
			return (position == 1);
		}
		return (position == 0);
	}

	private static boolean isPositionValidForOnTheWay(int position,
                                                boolean isFirstPos, boolean primaryShipmentExist,
                                                boolean secondaryShipmentExist, int numberOfRowsInAtHome) {

        /*
         * Shown only in the first slot when no primary shipment exists, for
         * the first position or when there are no rows at home.
         */
		if (primaryShipmentExist || (position > 0)) {
			return false;
		}

		return (isFirstPos || numberOfRowsInAtHome == 0);

	}

	/**
	 * Checks whether the PFH tile belongs at the given position. The tile is
	 * only shown when a primary shipment exists.
	 * 
	 * @param position
	 *            position of the item
	 * @param index
	 *            index of the current row
	 * @param primaryShipmentExist
	 *            if primary shipment exists
	 * @param secondaryShipmentExist
	 *            if secondary shipment exists
	 * @param numberOfRowsInAtHome
	 *            number of rows in at home
	 * @param upcommingShipments
	 *            if upcoming shipments exist
	 * @return true if the tile belongs at the position
	 */
	private static boolean isPositionValidForPFH(int position, int index,
			boolean primaryShipmentExist, boolean secondaryShipmentExist, 
			int numberOfRowsInAtHome, boolean upcommingShipments) {
		// isFirstPos needs at least one row; with none, index 0 does not count as first.
		boolean isFirstPos = (index == 0) && (numberOfRowsInAtHome > 0);
		

        /*
         * PFH tile is not visible for users who do not have a primary
         * shipment.
         */
		if (!(primaryShipmentExist)) {
			return false;
		}
		/*
		 * Without rows or past the last row the tile sits right before the
		 * three trailing tiles; on the first position it is second; otherwise
		 * it is placed before the remaining rows.
		 */
		if (numberOfRowsInAtHome == 0) {
			// The last three slots are the trailing tiles, so total - 4 is the slot just before
			// them. Example: a primary shipment, no secondary and no rows give 5 items, PFH at 1,
			// and the list [10, 7, 6, 8, 3].
			return position == getTotalItems(isFirstPos, primaryShipmentExist,
                    secondaryShipmentExist, numberOfRowsInAtHome, upcommingShipments) - 4;
		} else if (isFirstPos) {
			return position == 1;
		} else if (index < numberOfRowsInAtHome) {
			// Counts back from the end past the 3 trailing tiles and rows - index + 1 more slots.
			return position == getTotalItems(isFirstPos, primaryShipmentExist,
                    secondaryShipmentExist, numberOfRowsInAtHome, upcommingShipments)
					- (numberOfRowsInAtHome - index + 1) - 3;
		} else {
			return (position == getTotalItems(isFirstPos,
                    primaryShipmentExist, secondaryShipmentExist,
                    numberOfRowsInAtHome, upcommingShipments) - 4);
		}

	}

	private static int getTotalItems(boolean isFirstPos,
                                     boolean primaryShipmentExists, boolean secondaryShipmentExists,
                                     int numberOfRowsInAtHome, Boolean upcommingShipments) {
		// This counts the three trailing tiles plus one more slot, one slot per row, then one per
		// optional tile below. Example: a primary shipment, no secondary, two rows and index 0
		// give 4 + 2 + 1 + 1 = 8.
		int visibleItems = 4 + numberOfRowsInAtHome;

		if (primaryShipmentExists) {
			// Counts the browse new arrivals tile, which is always placed when a primary shipment
			// and rows exist.
			if (numberOfRowsInAtHome > 0) {
				visibleItems += 1;
			}
			// Same condition as isPositionValidForBCM, so this counts the BCM tile.
			if (numberOfRowsInAtHome == 0
					|| (!secondaryShipmentExists && isFirstPos)) {
				visibleItems += 1;
			}
		} else if ((isFirstPos || numberOfRowsInAtHome == 0)
                || upcommingShipments) {
			visibleItems += 1;
		}
		if (secondaryShipmentExists && (primaryShipmentExists || isFirstPos)) {
			visibleItems += 1;
		}
		return visibleItems;
	}
	
	/**
	 * Builds the list of view types shown in the at home list.
	 * 
	 * @param numberOfRowsInAtHome
	 *            number of rows in at home
	 * @param index
	 *            index of the current row
	 * @param primaryShipmentExist
	 *            if primary shipment exists
	 * @param secondaryShipmentExist
	 *            if secondary shipment exists
	 * @param upcommingShipments
	 *            if upcoming shipments exist
	 * @return view types in display order
	 */
	public static int[] getItemTypeList(int numberOfRowsInAtHome,
                                        int index, boolean primaryShipmentExist,
                                        boolean secondaryShipmentExist, Boolean upcommingShipments) {
		int itemCount = 0;
		int firstRow = 0;
		boolean isFirstPos = (index == 0) && (numberOfRowsInAtHome > 0);
		// Every placement below must be counted by getTotalItems. An extra tile overruns the
		// array, and a missing one leaves a trailing 0, which reads as a closet row.
		int[] populateList = new int[getTotalItems(isFirstPos,
                primaryShipmentExist, secondaryShipmentExist,
                numberOfRowsInAtHome, upcommingShipments)];

		if (isPositionValidForBCM(itemCount, isFirstPos, primaryShipmentExist,
				secondaryShipmentExist, numberOfRowsInAtHome)) {
			// BCM tile
			populateList[itemCount] = ClosetConstants.TYPE_MESSAGE_BCM;
			itemCount++;
		}
		if (isPositionValidForBrowseNewArrival(itemCount, isFirstPos,
				primaryShipmentExist, secondaryShipmentExist,
				numberOfRowsInAtHome)) {
			// browse new arrivals tile
			populateList[itemCount] = ClosetConstants.TYPE_NOT_ENOUGH_GARMENTS;
			itemCount++;
		}
		// upcommingShipments is unboxed here and in getTotalItems, so it must not be null. With a
		// primary shipment, slot 0 is already taken by BCM or browse new arrivals, so this tile
		// only appears without one.
		if (upcommingShipments && itemCount == 0) {
			// upcoming shipments tile
			populateList[itemCount] = ClosetConstants.TYPE_DART;
			itemCount++;
		} else if (isPositionValidForOnTheWay(itemCount, isFirstPos,
				primaryShipmentExist, secondaryShipmentExist,
				numberOfRowsInAtHome)) {
			// on the way tile
			populateList[itemCount] = ClosetConstants.TYPE_MESSAGE_ONWAY;
			itemCount++;
		}
		if (isFirstPos && secondaryShipmentExist) {
			// PFH tile
			populateList[itemCount] = ClosetConstants.TYPE_PURCHASE_FROM_HISTORY;
			itemCount++;
		} else if (isPositionValidForRecommendedForYouLink(itemCount, index,
				primaryShipmentExist, secondaryShipmentExist,
				numberOfRowsInAtHome, upcommingShipments)) {
			// recommended for you link
			populateList[itemCount] = ClosetConstants.TYPE_RECOMMENDATION_SCROLLER;
			itemCount++;
		} 
		else if (numberOfRowsInAtHome > 0) {
			// first closet row is already placed
			populateList[itemCount] = ClosetConstants.TYPE_PRODUCT_VIEW;
			itemCount++;
			// Marks the first closet row as placed, so the loop below starts from row 1.
			firstRow = 1;
		}

		// itemCount is at least 1 here. With rows, the chain above ends by placing a row. Without
		// rows, BCM, on the way or upcoming shipments has already taken slot 0.
		switch (populateList[itemCount - 1]) {
		case ClosetConstants.TYPE_PRODUCT_VIEW:
			if (isPositionValidForRecommendedForYouLink(itemCount, index,
					primaryShipmentExist, secondaryShipmentExist,
					numberOfRowsInAtHome, upcommingShipments)) {
				populateList[itemCount] = ClosetConstants.TYPE_RECOMMENDATION_SCROLLER;
				itemCount++;
			}
			break;
		case ClosetConstants.TYPE_RECOMMENDATION_SCROLLER:
			if (isPositionValidForPFH(itemCount, index, primaryShipmentExist,
                    secondaryShipmentExist, numberOfRowsInAtHome, upcommingShipments)) {
				populateList[itemCount] = ClosetConstants.TYPE_PURCHASE_FROM_HISTORY;
				itemCount++;
			}
			break;
		// Only reached from the first-position PFH branch above. It falls through into default,
		// which only breaks.
		case ClosetConstants.TYPE_PURCHASE_FROM_HISTORY:
			populateList[itemCount] = ClosetConstants.TYPE_RECOMMENDATION_SCROLLER;
			itemCount++;
		default:
            break;
		}

		// PFH goes directly before row index when its rule matches that slot.
		for (int i = firstRow; i < numberOfRowsInAtHome; i++) {
			if ((i == index)
					&& (isPositionValidForPFH(itemCount, index,
							primaryShipmentExist, secondaryShipmentExist,
							numberOfRowsInAtHome, upcommingShipments))) {
				populateList[itemCount] = ClosetConstants.TYPE_PURCHASE_FROM_HISTORY;
				itemCount++;
			}
			populateList[itemCount] = ClosetConstants.TYPE_PRODUCT_VIEW;
			itemCount++;
		}

		// Covers a PFH placed after the last row, right before the trailing tiles.
		if (isPositionValidForPFH(itemCount, index, primaryShipmentExist,
                secondaryShipmentExist, numberOfRowsInAtHome, upcommingShipments)) {
			populateList[itemCount] = ClosetConstants.TYPE_PURCHASE_FROM_HISTORY;
			itemCount++;
		}

		// trailing tiles
		populateList[itemCount] = ClosetConstants.TYPE_SLOT_UPGRADE_LAYOUT_VIEW;
		itemCount++;

		populateList[itemCount] = ClosetConstants.TYPE_RECOMMENDATION_SECTION;
		itemCount++;

		populateList[itemCount] = ClosetConstants.TYPE_HISTORY_LINK;
		itemCount++;

		return populateList;
	}

	/**
	 * Links to OTR/BCM is present in every first page, in any of the
	 * otr/primary/secondary links is present the recommended for you tile is
	 * present just below the first link tile. If none of them is displayed, the
	 * recommended for you link displays along with first product
	 * 
	 * @param position
	 *            position of the item
	 * @param index
	 *            index of the current row
	 * @param primaryShipmentExist
	 *            if primary shipment exists
	 * @param secondaryShipmentExist
	 *            if secondary shipment exists
	 * @param numberOfRowsInAtHome
	 *            number of rows in at home
	 * @param upcommingShipments
	 *            if upcoming shipments exist
	 * @return true if the link belongs at the position
	 */
	private static boolean isPositionValidForRecommendedForYouLink(
			int position, int index, boolean primaryShipmentExist,
            boolean secondaryShipmentExist, int numberOfRowsInAtHome, boolean upcommingShipments) {
		boolean isFirstPos = (index == 0) && (numberOfRowsInAtHome > 0);
		// The link goes after the leading tiles. It is 1 when browse new arrivals is at 0, 2 when
		// browse new arrivals is at 1, 1 when on the way or BCM is at 0, and 0 otherwise.
		int expectedPosition = (isPositionValidForBrowseNewArrival(0, isFirstPos,
				primaryShipmentExist, secondaryShipmentExist,
				numberOfRowsInAtHome)) ? 1 : ((isPositionValidForBrowseNewArrival(
				1, isFirstPos, primaryShipmentExist, secondaryShipmentExist,
				numberOfRowsInAtHome)) ? 2
				: ((isPositionValidForOnTheWay(0, isFirstPos,
						primaryShipmentExist, secondaryShipmentExist,
						numberOfRowsInAtHome) || isPositionValidForBCM(0,
						isFirstPos, primaryShipmentExist,
						secondaryShipmentExist, numberOfRowsInAtHome)) ? 1 : 0));

		// Shifted by one when PFH would take that slot or any closet row exists. Example: with a
		// primary shipment, no secondary, two rows and index 0, browse new arrivals at 1 gives 2
		// and the rows make it 3. The full list is [10, 4, 0, 2, 0, 6, 8, 3].
		expectedPosition = isPositionValidForPFH(expectedPosition, index, primaryShipmentExist,
                secondaryShipmentExist, numberOfRowsInAtHome, upcommingShipments)
				|| (numberOfRowsInAtHome > 0) ? expectedPosition + 1
				: expectedPosition;

		return (position == expectedPosition);
	}

	/**
	 * The BCM view is displayed as the first item of the list when a primary
	 * shipment exists and either there are no rows at home or no secondary
	 * shipment exists on the first position.
	 * 
	 * @param position
	 *            position
	 * @param isFirstPos
	 *            if first position in the list
	 * @param primaryShipmentExist
	 *            if primary shipment exists
	 * @param secondaryShipmentExist
	 *            if secondary shipment exists
	 * @param numberOfRowsInAtHome
	 *            number of rows in at home
	 * @return true if the BCM view belongs at the position
	 */
	private static boolean isPositionValidForBCM(int position,
                                                 boolean isFirstPos, boolean primaryShipmentExist,
                                                 boolean secondaryShipmentExist, int numberOfRowsInAtHome) {
		return (position == 0
				&& primaryShipmentExist
				&& (numberOfRowsInAtHome == 0 || (!secondaryShipmentExist && isFirstPos)));
	}

}
