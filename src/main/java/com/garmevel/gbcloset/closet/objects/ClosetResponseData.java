/*
 * Models the closet API response for Gson: the top-level object carries one ClosetGarmentInfo,
 * which sorts garments into five lists of ClosetProductState (at home, on rack, on hold, at-home
 * history, removed) alongside a shipping minimum, two prompt flags and a referral id. Each
 * ClosetProductState holds one garment's dates, ids, tracking fields and nested ProductInfo,
 * TTBQuote and FeedbackData. Values are bound by the @SerializedName keys, so renaming a Java
 * field is harmless but changing an annotation value changes which JSON key is read. Both nested
 * types define field-by-field equals and hashCode, so lists of them compare by content.
 */
package com.garmevel.gbcloset.closet.objects;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.common.objects.response.GBResponse;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.product.objects.response.ProductInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The Closet API response wrapper.
 */
public class ClosetResponseData extends GBResponse {
    /**
     * Stays null when the response JSON has no closetGarmentsInfo key, so callers of the getter
     * must handle null.
     */
    @SerializedName("closetGarmentsInfo")
    private ClosetGarmentInfo closetGarmentsInfo;

    public ClosetGarmentInfo getClosetGarmentsInfo() {
        return this.closetGarmentsInfo;
    }

    @Override
    public String toString() {
        // Delegates to GBUtils.getJSONString with this whole object, so unlike the nested types
        // there is no hand-written field list to keep in step.
        return GBUtils.getJSONString(this);
    }

    /**
     * Info related to a garment.
     */
    public static class ClosetProductState implements Serializable {
        /**
         * Dates such as this one are kept as the raw strings from the JSON; nothing in this class
         * parses or checks their format.
         */
        @SerializedName("date_removed")
        private String dateRemoved;

        /**
         * Primitive int ids read as 0 when their key is absent, so 0 cannot be told apart from a
         * missing value.
         */
        @SerializedName("removal_source_id")
        private int removedSourceId;

        @SerializedName("state_id")
        private int mStateId;

        @SerializedName("initiator_type_id")
        private int mInitiatorId;

        @SerializedName("sku")
        private String sku;

        @SerializedName("date_added")
        private String date_added;

        @SerializedName("date_shipped")
        private String date_shipped;

        /**
         * Held as a long, but hashCode folds it in with a plain int cast; equals still compares
         * the full value, so the two stay consistent.
         */
        @SerializedName("order_id")
        private long order_id;

        /**
         * A string rather than a boolean; the values it may hold are not checked anywhere in this
         * class.
         */
        @SerializedName("prioritized")
        private String prioritized;

        @SerializedName("history_reason")
        private String history_reason;

        @SerializedName("date_returned")
        private String date_returned;

        @SerializedName("customer_date_return_notification")
        private String customer_date_return_notification;

        @SerializedName("productInfo")
        private ProductInfo productInfo;

        /**
         * Gson reads either the ttbQuote or the priceQuote key into this field, but writes it back
         * out under ttbQuote.
         */
        @SerializedName(value = "ttbQuote", alternate = "priceQuote")
        private TTBQuote ttbQuote;

        @SerializedName("feedback")
        private FeedbackData feedback;

        /**
         * A boxed Boolean, so it is null rather than false when the key is absent, and unboxing
         * getExpedited() without a null check throws. It takes no part in equals or hashCode.
         */
        @SerializedName("isExpedited")
        private Boolean isExpedited;

        @SerializedName("return_tracking_number")
        private String return_tracking_number;

        @SerializedName("trackingUrl")
        private String trackingUrl;

        @SerializedName("shipmentTrackingUrl")
        private String shipmentTrackingUrl;

        @SerializedName("shipmentCarrier")
        private String shipmentCarrier;

        @SerializedName("shipmentTrackingCode")
        private String shipmentTrackingCode;

        /**
         * Has no getter or setter and is left out of equals, hashCode and toString, so its value
         * is only carried through JSON binding.
         */
        @SerializedName("returnTrackingUrl")
        private String returnTrackingUrl;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Comparing getClass() rather than using instanceof means an instance of a subclass
            // never equals a plain ClosetProductState, which keeps equals symmetric.
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            ClosetProductState that = (ClosetProductState) o;

