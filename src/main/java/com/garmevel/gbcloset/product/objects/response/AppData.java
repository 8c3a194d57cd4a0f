package com.garmevel.gbcloset.product.objects.response;

/**
 * One key/value entry of the user's stored app data, under the name the app's replies use; the
 * fields and accessors are those of the platform's AppData.
 */
public class AppData extends platform.nordatix.com.businessentity.common.AppData {
}
