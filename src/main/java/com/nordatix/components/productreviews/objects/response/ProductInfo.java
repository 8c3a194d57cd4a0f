package com.nordatix.components.productreviews.objects.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import platform.nordatix.com.businessentity.collection.Product;
import platform.nordatix.com.businessentity.product.IProductNavigable;
import platform.nordatix.com.businessentity.product.response.PricingInfo;

/**
 * Class to hold the details about a product fetched from the server
 */
public class ProductInfo implements IProductNavigable {

    public static final String IMAGE_TYPE_SMALL = "SMALL";
    public static final String IMAGE_TYPE_MEDIUM = "MEDIUM";
    public static final String IMAGE_TYPE_COMPACT = "COMPACT";
    /**
     * LARGE and FULL share the same value, so a request for LARGE images returns the full-size
     * entries; no separate large type is matched.
     */
    public static final String IMAGE_TYPE_LARGE = "FULL";
    public static final String IMAGE_TYPE_FULL = "FULL";

    @SerializedName("dateSkuAddedtoPfhBucket")
    private String mDateSkuAddedtoPfhBucket;

    /**
     * Cache for getUniqueImagesCount, where -1 means not yet computed. It is transient, so Gson
     * neither reads nor writes it.
     */
    private transient int uniqueImagesCount = -1;

    private String vendor;

    private String handle;

    private String type;

    private String title;

    private String bodyDescription;

    private String searchTitle;

    private String searchDescription;

    private String tags;

    private String sizeTags;

    private boolean available;

    private String style;

    private List<Image> images;

    private List<SKU> skus;

    private long id;

    public String getDateSkuAddedToPfhBucket() {
        return mDateSkuAddedtoPfhBucket;
    }

    /**
     * Method to get the product vendor
     * @return The vendor
     */
    public String getProductVendor()
    {
        return vendor;
    }

    @Override
    public String getBrand() {
        return getProductVendor();
    }

    @Override
    public String getTitle() {
        return getProductTitle();
    }

    /**
     * Method to get product handle
     * @return The hanlde
     */
    public String getProductHandle()
    {
        return handle;
    }

    /**
     * Method to get the product type
     * @return The type
     */
    public String getProductType()
    {
        return type;
    }

    /**
     * Method to get the product title
     * @return The title
     */
    public String getProductTitle()
    {
        return title;
    }

    /**
     * Method to get the product body description
     * @return The body description
     */
    public String getProductBodyDescription()
    {
        return bodyDescription;
    }

    /**
     * Method to get the product search title
     * @return The search name
     */
    public String getProductSearchTitle()
    {
        return searchTitle;
    }

    /**
     * Method to get the product tags
     * @return The tags
     */
    public String getProductTags()
    {
        return tags;
    }

    /**
     * Method to get the size tags of the product
     * @return The size tags
     */
    public String getSizeTags()
    {
        return sizeTags;
    }

    /**
     * Method to check whether the product is available for booking
     * @return Whether the product is available for booking or not
     */
    public boolean isAvailable()
    {
        return available;
    }

    @Override
    /**
     * Method to get the product id
     * @return The product id
     */
    public long getProductId()
    {
        return id;
    }

    /**
     * Method to get the product style
     * @return The product style
     */
    public String getProductStyle()
    {
        return style;
    }

    /**
     * Method to get the count of the images present for the product (which are 3 * the actual number of images present)
     * @return The images count
     */
    public int getImagesCount()
    {
        return ((images!=null)?images.size():0);
    }

    /**
     * Method to get the image url for the corresponding position and type
     * @param position Position of the image to fetch the url for
     * @param type Type of the image (SMALL, MEDIUM, FULL)
     * @return Requested image url for type
     */
    public String getImageUrl(int position, String type)
    {
        try
        {
            // Returns the first image whose position and type both match, with type compared
            // ignoring case. A null image list or an image with a null type throws here, is
            // caught, and ends as null, the same as no match. A null type argument simply matches
            // nothing.
            for(int i=0;i<images.size();i++)
            {
                Image pImage = images.get(i);
                if(pImage.getPosition() == position && pImage.getType().equalsIgnoreCase(type)) {
                    return pImage.getUrl();
                }
            }
        }
        catch (NullPointerException e)
        {
            return null;
        }
        return null;
    }

