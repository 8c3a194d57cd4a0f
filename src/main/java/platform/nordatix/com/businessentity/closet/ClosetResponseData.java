/*
 * Models a closet response read by Gson. The top-level object carries one closetGarmentsInfo
 * block. That block groups garments into lists by place (at home, on rack, on hold, at-home
 * history and removed), alongside a ship minimum, two prompt flags and a referral id. Each list
 * entry is a ClosetProductState, which bundles the product info, a quote, feedback, and the dates
 * and tracking data of one garment. @SerializedName ties each field to its JSON key, so a Java
 * field can be renamed freely but changing a key string stops that field from being filled.
 */
package platform.nordatix.com.businessentity.closet;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import platform.nordatix.com.businessentity.common.GBResponse;
import platform.nordatix.com.businessentity.product.response.ProductInfo;

public class ClosetResponseData extends GBResponse {

    /**
     * Null when the JSON lacks this key, so callers must check it before reading any list from it.
     */
    @SerializedName("closetGarmentsInfo")
    private ClosetGarmentInfo closetGarmentsInfo;

    public ClosetGarmentInfo getClosetGarmentsInfo() {
        return closetGarmentsInfo;
    }

    /**
     * Not static, unlike ClosetProductState, so the language ties each instance to an enclosing
     * ClosetResponseData.
     */
    public class ClosetGarmentInfo implements Serializable {

        /**
         * A primitive, so it reads 0 rather than null when the key is absent. The two flags below
         * likewise read false.
         */
        @SerializedName("closetMinimumToShip")
        private int closetMinimumToShip;

        @SerializedName("prioritization_modal_dont_show_msg_for_want_next")
        private boolean doNotShowMsgForWantNext;

        @SerializedName("prioritization_modal_dont_show_msg_for_maybe_not")
        private boolean doNotShowMsgForMayBeNot;

        /**
         * Each list is null, not empty, when its key is missing. equals treats null and empty as
         * different, so those two infos are unequal.
         */
        @SerializedName("atHome")
        private List<ClosetProductState> atHome;

        @SerializedName("onRack")
        private List<ClosetProductState> onRack;

        @SerializedName("onHold")
        private List<ClosetProductState> onHold;

        /**
         * Left out of toString, equals and hashCode, so two infos that differ only in referralId
         * compare equal.
         */
        @SerializedName("referralId")
        private String referralId;

        public int getClosetMinimumToShip() {
            return closetMinimumToShip;
        }

        /**
         * atHomeHistory and removed take part in equals and hashCode but are not printed by
         * toString.
         */
        @SerializedName("atHomeHistory")
        private List<ClosetProductState> atHomeHistory;

        @SerializedName("removed")
        private List<ClosetProductState> removed;

        public List<ClosetProductState> getAtHome() {
            return atHome;
        }

        public List<ClosetProductState> getOnRack() {
            return onRack;
        }

        public List<ClosetProductState> getOnHold() {
            return onHold;
        }

        public boolean isDoNotShowMsgForWantNext() {
            return doNotShowMsgForWantNext;
        }

        public boolean isDoNotShowMsgForMayBeNot() {
            return doNotShowMsgForMayBeNot;
        }

        public List<ClosetProductState> getAtHomeHistory() {
            return atHomeHistory;
        }

        public List<ClosetProductState> getRemoved() {
            return removed;
        }
        public String getReferralId(){
            return referralId;
        }

        @Override
        public String toString() {
            return "ClosetGarmentInfo{" +
                    "closetMinimumToShip=" + closetMinimumToShip +
                    ", doNotShowMsgForWantNext=" + doNotShowMsgForWantNext +
                    ", doNotShowMsgForMayBeNot=" + doNotShowMsgForMayBeNot +
                    ", atHome=" + atHome +
                    ", onRack=" + onRack +
                    ", onHold=" + onHold +
                    '}';
        }

