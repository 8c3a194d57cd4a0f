/*
 * Holds a price quote as Gson reads it from JSON, keeping amounts, discounts, dates and
 * identifiers as the raw strings received, plus a list of redemption entries, each a Quote with
 * numeric reward values. Gson fills fields by their names or by their SerializedName keys, so the
 * setters serve code that builds or changes a quote by hand. Equality and hashing cover every
 * field of both classes, so two quotes match only when each value matches, including every
 * redemption entry in list order. Each Quote is an inner class, so it is tied to an enclosing
 * TTBQuote instance, and Java serialization carries that instance along.
 */
package com.garmevel.gbcloset.closet.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class is used for parsing Price Quote object.
 *
 */
public class TTBQuote implements Serializable {

    /**
     * Prices and discounts stay strings exactly as received, so no parsing or rounding happens
     * here and callers must convert them before doing arithmetic.
     */
    private String         retailPrice;
    private String         memberPrice;
    private String         finalPrice;
    private String         total;
    private String         userDiscount;
    private String         userDollarDiscount;
    private String         discountMessage;
    /**
     * The quote id and signature are exposed as getQuoteId and getSignature but set through
     * setPriceQuoteId and setPriceSignature, so search by both names when renaming.
     */
    private String         priceQuoteId;
    private String         priceSignature;
    private String         expiryDate;
    /**
     * Being a primitive, active stays false when the JSON has no such key, and there is no null
     * state to tell absent from false.
     */
    private boolean        active;
    private String         priceAvailableDate;
    /**
     * Gson accepts either key on input, keeps the last one read if both appear, and writes the
     * first name on output; the dollar field below follows the same rule.
     */
    @SerializedName (value = "percentDiscountOverRetail", alternate = { "totalPercentDiscountOverRetail" })
    private String         percentDiscountOverRetail;
    @SerializedName (value = "dollarDiscountOverRetail", alternate = { "totalDollarDiscountOverRetail" })
    private String         dollarDiscountOverRetail;
    /**
     * Filled from the JSON array named redemptionQuote; if that key is absent the list stays null,
     * which equals and hashCode treat as a distinct value rather than as an empty list.
     */
    @SerializedName ("redemptionQuote")
    private ArrayList<Quote> quote;
    /**
     * This top-level unit is separate from the priceChangeUnit each Quote carries, and the two are
     * never compared with each other.
     */
    private String         priceChangeUnit;

    /**
     * @return total
     */
    public String getTotal() {
        return this.total;
    }

    /**
     * @return retailPrice
     */
    public String getRetailPrice() {
        return this.retailPrice;
    }

    /**
     * @return memberPrice
     */
    public String getMemberPrice() {
        return this.memberPrice;
    }

    /**
     * @return finalPrice
     */
    public String getFinalPrice() {
        return this.finalPrice;
    }

    /**
     * @return userDiscount
     */
    public String getUserDiscount() {
        return this.userDiscount;
    }

    /**
     * @return discountMessage
     */
    public String getDiscountMessage() {
        return this.discountMessage;
    }

    /**
     * @return quoteId
     */
    public String getQuoteId() {
        return this.priceQuoteId;
    }

    /**
     * @return signature
     */
    public String getSignature() {
        return this.priceSignature;
    }

    /**
     * @return expiryDate
     */
    public String getExpiryDate() {
        return this.expiryDate;
    }

    /**
     * @return active
     */
    public boolean isActive() {
        return this.active;
    }

    /**
     * @return priceAvailableDate
     */
    public String getPriceAvailableDate() {
        return this.priceAvailableDate;
    }

    /**
     * @return percentDiscountOverRetail
     */
    public String getPercentDiscountOverRetail() {
        return this.percentDiscountOverRetail;
    }

    /**
     * @return dollarDiscountOverRetail
     */
    public String getDollarDiscountOverRetail() {
        return this.dollarDiscountOverRetail;
    }

    /**
     * @param retailPrice
     */
    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    /**
     * @param memberPrice
     */
    public void setMemberPrice(String memberPrice) {
        this.memberPrice = memberPrice;
    }

    /**
     * @param finalPrice
     */
    public void setFinalPrice(String finalPrice) {
        this.finalPrice = finalPrice;
    }

