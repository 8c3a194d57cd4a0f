/*
 * Declares the single hook for emitting an analytics event of a given type about a
 * purchase-from-history garment.
 */
package com.garmevel.gbcloset.closet.purchasefromhistory;

import com.garmevel.gbcloset.closet.purchasefromhistory.objects.ReturnedFavoriteGarment;
import com.garmevel.gbcloset.events.objects.GBEventTypes;

public interface IPfhGBEventsHandler
{
    void pushPFHGBEvent(GBEventTypes eventType, ReturnedFavoriteGarment product);
}