        /**
         * Uses instanceof, so an instance of a subclass can compare equal. It checks the two flags
         * and the minimum first, then each list with List.equals. That comparison is
         * order-sensitive and calls ClosetProductState.equals on each pair of entries.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ClosetGarmentInfo)) return false;

            ClosetGarmentInfo that = (ClosetGarmentInfo) o;

            if (isDoNotShowMsgForWantNext() != that.isDoNotShowMsgForWantNext()) return false;
            if (isDoNotShowMsgForMayBeNot() != that.isDoNotShowMsgForMayBeNot()) return false;
            if (getClosetMinimumToShip() != that.getClosetMinimumToShip()) return false;
            if (getAtHome() != null ? !getAtHome().equals(that.getAtHome()) : that.getAtHome() != null)
                return false;
            if (getOnRack() != null ? !getOnRack().equals(that.getOnRack()) : that.getOnRack() != null)
                return false;
            if (getOnHold() != null ? !getOnHold().equals(that.getOnHold()) : that.getOnHold() != null)
                return false;
            if (getAtHomeHistory() != null ? !getAtHomeHistory().equals(that.getAtHomeHistory()) : that.getAtHomeHistory() != null)
                return false;
            return getRemoved() != null ? getRemoved().equals(that.getRemoved()) : that.getRemoved() == null;

        }

        /**
         * Folds in the same eight fields that equals compares, with the usual multiplier of 31, so
         * equal infos give equal hashes. Example: flags true and false with a minimum of 3 give
         * (1*31+0)*31+3 = 964 before the lists; a null list adds 0.
         */
        @Override
        public int hashCode() {
            int result = (isDoNotShowMsgForWantNext() ? 1 : 0);
            result = 31 * result + (isDoNotShowMsgForMayBeNot() ? 1 : 0);
            result = 31 * result + getClosetMinimumToShip();
            result = 31 * result + (getAtHome() != null ? getAtHome().hashCode() : 0);
            result = 31 * result + (getOnRack() != null ? getOnRack().hashCode() : 0);
            result = 31 * result + (getOnHold() != null ? getOnHold().hashCode() : 0);
            result = 31 * result + (getAtHomeHistory() != null ? getAtHomeHistory().hashCode() : 0);
            result = 31 * result + (getRemoved() != null ? getRemoved().hashCode() : 0);
            return result;
        }
    }


    /**
     * Static, so it can be built without an outer instance. One entry stands for one garment in
     * any of the lists of ClosetGarmentInfo.
     */
    public static class ClosetProductState implements Serializable {

        @SerializedName("feedback")
        private FeedbackData feedback;

        @SerializedName("productInfo")
        private ProductInfo productInfo;

        /**
         * mStateId, removedSourceId, mInitiatorId and order_id are primitives and read 0 when
         * their key is absent.
         */
        @SerializedName("state_id")
        private int mStateId;

        @SerializedName("date_removed")
        private String dateRemoved;

        @SerializedName("removal_source_id")
        private int removedSourceId;

        /**
         * Gson fills this field from either the key "ttbQuote" or the key "priceQuote", and writes
         * it back out as "ttbQuote". If both keys appear, the later one in the JSON overwrites the
         * earlier.
         */
        @SerializedName(value = "ttbQuote", alternate = {"priceQuote"})
        private TTBQuote ttbQuote;

        /**
         * All dates are kept as raw strings and compared as text, so the same moment written in
         * two formats makes two states unequal.
         */
        @SerializedName("date_shipped")
        private String date_shipped;

        @SerializedName("initiator_type_id")
        private int mInitiatorId;

        @SerializedName("sku")
        private String sku;

        @SerializedName("date_added")
        private String date_added;

        @SerializedName("history_reason")
        private String history_reason;

        @SerializedName("date_returned")
        private String date_returned;

        @SerializedName("customer_date_return_notification")
        private String customer_date_return_notification;

        /**
         * Kept as a String, not a boolean, so callers compare its text.
         */
        @SerializedName("prioritized")
        private String prioritized;