    /**
     * @param total
     */
    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * @param userDiscount
     */
    public void setUserDiscount(String userDiscount) {
        this.userDiscount = userDiscount;
    }

    /**
     * @param discountMessage
     */
    public void setDiscountMessage(String discountMessage) {
        this.discountMessage = discountMessage;
    }

    @Override
    public boolean equals(Object obj) {
        // An object compared with itself matches at once, skipping the 16 field checks.
        if (this == obj) {
            return true;
        }
        // instanceof also rejects null, and it lets subclass instances through to the field
        // checks.
        if (!(obj instanceof TTBQuote)) {
            return false;
        }
        TTBQuote ttbQuote = (TTBQuote) obj;
        // status is only set to false right before a return, so reaching the last line means every
        // check passed and it returns true.
        boolean status = true;
        // active is checked first because it is a primitive and needs no null handling.
        if (this.isActive() != ttbQuote.isActive()) {
            status = false;
            return status;
        }
        // Each string check is null-safe: two nulls match, a null against a non-null differs, and
        // otherwise String.equals decides, so "10.00" and "10.0" count as different prices.
        if (this.getRetailPrice() != null ? !this.getRetailPrice().equals(ttbQuote.getRetailPrice()) : ttbQuote.getRetailPrice() != null) {
            status = false;
            return status;
        }
        if (this.getMemberPrice() != null ? !this.getMemberPrice().equals(ttbQuote.getMemberPrice()) : ttbQuote.getMemberPrice() != null) {
            status = false;
            return status;
        }
        if (this.getFinalPrice() != null ? !this.getFinalPrice().equals(ttbQuote.getFinalPrice()) : ttbQuote.getFinalPrice() != null) {
            status = false;
            return status;
        }
        if (this.getTotal() != null ? !this.getTotal().equals(ttbQuote.getTotal()) : ttbQuote.getTotal() != null) {
            status = false;
            return status;
        }
        if (this.getUserDiscount() != null ? !this.getUserDiscount().equals(ttbQuote.getUserDiscount()) : ttbQuote.getUserDiscount() != null) {
            status = false;
            return status;
        }
        if (this.getUserDollarDiscount() != null ? !this.getUserDollarDiscount().equals(ttbQuote.getUserDollarDiscount()) : ttbQuote.getUserDollarDiscount() != null) {
            status = false;
            return status;
        }
        if (this.getDiscountMessage() != null ? !this.getDiscountMessage().equals(ttbQuote.getDiscountMessage()) : ttbQuote.getDiscountMessage() != null) {
            status = false;
            return status;
        }
        // These two fields are read directly, not through getters, but the values are the same
        // ones the getters return.
        if (this.priceQuoteId != null ? !this.priceQuoteId.equals(ttbQuote.priceQuoteId) : ttbQuote.priceQuoteId != null) {
            status = false;
            return status;
        }
        if (this.priceSignature != null ? !this.priceSignature.equals(ttbQuote.priceSignature) : ttbQuote.priceSignature != null) {
            status = false;
            return status;
        }
        if (this.getExpiryDate() != null ? !this.getExpiryDate().equals(ttbQuote.getExpiryDate()) : ttbQuote.getExpiryDate() != null) {
            status = false;
            return status;
        }
        if (this.getPriceAvailableDate() != null ? !this.getPriceAvailableDate().equals(ttbQuote.getPriceAvailableDate()) : ttbQuote.getPriceAvailableDate() != null) {
            status = false;
            return status;
        }
        if (this.getPercentDiscountOverRetail() != null ? !this.getPercentDiscountOverRetail().equals(ttbQuote.getPercentDiscountOverRetail()) : ttbQuote.getPercentDiscountOverRetail() != null) {
            status = false;
            return status;
        }
        if (this.getDollarDiscountOverRetail() != null ? !this.getDollarDiscountOverRetail().equals(ttbQuote.getDollarDiscountOverRetail()) : ttbQuote.getDollarDiscountOverRetail() != null) {
            status = false;
            return status;
        }
        // ArrayList.equals compares the sizes and then each Quote pair in order through
        // Quote.equals, so the same entries in a different order make two quotes unequal.
        if (this.getQuote() != null ? !this.getQuote().equals(ttbQuote.getQuote()) : ttbQuote.getQuote() != null) {
            status = false;
            return status;
        }
        if (this.getPriceChangeUnit() != null ? !this.getPriceChangeUnit().equals(ttbQuote.getPriceChangeUnit()) : ttbQuote.getPriceChangeUnit() != null) {
            status = false;
            return status;
        }
        return status;
    }

