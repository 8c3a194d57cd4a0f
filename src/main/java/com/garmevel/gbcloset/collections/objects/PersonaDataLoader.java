package com.garmevel.gbcloset.collections.objects;

import com.garmevel.gbcloset.collections.objects.response.Persona;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;

import java.util.ArrayList;

import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

/**this class is responsible to fetch the persona data and notify attached listeners about each response**/
public class PersonaDataLoader {
    /**
     * The listener list belongs to each instance, but the cached Persona is static and shared by
     * every loader.
     */
    private ArrayList<IDownloadCompletedListener> sAttachedListeners;
    private static Persona                        sPersona;

    /**
     * @param forceSync whether the sync should happen {@code true} always, even when we have a previous cache, {@code false} other wise
     * @param storeInMemory whether a successful response should be cached in memory
     */
    public void syncPersonaData(final boolean forceSync, final boolean storeInMemory) {

        // A cached Persona answers at once, synchronously on the caller's thread, with no network
        // call.
        if (sPersona != null && !forceSync) {
            notifySync(GBDownloaderStatusCodes.SUCCESS, sPersona);
            return;

        }

        GBNetworkRequest gbBrowseUrl = new GBNetworkRequest(GBEndpointConfig.getPersonaUrl());

        NetworkService.getDownloader().executeRequest(gbBrowseUrl, new IDownloadCompletedListener() {

            @Override
            public void onDownloaded(GBDownloaderStatusCodes status, Object obj) {

                Persona persona = (Persona) obj;

                // Success also requires the response's own status code to be 0. Any other outcome
                // notifies listeners with a null Persona.
                if (status == GBDownloaderStatusCodes.SUCCESS && persona != null && persona.getStatus().getStatusCode() == 0) {
                    // Only a good response is cached, and only when asked; otherwise the next sync
                    // goes to the network again.
                    if (storeInMemory) {
                        sPersona = persona;
                    }
                    notifySync(status, persona);

                } else {
                    notifySync(status, null);
                }

            }
        }, Persona.class);
    }

    public void attachListener(IDownloadCompletedListener listener) {
        if (sAttachedListeners == null) {
            sAttachedListeners = new ArrayList<>();
        }
        sAttachedListeners.add(listener);
    }

    /**
     * Each listener is notified once and then dropped, so it must be attached again for the next
     * sync. Size is re-read every pass, so listeners attached during a callback are also called,
     * then cleared.
     */
    public void notifySync(GBDownloaderStatusCodes status, Persona persona) {
        if (sAttachedListeners == null) {
            return;
        }
        for (int i = 0; i < sAttachedListeners.size(); i++) {
            sAttachedListeners.get(i).onDownloaded(status, persona);
        }
        sAttachedListeners.clear();
    }

    /**
     * Clears the static cache too, which affects every other loader instance.
     */
    public void destroy() {
        sAttachedListeners = null;
        sPersona = null;
    }
}
