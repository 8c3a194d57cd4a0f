// Stand-in for the Optimizely Android SDK's OptimizelyManager, which cannot be had here. There is
// no datafile service to download experiments from, so the client it starts knows no experiments
// and buckets nobody.
package com.optimizely.ab.android.sdk;

import android.content.Context;

import com.optimizely.ab.bucketing.UserProfileService;

public class OptimizelyManager {

    public interface OptimizelyStartListener {
        void onStart(OptimizelyClient optimizely);
    }

    private final String projectIdOrSdkKey;
    private final OptimizelyClient client = new OptimizelyClient();
    private final UserProfileService userProfileService = new UserProfileService();

    private OptimizelyManager(String projectIdOrSdkKey) {
        this.projectIdOrSdkKey = projectIdOrSdkKey;
    }

    public static Builder builder() {
        return new Builder(null);
    }

    public static Builder builder(String projectId) {
        return new Builder(projectId);
    }

    public OptimizelyClient getOptimizely() {
        return client;
    }

    public UserProfileService getUserProfileService() {
        return userProfileService;
    }

    /**
     * Starts the client (with the datafile resource if given; none is read here) and tells the
     * listener.
     */
    public void initialize(Context context, Integer datafileRes, OptimizelyStartListener listener) {
        if (listener != null) {
            listener.onStart(client);
        }
    }

    public static class Builder {
        private String projectIdOrSdkKey;

        Builder(String projectId) {
            this.projectIdOrSdkKey = projectId;
        }

        public Builder withSDKKey(String sdkKey) {
            this.projectIdOrSdkKey = sdkKey;
            return this;
        }

        public Builder withDatafileDownloadInterval(long seconds) {
            return this;
        }

        public Builder withEventDispatchInterval(long seconds) {
            return this;
        }

        public OptimizelyManager build(Context context) {
            return new OptimizelyManager(projectIdOrSdkKey);
        }
    }
}
