/*
 * Records start times for named timing spans in one static map that all callers share, with
 * ConcurrentHashMap allowing calls from several threads. startTick stores the current time under
 * its key. stopTick looks up its variable argument, computes the elapsed milliseconds and removes
 * the entry so the key can start again.
 */
package platform.caastle.com.caastleinfa.analytics;

import java.util.concurrent.ConcurrentHashMap;

public class TimingEvents {


    public static final String CatLeonardoHome = "LoadLeonardoHome";
    public static final String VarAppUpdateAPI = "AppUpdateAPI";
    public static final String VarDataFetcher = "DataFetcherAPI";
    public static final String VarLeonardoAPI = "LeonardoHomeAPI";
    public static final String CatCollectionSummary = "LoadCollectionSummary";
    public static final String CatDataFetcher = "LoadDataFetcher";
    public static final String VarCollectionAPI = "CollectionSummaryAPI";
    private static ConcurrentHashMap<String, Long> mTimingHashMap = new ConcurrentHashMap<>();

    public static void startTick(String category) {
        // A repeated start under the same key overwrites the earlier time.
        mTimingHashMap.put(category, System.currentTimeMillis());
    }

    public static void stopTick(String category, String variable) {
        // Does nothing unless a start time is stored under the variable name.
        if (mTimingHashMap.containsKey(variable)) {
            long systemTime = System.currentTimeMillis();
            long prevTime = mTimingHashMap.get(variable);
            long diff = systemTime - prevTime;
            mTimingHashMap.remove(variable);
        }
    }

}
