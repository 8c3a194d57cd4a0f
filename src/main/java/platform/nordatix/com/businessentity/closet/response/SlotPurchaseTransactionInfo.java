/*
 * Models one slot purchase transaction as read from a JSON response: Gson maps each key named in
 * @SerializedName onto a private field, and every field also has a plain getter and setter with no
 * checks or conversion. Amounts, identifiers, status, type and the creation and settlement date
 * and time keys all stay as raw strings, while the card details arrive as a nested CreditCardInfo
 * object. Keys absent from the JSON leave their fields null, so callers must handle null from any
 * getter.
 */
package platform.nordatix.com.businessentity.closet.response;

import com.google.gson.annotations.SerializedName;

public class SlotPurchaseTransactionInfo {
    /**
     * Held as text exactly as the server sends it, e.g. "19.99" stays that string with no
     * rounding; any arithmetic needs the caller to parse it first.
     */
    @SerializedName("amount")
    private String mAmount;

    @SerializedName("txnId")
    private String mTransactionId;

    @SerializedName("customerId")
    private String mCustomerId;

    @SerializedName("customerEmail")
    private String mCustomerEmail;

    /**
     * Gson matches key names exactly, so this field fills only from "planID" with uppercase ID; a
     * "planId" key would leave it null. The same holds for "subscriptionID" below.
     */
    @SerializedName("planID")
    private String mPlanId;

    @SerializedName("orderId")
    private String mOrderId;

    @SerializedName("subscriptionID")
    private String mSubscriptionID;

    /**
     * Status and type are free strings, not enums, so any value the server sends is accepted and
     * comparisons are left to the caller.
     */
    @SerializedName("txnStatus")
    private String mTransactionStatus;

    @SerializedName("txnType")
    private String mTransactionType;

    /**
     * Settlement and creation moments are each split into a separate date key field and time key
     * field; combining them into one point in time is left to the caller.
     */
    @SerializedName("txnSettlementTimeKey")
    private String mTransactionSettlementTimeKey;

    /**
     * Add-on, tax, discount and base price amounts follow the same string convention as mAmount,
     * and nothing here relates them to mAmount or to each other.
     */
    @SerializedName("addOnAmount")
    private String mAddOnAmount;

    @SerializedName("taxAmount")
    private String mTaxAmount;

    @SerializedName("discountAmount")
    private String mDiscountAmount;

    @SerializedName("basePriceAmount")
    private String mBasePriceAmount;

    @SerializedName("txnCreationTimeKey")
    private String mTransactionCreationTimeKey;

    @SerializedName("txnSettlementDateKey")
    private String mTransactionSettlementDateKey;

    @SerializedName("settlementBatchId")
    private String mSettlementBatchId;

    @SerializedName("txnCreationDateKey")
    private String mTransactionCreatioonDateKey;

    /**
     * Nested JSON object deserialized into its own type; null when the response has no
     * "creditCardInfo" key.
     */
    @SerializedName("creditCardInfo")
    private CreditCardInfo mCreditCardInfo;

    public String getTransactionId() {
        return mTransactionId;
    }

    public void setTransactionId(String transactionId) {
        this.mTransactionId = transactionId;
    }

    public String getCustomerId() {
        return mCustomerId;
    }

    public void setCustomerId(String customerId) {
        this.mCustomerId = customerId;
    }

    public String getCustomerEmail() {
        return mCustomerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        this.mCustomerEmail = customerEmail;
    }

    public String getPlanId() {
        return mPlanId;
    }

    public void setPlanId(String planId) {
        this.mPlanId = planId;
    }

    public String getSubscriptionID() {
        return mSubscriptionID;
    }

    public void setSubscriptionID(String subscriptionID) {
        this.mSubscriptionID = subscriptionID;
    }

    public String getAmount() {
        return mAmount;
    }

    public void setAmount(String amount) {
        this.mAmount = amount;
    }

    public String getTaxAmount() {
        return mTaxAmount;
    }

    public void setTaxAmount(String taxAmount) {
        this.mTaxAmount = taxAmount;
    }

    public String getBasePriceAmount() {
        return mBasePriceAmount;
    }

    public void setBasePriceAmount(String basePriceAmount) {
        this.mBasePriceAmount = basePriceAmount;
    }

    public String getDiscountAmount() {
        return mDiscountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.mDiscountAmount = discountAmount;
    }

    public String getAddOnAmount() {
        return mAddOnAmount;
    }

    public void setAddOnAmount(String addOnAmount) {
        this.mAddOnAmount = addOnAmount;
    }

    public String getTransactionStatus() {
        return mTransactionStatus;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.mTransactionStatus = transactionStatus;
    }

    public String getTransactionType() {
        return mTransactionType;
    }

    public void setTransactionType(String transactionType) {
        this.mTransactionType = transactionType;
    }

    /**
     * Reads the value Gson stored from the "txnCreationDateKey" key.
     */
    public String getTransactionCreatioonDateKey() {
        return mTransactionCreatioonDateKey;
    }

    public void setTransactionCreatioonDateKey(String transactionCreatioonDateKey) {
        this.mTransactionCreatioonDateKey = transactionCreatioonDateKey;
    }

    public String getTransactionCreationTimeKey() {
        return mTransactionCreationTimeKey;
    }

    public void setTransactionCreationTimeKey(String transactionCreationTimeKey) {
        this.mTransactionCreationTimeKey = transactionCreationTimeKey;
    }

    public String getTransactionSettlementDateKey() {
        return mTransactionSettlementDateKey;
    }

    public void setTransactionSettlementDateKey(String transactionSettlementDateKey) {
        this.mTransactionSettlementDateKey = transactionSettlementDateKey;
    }

    public String getTransactionSettlementTimeKey() {
        return mTransactionSettlementTimeKey;
    }

    public void setTransactionSettlementTimeKey(String transactionSettlementTimeKey) {
        this.mTransactionSettlementTimeKey = transactionSettlementTimeKey;
    }

    public CreditCardInfo getCreditCardInfo() {
        return mCreditCardInfo;
    }

    public void setCreditCardInfo(CreditCardInfo creditCardInfo) {
        this.mCreditCardInfo = creditCardInfo;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String orderId) {
        this.mOrderId = orderId;
    }

    public String getSettlementBatchId() {
        return mSettlementBatchId;
    }

    public void setSettlementBatchId(String settlementBatchId) {
        this.mSettlementBatchId = settlementBatchId;
    }
}
