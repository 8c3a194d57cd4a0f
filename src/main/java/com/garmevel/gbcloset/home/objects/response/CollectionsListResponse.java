/*
 * Holds a list of CollectionType and a Status, exposed through getters only. Nothing in the class
 * sets either field, so both stay null unless set from outside.
 */
package com.garmevel.gbcloset.home.objects.response;

import com.garmevel.gbcloset.collections.objects.CollectionType;
import com.garmevel.gbcloset.common.objects.response.Status;

import java.util.ArrayList;

public class CollectionsListResponse {

    // list of CollectionType;
    private ArrayList<CollectionType> collections;

    private Status status;

    public ArrayList<CollectionType> getCollections() {
        return collections;
    }

    public Status getStatus() {
        return status;
    }
}