    @Override
    public int hashCode() {
        // Uses the same 16 fields that equals checks, so equal quotes always hash alike; each null
        // counts as 0 and each step multiplies by 31 with int overflow wrapping, e.g. with only
        // retailPrice "a" set, 97 is multiplied by 31 fifteen times.
        int result = this.getRetailPrice() != null ? this.getRetailPrice().hashCode() : 0;
        result = 31 * result + (this.getMemberPrice() != null ? this.getMemberPrice().hashCode() : 0);
        result = 31 * result + (this.getFinalPrice() != null ? this.getFinalPrice().hashCode() : 0);
        result = 31 * result + (this.getTotal() != null ? this.getTotal().hashCode() : 0);
        result = 31 * result + (this.getUserDiscount() != null ? this.getUserDiscount().hashCode() : 0);
        result = 31 * result + (this.getUserDollarDiscount() != null ? this.getUserDollarDiscount().hashCode() : 0);
        result = 31 * result + (this.getDiscountMessage() != null ? this.getDiscountMessage().hashCode() : 0);
        result = 31 * result + (this.priceQuoteId != null ? this.priceQuoteId.hashCode() : 0);
        result = 31 * result + (this.priceSignature != null ? this.priceSignature.hashCode() : 0);
        result = 31 * result + (this.getExpiryDate() != null ? this.getExpiryDate().hashCode() : 0);
        // true adds 1 and false adds 0 at this position in the chain.
        result = 31 * result + (this.isActive() ? 1 : 0);
        result = 31 * result + (this.getPriceAvailableDate() != null ? this.getPriceAvailableDate().hashCode() : 0);
        result = 31 * result + (this.getPercentDiscountOverRetail() != null ? this.getPercentDiscountOverRetail().hashCode() : 0);
        result = 31 * result + (this.getDollarDiscountOverRetail() != null ? this.getDollarDiscountOverRetail().hashCode() : 0);
        // The list hash folds in each Quote's hashCode in order, which matches the order-sensitive
        // list comparison in equals.
        result = 31 * result + (this.getQuote() != null ? this.getQuote().hashCode() : 0);
        result = 31 * result + (this.getPriceChangeUnit() != null ? this.getPriceChangeUnit().hashCode() : 0);
        return result;
    }

    /**
     * @param priceQuoteId
     */
    public void setPriceQuoteId(String priceQuoteId) {
        this.priceQuoteId = priceQuoteId;
    }

    /**
     * @param priceSignature
     */
    public void setPriceSignature(String priceSignature) {
        this.priceSignature = priceSignature;
    }

    /**
     * @param expiryDate
     */
    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    /**
     * @param active
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * @param priceAvailableDate
     */
    public void setPriceAvailableDate(String priceAvailableDate) {
        this.priceAvailableDate = priceAvailableDate;
    }

    /**
     * @param percentDiscountOverRetail
     */
    public void setPercentDiscountOverRetail(String percentDiscountOverRetail) {
        this.percentDiscountOverRetail = percentDiscountOverRetail;
    }

    /**
     * @param dollarDiscountOverRetail
     */
    public void setDollarDiscountOverRetail(String dollarDiscountOverRetail) {
        this.dollarDiscountOverRetail = dollarDiscountOverRetail;
    }

    /**
     * @return quote
     */
    public ArrayList<Quote> getQuote() {
        return this.quote;
    }

    /**
     * @return priceChangeUnit
     */
    public String getPriceChangeUnit() {
        return this.priceChangeUnit;
    }

    /**
     * @param priceChangeUnit
     */
    public void setPriceChangeUnit(String priceChangeUnit) {
        this.priceChangeUnit = priceChangeUnit;
    }