            // Primitive fields are compared first as a cheap early exit before the null-safe
            // checks on object fields.
            if (mStateId != that.mStateId) {
                return false;
            }
            if (getRemovedSourceId() != that.getRemovedSourceId()) {
                return false;
            }
            if (mInitiatorId != that.mInitiatorId) {
                return false;
            }
            if (getOrder_id() != that.getOrder_id()) {
                return false;
            }
            // Every object field uses the same null-safe pattern: two nulls match, null against
            // non-null does not, otherwise the field's own equals decides.
            if (getDateRemoved() != null ? !getDateRemoved().equals(that.getDateRemoved()) : that.getDateRemoved() != null) {
                return false;
            }
            if (getSku() != null ? !getSku().equals(that.getSku()) : that.getSku() != null) {
                return false;
            }
            if (getDate_added() != null ? !getDate_added().equals(that.getDate_added()) : that.getDate_added() != null) {
                return false;
            }
            if (getDate_shipped() != null ? !getDate_shipped().equals(that.getDate_shipped()) : that.getDate_shipped() != null) {
                return false;
            }
            if (getPrioritized() != null ? !getPrioritized().equals(that.getPrioritized()) : that.getPrioritized() != null) {
                return false;
            }
            if (getHistory_reason() != null ? !getHistory_reason().equals(that.getHistory_reason()) : that.getHistory_reason() != null) {
                return false;
            }
            if (getDate_returned() != null ? !getDate_returned().equals(that.getDate_returned()) : that.getDate_returned() != null) {
                return false;
            }
            if (getCustomer_date_return_notification() != null ? !getCustomer_date_return_notification().equals(that
                            .getCustomer_date_return_notification()) : that.getCustomer_date_return_notification() != null) {
                return false;
            }
            // ProductInfo, TTBQuote and FeedbackData comparisons rest on those types' own equals;
            // FeedbackData compares by value, so feedback with equal contents counts as equal
            // here.
            if (getProductInfo() != null ? !getProductInfo().equals(that.getProductInfo()) : that.getProductInfo() != null) {
                return false;
            }
            if (getTtbQuote() != null ? !getTtbQuote().equals(that.getTtbQuote()) : that.getTtbQuote() != null) {
                return false;
            }
            if (getFeedback() != null ? !getFeedback().equals(that.getFeedback()) : that.getFeedback() != null) {
                return false;
            }
            if (getTrackingUrl() != null ? !getTrackingUrl().equals(that.getTrackingUrl()) : that.getTrackingUrl() != null) {
                return false;
            }
            if (getShipmentTrackingUrl() != null ? !getShipmentTrackingUrl().equals(that
                    .getShipmentTrackingUrl()) : that.getShipmentTrackingUrl() != null) {
                return false;
            }
            if (getShipmentCarrier() != null ? !getShipmentCarrier().equals(that.getShipmentCarrier()) : that.getShipmentCarrier() != null) {
                return false;
            }
            if (getShipmentTrackingCode() != null ? !getShipmentTrackingCode().equals(that.getShipmentTrackingCode()) : that
                    .getShipmentTrackingCode() != null) {
                return false;
            }

            // The last field's result is returned directly; isExpedited and returnTrackingUrl are
            // never compared, so two states differing only in those are equal.
            return getReturn_tracking_number() != null ? getReturn_tracking_number().equals(that.getReturn_tracking_number()) : that
                    .getReturn_tracking_number() == null;
        }

