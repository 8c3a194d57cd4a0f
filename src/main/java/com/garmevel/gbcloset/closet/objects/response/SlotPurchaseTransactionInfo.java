/*
 * Gson maps the payment record of a slot purchase: ids, customer details, plan and subscription,
 * the amount breakdown, status and type, creation and settlement date and time keys, a nested
 * CreditCardInfo, the order id and the settlement batch. Each field has a getter and a setter that
 * store and return it unchanged, with no validation or conversion. Every field is an object type,
 * so any key absent from the JSON leaves its field null.
 */
package com.garmevel.gbcloset.closet.objects.response;

import com.google.gson.annotations.SerializedName;

public class SlotPurchaseTransactionInfo {
    
    @SerializedName("txnId")
    private String mTransactionId;
    
    @SerializedName("customerId")
    private String mCustomerId;
    
    /**
     * Holds the customer email exactly as sent; getCustomerEmail() returns it unmasked.
     */
    @SerializedName("customerEmail")
    private String mCustomerEmail;
    
    /**
     * Key casing must match exactly: "planID" and "subscriptionID" end in a capital ID, and Gson
     * would not fill these fields from "planId" or "subscriptionId".
     */
    @SerializedName("planID")
    private String mPlanId;
    
    @SerializedName("subscriptionID")
    private String mSubscriptionID;
    
    /**
     * Amounts are strings, not numbers, so the server's exact text is kept without floating-point
     * rounding; for example "12.50" stays "12.50", and callers must parse it themselves.
     */
    @SerializedName("amount")
    private String mAmount;
    
    /**
     * Nothing here checks that the base, tax, discount and add-on amounts add up to amount; each
     * is stored as sent.
     */
    @SerializedName("taxAmount")
    private String mTaxAmount;
    
    @SerializedName("basePriceAmount")
    private String mBasePriceAmount;
    
    @SerializedName("discountAmount")
    private String mDiscountAmount;
    
    @SerializedName("addOnAmount")
    private String mAddOnAmount;
    
    @SerializedName("txnStatus")
    private String mTransactionStatus;
    
    @SerializedName("txnType")
    private String mTransactionType;
    
    @SerializedName("txnCreationDateKey")
    private String mTransactionCreatioonDateKey;
    
    @SerializedName("txnCreationTimeKey")
    private String mTransactionCreationTimeKey;
    
    /**
     * The settlement date and time follow the same split and are null when the reply leaves them
     * out.
     */
    @SerializedName("txnSettlementDateKey")
    private String mTransactionSettlementDateKey;
    
    @SerializedName("txnSettlementTimeKey")
    private String mTransactionSettlementTimeKey;
    
    /**
     * Gson maps this nested object into CreditCardInfo; it is null when absent, so check it before
     * reading its parts.
     */
    @SerializedName("creditCardInfo")
    private CreditCardInfo mCreditCardInfo;
    
    @SerializedName("orderId")
    private String mOrderId;
    
    @SerializedName("settlementBatchId")
    private String mSettlementBatchId;

    public String getTransactionId() {
        return mTransactionId;
    }

    /**
     * Setters overwrite without checks, so null or empty strings are accepted, and the getters
     * return them as is.
     */
    public void setTransactionId(String mTransactionId) {
        this.mTransactionId = mTransactionId;
    }

    public String getCustomerId() {
        return mCustomerId;
    }

    public void setCustomerId(String mCustomerId) {
        this.mCustomerId = mCustomerId;
    }

    public String getCustomerEmail() {
        return mCustomerEmail;
    }

    public void setCustomerEmail(String mCustomerEmail) {
        this.mCustomerEmail = mCustomerEmail;
    }

    public String getPlanId() {
        return mPlanId;
    }

    public void setPlanId(String mPlanId) {
        this.mPlanId = mPlanId;
    }

    public String getSubscriptionID() {
        return mSubscriptionID;
    }

    public void setSubscriptionID(String mSubscriptionID) {
        this.mSubscriptionID = mSubscriptionID;
    }

    public String getAmount() {
        return mAmount;
    }

    public void setAmount(String mAmount) {
        this.mAmount = mAmount;
    }

    public String getTaxAmount() {
        return mTaxAmount;
    }

    public void setTaxAmount(String mTaxAmount) {
        this.mTaxAmount = mTaxAmount;
    }

    public String getBasePriceAmount() {
        return mBasePriceAmount;
    }

    public void setBasePriceAmount(String mBasePriceAmount) {
        this.mBasePriceAmount = mBasePriceAmount;
    }

    public String getDiscountAmount() {
        return mDiscountAmount;
    }

    public void setDiscountAmount(String mDiscountAmount) {
        this.mDiscountAmount = mDiscountAmount;
    }

    public String getAddOnAmount() {
        return mAddOnAmount;
    }

    public void setAddOnAmount(String mAddOnAmount) {
        this.mAddOnAmount = mAddOnAmount;
    }

    public String getTransactionStatus() {
        return mTransactionStatus;
    }

    public void setTransactionStatus(String mTransactionStatus) {
        this.mTransactionStatus = mTransactionStatus;
    }

    public String getTransactionType() {
        return mTransactionType;
    }

    public void setTransactionType(String mTransactionType) {
        this.mTransactionType = mTransactionType;
    }

    public String getTransactionCreatioonDateKey() {
        return mTransactionCreatioonDateKey;
    }

    public void setTransactionCreatioonDateKey(String mTransactionCreatioonDateKey) {
        this.mTransactionCreatioonDateKey = mTransactionCreatioonDateKey;
    }

    public String getTransactionCreationTimeKey() {
        return mTransactionCreationTimeKey;
    }

    public void setTransactionCreationTimeKey(String mTransactionCreationTimeKey) {
        this.mTransactionCreationTimeKey = mTransactionCreationTimeKey;
    }

    public String getTransactionSettlementDateKey() {
        return mTransactionSettlementDateKey;
    }

    public void setTransactionSettlementDateKey(String mTransactionSettlementDateKey) {
        this.mTransactionSettlementDateKey = mTransactionSettlementDateKey;
    }

    public String getTransactionSettlementTimeKey() {
        return mTransactionSettlementTimeKey;
    }

    public void setTransactionSettlementTimeKey(String mTransactionSettlementTimeKey) {
        this.mTransactionSettlementTimeKey = mTransactionSettlementTimeKey;
    }

    public CreditCardInfo getCreditCardInfo() {
        return mCreditCardInfo;
    }

    public void setCreditCardInfo(CreditCardInfo mCreditCardInfo) {
        this.mCreditCardInfo = mCreditCardInfo;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String mOrderId) {
        this.mOrderId = mOrderId;
    }

    public String getSettlementBatchId() {
        return mSettlementBatchId;
    }

    public void setSettlementBatchId(String mSettlementBatchId) {
        this.mSettlementBatchId = mSettlementBatchId;
    }

}
