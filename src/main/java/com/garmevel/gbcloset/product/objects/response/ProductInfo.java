/*
 * Holds a product as Gson maps it from a response and answers lookups over its two lists: images,
 * searched by position and type, and SKUs, searched by code, position or index. A sized image URL
 * is either picked from the image list or built from the FULL image URL by adding a suffix before
 * its extension. A transient count of unique images is computed from the image list on first use
 * and cached; it drives the URL list built by getImagesUrls and also takes part in equals and
 * hashCode. Static helpers read a variant's size, color or style from a product's SKUs by SKU
 * code.
 */
package com.garmevel.gbcloset.product.objects.response;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.collections.objects.Product;
import com.garmevel.gbcloset.product.objects.IProductNavigable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductInfo implements IProductNavigable {

    /**
     * Image type names are compared against each Image's type ignoring case; lowercased, they also
     * become the URL suffix in getImageUrlForType.
     */
    public static final String IMAGE_TYPE_FULL = "FULL";
    public static final String IMAGE_TYPE_COMPACT = "COMPACT";
    public static final String IMAGE_TYPE_MEDIUM = "MEDIUM";
    public static final String IMAGE_TYPE_SMALL = "SMALL";
    /**
     * LARGE is the same string as FULL, so asking for LARGE matches images typed FULL.
     */
    public static final String IMAGE_TYPE_LARGE = IMAGE_TYPE_FULL;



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
    private long id;
    private List<Image> images;
    private String style;
    private List<SKU> skus;
    /**
     * Cached result of getUniqueImagesCount, where -1 means not yet computed; transient keeps it
     * out of serialization.
     */
    private transient int uniqueImagesCount = -1;
    private boolean isOpenSize;

    /**
     * Mapped from the JSON key named in the annotation; the getter returns the raw string without
     * parsing it.
     */
    @SerializedName("dateSkuAddedtoPfhBucket")
    private String mDateSkuAddedtoPfhBucket;

    public String getDateSkuAddedToPfhBucket() {
        return mDateSkuAddedtoPfhBucket;
    }

    public String getProductVendor() {
        return this.vendor;
    }

    /**
     * Brand and title for IProductNavigable are simply the vendor and the product title.
     */
    @Override
    public String getBrand() {
        return getProductVendor();
    }

    @Override
    public String getTitle() {
        return getProductTitle();
    }

    public String getProductHandle() {
        return handle;
    }

    public String getProductType() {
        return type;
    }

    public String getProductTitle() {
        return title;
    }

    public String getProductBodyDescription() {
        return bodyDescription;
    }

    public String getProductSearchTitle() {
        return searchTitle;
    }

    public String getProductTags() {
        return tags;
    }

    public String getSizeTags() {
        return sizeTags;
    }

    public boolean isAvailable() {
        return available;
    }

    @Override
    public long getProductId() {
        return id;
    }

    public String getProductStyle() {
        return style;
    }

    /**
     * Returns zero when the image list is absent, so callers need no null check.
     */
    public int getImagesCount() {
        if (images != null) {
            return images.size();
        }
        return 0;
    }

    /**
     * Returns the URL of the first image whose position equals the argument and whose type matches
     * ignoring case, or null when none matches. A null image list or an image with a null type
     * raises NullPointerException, which is caught and turned into null.
     */
    public String getImageUrl(int position, String type) {
        try {
            for (int i = 0; i < images.size(); i++) {
                if (images.get(i).getPosition() == position
                        && images.get(i).getType().equalsIgnoreCase(type)) {
                    return images.get(i).getUrl();
                }
            }
        } catch (NullPointerException e) {
            return null;
        }
        return null;
    }

    /**
     * Takes the FULL image at the given position and inserts an underscore and the lowercased type
     * before its .jpeg, .jpg or .png extension, checked in that order; for example
     * ".../shirt.jpg?v=2" with type SMALL becomes ".../shirt_small.jpg?v=2". A FULL URL with none
     * of these extensions is passed over and the loop goes on, ending in null if nothing else
     * matches; a null list, URL or type is caught and also gives null.
     */
    public String getImageUrlForType(int position, String type) {

        try {

            for (int i = 0; i < images.size(); i++) {

                if (images.get(i).getPosition() == position
                        && images.get(i).getType().equalsIgnoreCase(IMAGE_TYPE_FULL)) {

                    String url = images.get(i).getUrl();
                    StringBuilder sb = new StringBuilder();
                    // Insert the size suffix before the file extension; a negative limit keeps the empty tail
                    if (url.contains(".jpeg")) {
                        String[] tokens = url.split("\\.jpeg", -1);
                        sb.append(tokens[0]).append("_").append(type.toLowerCase()).append(".jpeg").append(tokens[1]);
                        return sb.toString();
                    } else if (url.contains(".jpg")) {

                        String[] tokens = url.split("\\.jpg", -1);
                        sb.append(tokens[0]).append("_").append(type.toLowerCase()).append(".jpg").append(tokens[1]);
                        return sb.toString();

                    } else if (url.contains(".png")) {

                        String[] tokens = url.split("\\.png", -1);
                        sb.append(tokens[0]).append("_").append(type.toLowerCase()).append(".png").append(tokens[1]);
                        return sb.toString();

                    }
                }
            }
        } catch (NullPointerException e) {
            return null;
        }

        return null;
    }

    /**
     * Computes the image list size divided by three, rounded down, and caches it, so 9 images give
     * 3 and 10 give 3 as well. A missing list gives 0, and the cached value is not recomputed if
     * the list changes later.
     */
    public int getUniqueImagesCount() {
        if (uniqueImagesCount < 0) {
            if (images != null) {
                uniqueImagesCount = images.size() / 3;
            } else {
                uniqueImagesCount = 0;
            }
        }
        return uniqueImagesCount;
    }

    /**
     * Adds one entry per position from 1 up to the unique image count, each found with getImageUrl
     * and the given type. A position with no match adds null, so the list size always equals the
     * count.
     */
    public ArrayList<String> getImagesUrls(String type) {
        int count = getUniqueImagesCount();
        ArrayList<String> imageUrlList = new ArrayList<String>();
        for (int i = 1; i <= count; i++) {
            imageUrlList.add(getImageUrl(i, type));
        }
        return imageUrlList;
    }

    /**
     * Compares every stored field except the open-size flag and the date field, plus the derived
     * unique image count; calling getUniqueImagesCount here fills the cache on both objects.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ProductInfo)) {
            return false;
        }

        ProductInfo that = (ProductInfo) o;

        if (available != that.available) {
            return false;
        }
        if (id != that.id) {
            return false;
        }
        if (getUniqueImagesCount() != that.getUniqueImagesCount()) {
            return false;
        }
        if (vendor != null ? !vendor.equals(that.vendor) : that.vendor != null) {
            return false;
        }
        if (handle != null ? !handle.equals(that.handle) : that.handle != null) {
            return false;
        }
        if (type != null ? !type.equals(that.type) : that.type != null) {
            return false;
        }
        if (title != null ? !title.equals(that.title) : that.title != null) {
            return false;
        }
        if (bodyDescription != null ? !bodyDescription.equals(that.bodyDescription) : that.bodyDescription != null) {
            return false;
        }
        if (searchTitle != null ? !searchTitle.equals(that.searchTitle) : that.searchTitle != null) {
            return false;
        }
        if (searchDescription != null ? !searchDescription.equals(that.searchDescription) : that.searchDescription != null) {
            return false;
        }
        if (tags != null ? !tags.equals(that.tags) : that.tags != null) {
            return false;
        }
        if (sizeTags != null ? !sizeTags.equals(that.sizeTags) : that.sizeTags != null) {
            return false;
        }
        if (style != null ? !style.equals(that.style) : that.style != null) {
            return false;
        }
        if (images != null ? !images.equals(that.images) : that.images != null) {
            return false;
        }
        return !(skus != null ? !skus.equals(that.skus) : that.skus != null);

    }

    /**
     * Mixes the same fields as equals in a multiply-by-31 chain, so products that are equal get
     * equal hashes; the long id is folded to an int by XOR of its high and low halves.
     */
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
     * One purchasable variant of the product. Its equals and hashCode use only position, the
     * closetable and retired flags, the SKU code and the variant size, so two SKUs that differ
     * only in color, style, pricing or stock compare equal.
     */
    public static class SKU implements Serializable {

        public transient static final int FIRST_SKU = 1;

        private int position;
        private boolean closetable;
        private boolean retired;
        private String sku;
        private String variantSize;
        private String variantColor;
        private String variantStyle;

        private boolean inventoryAvailable;

        @SerializedName("attributes")
        private ArrayList<Attribute> mAttributes;

        @SerializedName("pricingInfo")
        private PricingInfo mPricingInfo;

        public int getPosition() {
            return position;
        }


        public boolean isClosetable() {
            return closetable;
        }

        public boolean isRetired() {
            return retired;
        }


        public String getSku() {
            return sku;
        }

        public String getVariantSize() {
            return variantSize;
        }

        public String getVariantColor() {
            return variantColor;
        }


        public String getVariantStyle() {
            return variantStyle;
        }

        /**
         * Removes the first parenthesised part, brackets included, and leaves the surrounding
         * spaces: "M (8-10)" becomes "M ". An unclosed "S (4" also becomes "S ", because the
         * missing ')' is taken to be the last character. When ')' comes before '(' the text is
         * returned unchanged, and a null size throws NullPointerException.
         */
        public String getFormattedSize() {
            int indexOfFirstOpenBrace = this.variantSize.indexOf('(');
            int indexOfFirstClosedBrace = this.variantSize.indexOf(')');
            if (indexOfFirstOpenBrace >= 0 && indexOfFirstClosedBrace < 0) {
                indexOfFirstClosedBrace = this.variantSize.length() - 1;
            }
            StringBuffer strSize = new StringBuffer(this.variantSize);
            if (indexOfFirstOpenBrace < indexOfFirstClosedBrace && indexOfFirstOpenBrace >= 0 && indexOfFirstClosedBrace <= this.variantSize.length() - 1) {
                strSize.delete(indexOfFirstOpenBrace, indexOfFirstClosedBrace + 1);
            }


            return strSize.toString();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof SKU)) {
                return false;
            }

            SKU sku1 = (SKU) o;

            if (position != sku1.position) {
                return false;
            }
            if (closetable != sku1.closetable) {
                return false;
            }
            if (retired != sku1.retired) {
                return false;
            }
            if (sku != null ? !sku.equals(sku1.sku) : sku1.sku != null) {
                return false;
            }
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


        /**
         * Returns the same value as getVariantSize.
         */
        public String getSize() {
            return this.variantSize;
        }

        public ArrayList<Attribute> getAttributes() {
            return this.mAttributes;
        }

        public PricingInfo getPricingInfo() {
            return mPricingInfo;
        }

        public boolean isInventoryAvailable() {
            return inventoryAvailable;
        }

        /**
         * Rejects retired or out-of-stock SKUs first. After that, a caller passing true gets only
         * SKUs marked closetable, while a caller passing false accepts every remaining SKU.
         */
        public boolean isValidSKU(boolean isClosetable) {
            //Skip the SKU if its either retired (or) not available in inventory
            if (isRetired() || !isInventoryAvailable()) {
                return false;
            }
            if (isClosetable() || !isClosetable) {
                return true;
            }
            return false;
        }

        /**
         * Key and value pair with timestamps, filled by Gson through the serialized names; it has
         * no accessors.
         */
        public static class Attribute implements Serializable {

            @SerializedName("key")
            private String mKey;
            @SerializedName("value")
            private String mValue;
            @SerializedName("createdDate")
            private String mCreatedDate;
            @SerializedName("lastUpdated")
            private String mLastUpdated;
        }
    }

    /**
     * One image entry. Its equals and hashCode use url, position and type, so the image lists in
     * ProductInfo.equals are compared element by element on these three fields.
     */
    public static class Image implements Serializable {
        private String type;
        private String url;
        private int position;

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public int getPosition() {
            return position;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Image)) {
                return false;
            }

            Image image = (Image) o;

            if (position != image.position) {
                return false;
            }
            if (url != null ? !url.equals(image.url) : image.url != null) {
                return false;
            }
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

    /**
     * Returns the size of the first SKU whose code equals sku exactly, with case counted. It
     * returns null when the product, its SKU list or the code is null, or when nothing matches.
     * getVariantColor and getVariantStyle below run the same search for their own field.
     */
    public static String getVariantSize(ProductInfo productInfo, String sku) {

        if (productInfo == null || productInfo.skus == null || sku == null) {
            return null;
        }

        for (SKU lSKU : productInfo.skus) {
            if (sku.equals(lSKU.sku)) {
                return lSKU.variantSize;
            }
        }

        return null;
    }

    public static String getVariantColor(ProductInfo productInfo, String sku) {

        if (productInfo == null || productInfo.skus == null || sku == null) {
            return null;
        }

        for (SKU lSKU : productInfo.skus) {
            if (sku.equals(lSKU.sku)) {
                return lSKU.variantColor;
            }
        }

        return null;
    }

    public static String getVariantStyle(ProductInfo productInfo, String sku) {

        if (productInfo == null || productInfo.skus == null || sku == null) {
            return null;
        }

        for (SKU lSKU : productInfo.skus) {
            if (sku.equals(lSKU.sku)) {
                return lSKU.variantStyle;
            }
        }

        return null;
    }


    /**
     * getter of the skus
     *
     * @return the skus
     */
    public List<SKU> getSkus() {
        return this.skus;
    }

    /**
     * setter of skus
     *
     * @param skus
     *            skus to set
     */
    public void setSkus(final List<SKU> skus) {
        this.skus = skus;
    }

    /**
     * Returns zero when there is no SKU list.
     */
    public int getTotalSKUs() {
        if (null == skus) {
            return 0;
        }
        return skus.size();
    }

    /**
     * Matches each SKU's own position field, not its index in the list, and returns the first
     * match or null.
     */
    public SKU getSKU(final int position) {
        if (null == skus) {
            return null;
        } else {
            for (int i = 0; i < skus.size(); ++i) {
                SKU sku = skus.get(i);
                if (sku.getPosition() == position) {
                    return sku;
                }
            }
        }
        return null;
    }

    /**
     * Unlike the static variant helpers, this compares codes ignoring case and returns the list
     * index. It returns -1 when either side is null or nothing matches.
     */
    public int getIndexOfSku(String sku) {
        if (null == sku || null == skus) {
            return -1;
        } else {
            for (int i = 0; i < skus.size(); ++i) {
                SKU skuItem = skus.get(i);
                if (sku.equalsIgnoreCase(skuItem.getSku())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Reads the isOpenSize flag, which equals and hashCode leave out.
     */
    public boolean getOpenSize(){
        return this.isOpenSize;
    }

    /**
     * Searches the tags string by substring, so when several markers are present exclusive wins
     * over size up, and size up wins over size down. Returns null when tags is null or no marker
     * appears.
     */
    public Product.PRODUCT_TAGS getProductTag() {
        if (tags != null) {
            if (tags.contains("gb_custom:gb_exclusive")) {
                return Product.PRODUCT_TAGS.EXCLUSIVE;
            } else if (tags.contains("gb_custom:gb_size_up")) {
                return Product.PRODUCT_TAGS.SIZE_UP;
            } else if (tags.contains("gb_custom:gb_size_down")) {
                return Product.PRODUCT_TAGS.SIZE_DOWN;
            }
        }
        return null;
    }

}
