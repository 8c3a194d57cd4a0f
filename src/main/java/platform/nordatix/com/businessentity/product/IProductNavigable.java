/*
 * Serializable read-only view of a product: title, brand and numeric product id.
 */
package platform.nordatix.com.businessentity.product;

import java.io.Serializable;

public interface IProductNavigable extends Serializable {
    public String getTitle();
    public String getBrand();
    public long getProductId();
}
