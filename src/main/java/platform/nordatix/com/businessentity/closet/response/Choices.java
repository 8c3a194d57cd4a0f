/*
 * Holds the purchase choices of a slot quote in six parts: reward, tenure, tax, info, price and
 * discount, each an inner class of plain fields. SlotChoiceQuote reads it from the JSON key
 * choices. There is no @SerializedName here, so under Gson's default naming each JSON key matches
 * its field name as written. Every part and every field stays null, zero or false until it is set
 * or filled by deserialization. The toString methods produce log text, and every dump starts with
 * the same label, ClassPojo.
 */
package platform.nordatix.com.businessentity.closet.response;

import java.io.Serializable;
import java.util.ArrayList;

public class Choices implements Serializable {
    /**
     * Field names double as JSON keys, so renaming slotReward or any sibling field stops it from
     * being filled.
     */
    private SlotReward slotReward;

    private SlotTenure slotTenure;

    private SlotTax slotTax;

    private SlotInfo slotInfo;

    private SlotPrice slotPrice;

    private SlotDiscount slotDiscount;

    public SlotReward getSlotReward()
    {
        return slotReward;
    }

    /**
     * Replaces the whole reward part; nothing in Choices copies or validates the object it is
     * given.
     */
    public void setSlotReward(SlotReward slotReward)
    {
        this.slotReward = slotReward;
    }

    public SlotTenure getSlotTenure() {
        return slotTenure;
    }

    public void setSlotTenure(SlotTenure slotTenure) {
        this.slotTenure = slotTenure;
    }

    public SlotTax getSlotTax() {
        return slotTax;
    }

    public void setSlotTax(SlotTax slotTax) {
        this.slotTax = slotTax;
    }

    public SlotInfo getSlotInfo() {
        return slotInfo;
    }

    public void setSlotInfo(SlotInfo slotInfo) {
        this.slotInfo = slotInfo;
    }

    public SlotPrice getSlotPrice() {
        return slotPrice;
    }

    public void setSlotPrice(SlotPrice slotPrice) {
        this.slotPrice = slotPrice;
    }

    public SlotDiscount getSlotDiscount() {
        return slotDiscount;
    }

    public void setSlotDiscount(SlotDiscount slotDiscount) {
        this.slotDiscount = slotDiscount;
    }

    /**
     * Lists the six parts in a different order from their declaration, with slotReward last; each
     * part prints through its own toString, or as null.
     */
    @Override
    public String toString()
    {
        return
                "ClassPojo [slotTenure = "+slotTenure+", slotTax = "+ slotTax +", slotInfo = "+ slotInfo +", slotPrice = "+ slotPrice +", slotDiscount = "+ slotDiscount + ", slotReward = "+ slotReward + "]";
    }


    /**
     * This is a non-static inner class, so every instance holds a hidden reference to its
     * enclosing Choices, and Java serialization of a SlotReward also writes that Choices. The same
     * holds for each part class below.
     */
    public class SlotReward implements Serializable
    {
        /**
         * createdAt is kept as the raw string from the response; no date parsing happens here.
         */
        private String createdAt;

        /**
         * Defaults to false when the key is absent; it is read through getShowRewards rather than
         * an is-prefixed getter.
         */
        private boolean showRewards;

        /**
         * Null, not empty, when the response has no rewards key, so callers that iterate must
         * check for null first.
         */
        private ArrayList<Rewards> rewards;

        private String userUuid;

        private String signature;

        public String getCreatedAt ()
        {
            return createdAt;
        }

        public void setCreatedAt (String createdAt)
        {
            this.createdAt = createdAt;
        }

        public ArrayList<Rewards> getRewards ()
        {
            return rewards;
        }

        public void setRewards (ArrayList<Rewards> rewards)
        {
            this.rewards = rewards;
        }

        public String getUserUuid ()
        {
            return userUuid;
        }

        public void setUserUuid (String userUuid)
        {
            this.userUuid = userUuid;
        }

        public String getSignature ()
        {
            return signature;
        }

        public void setSignature (String signature)
        {
            this.signature = signature;
        }

        public boolean getShowRewards ()
        {
            return showRewards;
        }

        public void setShowRewards (boolean showRewards)
        {
            this.showRewards = showRewards;
        }

        @Override
        public String toString()
        {
            // Prints rewards through ArrayList.toString, which calls the toString of each Rewards
            // in turn.
            return "ClassPojo [createdAt = "+createdAt+", rewards = "+rewards+", userUuid = "+userUuid+", signature = "+signature+", showRewards = "+showRewards +"]";
        }
    }

    /**
     * One reward option inside SlotReward. Its prices arrive as strings, while SlotPrice and
     * SlotDiscount hold floats, so combining them needs parsing.
     */
    public class Rewards implements Serializable
    {
        private int rewardQuantity;

        private String rewardedPricePerMonth;

        private String rewardUnit;

        private int points;

        private String rewardedPrice;

        /**
         * enabled and showRewards have getters but no setters, so only deserialization sets them;
         * both default to false.
         */
        private boolean enabled;

        private boolean showRewards;

