/*
 * Static helpers for product screens. One turns size-chart results and a product into a size
 * advisor query. Another builds a "brand, style, color" label string from a product. A third tests
 * whether a launch source string equals "pfh".
 */
package com.garmevel.gbcloset.product;

import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.product.objects.ProductSizeChartInfo;
import com.garmevel.gbcloset.product.objects.TargetSizeCharts;
import com.garmevel.gbcloset.product.objects.response.ProductInfo;
import com.garmevel.gbcloset.product.objects.response.SizeAdvisorQueryParameter;

import java.util.List;

public class ProductUtils
{
    private static GBLogger LOG = new GBLogger(ProductUtils.class);

    /**
     * Builds a size advisor query anchored on the first target size chart and
     * targeted at the given product; returns null if no size chart is available.
     */
    public static SizeAdvisorQueryParameter buildQueryParameterFromUPSString(ProductSizeChartInfo combinedSizeAndCategoryResults, ProductInfo pProduct)
    {
        try
        {
            // A non-null but empty target size chart list makes get(0) throw, which the catch
            // turns into a null return.
            if (combinedSizeAndCategoryResults != null && combinedSizeAndCategoryResults.getTargetSizeChart() != null)
            {
                SizeAdvisorQueryParameter query = new SizeAdvisorQueryParameter();
                // Only the first target size chart is used. An element of another type fails
                // its cast to TargetSizeCharts and ends in the catch.
                String targetBrand = combinedSizeAndCategoryResults.getTargetSizeChart().get(0).brand;
                String targetSize = combinedSizeAndCategoryResults.getTargetSizeChart().get(0).size;
                String targetSubVendor = combinedSizeAndCategoryResults.getTargetSizeChart().get(0).getSubVendor();
                String targetType = combinedSizeAndCategoryResults.getTargetSizeChart().get(0).type;
                query.setAnchorBrand(targetBrand);
                query.setAnchorSize(targetSize);
                query.setAnchorSubVendor(targetSubVendor);
                query.setAnchorType(targetType);
                query.setUserUuid(GBAppConfig.getUUID());
                // Any exception while filling in the product side, such as a null product, is also
                // caught, so the method returns null instead of a partial query.
                updateQueryForTargetProduct(query, pProduct);

                return query;
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            LOG.debug("In ProductFragment >>> catch while parsing string from ups for recommended size " + e.toString());
        }

        return null;
    }

    /**
     * Both arguments must be non-null. Existing SKUs are cleared first, so reusing a query for
     * another product does not mix the two products' SKUs. A null SKU list leaves the query with
     * no target SKUs. The product vendor fills both the target brand and the target sub-vendor.
     */
    public static void updateQueryForTargetProduct(SizeAdvisorQueryParameter pQueryParams, ProductInfo pProduct)
    {
        pQueryParams.setProductType(pProduct.getProductType());
        pQueryParams.setTargetBrand(pProduct.getProductVendor());
        pQueryParams.setTargetSubVendor(pProduct.getProductVendor());
        List<ProductInfo.SKU> skuList = pProduct.getSkus();
        pQueryParams.clearSKUs();
        if (skuList != null)
        {
            for (int i = 0; i < skuList.size(); i++)
            {
                pQueryParams.addTargetSkus(skuList.get(i).getSku());
            }
        }
    }

    public static String generateGALabelForBrandStyleColor(ProductInfo pCurrentProduct)
    {
        String style = null, color = null, returnString = null;
        if (pCurrentProduct != null)
        {
            String fullStyle = pCurrentProduct.getProductStyle();
            if (fullStyle != null)
            {
                // The style is split on hyphens. For example, "AB12-RED" gives style "AB12" and
                // color "RED". "AB12" alone gives a null color, and "A-B-C" keeps "A" and "B" and
                // drops the rest.
                String[] styleParts = fullStyle.split("-");
                style = styleParts[0];
                color = styleParts.length > 1 ? styleParts[1] : null;
            }
            else
            {
                // Without a style string, the first SKU's variant style and color are used; with
                // no SKUs at all, both stay null.
                List<ProductInfo.SKU> allSkus = pCurrentProduct.getSkus();
                if (allSkus != null && allSkus.size() > 0)
                {
                    ProductInfo.SKU skuInfo = allSkus.get(0);
                    style = skuInfo.getVariantStyle();
                    color = skuInfo.getVariantColor();
                }
            }
            String brand = pCurrentProduct.getBrand();
            // StringBuilder writes a null part as the text "null", so a missing color yields
            // something like "Brand, AB12, null".
            returnString = new StringBuilder().append(brand).append(", ").append(style).append(", ").append(color).toString();
        }

        return returnString;
    }

    /**
     * The match is exact and case-sensitive; a null or empty source returns false.
     */
    public static boolean isLaunchedFromPFH(String pLaunchSource)
    {
        if (!GBUtils.isStringNullOrEmpty(pLaunchSource))
        {
            if (pLaunchSource.equals("pfh"))
            {
                return true;
            }
        }
        return false;
    }
}
