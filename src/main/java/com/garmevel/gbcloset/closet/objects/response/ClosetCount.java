package com.garmevel.gbcloset.closet.objects.response;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.common.objects.response.Status;

/**
 * Holds the counts of the sections in the closet
 * 
 */
public class ClosetCount {
    /**
     * Retrieve the status from the response
     */
    private Status status;

    /**
     * Retrieve the section count from the response
     */
    private SectionCount closet;

    /**
     * Holds the section count
     */
    public static class SectionCount {
        /**
         * Each Java name differs from its JSON key. The annotation string is what must match the
         * response, so rename fields freely but leave the keys alone.
         */
        @SerializedName("atHomeGarmentsCount")
        private int atHomeCount;

        @SerializedName("onRackGarmentsCount")
        private int onRackCount;

        @SerializedName("onHoldGarmentsCount")
        private int onHoldCount;

        @SerializedName("historyGarmentsCount")
        private int historyCount;

        @SerializedName("removedGarmentsCount")
        private int removedCount;

        /**
         * Taken from the response as given; it is not worked out here from closetMinThreshold and
         * the counts.
         */
        @SerializedName("isUserAboveClosetMin")
        private boolean isUserAboveClosetMin;

        @SerializedName("closetMinThreshold")
        private int closetMinThreshold;

        /**
         * @return the atHomeCount
         */
        public int getAtHomeCount() {
            return atHomeCount;
        }

        /**
         * @param atHomeCount the atHomeCount to set
         */
        public void setAtHomeCount(int atHomeCount) {
            this.atHomeCount = atHomeCount;
        }

        /**
         * @return the onRackCount
         */
        public int getOnRackCount() {
            return onRackCount;
        }

        /**
         * @param onRackCount the onRackCount to set
         */
        public void setOnRackCount(int onRackCount) {
            this.onRackCount = onRackCount;
        }

        /**
         * @return the onHoldCount
         */
        public int getOnHoldCount() {
            return onHoldCount;
        }

        /**
         * @param onHoldCount the onHoldCount to set
         */
        public void setOnHoldCount(int onHoldCount) {
            this.onHoldCount = onHoldCount;
        }

        /**
         * @return the historyCount
         */
        public int getHistoryCount() {
            return historyCount;
        }

        /**
         * @param historyCount the historyCount to set
         */
        public void setHistoryCount(int historyCount) {
            this.historyCount = historyCount;
        }

        /**
         * @return the removedCount
         */
        public int getRemovedCount() {
            return removedCount;
        }

        /**
         * @param removedCount the removedCount to set
         */
        public void setRemovedCount(int removedCount) {
            this.removedCount = removedCount;
        }

        /**
         * @return the isUserAboveClosetMin
         */
        public boolean isUserAboveClosetMin() {
            return isUserAboveClosetMin;
        }

        /**
         * @param isUserAboveClosetMin the isUserAboveClosetMin to set
         */
        public void setUserAboveClosetMin(boolean isUserAboveClosetMin) {
            this.isUserAboveClosetMin = isUserAboveClosetMin;
        }

        /**
         * @return the closetMinThreshold
         */
        public int getClosetMinThreshold() {
            return closetMinThreshold;
        }

        /**
         * Compares all seven fields. Two counts with identical sections but a different flag or
         * threshold are therefore unequal.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (!(obj instanceof SectionCount)) {
                return false;
            }
            SectionCount comparisonObj = (SectionCount) obj;

            if (atHomeCount != comparisonObj.atHomeCount) {
                return false;
            }

            if (onRackCount != comparisonObj.onRackCount) {
                return false;
            }

            if (onHoldCount != comparisonObj.onHoldCount) {
                return false;
            }

            if (historyCount != comparisonObj.historyCount) {
                return false;
            }

            if (isUserAboveClosetMin != comparisonObj.isUserAboveClosetMin) {
                return false;
            }

            if (closetMinThreshold != comparisonObj.closetMinThreshold) {
                return false;
            }

            if (removedCount != comparisonObj.removedCount) {
                return false;
            }

            return true;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int hashCode() {
            int result = atHomeCount;
            result = 31 * result + onRackCount;
            result = 31 * result + onHoldCount;
            result = 31 * result + historyCount;
            result = 31 * result + removedCount;
            result = 31 * result + (isUserAboveClosetMin ? 1 : 0);
            result = 31 * result + closetMinThreshold;
            return result;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String toString() {
            return "SectionCount{" +
                    " atHomeCount=" + atHomeCount +
                    ", onRackCount=" + onRackCount +
                    ", onHoldCount=" + onHoldCount +
                    ", historyCount=" + historyCount +
                    ", removedCount=" + removedCount +
                    ", isUserAboveClosetMin=" + isUserAboveClosetMin +
                    ", closetMinThreshold=" + closetMinThreshold +
                    "}";
        }
    }

    /**
     * @return the status
     */
    public Status getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * @param closet the section count to set
     */
    public void setSectionCount(SectionCount closet) {
        this.closet = closet;
    }

    /**
     * @return the At Home Count or zero
     */
    public int getAtHomeCount() {
        // Zero stands for both a missing section block and a real count of zero, and callers
        // cannot tell the two apart here.
        if (closet != null) {
            return closet.getAtHomeCount();
        }
        return 0;
    }

    /**
     * @return the onRackCount or zero
     */
    public int getOnRackCount() {
        if (closet != null) {
            return closet.getOnRackCount();
        }
        return 0;
    }

    /**
     * @param onRackCount
     *            set the onRackCount in the section count
     */
    public void setOnRackCount(int onRackCount) {
        // When no section block is set, the value is dropped rather than kept for later.
        if (closet != null) {
            // Writes the private field directly, which is allowed because SectionCount is nested
            // in this class.
            closet.onRackCount = onRackCount;
        }
    }

    /**
     * @return the onHoldCount or zero
     */
    public int getOnHoldCount() {
        if (closet != null) {
            return closet.getOnHoldCount();
        }
        return 0;
    }

    /**
     * @param onHoldCount
     *            set the onHold count in the section count
     */
    public void setOnHoldCount(int onHoldCount) {
        if (closet != null) {
            closet.onHoldCount = onHoldCount;
        }
    }

    /**
     * @param atHomeCount
     *            set the atHomeCount in the section count
     */
    public void setAtHomeCount(int atHomeCount) {
        if (closet != null) {
            closet.atHomeCount = atHomeCount;
        }
    }

    /**
     * @return the historyCount
     */
    public int getHistoryCount() {
        if (closet != null) {
            return closet.getHistoryCount();
        }
        return 0;
    }

    /**
     * @return the removedCount
     */
    public int getRemovedCount() {
        if (closet != null) {
            return closet.getRemovedCount();
        }
        return 0;
    }

    /**
     * @return whether the user is above the closet minimum, or false
     */
    public boolean getIsUserAboveClosetMin() {
        if (closet != null) {
            return closet.isUserAboveClosetMin();
        }
        return false;
    }

    /**
     * @return the closetMinThreshold or -1
     */
    public int getClosetMinThreshold() {
        // A missing block yields -1 rather than 0, since 0 could be a real threshold.
        if (closet != null) {
            return closet.getClosetMinThreshold();
        }

        return -1;
    }

    @Override
    public String toString() {
        // Prints sectionCount=null when no block is set.
        return "ClosetCount { status=" + status + ", sectionCount=" + closet + "}";
    }

    /**
     * Same effect as setSectionCount; both replace the whole block rather than merging counts.
     */
    public void setCloset(SectionCount sectionCount) {
        this.closet = sectionCount;
    }
}
