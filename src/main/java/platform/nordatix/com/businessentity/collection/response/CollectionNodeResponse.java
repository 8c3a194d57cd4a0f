/*
 * Gson-deserialised payload for one collection page. It holds the product list, child
 * sub-collections, filter facets (brand, color, size and rating values, for both "all" and
 * "available"), three product counts, and segmentation and persona flags that drive
 * personalisation. Most members are read-only after parsing. A few setters let callers overwrite
 * the product list, facets and counts afterwards. getCurrentPersonaQuizVersion reaches into the
 * nested Persona with a null guard, so callers need not check for a missing persona themselves.
 */
package platform.nordatix.com.businessentity.collection.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import platform.nordatix.com.businessentity.collection.Product;
import platform.nordatix.com.businessentity.common.GBResponse;

public class CollectionNodeResponse extends GBResponse {

    private ArrayList<Product> mProductsList = new ArrayList<>();

    @SerializedName("subCollections")
    private ArrayList<SubCollection> mSubCollections = new ArrayList<>();

    /**
     * Read through getProductList (singular), which is separate from getProductsList. It stays
     * null when the payload omits it.
     */
    private Product[] matchedProducts;

    private List<String> allBrands;

    private List<String> allColors;

    /**
     * The JSON key is "allCsSizes", not the field name.
     */
    @SerializedName("allCsSizes")
    private List<String> allSizes;

    private List<String> availableBrands;

    private List<String> availableColors;

    private List<Integer> availableRatings;

    /**
     * The three counts are primitives, so each reads 0 when its key is missing rather than null.
     */
    private long returnedProducts;

    private long totalProducts;

    private long totalProductsInCollection;

    /**
     * The JSON key is "availableCSSizes"; getAvailableSizes returns it unchanged.
     */
    @SerializedName("availableCSSizes")
    private List<String> availableSizes;

    /**
     * Has no annotation, so it maps from a key spelled like the field; false when absent.
     */
    private boolean isSegmentedCollection;

    @SerializedName("segmentMessage")
    private String mSegmentMessage;

    @SerializedName("showSegmentMessage")
    private boolean mShowSegmentMessage;

    //Personalisation
    @SerializedName("userPersona")
    private Persona userPersona;

    @SerializedName("segmentQuizInfo")
    private SegmentQuizInfo segmentQuizInfo;

    @SerializedName("isQuickClosetRatingVisible")
    private boolean isQuickClosetRatingVisible;

    /**
     * The field name differs from its JSON key "isSizeFilterRetentionApplicable", so renaming the
     * key means editing the annotation.
     */
    @SerializedName("isSizeFilterRetentionApplicable")
    private boolean isRetainingSizeFilterApplicable;

    @SerializedName("sizeFilterRetentionAllocationSegment")
    private String sizeFilterRetentionAllocationSegment;

    @SerializedName("QCRatingAllocationSegment")
    private String QCRatingAllocationSegment;

    @SerializedName("collectionHandle")
    private String mCollectionHandle;

    /**
     * Returns the held list itself, so changes a caller makes to it are seen by every later reader
     * of this response.
     */
    public ArrayList<Product> getProductsList() {
        return mProductsList;
    }

    /**
     * Replaces the list wholesale; passing null makes getProductsList return null afterwards.
     */
    public void setProductsList(ArrayList<Product> mProductsList) {
        this.mProductsList = mProductsList;
    }

    /**
     * Returns the array parsed into matchedProducts, not mProductsList, and not a copy.
     */
    public Product[] getProductList() {
        return matchedProducts;
    }

    public List<String> getAllBrands() {
        return allBrands;
    }

    public void setAllBrands(List<String> allBrands) {
        this.allBrands = allBrands;
    }

    public List<String> getAllColors() {
        return allColors;
    }

    public void setAllColors(List<String> allColors) {
        this.allColors = allColors;
    }

    public List<String> getAllSizes() {
        return allSizes;
    }

    public List<String> getAvailableColors() {
        return availableColors;
    }

    public void setAvailableColors(List<String> availableColors) {
        this.availableColors = availableColors;
    }

    public List<String> getAvailableSizes() {
        return availableSizes;
    }

    public List<String> getAvailableBrands() {
        return availableBrands;
    }

    public void setAvailableBrands(List<String> availableBrands) {
        this.availableBrands = availableBrands;
    }

    public List<Integer> getAvailableRatings() {
        return availableRatings;
    }

    public void setAvailableRatings(List<Integer> availableRatings) {
        this.availableRatings = availableRatings;
    }

    public long getReturnedProducts() {
        return returnedProducts;
    }

    public void setReturnedProducts(long returnedProducts) {
        this.returnedProducts = returnedProducts;
    }

    public long getTotalProducts() {
        return totalProducts;
    }

    public void setTotalProducts(long totalProducts) {
        this.totalProducts = totalProducts;
    }

    public long getTotalProductsInCollection() {
        return totalProductsInCollection;
    }

    public void setTotalProductsInCollection(long totalProductsInCollection) {
        this.totalProductsInCollection = totalProductsInCollection;
    }

    /**
     * Empty by default, so callers can iterate it without a null check when "subCollections" is
     * absent.
     */
    public ArrayList<SubCollection> getSubCollections() {
        return mSubCollections;
    }

    /*
        Checking if the collection is segmented
        @return true if isSegmentedCollection = true, false otherwise

     */
    public boolean isSegmentedCollection() {
        return isSegmentedCollection;
    }

    /*
            Getting the Segment message to be shown on  collection landing page
            @return the segment message, or null if none was sent

         */
    public String getSegmentMessage() {
        return mSegmentMessage;
    }

    public Persona getUserPersona() {
        return userPersona;
    }

    /**
     * Returns null when no "userPersona" was sent. Otherwise it returns that persona's quiz
     * version, which can itself be null.
     */
    public String getCurrentPersonaQuizVersion(){
        if(getUserPersona() != null) {
            return getUserPersona().getQuizVersion();
        }
        return null;
    }

    /*
        Showing the Segment message to be shown on  collection landing page
        @return true if message to be shown, false otherwise

     */
    public boolean showSegmentMessage() {
        return mShowSegmentMessage;
    }

    public boolean isQuickClosetRatingVisible() {
        return isQuickClosetRatingVisible;
    }

    public boolean isRetainingSizeFilterApplicable() {
        return isRetainingSizeFilterApplicable;
    }

    public String getSizeFilterRetentionAllocationSegment() {
        return sizeFilterRetentionAllocationSegment;
    }

    /**
     * Lacks the get prefix the other accessors use; it returns the value read from
     * "QCRatingAllocationSegment".
     */
    public String QCRatingAllocationSegment() {
        return QCRatingAllocationSegment;
    }

    public String getCollectionHandle() {
        return mCollectionHandle;
    }

    public SegmentQuizInfo getSegmentQuizInfo() {
        return segmentQuizInfo;
    }

}