        @SerializedName("trackingUrl")
        private String trackingUrl;

        @SerializedName("order_id")
        private long order_id;

        @SerializedName("return_tracking_number")
        private String return_tracking_number;

        /**
         * Has no accessor here and is left out of equals, hashCode and toString, so only a parse
         * sets it.
         */
        @SerializedName("returnTrackingUrl")
        private String returnTrackingUrl;

        public String getTrackingUrl() {
            return trackingUrl;
        }

        /**
         * history_reason, date_returned, return_tracking_number and
         * customer_date_return_notification have getters but no setters, so only deserialization
         * fills them.
         */
        public String getDate_returned() {
            return date_returned;
        }

        public String getReturn_tracking_number() {
            return return_tracking_number;
        }

        public String getHistory_reason() {
            return history_reason;
        }

        public String getCustomer_date_return_notification() {
            return customer_date_return_notification;
        }


        public String getDateRemoved() {
            return dateRemoved;
        }

        public void setDateRemoved(String dateRemoved) {
            this.dateRemoved = dateRemoved;
        }

        public int getRemovedSourceId() {
            return removedSourceId;
        }

        public void setRemovedSourceId(int removedSourceId) {
            this.removedSourceId = removedSourceId;
        }

        public int getStateId() {
            return mStateId;
        }

        public int getInitiatorId() {
            return mInitiatorId;
        }

        public long getOrder_id() {
            return order_id;
        }

        public String getPrioritized() {
            return prioritized;
        }

        public void setPrioritized(String prioritized) {
            this.prioritized = prioritized;
        }

        public String getSku() {
            return sku;
        }

        public String getDate_added() {
            return date_added;
        }

        public String getDate_shipped() {
            return date_shipped;
        }

        public TTBQuote getTtbQuote() {
            return ttbQuote;
        }

        public ProductInfo getProductInfo() {
            return productInfo;
        }

        public void setStateId(int mStateId) {
            this.mStateId = mStateId;
        }

        public void setOrder_id(long order_id) {
            this.order_id = order_id;
        }