    /**
     * Builds the url for the requested size from the FULL image at this position instead of
     * looking up an image of that type. It inserts "_" and the lower-cased type before the
     * extension, so ".../p/1.jpg?w=2" with type "SMALL" gives ".../p/1_small.jpg?w=2". Only .jpeg,
     * .jpg and .png urls are rewritten; a FULL image with another extension is skipped, and null
     * is returned if nothing else matches. A null image list or null type is caught and returns
     * null.
     */
    public String getImageUrlForType(int position, String type)
    {
        try
        {
            for(int i=0;i<images.size();i++)
            {
                Image pImage = images.get(i);
                if(pImage.getPosition() == position && pImage.getType().equalsIgnoreCase(IMAGE_TYPE_FULL))
                {
                    String imageUrl = pImage.getUrl();
                    StringBuilder newImage = new StringBuilder();
                    // Limit -1 keeps the trailing empty part when the url ends with the extension
                    if(imageUrl.contains(".jpeg"))
                    {
                        // split[1] holds whatever follows the extension, such as a query string,
                        // and is carried over unchanged.
                        String[] split = imageUrl.split("\\.jpeg", -1);
                        newImage.append(split[0]).append("_").append(type.toLowerCase()).append(".jpeg").append(split[1]);
                        return newImage.toString();
                    }
                    else if(imageUrl.contains(".jpg"))
                    {
                        String[] split = imageUrl.split("\\.jpg", -1);
                        newImage.append(split[0]).append("_").append(type.toLowerCase()).append(".jpg").append(split[1]);
                        return newImage.toString();
                    }
                    else if(imageUrl.contains(".png"))
                    {
                        String[] split = imageUrl.split("\\.png", -1);
                        newImage.append(split[0]).append("_").append(type.toLowerCase()).append(".png").append(split[1]);
                        return newImage.toString();
                    }
                }
            }
        }
        catch (NullPointerException e)
        {
            return null;
        }
        return null;
    }

    /**
     * Assumes each picture is listed once per type, three entries each, so the count is the list
     * size divided by three, rounded down: 9 entries give 3, and 7 give 2. It is computed on the
     * first call and cached. A null list gives 0.
     */
    public int getUniqueImagesCount()
    {
        if(uniqueImagesCount < 0) {
            if (images != null) {
                uniqueImagesCount = (images.size() / 3);
            } else {
                uniqueImagesCount = 0;
            }
        }
        return uniqueImagesCount;
    }

    /**
     * Method to get all the image urls for the specified type
     * @param type Image type to fetch the urls for
     * @return The image urls for the specified type
     */
    public ArrayList<String> getImagesUrls(String type)
    {
        // Positions are taken as 1-based, from 1 to the unique count. A position with no image of
        // this type still adds null, so the list length always equals the count.
        int totalImages = getUniqueImagesCount();
        ArrayList<String> result = new ArrayList<>();
        for(int i = 1; i <= totalImages; i++) {
            String imageUrl = getImageUrl(i, type);
            result.add(imageUrl);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProductInfo)) return false;

        ProductInfo that = (ProductInfo) o;

