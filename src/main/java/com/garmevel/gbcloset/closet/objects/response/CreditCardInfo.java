/*
 * Holds one payment card's details as mapped by Gson from JSON, each field bound to a key through
 * @SerializedName and exposed by a plain getter and setter. Every value is kept as a String,
 * including the debit, prepaid, payroll, healthCare, commercial and durbinRegulated flags, so
 * callers compare text rather than read booleans. No field holds a full card number: the class
 * keeps the first six digits, the last four and a masked form.
 */
package com.garmevel.gbcloset.closet.objects.response;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the credit card details of a payment method.
 */
public class CreditCardInfo {

    @SerializedName("cardType")
    private String mCardType;
    
    /**
     * The JSON key is spelled first6Degits, and Gson matches keys exactly, so the annotation must
     * keep that spelling for the value to reach mFirst6Digits.
     */
    @SerializedName("first6Degits")
    private String mFirst6Digits;
    
    @SerializedName("last4Digits")
    private String mLast4Digits;
    
    @SerializedName("maskedNumber")
    private String mMaskedNumber;
    
    /**
     * Expiration values stay strings in whatever format the payload sends; nothing here parses or
     * checks them.
     */
    @SerializedName("expirationDate")
    private String mExpirationDate;
    
    @SerializedName("expirationNumber")
    private String mExpirationNumber;
    
    @SerializedName("cardHolderName")
    private String mCardHolderName;
    
    @SerializedName("issuingBank")
    private String mIssuingBank;
    
    @SerializedName("countryOfIssuance")
    private String mCountryOfIssuance;
    
    /**
     * Because the flags are strings, null means the key was missing, which is different from any
     * text value the payload sends.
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
    
    @SerializedName("durbinRegulated")
    private String mDurbinRegulated;

    /**
     * Getters return fields as stored and give null for any key absent from the JSON.
     */
    public String getCardType() {
        return mCardType;
    }

    /**
     * Setters store the given value with no checks, so a null or empty string is kept exactly as
     * passed.
     */
    public void setCardType(String mCardType) {
        this.mCardType = mCardType;
    }

    public String getFirst6Digits() {
        return mFirst6Digits;
    }

    public void setFirst6Digits(String mFirst6Digits) {
        this.mFirst6Digits = mFirst6Digits;
    }

    public String getLast4Digits() {
        return mLast4Digits;
    }

    public void setLast4Digits(String mLast4Digits) {
        this.mLast4Digits = mLast4Digits;
    }

    public String getMaskedNumber() {
        return mMaskedNumber;
    }

    public void setMaskedNumber(String mMaskedNumber) {
        this.mMaskedNumber = mMaskedNumber;
    }

    public String getExpirationDate() {
        return mExpirationDate;
    }

    public void setExpirationDate(String mExpirationDate) {
        this.mExpirationDate = mExpirationDate;
    }

    public String getExpirationNumber() {
        return mExpirationNumber;
    }

    public void setExpirationNumber(String mExpirationNumber) {
        this.mExpirationNumber = mExpirationNumber;
    }

    public String getCardHolderName() {
        return mCardHolderName;
    }

    public void setCardHolderName(String mCardHolderName) {
        this.mCardHolderName = mCardHolderName;
    }

    public String getDebit() {
        return mDebit;
    }

    public void setDebit(String mDebit) {
        this.mDebit = mDebit;
    }

    public String getPrepaid() {
        return mPrepaid;
    }

    public void setPrepaid(String mPrepaid) {
        this.mPrepaid = mPrepaid;
    }

    public String getPayroll() {
        return mPayroll;
    }

    public void setPayroll(String mPayroll) {
        this.mPayroll = mPayroll;
    }

    public String getHealthCare() {
        return mHealthCare;
    }

    public void setHealthCare(String mHealthCare) {
        this.mHealthCare = mHealthCare;
    }

    public String getCommercial() {
        return mCommercial;
    }

    public void setCommercial(String mCommercial) {
        this.mCommercial = mCommercial;
    }

    public String getDurbinRegulated() {
        return mDurbinRegulated;
    }

    public void setDurbinRegulated(String mDurbinRegulated) {
        this.mDurbinRegulated = mDurbinRegulated;
    }

    public String getIssuingBank() {
        return mIssuingBank;
    }

    public void setIssuingBank(String mIssuingBank) {
        this.mIssuingBank = mIssuingBank;
    }

    public String getCountryOfIssuance() {
        return mCountryOfIssuance;
    }

    public void setCountryOfIssuance(String mCountryOfIssuance) {
        this.mCountryOfIssuance = mCountryOfIssuance;
    }    
}