        @Override
        public int hashCode() {
            // Uses the 31-multiplier scheme over the same twenty fields equals compares, in a
            // different order; correctness needs only the same field set, and int overflow just
            // wraps.
            int result = mStateId;
            result = 31 * result + (getDateRemoved() != null ? getDateRemoved().hashCode() : 0);
            result = 31 * result + getRemovedSourceId();
            result = 31 * result + mInitiatorId;
            result = 31 * result + (getSku() != null ? getSku().hashCode() : 0);
            result = 31 * result + (getDate_added() != null ? getDate_added().hashCode() : 0);
            result = 31 * result + (getDate_shipped() != null ? getDate_shipped().hashCode() : 0);
            // The int cast keeps the low 32 bits: an order_id of 4294967297 (2^32 + 1) contributes
            // 1, exactly as an order_id of 1 does, which gives a hash collision but never a wrong
            // equals result.
            result = 31 * result + (int) getOrder_id();
            result = 31 * result + (getPrioritized() != null ? getPrioritized().hashCode() : 0);
            result = 31 * result + (getHistory_reason() != null ? getHistory_reason().hashCode() : 0);
            result = 31 * result + (getDate_returned() != null ? getDate_returned().hashCode() : 0);
            result = 31 * result + (getCustomer_date_return_notification() != null ? getCustomer_date_return_notification().hashCode() : 0);
            result = 31 * result + (getProductInfo() != null ? getProductInfo().hashCode() : 0);
            result = 31 * result + (getTtbQuote() != null ? getTtbQuote().hashCode() : 0);
            result = 31 * result + (getFeedback() != null ? getFeedback().hashCode() : 0);
            result = 31 * result + (getTrackingUrl() != null ? getTrackingUrl().hashCode() : 0);
            result = 31 * result + (getShipmentTrackingUrl() != null ? getShipmentTrackingUrl().hashCode() : 0);
            result = 31 * result + (getShipmentCarrier() != null ? getShipmentCarrier().hashCode() : 0);
            result = 31 * result + (getReturn_tracking_number() != null ? getReturn_tracking_number().hashCode() : 0);
            result = 31 * result + (getShipmentTrackingCode() != null ? getShipmentTrackingCode().hashCode() : 0);
            return result;
        }

        /**
         * Returns the boxed value as stored, which may be null.
         */
        public Boolean getExpedited() {
            return isExpedited;
        }

        public void setExpedited(Boolean expedited) {
            isExpedited = expedited;
        }

        public String getShipmentTrackingCode() {
            return shipmentTrackingCode;
        }

        public void setShipmentTrackingCode(String shipmentTrackingCode) {
            this.shipmentTrackingCode = shipmentTrackingCode;
        }

        public FeedbackData getFeedback() {
            return feedback;
        }

        public String getTrackingUrl() {
            return trackingUrl;
        }

        public String getShipmentCarrier() {
            return shipmentCarrier;
        }

