/*
 * Card details as returned by the service, with each JSON key mapped by @SerializedName to an
 * m-prefixed String field that has a plain getter and setter. Every value is kept as text exactly
 * as sent, including flags such as debit and prepaid. A field whose key is absent stays null.
 * Nothing here formats, masks or checks the values.
 */
package platform.nordatix.com.businessentity.closet.response;

import com.google.gson.annotations.SerializedName;

/**
 * The model class for CreditCardInfo.
 *
 */
public class CreditCardInfo {

    @SerializedName("cardType")
    private String mCardType;

    /**
     * The JSON key is spelled first6Degits and must match the server's key letter for letter;
     * changing the annotation to the field's spelling would leave mFirst6Digits null.
     */
    @SerializedName("first6Degits")
    private String mFirst6Digits;

    @SerializedName("last4Digits")
    private String mLast4Digits;

    /**
     * Stored as received; this class builds nothing from mFirst6Digits and mLast4Digits, so the
     * three values can disagree if the response is inconsistent.
     */
    @SerializedName("maskedNumber")
    private String mMaskedNumber;

    /**
     * Expiration date and expiration number are separate strings, and no link is kept between
     * them.
     */
    @SerializedName("expirationDate")
    private String mExpirationDate;

    @SerializedName("expirationNumber")
    private String mExpirationNumber;

    @SerializedName("cardHolderName")
    private String mCardHolderName;

    /**
     * Flags such as debit are Strings rather than booleans, so callers compare text values, and a
     * missing key gives null, not false.
     */
    @SerializedName("debit")
    private String mDebit;

    @SerializedName("prepaid")
    private String mPrepaid;

    @SerializedName("payroll")
    private String mPayroll;

    @SerializedName("healthCare")
    private String mHealthCare;

    @SerializedName("commercial")
    private String mCommercial;

    /**
     * Same String form as the other flags above; null when the response leaves the key out.
     */
    @SerializedName("durbinRegulated")
    private String mDurbinRegulated;

    @SerializedName("issuingBank")
    private String mIssuingBank;

    @SerializedName("countryOfIssuance")
    private String mCountryOfIssuance;

    /**
     * Getters return the stored reference and setters overwrite it with no checks, so setting null
     * clears the value.
     */
    public String getCardType() {
        return mCardType;
    }

    public void setCardType(String cardType) {
        mCardType = cardType;
    }

    public String getFirst6Digits() {
        return mFirst6Digits;
    }

    public void setFirst6Digits(String first6Digits) {
        mFirst6Digits = first6Digits;
    }

    public String getLast4Digits() {
        return mLast4Digits;
    }

    public void setLast4Digits(String last4Digits) {
        mLast4Digits = last4Digits;
    }

    public String getMaskedNumber() {
        return mMaskedNumber;
    }

    public void setMaskedNumber(String maskedNumber) {
        mMaskedNumber = maskedNumber;
    }

    public String getExpirationDate() {
        return mExpirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        mExpirationDate = expirationDate;
    }

    public String getExpirationNumber() {
        return mExpirationNumber;
    }

    public void setExpirationNumber(String expirationNumber) {
        mExpirationNumber = expirationNumber;
    }

    public String getCardHolderName() {
        return mCardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        mCardHolderName = cardHolderName;
    }

    public String getDebit() {
        return mDebit;
    }

    public void setDebit(String debit) {
        mDebit = debit;
    }

    public String getPrepaid() {
        return mPrepaid;
    }

    public void setPrepaid(String prepaid) {
        mPrepaid = prepaid;
    }

    public String getPayroll() {
        return mPayroll;
    }

    public void setPayroll(String payroll) {
        mPayroll = payroll;
    }

    public String getHealthCare() {
        return mHealthCare;
    }

    public void setHealthCare(String healthCare) {
        mHealthCare = healthCare;
    }

    public String getCommercial() {
        return mCommercial;
    }

    public void setCommercial(String commercial) {
        mCommercial = commercial;
    }

    public String getDurbinRegulated() {
        return mDurbinRegulated;
    }

    public void setDurbinRegulated(String durbinRegulated) {
        mDurbinRegulated = durbinRegulated;
    }

    public String getIssuingBank() {
        return mIssuingBank;
    }

    public void setIssuingBank(String issuingBank) {
        mIssuingBank = issuingBank;
    }

    public String getCountryOfIssuance() {
        return mCountryOfIssuance;
    }

    public void setCountryOfIssuance(String countryOfIssuance) {
        mCountryOfIssuance = countryOfIssuance;
    }
}
