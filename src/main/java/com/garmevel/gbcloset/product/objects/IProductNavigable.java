/*
 * Serializable minimal product reference exposing title, brand and numeric id.
 */
package com.garmevel.gbcloset.product.objects;

import java.io.Serializable;

public interface IProductNavigable extends Serializable {
    String getTitle();

    String getBrand();

    long getProductId();
}
