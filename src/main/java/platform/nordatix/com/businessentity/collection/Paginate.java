/*
 * Holds a start index and a limit for paging a list; Serializable so a page request can travel
 * through Java serialization.
 */
package platform.nordatix.com.businessentity.collection;

import java.io.Serializable;

public class Paginate implements Serializable{
    private int limit;
    private int startIndex;

    /**
     * Takes start then limit, the reverse of field order; no bounds are checked, so zero or
     * negative values pass through.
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
