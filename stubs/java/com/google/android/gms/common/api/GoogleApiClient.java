// Stand-in for Google Play services' GoogleApiClient: records the APIs (and their options) it was
// built for; the connection never fails here, so the failure listener is never called. An
// auto-managed client counts as connected from build() until stopAutoManage or disconnect.
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<Api<?>> apis;
    private final Map<Api<?>, Object> apiOptions;
    private FragmentActivity autoManageActivity;
    private boolean connected;

    private GoogleApiClient(Context context, List<Api<?>> apis, Map<Api<?>, Object> apiOptions,
                            FragmentActivity autoManageActivity) {
        this.context = context;
        this.apis = apis;
        this.apiOptions = apiOptions;
        this.autoManageActivity = autoManageActivity;
    }

    public Context getContext() {
        return context;
    }

    /** The options the given API was added with, or null when it was added without any. */
    @SuppressWarnings("unchecked")
    public <O> O getApiOptions(Api<O> api) {
        return (O) apiOptions.get(api);
    }

    public boolean hasConnectedApi(Api<?> api) {
        return connected && apis.contains(api);
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Ends the tie to the activity given to enableAutoManage, and with it the connection. */
    public void stopAutoManage(FragmentActivity activity) {
        autoManageActivity = null;
        disconnect();
    }

    public static class Builder {
        private final Context context;
        private final List<Api<?>> apis = new ArrayList<>();
        private final Map<Api<?>, Object> apiOptions = new HashMap<>();
        private FragmentActivity autoManageActivity;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManageActivity = activity;
            return this;
        }

        public Builder addApi(Api<?> api) {
            apis.add(api);
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apis.add(api);
            apiOptions.put(api, options);
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(context, new ArrayList<>(apis),
                    new HashMap<>(apiOptions), autoManageActivity);
            if (autoManageActivity != null) {
                client.connect();
            }
            return client;
        }
    }
}