    @Override
    public String toString() {
        // The text leaves out userDollarDiscount, priceChangeUnit and the redemption list, so two
        // quotes that are unequal can print the same; quoteId and signature label the priceQuoteId
        // and priceSignature fields.
        return "TTBQuote{" +
            "retailPrice='" + retailPrice + '\'' +
            ", memberPrice='" + memberPrice + '\'' +
            ", finalPrice='" + finalPrice + '\'' +
            ", total='" + total + '\'' +
            ", userDiscount='" + userDiscount + '\'' +
            ", discountMessage='" + discountMessage + '\'' +
            ", quoteId='" + priceQuoteId + '\'' +
            ", signature='" + priceSignature + '\'' +
            ", expiryDate='" + expiryDate + '\'' +
            ", active=" + active +
            ", priceAvailableDate='" + priceAvailableDate + '\'' +
            ", percentDiscountOverRetail='" + percentDiscountOverRetail + '\'' +
            ", dollarDiscountOverRetail='" + dollarDiscountOverRetail + '\'' +
            '}';
    }

    /**
     * @return userDollarDiscount
     */
    public String getUserDollarDiscount() {
        return this.userDollarDiscount;
    }

    /**
     * This class is used for parsing quote in PriceQuote object.
     */
    public class Quote implements Serializable {
        /**
         * A redemption entry keeps rewardQuantity, points and both discount amounts as numbers,
         * and the price after discount and the percent discount as strings.
         */
        @SerializedName ("rewardUnit")
        private String  rewardUnit;
        /**
         * If any numeric key is missing from the JSON, its field keeps the Java default of 0, 0.0
         * or false.
         */
        @SerializedName ("rewardQuantity")
        private int     rewardQuantity;
        @SerializedName ("enabled")
        private boolean isEnabled;
        @SerializedName ("priceAfterRewardDiscount")
        private String  priceAfterRewardDiscount;
        /**
         * The dollar discount is a double, while the matching percent value below is kept as a
         * string.
         */
        @SerializedName ("totalDollarDiscount")
        private double  totalDollarDiscount;
        @SerializedName ("totalPercentDiscount")
        private String  totalPercentDiscount;
        /**
         * The JSON key priceChangeUnit fills this m-prefixed field, which is read directly in
         * equals and hashCode.
         */
        @SerializedName ("priceChangeUnit")
        private String  mPriceChangeUnit;
        @SerializedName ("points")
        private int     points;
        /**
         * This float is filled only from JSON and is read only by equals and hashCode within this
         * class.
         */
        @SerializedName("userDollarDiscount")
        private float   mUserDollarDiscount;

        /**
         * @return points
         */
        public int getPoints() {
            return this.points;
        }

        /**
         * @param points
         */
        public void setPoints(int points) {
            this.points = points;
        }

        /**
         * @return isEnabled
         */
        public boolean isEnabled() {
            return this.isEnabled;
        }

        /**
         * @param isEnabled
         */
        public void setEnabled(boolean isEnabled) {
            // setEnabled and setIsEnabled both write the same field, so either name has the same
            // effect.
            this.isEnabled = isEnabled;
        }

        /**
         * @return rewardUnit
         */
        public String getRewardUnit() {
            return this.rewardUnit;
        }

        /**
         * @param rewardUnit
         */
        public void setRewardUnit(String rewardUnit) {
            this.rewardUnit = rewardUnit;
        }

        /**
         * @return rewardQuantity
         */
        public int getRewardQuantity() {
            return this.rewardQuantity;
        }

        /**
         * @param rewardQuantity
         */
        public void setRewardQuantity(int rewardQuantity) {
            this.rewardQuantity = rewardQuantity;
        }

        /**
         * @param isEnabled
         */
        public void setIsEnabled(boolean isEnabled) {
            this.isEnabled = isEnabled;
        }

        /**
         * @return priceAfterRewardDiscount
         */
        public String getPriceAfterRewardDiscount() {
            return this.priceAfterRewardDiscount;
        }

        /**
         * @param priceAfterRewardDiscount
         */
        public void setPriceAfterRewardDiscount(String priceAfterRewardDiscount) {
            this.priceAfterRewardDiscount = priceAfterRewardDiscount;
        }

        /**
         * @return totalDollarDiscount
         */
        public double getTotalDollarDiscount() {
            return this.totalDollarDiscount;
        }

