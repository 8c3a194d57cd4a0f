/*
 * Plain holder of one product's display and link data. Each field has a getter and a setter with
 * no checks, so any value, including null, is stored as given. Unlike the other closet types it
 * neither implements Serializable nor overrides equals or hashCode. Two instances therefore
 * compare equal only when they are the same object.
 */
package platform.nordatix.com.businessentity.closet;

public class ClosetProduct {

    private String imgMedium;
    private String title;
    private String vendor;
    private String img;
    /**
     * A Boolean rather than a boolean, so it has three states: true, false, and null when never
     * set. Unboxing a null getAvailable() into a boolean throws NullPointerException.
     */
    private Boolean available;
    private String url;
    private String variantTitle;
    private String productId;
    private String productType;
    private String productHandle;

    public String getImgMedium() {
        return imgMedium;
    }

    public void setImgMedium(String imgMedium) {
        this.imgMedium = imgMedium;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public Boolean getAvailable() {
        return available;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVariantTitle() {
        return variantTitle;
    }

    public void setVariantTitle(String variantTitle) {
        this.variantTitle = variantTitle;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getProductHandle() {
        return productHandle;
    }

    public void setProductHandle(String productHandle) {
        this.productHandle = productHandle;
    }

    /**
     * Prints every field and puts quotes around the strings. A null string shows as 'null' inside
     * the quotes rather than being left out.
     */
    @Override
    public String toString() {
        return "ClosetProduct{" +
                "imgMedium='" + imgMedium + '\'' +
                ", title='" + title + '\'' +
                ", vendor='" + vendor + '\'' +
                ", img='" + img + '\'' +
                ", available=" + available +
                ", url='" + url + '\'' +
                ", variantTitle='" + variantTitle + '\'' +
                ", productId='" + productId + '\'' +
                ", productType='" + productType + '\'' +
                ", productHandle='" + productHandle + '\'' +
                '}';
    }
}