        public boolean isShowRewards() {
            return showRewards;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public String getRewardedPricePerMonth ()
        {
            return rewardedPricePerMonth;
        }

        public void setRewardedPricePerMonth (String rewardedPricePerMonth)
        {
            this.rewardedPricePerMonth = rewardedPricePerMonth;
        }

        public String getRewardUnit ()
        {
            return rewardUnit;
        }

        public void setRewardUnit (String rewardUnit)
        {
            this.rewardUnit = rewardUnit;
        }

        /**
         * points and rewardQuantity are ints, so a missing key reads as 0 rather than null and
         * cannot be told apart from an explicit zero.
         */
        public int getPoints ()
        {
            return points;
        }

        public void setPoints (int points)
        {
            this.points = points;
        }

        public int getRewardQuantity ()
        {
            return rewardQuantity;
        }

        public void setRewardQuantity (int rewardQuantity)
        {
            this.rewardQuantity = rewardQuantity;
        }

        public String getRewardedPrice ()
        {
            return rewardedPrice;
        }

        public void setRewardedPrice (String rewardedPrice)
        {
            this.rewardedPrice = rewardedPrice;
        }

        @Override
        public String toString()
        {
            // Shows five of the seven fields; enabled and showRewards do not appear in the output.
            return "ClassPojo [rewardedPricePerMonth = "+rewardedPricePerMonth+", rewardUnit = "+rewardUnit+", points = "+points+", rewardQuantity = "+rewardQuantity+", rewardedPrice = "+rewardedPrice +"]";
        }
    }

    /**
     * Slot length as a number plus a separate unit string; the two only make sense together, since
     * duration alone carries no unit.
     */
    public class SlotTenure implements Serializable {
        private int duration;

        private String durationUnit;

        public String getDurationUnit ()
        {
            return durationUnit;
        }

        public void setDurationUnit (String durationUnit)
        {
            this.durationUnit = durationUnit;
        }

        public int getDuration ()
        {
            return duration;
        }

        public void setDuration (int duration)
        {
            this.duration = duration;
        }

        @Override
        public String toString()
        {
            return "ClassPojo [durationUnit = "+durationUnit+", duration = "+duration+"]";
        }
    }

    public class SlotTax implements Serializable {
        /**
         * taxAmount is numeric while tax stays a string; neither is derived from the other here,
         * so the two can differ in form.
         */
        private float taxAmount;

        private String tax;

        public float getTaxAmount() {
            return taxAmount;
        }

        public void setTaxAmount(float taxAmount)
        {
            this.taxAmount = taxAmount;
        }

        public String getTax() {
            return tax;
        }

        public void setTax(String tax) {
            this.tax = tax;
        }

        @Override
        public String toString()
        {
            return "ClassPojo [taxAmount = "+taxAmount+", tax = "+tax+"]";
        }
    }

    /**
     * Descriptive data for the slot. Start and end dates stay as raw strings, and slots is an int
     * that reads 0 when absent.
     */
    public class SlotInfo implements Serializable {
        private String slotEndDate;

        private String description;

        private int slots;

        private String type;

        private String slotStartDate;

        private String schemeIncentive;

        /**
         * Has a getter but no setter; only deserialization sets it, and it is false when the key
         * is missing.
         */
        private boolean popularDisplayScheme;

        public String getSlotEndDate() {
            return slotEndDate;
        }

        public void setSlotEndDate(String slotEndDate)
        {
            this.slotEndDate = slotEndDate;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getSlots() {
            return slots;
        }

        public void setSlots(int slots) {
            this.slots = slots;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSlotStartDate() {
            return slotStartDate;
        }

        public void setSlotStartDate(String slotStartDate)
        {
            this.slotStartDate = slotStartDate;
        }

        public String getSchemeIncentive() {
            return schemeIncentive;
        }

        public void setSchemeIncentive(String schemeIncentive)
        {
            this.schemeIncentive = schemeIncentive;
        }

        public boolean getPopularDisplayScheme() {
            return popularDisplayScheme;
        }

        @Override
        public String toString()
        {
            return "ClassPojo [slotEndDate = "+slotEndDate+", description = "+description+", slots = "+slots+", type = "+type+", slotStartDate = "+slotStartDate+", schemeIncentive = "+schemeIncentive+", popularDisplayScheme = "+popularDisplayScheme+"]";
        }
    }

    /**
     * Undiscounted prices as floats: a value such as 19.99 is held as the nearest binary float, so
     * sums of several prices can pick up small rounding differences.
     */
    public class SlotPrice implements Serializable {
        private float originalPrice;

        private float originalPricePerMonth;

        public float getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(float originalPrice)
        {
            this.originalPrice = originalPrice;
        }

        public float getOriginalPricePerMonth() {
            return originalPricePerMonth;
        }

        public void setOriginalPricePerMonth(float originalPricePerMonth) {
            this.originalPricePerMonth = originalPricePerMonth;
        }

        @Override
        public String toString()
        {
            return "ClassPojo [originalPrice = "+originalPrice+", originalPricePerMonth = "+originalPricePerMonth+"]";
        }
    }

    /**
     * Discounted prices as floats, next to value and type strings. Nothing here computes
     * discountedPrice from SlotPrice; it is taken as sent.
     */
    public class SlotDiscount implements Serializable
    {
        private float discountedPrice;

        private float discountedPricePerMonth;

        private String value;

        /**
         * discountExpiresOn is an unparsed string, so any date comparison has to parse it first.
         */
        private String discountExpiresOn;

        private String type;

        public float getDiscountedPrice() {
            return discountedPrice;
        }

        public void setDiscountedPrice(float discountedPrice) {
            this.discountedPrice = discountedPrice;
        }

        public float getDiscountedPricePerMonth() {
            return discountedPricePerMonth;
        }

        public void setDiscountedPricePerMonth(float discountedPricePerMonth)
        {
            this.discountedPricePerMonth = discountedPricePerMonth;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getDiscountExpiresOn() {
            return discountExpiresOn;
        }

        public void setDiscountExpiresOn(String discountExpiresOn)
        {
            this.discountExpiresOn = discountExpiresOn;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString()
        {
            return "ClassPojo [discountedPrice = "+discountedPrice+", discountedPricePerMonth = "+discountedPricePerMonth+", value = "+value+", discountExpiresOn = "+discountExpiresOn+", type = "+type+"]";
        }
    }
}
