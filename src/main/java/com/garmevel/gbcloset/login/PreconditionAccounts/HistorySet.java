package com.garmevel.gbcloset.login.PreconditionAccounts;

import java.util.ArrayList;

/**
 * SKUs the test user had in the closet before, sent in ClosetState.history.
 */
public class HistorySet {

    private ArrayList<String> skus;

    public ArrayList<String> getSkus() {
        return skus;
    }

    public void setSkus(ArrayList<String> skus) {
        this.skus = skus;
    }
}
