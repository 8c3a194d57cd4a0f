/*
 * Holds a collection node response as read from JSON by Gson: filter option lists for brands,
 * colors, sizes and ratings, product counts, the matched products, sub-collections, and persona
 * and segmentation data. Fields with an annotation take the JSON key named in it, and the rest use
 * the field name, so renaming an unannotated field changes the key it reads. Callers mostly read
 * values through getters. The few setters, plus setStatusCode, let code build or adjust a response
 * by hand. getCurrentPersonaQuizVersion reaches into the nested Persona and returns null when no
 * persona was sent.
 */
package com.garmevel.gbcloset.collections.objects.response;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.collections.objects.Product;
import com.garmevel.gbcloset.common.objects.response.Status;
import com.garmevel.gbcloset.common.utils.GBLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Class to get collection node data which contains every needed filter, composite product object and returned and total products.
 */
public class CollectionNodeResponse {

    private static GBLogger LOG = new GBLogger(CollectionNodeResponse.class);

    /**
     * Filled from the "matchedProducts" key and returned by getProductList. It is separate from
     * mProductsList, which only setProductsList fills.
     */
    private Product[] matchedProducts;

    private List<String> allBrands;

    private List<String> allColors;

    /**
     * The JSON key "allCsSizes" differs from the field name, so the annotation is what binds it;
     * "availableCSSizes" below works the same way.
     */
    @SerializedName("allCsSizes")
    private List<String> allSizes;

    private List<String> availableBrands;

    private List<String> availableColors;

    @SerializedName("availableCSSizes")
    private List<String> availableSizes;

    private List<Integer> availableRatings;

    private long returnedProducts;

    private long totalProducts;

    private long totalProductsInCollection;

    @SerializedName("collectionId")
    private String collectionId;

    /**
     * Read from "collectionHandle" and exposed through getCollectionHandle; it has no setter.
     */
    @SerializedName("collectionHandle")
    private String mCollectionHandle;
    
    private Status status;

    /**
     * Starts as an empty list, so a freshly built object returns an empty list from
     * getProductsList rather than null until setProductsList replaces it.
     */
    private ArrayList<Product> mProductsList = new ArrayList<Product>();

    /**
     * Also starts empty. getSubCollections returns this same list object, so changes a caller
     * makes to it show up here.
     */
    @SerializedName("subCollections")
    private ArrayList<SubCollection> mSubCollections = new ArrayList<SubCollection>();

    @SerializedName("isSizeFilterRetentionApplicable")
    private boolean isRetainingSizeFilterApplicable;

    @SerializedName("isQuickClosetRatingVisible")
    private boolean isQuickClosetRatingVisible;

    /**
     * Has no annotation, so it binds to the JSON key "isSegmentedCollection".
     */
    private boolean isSegmentedCollection;

    @SerializedName("userPersona")
    private Persona userPersona;

    @SerializedName("segmentMessage")
    private String mSegmentMessage;
    
    @SerializedName("showSegmentMessage")
    private boolean mShowSegmentMessage;

    @SerializedName("QCRatingAllocationSegment")
    private String QCRatingAllocationSegment;
    
    @SerializedName("sizeFilterRetentionAllocationSegment")
    private String sizeFilterRetentionAllocationSegment;
    
    @SerializedName("segmentQuizInfo")
    private SegmentQuizInfo segmentQuizInfo;
    
    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public ArrayList<Product> getProductsList() {
        return mProductsList;
    }

    /**
     * @param mProductsList
     *            the mProductsList to set
     */
    public void setProductsList(ArrayList<Product> mProductsList) {
        this.mProductsList = mProductsList;
    }
    
    public Product[] getProductList() {
        return matchedProducts;
    }

    public Status getStatus() {
        return status;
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

    public void setAllSizes(List<String> allSizes) {
        this.allSizes = allSizes;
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

    public void setAvailableSizes(List<String> availableSizes) {
        this.availableSizes = availableSizes;
    }

    /**
     * Replaces any status read from JSON with a fresh Status holding only the given code, so other
     * values the old status carried are dropped.
     */
    public void setStatusCode(int statusCode) {
        this.status = new Status();
        this.status.setStatusCode(statusCode);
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

    public ArrayList<SubCollection> getSubCollections() {
        return mSubCollections;
    }

    public boolean isSegmentedCollection() {
        return isSegmentedCollection;
    }

    public String getSegmentMessage() {
        return mSegmentMessage;
    }

    public Persona getUserPersona() {
        return userPersona;
    }
    
    /**
     * Returns null both when no persona was sent and when the persona carries no quiz version, and
     * callers can't tell these two cases apart from the result.
     */
    public String getCurrentPersonaQuizVersion() {
        if (getUserPersona() != null) {
            return getUserPersona().getQuizVersion();
        }
        return null;
    }

    public boolean showSegmentMessage() {
        return mShowSegmentMessage;
    }

    public String QCRatingAllocationSegment() {
        return QCRatingAllocationSegment;
    }

    public String getCollectionHandle() {
        return mCollectionHandle;
    }

    public SegmentQuizInfo getSegmentQuizInfo() {
        return segmentQuizInfo;
    }

    public boolean isQuickClosetRatingVisible() {
        return true;
    }
}
