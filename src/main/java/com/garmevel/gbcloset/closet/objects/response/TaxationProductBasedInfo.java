package com.garmevel.gbcloset.closet.objects.response;

import java.io.Serializable;

/**
 * The "productBasedInfo" block of a rewards redemption quote. Gson fills it by reflection; no
 * caller reads its contents, so it declares no fields and Gson skips the keys it holds.
 */
public class TaxationProductBasedInfo implements Serializable {
}
