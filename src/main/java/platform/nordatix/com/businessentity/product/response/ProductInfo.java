/*
 * Holds one product's data together with nested Image and SKU records, and answers lookups over
 * them. Gson fills the fields, and its SerializedName annotations map JSON keys whose names differ
 * from the fields. Image URLs are found by matching an image's position and type string, and
 * getImagesUrls walks positions 1 to getUniqueImagesCount, which divides the image count by three
 * and caches the result in a transient field. SKU questions are answered by linear scans of the
 * skus list: the static helpers and getIndexOfSku match on the SKU string, and getSKU matches on
 * the stored position.
 */
package platform.nordatix.com.businessentity.product.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import platform.nordatix.com.businessentity.collection.Product;
import platform.nordatix.com.businessentity.product.IProductNavigable;

public class ProductInfo implements IProductNavigable {

  /**
   * Image type names; getImageUrl compares them with Image.type ignoring case, so "small" in the
   * data matches IMAGE_TYPE_SMALL.
   */
  public static final String IMAGE_TYPE_SMALL = "SMALL";
  public static final String IMAGE_TYPE_MEDIUM = "MEDIUM";
  public static final String IMAGE_TYPE_LARGE = "LARGE";
  public static final String IMAGE_TYPE_FULL = "FULL";
  public static final String IMAGE_TYPE_COMPACT = "COMPACT";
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
  private String style;
  private List<Image> images;
  private List<SKU> skus;
  private Boolean isOpenSize;
  private String vendor;
  @SerializedName("dateSkuAddedtoPfhBucket")
  private String mDateSkuAddedtoPfhBucket;

  /**
   * -1 marks the count as not yet computed; any negative value makes getUniqueImagesCount compute
   * it again.
   */
  private transient int uniqueImagesCount = -1;


  public String getDateSkuAddedToPfhBucket() {
    return mDateSkuAddedtoPfhBucket;
  }

  public String getProductVendor() {
    return vendor;
  }

  @Override public String getBrand() {
    return getProductVendor();
  }

  @Override public String getTitle() {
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
    return this.sizeTags;
  }

  public boolean isAvailable() {
    return available;
  }

  @Override public long getProductId() {
    return id;
  }

  public String getProductStyle() {
    return style;
  }

  /**
   * Counts every image entry, each size variant included, and gives zero when the list is absent.
   */
  public int getImagesCount() {
    if (this.images != null) {
      return this.images.size();
    } else {
      return 0;
    }
  }

  /**
   * Returns the URL of the first image whose position equals position and whose type matches type
   * ignoring case, or null when none does. A null image list, a null entry or an entry with a null
   * type throws NullPointerException inside the loop, and catching it also yields null, so those
   * cases look the same as "not found".
   */
  public String getImageUrl(int position, String type) {
    try {
      for (int i = 0; i < images.size(); i++) {
        Image image = images.get(i);
        if (image.getPosition() == position && image.getType().equalsIgnoreCase(type)) {
          return image.getUrl();
        }
      }
    } catch (NullPointerException ex) {
      return null;
    }
    return null;
  }

  /**
   * Only FULL entries are considered, and the type argument serves only as the lowercased suffix.
   * The first FULL entry at that position with a .jpeg, .jpg or .png extension wins, while one
   * with none of these is skipped and the scan goes on. For example, a/b.jpg?v=2 with type SMALL
   * splits into a/b and ?v=2 and becomes a/b_small.jpg?v=2. A null type, list or URL ends in the
   * caught NullPointerException and returns null.
   */
  public String getImageUrlForType(int position, String type) {
    try {
      for (int i = 0; i < images.size(); i++) {
        Image image = images.get(i);
        if (image.getPosition() == position && image.getType().equalsIgnoreCase(IMAGE_TYPE_FULL)) {
          String imageUrl = image.getUrl();
          String[] imageUrlend;
          StringBuilder stringBuilder = new StringBuilder();
          // Negative limit keeps an empty part after the extension when the URL ends with it
          if (imageUrl.contains(".jpeg")) {
            // Only parts 0 and 1 are kept, so text after a second occurrence of the extension is
            // dropped.
            imageUrlend = imageUrl.split("\\.jpeg", -1);
            return stringBuilder.append(imageUrlend[0])
                .append("_")
                .append(type.toLowerCase())
                .append(".jpeg")
                .append(imageUrlend[1])
                .toString();
          } else if (imageUrl.contains(".jpg")) {
            imageUrlend = imageUrl.split("\\.jpg", -1);
            return stringBuilder.append(imageUrlend[0])
                .append("_")
                .append(type.toLowerCase())
                .append(".jpg")
                .append(imageUrlend[1])
                .toString();
          } else if (imageUrl.contains(".png")) {
            imageUrlend = imageUrl.split("\\.png", -1);
            return stringBuilder.append(imageUrlend[0])
                .append("_")
                .append(type.toLowerCase())
                .append(".png")
                .append(imageUrlend[1])
                .toString();
          }
        }
      }
    } catch (NullPointerException ex) {
      return null;
    }
    return null;
  }

