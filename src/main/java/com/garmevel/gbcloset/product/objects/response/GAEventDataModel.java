/*
 * Pairs a product's size-chart info with a list of ProductInfo.SKU entries, read and written
 * through plain accessors.
 */
package com.garmevel.gbcloset.product.objects.response;

import com.garmevel.gbcloset.product.objects.ProductSizeChartInfo;

import java.util.List;

public class GAEventDataModel {
    /**
     * These fields have package access, so classes in this package can set them directly without
     * going through the setters.
     */
    ProductSizeChartInfo productSizeChartInfo;
    List<ProductInfo.SKU> sku;

    public ProductSizeChartInfo getProductSizeChartInfo() {

        return productSizeChartInfo;
    }

    public void setProductSizeChartInfo(ProductSizeChartInfo productSizeChartInfo) {
        this.productSizeChartInfo = productSizeChartInfo;
    }

    public List<ProductInfo.SKU> getSku() {
        return sku;
    }

    public void setSku(List<ProductInfo.SKU> sku) {
        this.sku = sku;
    }
}
