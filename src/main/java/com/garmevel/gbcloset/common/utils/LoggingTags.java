package com.garmevel.gbcloset.common.utils;

public class LoggingTags {
    // GBActivity tag
    public static final String TAG_GBACTIVITY = "GB_GBActivity >> ";
    // Generic Fragment
    public static final String TAG_GBFRAGMENT = "GB_GBFragment >> ";
    // Closet Activity tag
    public static final String TAG_CLOSET_ACTIVITY = "GB_MYCLosetActivity >> ";
    // Collections summary activity tag
    public static final String TAG_COLLECTIONS_SUMMMARY_ACTIVITY = "GB_CollectionsSummaryActivity >> ";
    // Products history activity tag
    public static final String TAG_PRODUCTS_HISTORY_ACTIVITY = "GB_ProductsHistoryActivity >> ";
    // Collections list fragment tag
    public static final String TAG_COLLECTIONLIST_FRAGMENT = "GB_CollectionListFragment >> ";
    // Filters list fragment tag
    public static final String TAG_FILTERS_FRAGMENT = "GB_FiltersFragment >> ";
    // Product activity tag
    public static final String TAG_PRODUCT_ACTIVITY = "GB_ProductActivity >> ";
    // Product fragment tag
    public static final String TAG_PRODUCT_FRAGMNT = "GB_ProductFragment >> ";
    // Review fragment tag
    public static final String TAG_REVIEW_FRAGMENT = "GB_WriteReviewFragment >> ";
    // ReccomendationTag
    public static final String TAG_RECOMMENDATION_FRAGMENT = "GB_RecommendationFragment >> ";
    // Login Fragment tag
    public static final String TAG_LOGIN_FRAGMENT = "GB_LoginFragment >> ";
    // Rec pwd Fragment tag
    public static final String TAG_RECOERY_PWD_FRAGMENT = "GB_PasswordRecoveryFragment >> ";
    // Login Activity tag
    public static final String TAG_LOGIN_ACTIVITY = "GB_LoginActivity >> ";
    public static final String TAG_NETWORK = "GB_DOWNLOADER";
    public static final String TAG_CACHE_WRAPPER =  "GB_CacheWrapper >> ";
}
