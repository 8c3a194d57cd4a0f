package com.garmevel.gbcloset.collections.ui;

import com.garmevel.gbcloset.collections.objects.CollectionType;
import com.garmevel.gbcloset.collections.objects.QueryParameters;

import java.util.ArrayList;

/***
 * URL Parser for Collection URL requests.
 * mURL Format is "/collections/{collection id}?sort=[]&size=[]"
 *
 */
class CollectionsURLParser {

    private String basePath = "/collections";
    // Resource ID
    private String collection_handle;

    // Query Parameters
    private QueryParameters queryParameters;

    /***
     * Parse URL
     * @param url Input URL
     */
    public void parse(String url) {
        if (url != null) {
            // For "/collections/abc", split gives ["", "collections", "abc"], so the handle is
            // index 2. Shorter paths or a null url leave the earlier handle as it was, which is
            // null if nothing was parsed yet.
            String[] components = url.split("\\?", 2)[0].split("/");

            if (components.length > 2) {
                this.collection_handle = components[2];
            }
        }
    }

    /**
     * Get Deeplink's base path
     * @return Base Path
     */
    public String getBasePath() {
        return basePath;
    }

    /**
     * Get Deeplink Collection page's Collection Handle
     * @return Collection Handle
     */
    public String getCollectionHandle() {
        return this.collection_handle;
    }

    /**
     * Get Position of collection type selected by Collection Handle in Pager Tabs
     * @param handle Collection Handle
     * @param collectionTypes Collection Types corresponding to Pager Tabs in same order
     * @return Position
     */
    public static int getPosition(String handle, ArrayList<CollectionType> collectionTypes) {
        // Handles match ignoring case. A null argument or no match returns 0, the first tab.
        if ((handle != null) && (collectionTypes != null)) {
            int size = collectionTypes.size();

            for (int iterator = 0; iterator < size; iterator++) {
                if (handle.equalsIgnoreCase(collectionTypes.get(iterator).getHandle())) {
                    return iterator;
                }
            }
        }

        return 0;
    }
}