  /**
   * Treats the list as three entries per picture, using integer division: 9 entries give 3, and 10
   * also give 3. The value is cached on the first call, so later calls return the count from that
   * moment.
   */
  public int getUniqueImagesCount() {
    if (this.uniqueImagesCount < 0) {
      if (this.images != null) {
        this.uniqueImagesCount = (this.images.size() / 3);
      } else {
        this.uniqueImagesCount = 0;
      }
    }
    return this.uniqueImagesCount;
  }

  /**
   * Asks for positions 1 through getUniqueImagesCount in order; with 6 images and type MEDIUM it
   * looks up positions 1 and 2. A position with no matching entry adds null instead of being
   * skipped, so the list size always equals the unique count.
   */
  public ArrayList<String> getImagesUrls(String type) {
    int uniqueImagesCount = getUniqueImagesCount();
    ArrayList<String> imagesUrls = new ArrayList<>();
    for (int index = 1; index <= uniqueImagesCount; index = index + 1) {
      imagesUrls.add(getImageUrl(index, type));
    }
    return imagesUrls;
  }

  /**
   * Compares the primitive fields first, then the strings, images and SKUs with null-safe
   * equality. Calling getUniqueImagesCount here fills both objects' caches. isOpenSize and the
   * bucket date take no part.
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
    if (bodyDescription != null ? !bodyDescription.equals(that.bodyDescription)
        : that.bodyDescription != null) {
      return false;
    }
    if (searchTitle != null ? !searchTitle.equals(that.searchTitle) : that.searchTitle != null) {
      return false;
    }
    if (searchDescription != null ? !searchDescription.equals(that.searchDescription)
        : that.searchDescription != null) {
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
   * Draws only on fields that equals compares, so equal products hash alike. A field added to one
   * method needs adding to the other.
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
    // Folds the high 32 bits of the long id into the low ones before narrowing it to int.
    result = 31 * result + (int) (id ^ id >>> 32);
    result = 31 * result + (style != null ? style.hashCode() : 0);
    result = 31 * result + (images != null ? images.hashCode() : 0);
    result = 31 * result + (skus != null ? skus.hashCode() : 0);
    result = 31 * result + getUniqueImagesCount();
    return result;
  }

  /**
   * Returns variantSize of the first SKU whose sku string equals skuNo exactly, case included. It
   * returns null when the product, its SKU list or skuNo is null, or when nothing matches. The
   * helpers below use the same scan and differ only in the field they return.
   */
  public static String getVariantSize(ProductInfo pInfo, String skuNo) {
    if ((pInfo != null)
        && (pInfo.skus != null)
        && (skuNo != null)) {
      for (SKU sku : pInfo.skus) {
        if (skuNo.equals(sku.sku)) {
          return sku.variantSize;
        }
      }
    }

    return null;
  }

  public static String getVariantColor(ProductInfo pInfo, String skuNo) {
    if ((pInfo != null)
        && (pInfo.skus != null)
        && (skuNo != null)) {
      for (SKU sku : pInfo.skus) {
        if (skuNo.equals(sku.sku)) {
          return sku.variantColor;
        }
      }
    }
    return null;
  }

  /**
   * Returns the SKU's size field, which is separate from the variantSize that getVariantSize
   * returns.
   */
  public static String getSKUSize(ProductInfo pInfo, String skuNo) {
    if ((pInfo != null)
        && (pInfo.skus != null)
        && (skuNo != null)) {
      for (ProductInfo.SKU sku : pInfo.skus) {
        if (skuNo.equals(sku.sku)) {
          return sku.getSKUSize();
        }
      }
    }
    return null;
  }

  /**
   * Returns the plain color field, not variantColor.
   */
  public static String getSKUColor(ProductInfo pInfo, String skuNo) {
    if ((pInfo != null)
        && (pInfo.skus != null)
        && (skuNo != null)) {
      for (ProductInfo.SKU sku : pInfo.skus) {
        if (skuNo.equals(sku.sku)) {
          return sku.color;
        }
      }
    }
    return null;
  }

  public static String getVariantStyle(ProductInfo pInfo, String skuNo) {
    if ((pInfo != null)
        && (pInfo.skus != null)
        && (skuNo != null)) {
      for (SKU sku : pInfo.skus) {
        if (skuNo.equals(sku.sku)) {
          return sku.variantStyle;
        }
      }
    }

    return null;
  }

  public List<SKU> getSkus() {
    return skus;
  }

