/*
 * Result of a slot purchase, held in a Transaction read from the JSON key transaction. The
 * Transaction holds the transaction info, the slot, points and braintree state strings, a ledger
 * activity id, the SlotPurchaseRequest, a Reward and a SlotPurchaseAddOn. Transaction fields have
 * no @SerializedName, so under Gson's default naming each JSON key equals the field name. Every
 * part is null until filled.
 */
package platform.nordatix.com.businessentity.closet.response;

import com.google.gson.annotations.SerializedName;

import platform.nordatix.com.businessentity.closet.SlotPurchaseRequest;
import platform.nordatix.com.businessentity.common.GBResponse;

/**
 * Pojo class for SlotPurchaseResponse
 */
public class SlotPurchaseResponse extends GBResponse
{
    /**
     * Public constant holding COMPLETED; nothing in this file compares it, so any match against a
     * status string happens in callers.
     */
    public static final String STATUS_COMPLETED = "COMPLETED";
    @SerializedName("transaction")
    private Transaction mTransaction;

    public Transaction getTransaction()
    {

        return mTransaction;
    }

    /**
     * Static nested, so Gson can build it without an outer instance. Fields are declared between
     * the accessors, which has no effect on mapping.
     */
    public static class Transaction
    {
        private SlotPurchaseTransactionInfo transactionInfo;

        public SlotPurchaseTransactionInfo getTransactionInfo ()
        {
            return transactionInfo;
        }

        public void setTransactionInfo (SlotPurchaseTransactionInfo transactionInfo)
        {
            this.transactionInfo = transactionInfo;
        }

        /**
         * Status values are plain strings with no enum behind them, so any value the server sends
         * is kept unchanged.
         */
        private String slotTransactionStatus;

        public String getSlotTransactionStatus ()
        {
            return slotTransactionStatus;
        }

        public void setSlotTransactionStatus (String slotTransactionStatus)
        {
            this.slotTransactionStatus = slotTransactionStatus;
        }

        private SlotPurchaseRequest slotPurchaseRequest;

        private String pointsTransactionState;

        private String ledgerActivityId;

        private String braintreeTransactionState;

        private SlotPurchaseAddOn addOn;

        public SlotPurchaseRequest getSlotPurchaseRequest() {
            return slotPurchaseRequest;
        }

        public void setSlotPurchaseRequest(SlotPurchaseRequest slotPurchaseRequest) {
            this.slotPurchaseRequest = slotPurchaseRequest;
        }

        private Reward reward;

        public Reward getReward ()
        {
            return reward;
        }

        public void setReward (Reward reward)
        {
            this.reward = reward;
        }

        public String getPointsTransactionState ()
        {
            return pointsTransactionState;
        }

        public void setPointsTransactionState (String pointsTransactionState)
        {
            this.pointsTransactionState = pointsTransactionState;
        }

        public String getLedgerActivityId ()
        {
            return ledgerActivityId;
        }

        public void setLedgerActivityId (String ledgerActivityId)
        {
            this.ledgerActivityId = ledgerActivityId;
        }

        public String getBraintreeTransactionState ()
        {
            return braintreeTransactionState;
        }

        public void setBraintreeTransactionState (String braintreeTransactionState)
        {
            this.braintreeTransactionState = braintreeTransactionState;
        }

        public SlotPurchaseAddOn getAddOn() {
            return addOn;
        }

        public void setAddOn(SlotPurchaseAddOn addOn) {
            this.addOn = addOn;
        }

        @Override
        public String toString()
        {
            // Labels slotPurchaseRequest as slotAndRewardRequest in the output, so searches of
            // logged output must use that label; nested parts print through their own toString.
            return "ClassPojo [transactionInfo = "+transactionInfo+", slotTransactionStatus = "+slotTransactionStatus+", reward = "+reward+", pointsTransactionState = "+pointsTransactionState+", ledgerActivityId = "+ledgerActivityId+", braintreeTransactionState = "+braintreeTransactionState+", slotAndRewardRequest = "+ slotPurchaseRequest + ", addOn = " + addOn + "]";
        }
    }
}