        public void setInitiatorId(int mInitiatorId) {
            this.mInitiatorId = mInitiatorId;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public void setDate_added(String date_added) {
            this.date_added = date_added;
        }

        public void setDate_shipped(String date_shipped) {
            this.date_shipped = date_shipped;
        }

        public void setTtbQuote(TTBQuote ttbQuote) {
            this.ttbQuote = ttbQuote;
        }

        public FeedbackData getFeedback() {
            return feedback;
        }

        public void setFeedback(FeedbackData feedback) {
            this.feedback = feedback;
        }

        public void setTrackingUrl(String trackingUrl){
            this.trackingUrl = trackingUrl;

        }

        public void setProductInfo(ProductInfo productInfo) {
            this.productInfo = productInfo;
        }

        /**
         * Prints only a subset of the fields. The removal data, prioritized, the history and
         * return dates and order_id do not appear.
         */
        @Override
        public String toString() {
            return "ClosetProductState{" +
                    "state_id=" + mStateId +
                    ", initiator_type_id=" + mInitiatorId +
                    ", sku='" + sku + '\'' +
                    ", date_added='" + date_added + '\'' +
                    ", date_shipped='" + date_shipped + '\'' +
                    ", productInfo=" + productInfo +
                    ", ttbQuote=" + ttbQuote +
                    ", feedback=" + feedback +
                    ", return_tracking_number=" + return_tracking_number +
                    ", trackingUrl='" + trackingUrl + '\'' +
                    '}';
        }

        /**
         * Needs the exact same class, unlike the instanceof check in ClosetGarmentInfo, so a
         * subclass instance never compares equal. It compares every field except
         * returnTrackingUrl, and relies on ProductInfo, TTBQuote and FeedbackData for their own
         * equality.
         */
        @Override
        public boolean equals(Object o) {

            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ClosetProductState that = (ClosetProductState) o;

            if (mStateId != that.mStateId) return false;
            if (getRemovedSourceId() != that.getRemovedSourceId()) return false;
            if (mInitiatorId != that.mInitiatorId) return false;
            if (getOrder_id() != that.getOrder_id()) return false;
            if (getDateRemoved() != null ? !getDateRemoved().equals(that.getDateRemoved()) : that.getDateRemoved() != null)
                return false;
            if (getSku() != null ? !getSku().equals(that.getSku()) : that.getSku() != null)
                return false;
            if (getDate_added() != null ? !getDate_added().equals(that.getDate_added()) : that.getDate_added() != null)
                return false;
            if (getDate_shipped() != null ? !getDate_shipped().equals(that.getDate_shipped()) : that.getDate_shipped() != null)
                return false;
            if (getPrioritized() != null ? !getPrioritized().equals(that.getPrioritized()) : that.getPrioritized() != null)
                return false;
            if (getHistory_reason()!= null ? !getHistory_reason().equals(that.getHistory_reason()) : that.getHistory_reason() != null)
                return false;
            if (getDate_returned()!= null ? !getDate_returned().equals(that.getDate_returned()) : that.getDate_returned() != null)
                return false;
            if (getCustomer_date_return_notification()!= null ? !getCustomer_date_return_notification().equals(that.getCustomer_date_return_notification()) : that.getCustomer_date_return_notification() != null)
                return false;
            if (getProductInfo() != null ? !getProductInfo().equals(that.getProductInfo()) : that.getProductInfo() != null)
                return false;
            if (getTtbQuote() != null ? !getTtbQuote().equals(that.getTtbQuote()) : that.getTtbQuote() != null)
                return false;
            if (getFeedback() != null ? !getFeedback().equals(that.getFeedback()) : that.getFeedback() != null)
                return false;

            if (getTrackingUrl() != null ? !getTrackingUrl().equals(that.getTrackingUrl()) : that.getTrackingUrl() != null)
                return false;

            return getReturn_tracking_number() != null ? getReturn_tracking_number().equals(that.getReturn_tracking_number()) : that.getReturn_tracking_number() == null;

        }

        /**
         * Covers the same seventeen fields as equals, so states that are equal by value hash
         * alike. A null field adds 0.
         */
        @Override
        public int hashCode() {
            int result = mStateId;
            result = 31 * result + (getDateRemoved() != null ? getDateRemoved().hashCode() : 0);
            result = 31 * result + getRemovedSourceId();
            result = 31 * result + mInitiatorId;
            result = 31 * result + (getSku() != null ? getSku().hashCode() : 0);
            result = 31 * result + (getDate_added() != null ? getDate_added().hashCode() : 0);
            result = 31 * result + (getDate_shipped() != null ? getDate_shipped().hashCode() : 0);
            // The cast keeps the low 32 bits, so order id 4294967297 adds 1, the same as order id
            // 1. This is allowed because equal hashes need not mean equal objects.
            result = 31 * result + (int) getOrder_id();
            result = 31 * result + (getPrioritized() != null ? getPrioritized().hashCode() : 0);

            result = 31 * result + (getHistory_reason() != null ? getHistory_reason().hashCode() : 0);

            result = 31 * result + (getDate_returned() != null ? getDate_returned().hashCode() : 0);

            result = 31 * result + (getCustomer_date_return_notification() != null ? getCustomer_date_return_notification().hashCode() : 0);

            result = 31 * result + (getProductInfo() != null ? getProductInfo().hashCode() : 0);
            result = 31 * result + (getTtbQuote() != null ? getTtbQuote().hashCode() : 0);
            result = 31 * result + (getFeedback() != null ? getFeedback().hashCode() : 0);
            result = 31 * result + (getTrackingUrl() != null ? getTrackingUrl().hashCode() : 0);
            result = 31 * result + (getReturn_tracking_number() != null ? getReturn_tracking_number().hashCode() : 0);
            return result;
        }
    }
}