  public void setSkus(List<SKU> skus) {
    this.skus = skus;
  }

  public int getTotalSKUs() {
    return (this.skus == null) ? 0 : this.skus.size();
  }

  /**
   * Matches each SKU's stored position field, not its index in the list, and returns the first
   * match or null.
   */
  public SKU getSKU(int position) {
    if (this.skus == null) {
      return null;
    }
    for (int i = 0; i < skus.size(); i++) {
      SKU sku = skus.get(i);
      if (sku.getPosition() == position) {
        return sku;
      }
    }
    return null;
  }

  /**
   * Unlike the static helpers, this matches the SKU string ignoring case and returns the list
   * index. It returns -1 when the id or the list is null, or when nothing matches.
   */
  public int getIndexOfSku(String selectedSkuId) {
    if (selectedSkuId != null && this.skus != null) {
      for (int index = 0; index < this.skus.size(); index++) {
        SKU sku = this.skus.get(index);
        if (selectedSkuId.equalsIgnoreCase(sku.getSku())) {
          return index;
        }
      }
    }
    return -1;
  }

  public Boolean getOpenSize() {
    return isOpenSize;
  }

  /**
   * Checks substrings of the tags string in a fixed order, so exclusive beats size up, which beats
   * size down: tags holding both gb_size_up and gb_exclusive give EXCLUSIVE. Because the check is
   * a contains test, a longer tag that includes one of these also matches. Null tags or no match
   * give null.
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

  /**
   * equals and hashCode both use type, url and position, so two entries are equal only when all
   * three match.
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
      return this.position;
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
   * equals and hashCode use only position, sku, closetable, retired and variantSize. SKUs that
   * differ just in color, stock or pricing therefore compare equal.
   */
  public static class SKU implements Serializable {

    public static final transient int FIRST_SKU = 1;
    private int position;
    private String sku;
    private String variantSize;
    private String color;
    private boolean closetable;
    private boolean inventoryAvailable;
    private String variantColor;
    private String variantStyle;
    private String size;
    private boolean retired;
    @SerializedName("attributes")
    private ArrayList<Attribute> mAttributes;
    @SerializedName ("pricingInfo")
    private PricingInfo mPricingInfo;

    public int getPosition() {
      return this.position;
    }

    public String getColor() {
      return this.color;
    }

    public boolean isClosetable() {
      return this.closetable;
    }

    public boolean isInventoryAvailable() {
      return this.inventoryAvailable;
    }


    public String getSKUSize() {
      return size;
    }


    public boolean isRetired() {
      return this.retired;
    }

    public String getSku() {
      return this.sku;
    }

    public String getVariantSize() {
      return this.variantSize;
    }

    public String getVariantColor() {
      return this.variantColor;
    }

    public String getVariantStyle() {
      return this.variantStyle;
    }

    /**
     * Removes the first parenthesised part of variantSize and keeps the spaces around it: "M
     * (8-10)" gives "M " with a trailing space. An unclosed bracket runs to the end, so "L (12"
     * also gives "L ". If the first ')' comes before the first '(', the string comes back
     * unchanged. variantSize must not be null.
     */
    public String getFormattedSize() {
      int indexBrace;
      int lastBrace;
      indexBrace = variantSize.indexOf('(');
      lastBrace = variantSize.indexOf(')');

      if ((indexBrace >= 0) && (lastBrace < 0)) {
        lastBrace = variantSize.length() - 1;
      }

      StringBuffer sizeStr = new StringBuffer(variantSize);
      if ((indexBrace < lastBrace) && (indexBrace >= 0) && (lastBrace <= variantSize.length() - 1)) {
        sizeStr.delete(indexBrace, lastBrace + 1);
      }

      return sizeStr.toString();
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof SKU)) return false;

      SKU that = (SKU) o;

      if (position != that.position) return false;
      if (closetable != that.closetable) return false;
      if (retired != that.retired) return false;
      if (sku != null ? !sku.equals(that.sku) : that.sku != null) return false;
      return !(variantSize != null ? !variantSize.equals(that.variantSize) : that.variantSize != null);
    }

    @Override public int hashCode() {
      int result = sku != null ? sku.hashCode() : 0;
      result = 31 * result + position;
      result = 31 * result + (closetable ? 1 : 0);
      result = 31 * result + (retired ? 1 : 0);
      result = 31 * result + (variantSize != null ? variantSize.hashCode() : 0);
      return result;
    }

    /**
     * Returns variantSize, not the size field that getSKUSize returns.
     */
    public String getSize() {
      return this.variantSize;
    }

    public ArrayList<Attribute> getAttributes() {
      return mAttributes;
    }

    public PricingInfo getPricingInfo() {
      return mPricingInfo;
    }

    /**
     * Gson fills one of these from each entry of the SKU's attributes array.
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
}
