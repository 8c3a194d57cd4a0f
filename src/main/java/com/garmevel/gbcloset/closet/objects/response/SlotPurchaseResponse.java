/*
 * Gson reads the "transaction" object of a slot-purchase reply into the nested Transaction, which
 * bundles the payment details, the reward, several state strings, the echoed SlotPurchaseRequest
 * and the SlotPurchaseAddOn; ResponseObject supplies the shared fields. Callers reach everything
 * through getTransaction(), which is null when the key is missing.
 */
package com.garmevel.gbcloset.closet.objects.response;

import com.google.gson.annotations.SerializedName;
import com.garmevel.gbcloset.closet.objects.SlotPurchaseRequest;
import com.garmevel.gbcloset.common.network.ResponseObject;

public class SlotPurchaseResponse extends ResponseObject {

    /**
     * Holds the text "COMPLETED"; any check made with String.equals against it is case-sensitive,
     * so "completed" would not match.
     */
    public static final String STATUS_COMPLETED = "COMPLETED";

    @SerializedName("transaction")
    private Transaction mTransaction;

    public Transaction getTransaction() {
        return mTransaction;
    }

    /**
     * Unlike the Serializable quote types, this class is not Serializable, and its setters let
     * code assemble a transaction without parsing JSON.
     */
    public static class Transaction {
        private SlotPurchaseTransactionInfo transactionInfo;
        private String slotTransactionStatus;
        private Reward reward;
        private String pointsTransactionState;
        private String ledgerActivityId;
        private String braintreeTransactionState;
        private SlotPurchaseRequest slotPurchaseRequest;
        private SlotPurchaseAddOn addOn;

        public SlotPurchaseTransactionInfo getTransactionInfo() {
            return transactionInfo;
        }

        public void setTransactionInfo(SlotPurchaseTransactionInfo transactionInfo) {
            this.transactionInfo = transactionInfo;
        }

        public String getSlotTransactionStatus() {
            return slotTransactionStatus;
        }

        public void setSlotTransactionStatus(String slotTransactionStatus) {
            this.slotTransactionStatus = slotTransactionStatus;
        }

        public Reward getReward() {
            return reward;
        }

        public void setReward(Reward reward) {
            this.reward = reward;
        }

        public String getPointsTransactionState() {
            return pointsTransactionState;
        }

        public void setPointsTransactionState(String pointsTransactionState) {
            this.pointsTransactionState = pointsTransactionState;
        }

        public String getLedgerActivityId() {
            return ledgerActivityId;
        }

        public void setLedgerActivityId(String ledgerActivityId) {
            this.ledgerActivityId = ledgerActivityId;
        }

        public String getBraintreeTransactionState() {
            return braintreeTransactionState;
        }

        public void setBraintreeTransactionState(String braintreeTransactionState) {
            this.braintreeTransactionState = braintreeTransactionState;
        }

        public SlotPurchaseRequest getSlotPurchaseRequest() {
            return slotPurchaseRequest;
        }

        public void setSlotPurchaseRequest(SlotPurchaseRequest slotPurchaseRequest) {
            this.slotPurchaseRequest = slotPurchaseRequest;
        }

        public SlotPurchaseAddOn getAddOn() {
            return addOn;
        }

        public void setAddOn(SlotPurchaseAddOn addOn) {
            this.addOn = addOn;
        }

        @Override
        public String toString() {
            // Builds a one-line debug string and prints the request under the label
            // slotAndRewardRequest. It uses each nested object's toString, which for
            // SlotPurchaseAddOn and SlotPurchaseTransactionInfo, having no override, yields the
            // class name and identity hash.
            return "ClassPojo [transactionInfo = " + transactionInfo + ", slotTransactionStatus = "
                    + slotTransactionStatus + ", reward = " + reward + ", pointsTransactionState = "
                    + pointsTransactionState + ", ledgerActivityId = " + ledgerActivityId
                    + ", braintreeTransactionState = " + braintreeTransactionState + ", slotAndRewardRequest = "
                    + slotPurchaseRequest + ", addOn = " + addOn + "]";
        }
    }

}