        public String getShipmentTrackingUrl() {
            return shipmentTrackingUrl;
        }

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
            return this.productInfo;
        }

        /**
         * Fields with no setter, such as history_reason or date_returned, are only filled when the
         * object is built from JSON.
         */
        public void setStateId(int stateId) {
            mStateId = stateId;
        }

        public void setOrder_id(long order_id) {
            this.order_id = order_id;
        }

        public void setInitiatorId(int initiatorId) {
            mInitiatorId = initiatorId;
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

        public void setFeedback(FeedbackData feedback) {
            this.feedback = feedback;
        }

        public void setTrackingUrl(String trackingUrl) {
            this.trackingUrl = trackingUrl;
        }

        public void setShipmentTrackingUrl(String shipmentTrackingUrl) {
            this.shipmentTrackingUrl = shipmentTrackingUrl;
        }

        public void setShipmentCarrier(String shipmentCarrier) {
            this.shipmentCarrier = shipmentCarrier;
        }

        public void setProductInfo(ProductInfo productInfo) {
            this.productInfo = productInfo;
        }

        @Override
        public String toString() {
            // Prints a subset of fields; dateRemoved, removal source, order_id, prioritized,
            // history_reason, date_returned, the return notification date, isExpedited and
            // returnTrackingUrl do not appear in the output.
            return "ClosetProductState{" + "state_id=" + mStateId + ", initiator_type_id=" + mInitiatorId + ", sku='" + sku + '\'' + ", date_added='"
                            + date_added + '\'' + ", date_shipped='" + date_shipped + '\'' + ", productInfo=" + productInfo + ", ttbQuote=" + ttbQuote
                            + ", feedback=" + feedback + ", return_tracking_number=" + return_tracking_number + ", trackingUrl='" + trackingUrl + '\''
                            + ", shipmentTrackingUrl='" + shipmentTrackingUrl + '\'' + ", shipmentCarrier=" + shipmentCarrier + '\''
                            + ", shipmentTrackingCode=" + shipmentTrackingCode + '}';
        }
    }

    /**
     * Garments in the closet, grouped by their state.
     */
    public class ClosetGarmentInfo implements Serializable {
        /**
         * Has no setter and reads as 0 when the key is missing from the JSON.
         */
        @SerializedName("closetMinimumToShip")
        private int closetMinimumToShip;

        /**
         * Both prompt flags are primitive booleans, so a missing key reads as false.
         */
        @SerializedName("prioritization_modal_dont_show_msg_for_want_next")
        private boolean doNotShowMsgForWantNext;

        @SerializedName("prioritization_modal_dont_show_msg_for_maybe_not")
        private boolean doNotShowMsgForMayBeNot;

        /**
         * Each garment list is null, not empty, when its key is absent, and the getters hand back
         * the stored list itself, so changes made through a getter alter this object.
         */
        @SerializedName("atHome")
        private List<ClosetProductState> atHome;

        @SerializedName("onRack")
        private List<ClosetProductState> onRack;

        @SerializedName("onHold")
        private List<ClosetProductState> onHold;

        @SerializedName("atHomeHistory")
        private List<ClosetProductState> atHomeHistory;

        @SerializedName("removed")
        private List<ClosetProductState> removed;

        /**
         * Left out of equals, hashCode and toString.
         */
        @SerializedName("referralId")
        private String referralId;

        public int getClosetMinimumToShip() {
            return closetMinimumToShip;
        }

        public List<ClosetProductState> getAtHome() {
            return this.atHome;
        }

        public List<ClosetProductState> getOnRack() {
            return this.onRack;
        }

        public List<ClosetProductState> getOnHold() {
            return this.onHold;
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

        public String getReferralId() {
            return referralId;
        }

        @Override
        public String toString() {
            // Prints only the minimum, the two flags and the atHome, onRack and onHold lists;
            // atHomeHistory, removed and referralId are omitted.
            return "ClosetGarmentInfo{" + "closetMinimumToShip=" + closetMinimumToShip + ", doNotShowMsgForWantNext="
                        + doNotShowMsgForWantNext + ", doNotShowMsgForMayBeNot=" + doNotShowMsgForMayBeNot + ", atHome="
                        + atHome + ", onRack=" + onRack + ", onHold=" + onHold + '}';
        }


        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // instanceof is false for null, so a null argument returns false here without a
            // separate check.
            if (!(o instanceof ClosetGarmentInfo)) {
                return false;
            }

            ClosetGarmentInfo that = (ClosetGarmentInfo) o;

            if (isDoNotShowMsgForWantNext() != that.isDoNotShowMsgForWantNext()) {
                return false;
            }
            if (isDoNotShowMsgForMayBeNot() != that.isDoNotShowMsgForMayBeNot()) {
                return false;
            }
            if (getClosetMinimumToShip() != that.getClosetMinimumToShip()) {
                return false;
            }
            // List equality goes element by element in order using ClosetProductState.equals, so
            // the same garments in a different order make two infos unequal.
            if (getAtHome() != null ? !getAtHome().equals(that.getAtHome()) : that.getAtHome() != null) {
                return false;
            }
            if (getOnRack() != null ? !getOnRack().equals(that.getOnRack()) : that.getOnRack() != null) {
                return false;
            }
            if (getOnHold() != null ? !getOnHold().equals(that.getOnHold()) : that.getOnHold() != null) {
                return false;
            }
            if (getAtHomeHistory() != null ? !getAtHomeHistory().equals(that.getAtHomeHistory()) : that.getAtHomeHistory() != null) {
                return false;
            }
            return getRemoved() != null ? getRemoved().equals(that.getRemoved()) : that.getRemoved() == null;

        }

        @Override
        public int hashCode() {
            // Booleans map to 1 or 0 and each list adds its List.hashCode, which depends on
            // element order; the field set matches equals, so equal infos always hash equally.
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

}
