package com.garmevel.gbcloset.common.utils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * This class adds uniformity to the Timing events.
 *
 * The steps to be followed to add a timing event are:
 * 1) Create a new category under a section.
 * 2) Add a Var which previously didn't exist.
 * i.e Any tick thats already there will remain same
 */
public class GBTimingEvents {

    private static ConcurrentHashMap<String, Long> mTimingHashMap = new ConcurrentHashMap<String, Long>();

    public static final String CatLeonardoHome = "LoadLeonardoHome";
    public static final String VarLeonardoAPI = "LeonardoHomeAPI";

    public static final String CatCollectionSummary = "LoadCollectionSummary";
    public static final String VarCollectionAPI = "CollectionSummaryAPI";

    public static final String CatDataFetcher = "LoadDataFetcher";
    public static final String VarDataFetcher = "DataFetcherAPI";

    public static final String VarAppUpdateAPI = "AppUpdateAPI";

    /**  Call this method before the api call is initiated.***/
    public static void startTick(String variable){
        mTimingHashMap.put(variable, System.currentTimeMillis());
    }

    /** Stops the tick for the given category and variable; currently does nothing. **/
    public static void stopTick(String category, String variable){
    }

}
