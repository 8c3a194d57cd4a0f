package com.garmevel.gbcloset.collections.objects;

import java.io.Serializable;

/**
 * Holds values as given, with no range checks. QueryBuilder's default starts at index 1, not 0.
 */
public class Paginate implements Serializable {
    private int startIndex;
    private int limit;

    /**
     * Paginate Object constructor
     * @param startIndex start index of Pagination
     * @param limit limit of Pagination
     */
    public Paginate(int startIndex, int limit) {
        this.limit = limit;
        this.startIndex = startIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getLimit() {
        return limit;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