        /**
         * @param totalDollarDiscount
         */
        public void setTotalDollarDiscount(int totalDollarDiscount) {
            // The int argument widens to double, so a fractional amount such as 2.5 can come in
            // through Gson's field mapping but not through this setter.
            this.totalDollarDiscount = totalDollarDiscount;
        }

        /**
         * @return totalPercentDiscount
         */
        public String getTotalPercentDiscount() {
            return this.totalPercentDiscount;
        }

        /**
         * @param totalPercentDiscount
         */
        public void setTotalPercentDiscount(String totalPercentDiscount) {
            this.totalPercentDiscount = totalPercentDiscount;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Quote)) {
                return false;
            }
            Quote quote = (Quote) obj;
            // The primitive fields are compared first with plain inequality, before the null-safe
            // object checks.
            if (this.getPoints() != quote.getPoints()) {
                return false;
            }
            if (this.getRewardQuantity() != quote.getRewardQuantity()) {
                return false;
            }
            if (this.isEnabled() != quote.isEnabled()) {
                return false;
            }
            if (this.getPriceAfterRewardDiscount() != null ? !this.getPriceAfterRewardDiscount().equals(quote.getPriceAfterRewardDiscount()) : quote.getPriceAfterRewardDiscount() != null) {
                return false;
            }
            // Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, unlike ==,
            // which keeps equals consistent with the bit-based hash below.
            if (Double.compare(quote.getTotalDollarDiscount(), this.getTotalDollarDiscount()) != 0) {
                return false;
            }
            // Float.compare follows the same NaN and signed-zero rules for the user dollar
            // discount.
            if (Float.compare(quote.mUserDollarDiscount, this.mUserDollarDiscount) != 0) {
                return false;
            }
            if (this.getRewardUnit() != null ? !this.getRewardUnit().equals(quote.getRewardUnit()) : quote.getRewardUnit() != null) {
                return false;
            }
            if (this.getTotalPercentDiscount() != null ? !this.getTotalPercentDiscount().equals(quote.getTotalPercentDiscount()) : quote.getTotalPercentDiscount() != null) {
                return false;
            }
            // The last string check returns its null-safe result directly instead of branching.
            return this.mPriceChangeUnit != null ? this.mPriceChangeUnit.equals(quote.mPriceChangeUnit) : quote.mPriceChangeUnit == null;

        }

        @Override
        public int hashCode() {
            // The hash starts from points and then folds in the fields in the order written here,
            // which differs from the order equals checks them; only the set of fields matters for
            // consistency.
            int result = this.getPoints();
            result = 31 * result + this.getRewardQuantity();
            result = 31 * result + (this.getRewardUnit() != null ? this.getRewardUnit().hashCode() : 0);
            result = 31 * result + (this.isEnabled() ? 1 : 0);
            // base + hash is computed as an int and then widened to long, so its upper 32 bits are
            // all zero when the sum is non-negative and all ones when it is negative. The fold
            // therefore keeps a non-negative sum unchanged and complements a negative one, and
            // result then adds base again, e.g. base 62 and hash 5 give temp1 67 and result 129.
            int base = 31 * result;
            long temp1 = base + (this.getPriceAfterRewardDiscount() != null ? this.getPriceAfterRewardDiscount().hashCode() : 0);
            // folds the price hash into the running hash like a long value
            result = base + (int) (temp1 ^ (temp1 >>> 32));
            // doubleToLongBits maps every NaN to one bit pattern, and the XOR of its two halves
            // folds 64 bits into 32, the same method Double.hashCode uses.
            temp1 = Double.doubleToLongBits(this.getTotalDollarDiscount());
            result = 31 * result + (int) (temp1 ^ (temp1 >>> 32));
            result = 31 * result + (this.getTotalPercentDiscount() != null ? this.getTotalPercentDiscount().hashCode() : 0);
            result = 31 * result + (this.mPriceChangeUnit != null ? this.mPriceChangeUnit.hashCode() : 0);
            // The != test is numeric, so both +0.0f and -0.0f hash to 0 even though Float.compare
            // makes them unequal in equals; unequal entries may share a hash, so this stays
            // consistent.
            result = 31 * result + (this.mUserDollarDiscount != +0.0f ? Float.floatToIntBits(this.mUserDollarDiscount) : 0);
            return result;
        }
    }
}