        if (available != that.available) return false;
        if (id != that.id) return false;
        if (getUniqueImagesCount() != that.getUniqueImagesCount()) return false;
        if (vendor != null ? !vendor.equals(that.vendor) : that.vendor != null) return false;
        if (handle != null ? !handle.equals(that.handle) : that.handle != null) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (bodyDescription != null ? !bodyDescription.equals(that.bodyDescription) : that.bodyDescription != null)
            return false;
        if (searchTitle != null ? !searchTitle.equals(that.searchTitle) : that.searchTitle != null)
            return false;
        if (searchDescription != null ? !searchDescription.equals(that.searchDescription) : that.searchDescription != null)
            return false;
        if (tags != null ? !tags.equals(that.tags) : that.tags != null) return false;
        if (sizeTags != null ? !sizeTags.equals(that.sizeTags) : that.sizeTags != null) return false;
        if (style != null ? !style.equals(that.style) : that.style != null) return false;
        if (images != null ? !images.equals(that.images) : that.images != null) return false;
        return !(skus != null ? !skus.equals(that.skus) : that.skus != null);

    }

    @Override
    public int hashCode() {
        int result = searchTitle != null ? searchTitle.hashCode() : 0;
        result = 31 * result + (vendor != null ? vendor.hashCode() : 0);
        result = 31 * result + (handle != null ? handle.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (bodyDescription != null ? bodyDescription.hashCode() : 0);
        result = 31 * result + (searchTitle != null ? searchTitle.hashCode() : 0);
        result = 31 * result + (searchDescription != null ? searchDescription.hashCode() : 0);
        result = 31 * result + (tags != null ? tags.hashCode() : 0);
        result = 31 * result + (sizeTags != null ? sizeTags.hashCode() : 0);
        result = 31 * result + (available ? 1 : 0);
        result = 31 * result + (int) (id ^ (id >>> 32));
        result = 31 * result + (style != null ? style.hashCode() : 0);
        result = 31 * result + (images != null ? images.hashCode() : 0);
        result = 31 * result + (skus != null ? skus.hashCode() : 0);
        result = 31 * result + getUniqueImagesCount();
        return result;
    }

    /**
     * Method to fetch the size of the product for the sku provided
     */
    public static String getVariantSize(ProductInfo infos, String sku)
    {
        // Returns null when the product, its SKU list or the sku argument is null, or when no SKU
        // matches. Codes are compared case-sensitively here, unlike getIndexOfSku, and the first
        // match wins.
        String size = null;
        if(infos != null && infos.skus != null && sku != null)
        {
            for(SKU skuInfo : infos.skus)
            {
                if(sku.equals(skuInfo.sku)) {
                    size = skuInfo.variantSize;
                    break;
                }
            }
        }
        return size;
    }

    /**
     * Method to fetch the color of the product for the sku provided
     */
    public static String getVariantColor(ProductInfo infos, String sku)
    {
        // Same lookup as getVariantSize, returning the color instead.
        String color = null;
        if(infos != null && infos.skus != null && sku != null)
        {
            for(SKU skuInfo : infos.skus)
            {
                if(sku.equals(skuInfo.sku)) {
                    color = skuInfo.variantColor;
                    break;
                }
            }
        }
        return color;
    }

    /**
     * Method to fetch the style of the product for the sku provided
     */
    public static String getVariantStyle(ProductInfo infos, String sku)
    {
        // Same lookup as getVariantSize, returning the style instead.
        String style = null;
        if(infos != null && infos.skus != null && sku != null)
        {
            for(SKU skuInfo : infos.skus)
            {
                if(sku.equals(skuInfo.sku)) {
                    style = skuInfo.variantStyle;
                    break;
                }
            }
        }
        return style;
    }

    /**
     * Method to get the skus of the product
     * @return The product skus
     */
    public List<SKU> getSkus()
    {
        return skus;
    }

    public void setSkus(List<SKU> skuList) {
        skus = skuList;
    }

    /**
     * Method to get the total number of skus, for which this product is available
     * @return Total number of skus
     */
    public int getTotalSKUs()
    {
        return ((skus==null)?0:skus.size());
    }

    /**
     * Method to return SKU based on its position
     * @param position       SKU position id
     */
    public SKU getSKU(int position) {
        // Matches the SKU's own position field, not its index in the list. Returns null when the
        // list is null or no SKU has that position.
        if(skus == null) return null;
        for (int i = 0; i < skus.size(); i++) {
            SKU sku = skus.get(i);
            if(sku.getPosition() == position) {
                return sku;
            }
        }
        return null;
    }

    /**
     *  Method to get index of sku
     */
    public int getIndexOfSku(String skuStr)
    {
        // Returns the 0-based list index of the first SKU whose code matches, ignoring case.
        // Returns -1 when either side is null or nothing matches.
        if(skuStr == null || skus == null) return -1;
        for (int i = 0; i < skus.size(); i++) {
            SKU sku = skus.get(i);
            if(skuStr.equalsIgnoreCase(sku.getSku())) {
                return i;
            }
        }
        return -1;
    }

    public Product.PRODUCT_TAGS getProductTag() {
        // Tags are matched as substrings of one string, in a fixed order, so if several are
        // present EXCLUSIVE beats SIZE_UP, which beats SIZE_DOWN. Returns null when no known tag
        // is present.
        if(tags == null) return null;
        if(tags.contains("gb_custom:gb_exclusive")) {
            return Product.PRODUCT_TAGS.EXCLUSIVE;
        } else if(tags.contains("gb_custom:gb_size_up")) {
            return Product.PRODUCT_TAGS.SIZE_UP;
        } else if(tags.contains("gb_custom:gb_size_down")) {
            return Product.PRODUCT_TAGS.SIZE_DOWN;
        }
        return null;
    }

    public static class SKU implements Serializable{

        public static final transient int FIRST_SKU = 1;

        private int position;

        private boolean closetable;

        private boolean retired;

        private String sku;

        private String variantSize;

        private String variantColor;

        private String variantStyle;

        @SerializedName("attributes")
        private ArrayList<Attribute> mAttributes;

        @SerializedName("pricingInfo")
        private PricingInfo mPricingInfo;

        public int getPosition()
        {
            return position;
        }

        public boolean isClosetable()
        {
            return closetable;
        }

        public boolean isRetired()
        {
            return retired;
        }

        public String getSku()
        {
            return sku;
        }

        /**
         * Method to get the size of the SKU
         * @return The size of the SKU
         */
        public String getVariantSize()
        {
            return variantSize;
        }

        public String getVariantColor() {
            return variantColor;
        }

        public String getVariantStyle() {
            return variantStyle;
        }

        /**
         * This method removes the parenthesized part of the size
         */
        public String getFormattedSize() {
            // Removes from the first "(" through the first ")": "M (8-10)" becomes "M ", keeping
            // the space. With "(" but no ")" it cuts to the end, so "M (8" becomes "M ". A ")"
            // before the "(", or a "(" as the last character, leaves the text unchanged.
            // variantSize must not be null.
            int startIndex = variantSize.indexOf('(');
            int endIndex = variantSize.indexOf(')');
            if (startIndex >= 0 && endIndex < 0) {
                endIndex = variantSize.length() - 1;
            }
            StringBuffer buffer = new StringBuffer(variantSize);
            if(startIndex < endIndex && startIndex >= 0 && endIndex <= variantSize.length() - 1) {
                buffer.delete(startIndex, endIndex + 1);
            }
            return buffer.toString();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof SKU)) return false;

            SKU sku1 = (SKU) o;

            // Equality uses only position, the two flags, the code and the size; color, style,
            // attributes and pricing are ignored. hashCode uses the same fields.
            if (position != sku1.position) return false;
            if (closetable != sku1.closetable) return false;
            if (retired != sku1.retired) return false;
            if (sku != null ? !sku.equals(sku1.sku) : sku1.sku != null) return false;
            return !(variantSize != null ? !variantSize.equals(sku1.variantSize) : sku1.variantSize != null);

        }

        @Override
        public int hashCode() {
            int result = sku != null ? sku.hashCode() : 0;
            result = 31 * result + position;
            result = 31 * result + (closetable ? 1 : 0);
            result = 31 * result + (retired ? 1 : 0);
            result = 31 * result + (variantSize != null ? variantSize.hashCode() : 0);
            return result;
        }

        public String getSize() {
            return variantSize;
        }

        public static class Attribute implements Serializable {
            @SerializedName("key")
            private String mKey;

            @SerializedName("value")
            private String mValue;

            @SerializedName("lastUpdated")
            private String mLastUpdated;

            @SerializedName("createdDate")
            private String mCreatedDate;
        }

        public ArrayList<Attribute> getAttributes() {
            return mAttributes;
        }

        public PricingInfo getPricingInfo() {
            return mPricingInfo;
        }
    }

    public static class Image implements Serializable{
        private String type;

        private String url;

        private int position;

        public String getType()
        {
            return type;
        }

        public String getUrl()
        {
            return url;
        }

        public int getPosition()
        {
            return position;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Image)) return false;

            Image image = (Image) o;

            // Two images are equal when position, url and type all match, and hashCode uses the
            // same three fields.
            if (position != image.position) return false;
            if (url != null ? !url.equals(image.url) : image.url != null) return false;
            return !(type != null ? !type.equals(image.type) : image.type != null);

        }

        @Override
        public int hashCode() {
            int result = url != null ? url.hashCode() : 0;
            result = 31 * result + position;
            result = 31 * result + (type != null ? type.hashCode() : 0);
            return result;
        }
    }
}
