/*
 * Pairs the filter parameters of a collection request with its paging window, so the two can be
 * passed around together.
 */
package com.garmevel.gbcloset.collections.objects;

import java.io.Serializable;

public class QueryBuilder implements Serializable {

    private QueryParameters query;
    private Paginate paginate;

    public QueryBuilder(QueryParameters query) {
        this.query = query;
        // The default window starts at index 1 and takes 30 items.
        this.paginate = new Paginate(1, 30);
    }

    public QueryBuilder(QueryParameters query, Paginate paging) {
        this.query = query;
        this.paginate = paging;
    }

    public void setPaginationParameters(int startIndex, int limit) {
        // Replaces the Paginate instead of changing it, so a Paginate taken earlier from
        // getPaginate keeps its old values.
        paginate = new Paginate(startIndex, limit);
    }

    public QueryParameters getQueryParameters() {
        return query;
    }

    public void setQueryParameters(QueryParameters query) {
        this.query = query;
    }

    public Paginate getPaginate() {
        return paginate;
    }
}
