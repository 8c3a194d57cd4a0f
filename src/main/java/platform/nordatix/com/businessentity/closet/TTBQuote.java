/*
 * Price quote model read from JSON through Gson. The outer object holds retail, member and final
 * prices, discounts, a quote id and signature, expiry and availability dates, tax figures and an
 * active flag, mostly as strings. It also holds a list of redemption options under the key
 * redemptionQuote. Each nested Quote describes one option as point and reward counts, with the
 * resulting price and discounts. Both levels define value equality and hashing, and the outer
 * equals relies on ArrayList.equals, which calls Quote.equals on each pair of elements in order.
 */
package platform.nordatix.com.businessentity.closet;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TTBQuote implements Serializable {

    /**
     * Redemption options in the order the JSON lists them. The list stays null when the key is
     * absent, and getQuote returns this same list object, so a caller that modifies it changes
     * this quote.
     */
    @SerializedName("redemptionQuote")
    private ArrayList<Quote> quote;

    /**
     * Quote is a non-static inner class, so creating one with new requires an enclosing TTBQuote
     * instance.
     */
    public class Quote implements Serializable {
        @SerializedName("points")
        private int points;

        /**
         * The Java field is isEnabled but the JSON key is enabled; isEnabled(), setEnabled and
         * setIsEnabled all read or write this one field.
         */
        @SerializedName("enabled")
        private boolean isEnabled;

        @SerializedName("rewardUnit")
        private String rewardUnit;

        @SerializedName("rewardQuantity")
        private int rewardQuantity;

        /**
         * The price and dollar discount are stored as doubles, but their setters accept int, so
         * values set in code are whole numbers while parsed values can carry fractions.
         */
        @SerializedName("priceAfterRewardDiscount")
        private double priceAfterRewardDiscount;

        @SerializedName("totalDollarDiscount")
        private double totalDollarDiscount;

        /**
         * mUserDollarDiscount and mPriceChangeUnit have no accessors, so they are filled only by
         * deserialization and read only by equals and hashCode.
         */
        @SerializedName("userDollarDiscount")
        private float mUserDollarDiscount;

        /**
         * Stored as a string and compared by exact text, so "10" and "10.0" count as different.
         */
        @SerializedName("totalPercentDiscount")
        private String totalPercentDiscount;

        @SerializedName("priceChangeUnit")
        private String mPriceChangeUnit;

        public int getPoints() {
            return points;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        public boolean isEnabled() {
            return isEnabled;
        }

        public void setEnabled(boolean enabled) {
            isEnabled = enabled;
        }

        public String getRewardUnit() {
            return rewardUnit;
        }

        public void setRewardUnit(String rewardUnit) {
            this.rewardUnit = rewardUnit;
        }

        public int getRewardQuantity() {
            return rewardQuantity;
        }

        public void setRewardQuantity(int rewardQuantity) {
            this.rewardQuantity = rewardQuantity;
        }

        public void setIsEnabled(boolean isEnabled) {
            this.isEnabled = isEnabled;
        }

        public double getPriceAfterRewardDiscount() {
            return priceAfterRewardDiscount;
        }

        public void setPriceAfterRewardDiscount(int priceAfterRewardDiscount) {
            this.priceAfterRewardDiscount = priceAfterRewardDiscount;
        }

        public double getTotalDollarDiscount() {
            return totalDollarDiscount;
        }

        public void setTotalDollarDiscount(int totalDollarDiscount) {
            this.totalDollarDiscount = totalDollarDiscount;
        }

        public String getTotalPercentDiscount() {
            return totalPercentDiscount;
        }

        public void setTotalPercentDiscount(String totalPercentDiscount) {
            this.totalPercentDiscount = totalPercentDiscount;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Quote)) return false;

            Quote quote = (Quote) o;

            // Integers and the boolean are compared first. The floating fields then go through
            // Double.compare and Float.compare, which treat NaN as equal to NaN and 0.0 as
            // different from -0.0, unlike ==.
            if (getPoints() != quote.getPoints()) return false;
            if (getRewardQuantity() != quote.getRewardQuantity()) return false;
            if (isEnabled() != quote.isEnabled()) return false;
            if (Double.compare(quote.getPriceAfterRewardDiscount(), getPriceAfterRewardDiscount()) != 0)
                return false;
            if (Double.compare(quote.getTotalDollarDiscount(), getTotalDollarDiscount()) != 0) return false;
            if (Float.compare(quote.mUserDollarDiscount, mUserDollarDiscount) != 0) return false;
            if (getRewardUnit() != null ? !getRewardUnit().equals(quote.getRewardUnit()) : quote.getRewardUnit() != null)
                return false;
            if (getTotalPercentDiscount() != null ? !getTotalPercentDiscount().equals(quote.getTotalPercentDiscount()) : quote.getTotalPercentDiscount() != null)
                return false;
            return mPriceChangeUnit != null ? mPriceChangeUnit.equals(quote.mPriceChangeUnit) : quote.mPriceChangeUnit == null;

        }

        @Override
        public int hashCode() {
            int result;
            long temp;
            // The hash folds in the same nine fields that equals compares, in a different order;
            // equal objects still produce equal results, which is all consistency requires.
            result = getPoints();
            result = 31 * result + getRewardQuantity();
            result = 31 * result + (getRewardUnit() != null ? getRewardUnit().hashCode() : 0);
            result = 31 * result + (isEnabled() ? 1 : 0);
            // doubleToLongBits yields the 64-bit pattern, and temp ^ (temp >>> 32) folds its high
            // and low halves into one int. For 0.0 the bits are 0 and nothing is added; for 1.0
            // the bits are 0x3FF0000000000000 and the fold gives 0x3FF00000.
            temp = Double.doubleToLongBits(getPriceAfterRewardDiscount());
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(getTotalDollarDiscount());
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            result = 31 * result + (getTotalPercentDiscount() != null ? getTotalPercentDiscount().hashCode() : 0);
            result = 31 * result + (mPriceChangeUnit != null ? mPriceChangeUnit.hashCode() : 0);
            // The +0.0f test maps both 0.0f and -0.0f to 0, because -0.0f == +0.0f; other values
            // add their int bit pattern, so 1.0f adds 0x3F800000.
            result = 31 * result + (mUserDollarDiscount != +0.0f ? Float.floatToIntBits(mUserDollarDiscount) : 0);
            return result;
        }
    }

    /**
     * Gson reads this field from either dollarDiscountOverRetail or totalDollarDiscountOverRetail
     * and writes it under dollarDiscountOverRetail; if both keys appear, the one read last wins.
     */
    @SerializedName(alternate = { "totalDollarDiscountOverRetail" }, value = "dollarDiscountOverRetail")
    private String dollarDiscountOverRetail;

    /**
     * Same alternate-key handling for the percent figure, which is also kept as text.
     */
    @SerializedName(alternate = { "totalPercentDiscountOverRetail" }, value = "percentDiscountOverRetail")
    private String percentDiscountOverRetail;

    /**
     * The fields below have no annotation, so Gson maps each one to its own field name under its
     * default naming policy. Prices, discounts, tax figures and dates stay strings and are never
     * parsed in this class.
     */
    private String userDollarDiscount;
    private String total;
    private String retailPrice;
    private String memberPrice;
    private String finalPrice;
    private String userDiscount;
    private String discountMessage;
    /**
     * priceQuoteId and priceSignature are read through getQuoteId and getSignature, while their
     * setters keep the field names.
     */
    private String priceQuoteId;
    private String priceSignature;
    private String expiryDate;
    private String priceAvailableDate;
    /**
     * A missing active key leaves this primitive at false.
     */
    private boolean active;
    /**
     * The four tax fields are read through getApplicableTaxRate, getPayableTaxValue,
     * getTotalPayableAmount and getTaxType, and have no setters. They are left out of equals,
     * hashCode and toString, so two quotes that differ only in tax compare equal.
     */
    private String taxRate;
    private String taxAmount;
    private String totalAmount;
    private String taxType;
    private String priceChangeUnit;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    public String getTaxType() {
        return taxType;
    }

    public String getApplicableTaxRate() {
        return taxRate;
    }

    public String getPayableTaxValue() {
        return taxAmount;
    }

    public String getTotalPayableAmount() {
        return totalAmount;
    }

    public String getMemberPrice() {
        return memberPrice;
    }

    public void setMemberPrice(String memberPrice) {
        this.memberPrice = memberPrice;
    }

    public String getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(String finalPrice) {
        this.finalPrice = finalPrice;
    }

    public String getUserDiscount() {
        return userDiscount;
    }

    public void setUserDiscount(String userDiscount) {
        this.userDiscount = userDiscount;
    }

    public String getDiscountMessage() {
        return discountMessage;
    }

    public void setDiscountMessage(String discountMessage) {
        this.discountMessage = discountMessage;
    }

    public String getQuoteId() {
        return priceQuoteId;
    }

    public String getSignature() {
        return priceSignature;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getPriceAvailableDate() {
        return priceAvailableDate;
    }

    public void setPriceAvailableDate(String priceAvailableDate) {
        this.priceAvailableDate = priceAvailableDate;
    }

    public String getPercentDiscountOverRetail() {
        return percentDiscountOverRetail;
    }

    public void setPercentDiscountOverRetail(String percentDiscountOverRetail) {
        this.percentDiscountOverRetail = percentDiscountOverRetail;
    }

    public String getDollarDiscountOverRetail() {
        return dollarDiscountOverRetail;
    }

    public void setDollarDiscountOverRetail(String dollarDiscountOverRetail) {
        this.dollarDiscountOverRetail = dollarDiscountOverRetail;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets a subclass instance equal a TTBQuote. Every field except the four tax
        // fields is compared, starting with active.
        if (!(o instanceof TTBQuote)) return false;

        TTBQuote ttbQuote = (TTBQuote) o;

        if (isActive() != ttbQuote.isActive()) return false;
        if (getRetailPrice() != null ? !getRetailPrice().equals(ttbQuote.getRetailPrice()) : ttbQuote.getRetailPrice() != null)
            return false;
        if (getMemberPrice() != null ? !getMemberPrice().equals(ttbQuote.getMemberPrice()) : ttbQuote.getMemberPrice() != null)
            return false;
        if (getFinalPrice() != null ? !getFinalPrice().equals(ttbQuote.getFinalPrice()) : ttbQuote.getFinalPrice() != null)
            return false;
        if (getTotal() != null ? !getTotal().equals(ttbQuote.getTotal()) : ttbQuote.getTotal() != null)
            return false;
        if (getUserDiscount() != null ? !getUserDiscount().equals(ttbQuote.getUserDiscount()) : ttbQuote.getUserDiscount() != null)
            return false;
        if (getUserDollarDiscount() != null ? !getUserDollarDiscount().equals(ttbQuote.getUserDollarDiscount()) : ttbQuote.getUserDollarDiscount() != null)
            return false;
        if (getDiscountMessage() != null ? !getDiscountMessage().equals(ttbQuote.getDiscountMessage()) : ttbQuote.getDiscountMessage() != null)
            return false;
        if (priceQuoteId != null ? !priceQuoteId.equals(ttbQuote.priceQuoteId) : ttbQuote.priceQuoteId != null)
            return false;
        if (priceSignature != null ? !priceSignature.equals(ttbQuote.priceSignature) : ttbQuote.priceSignature != null)
            return false;
        if (getExpiryDate() != null ? !getExpiryDate().equals(ttbQuote.getExpiryDate()) : ttbQuote.getExpiryDate() != null)
            return false;
        if (getPriceAvailableDate() != null ? !getPriceAvailableDate().equals(ttbQuote.getPriceAvailableDate()) : ttbQuote.getPriceAvailableDate() != null)
            return false;
        if (getPercentDiscountOverRetail() != null ? !getPercentDiscountOverRetail().equals(ttbQuote.getPercentDiscountOverRetail()) : ttbQuote.getPercentDiscountOverRetail() != null)
            return false;
        if (getDollarDiscountOverRetail() != null ? !getDollarDiscountOverRetail().equals(ttbQuote.getDollarDiscountOverRetail()) : ttbQuote.getDollarDiscountOverRetail() != null)
            return false;
        // ArrayList.equals matches lists of the same length whose Quote elements are equal pair by
        // pair in order. The same options in another order make the quotes unequal, and a null
        // list equals only a null list, not an empty one.
        if (getQuote() != null ? !getQuote().equals(ttbQuote.getQuote()) : ttbQuote.getQuote() != null)
            return false;
        return getPriceChangeUnit() != null ? getPriceChangeUnit().equals(ttbQuote.getPriceChangeUnit()) : ttbQuote.getPriceChangeUnit() == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same sixteen fields that equals compares, with each null counting as 0. The
        // list contributes ArrayList.hashCode, which combines every Quote.hashCode in order, so
        // reordering the options changes the hash.
        int result = getRetailPrice() != null ? getRetailPrice().hashCode() : 0;
        result = 31 * result + (getMemberPrice() != null ? getMemberPrice().hashCode() : 0);
        result = 31 * result + (getFinalPrice() != null ? getFinalPrice().hashCode() : 0);
        result = 31 * result + (getTotal() != null ? getTotal().hashCode() : 0);
        result = 31 * result + (getUserDiscount() != null ? getUserDiscount().hashCode() : 0);
        result = 31 * result + (getUserDollarDiscount() != null ? getUserDollarDiscount().hashCode() : 0);
        result = 31 * result + (getDiscountMessage() != null ? getDiscountMessage().hashCode() : 0);
        result = 31 * result + (priceQuoteId != null ? priceQuoteId.hashCode() : 0);
        result = 31 * result + (priceSignature != null ? priceSignature.hashCode() : 0);
        result = 31 * result + (getExpiryDate() != null ? getExpiryDate().hashCode() : 0);
        // true adds 1 and false adds 0 before the next multiplication by 31.
        result = 31 * result + (isActive() ? 1 : 0);
        result = 31 * result + (getPriceAvailableDate() != null ? getPriceAvailableDate().hashCode() : 0);
        result = 31 * result + (getPercentDiscountOverRetail() != null ? getPercentDiscountOverRetail().hashCode() : 0);
        result = 31 * result + (getDollarDiscountOverRetail() != null ? getDollarDiscountOverRetail().hashCode() : 0);
        result = 31 * result + (getQuote() != null ? getQuote().hashCode() : 0);
        result = 31 * result + (getPriceChangeUnit() != null ? getPriceChangeUnit().hashCode() : 0);
        return result;
    }

    public void setPriceQuoteId(String priceQuoteId) {
        this.priceQuoteId = priceQuoteId;
    }

    public void setPriceSignature(String priceSignature) {
        this.priceSignature = priceSignature;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this quote's equality
     * and hash code.
     */
    public ArrayList<Quote> getQuote() {
        return quote;
    }

    public String getPriceChangeUnit() {
        return priceChangeUnit;
    }

    public void setPriceChangeUnit(String priceChangeUnit) {
        this.priceChangeUnit = priceChangeUnit;
    }

    @Override
    public String toString() {
        // The text shows thirteen fields. userDollarDiscount, priceChangeUnit, the tax fields and
        // the redemption list are missing, so two unequal quotes can print the same.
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

    public String getUserDollarDiscount() {
        return userDollarDiscount;
    }

    /**
     * This is a string at the top level, separate from the float mUserDollarDiscount inside each
     * Quote, which is read from a userDollarDiscount key one level down.
     */
    public void setUserDollarDiscount(String userDollarDiscount) {
        this.userDollarDiscount = userDollarDiscount;
    }
}
