/*
 * Groups six parts of a choice (discount, tax, info, price, tenure and reward), each held in its
 * own inner class with plain getters and setters. The inner classes are non-static, so creating
 * one in code needs an enclosing Choices instance, as in choices.new SlotTax(). Every class
 * implements Serializable and has a toString that prints "ClassPojo [...]" with its values, and
 * Choices.toString nests those strings. SlotReward carries a list of Rewards, so reward data sits
 * two levels below Choices.
 */
package com.garmevel.gbcloset.closet.objects.response;

import java.io.Serializable;
import java.util.ArrayList;

public class Choices implements Serializable{

	
	/**
	 * Each part starts null until its setter is called, and getters return it as stored, so
	 * callers must handle null.
	 */
	private SlotDiscount slotDiscount;

	private SlotTax slotTax;

	private SlotInfo slotInfo;
	
	private SlotPrice slotPrice;

	private SlotTenure slotTenure;

	private SlotReward slotReward;
    

	public SlotReward getSlotReward() {
		return slotReward;
	}

	public void setSlotReward(SlotReward slotReward) {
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
	 * Prints the parts in a different order from the field declarations, tenure first and reward
	 * last; each part renders through its own toString, and a null part prints as the word null.
	 */
	@Override
	public String toString() {
		return "ClassPojo [slotTenure = " + slotTenure + ", slotTax = " + slotTax + ", slotInfo = " + slotInfo
				+ ", slotPrice = " + slotPrice + ", slotDiscount = " + slotDiscount + ", slotReward = " + slotReward
				+ "]";
	}
	
	
	/**
	 * Pairs a duration count with a free-text unit; duration defaults to 0 and the unit to null
	 * when never set.
	 */
	public class SlotTenure implements Serializable{
		private int duration;

		private String durationUnit;

		public String getDurationUnit() {
			return durationUnit;
		}

		public void setDurationUnit(String durationUnit) {
			this.durationUnit = durationUnit;
		}

		public int getDuration() {
			return duration;
		}

		public void setDuration(int duration) {
			this.duration = duration;
		}

		@Override
		public String toString() {
			return "ClassPojo [durationUnit = " + durationUnit + ", duration = " + duration + "]";
		}
	}
	
	
	/**
	 * The float amount and the string tax are set by separate setters and are stored independently
	 * of each other.
	 */
	public class SlotTax implements Serializable{
		private float taxAmount;

		private String tax;

		public float getTaxAmount() {
			return taxAmount;
		}

		public void setTaxAmount(float taxAmount) {
			this.taxAmount = taxAmount;
		}

		public String getTax() {
			return tax;
		}

		public void setTax(String tax) {
			this.tax = tax;
		}

		@Override
		public String toString() {
			return "ClassPojo [taxAmount = " + taxAmount + ", tax = " + tax + "]";
		}
	}
	
	
	/**
	 * Both dates are kept as raw strings, so any parsing or comparison of slotStartDate and
	 * slotEndDate happens in the caller.
	 */
	public class SlotInfo implements Serializable{
		private String slotEndDate;

		private String description;

		private int slots;

		private String type;

		private String slotStartDate;

		private String schemeIncentive;

		/**
		 * Has a getter but no setter, so it keeps its false default unless something writes the
		 * field directly.
		 */
		private boolean popularDisplayScheme;

		public String getSlotEndDate() {
			return slotEndDate;
		}

		public void setSlotEndDate(String slotEndDate) {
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

		public void setSlotStartDate(String slotStartDate) {
			this.slotStartDate = slotStartDate;
		}

		public String getSchemeIncentive() {
			return schemeIncentive;
		}

		public void setSchemeIncentive(String schemeIncentive) {
			this.schemeIncentive = schemeIncentive;
		}

		public boolean getPopularDisplayScheme() {
			return popularDisplayScheme;
		}

		@Override
		public String toString() {
			return "ClassPojo [slotEndDate = " + slotEndDate + ", description = " + description + ", slots = " + slots
					+ ", type = " + type + ", slotStartDate = " + slotStartDate + ", schemeIncentive = "
					+ schemeIncentive + ", popularDisplayScheme = " + popularDisplayScheme + "]";
		}
	}
	
	
	/**
	 * Prices are floats, so a value like 0.1 is held as the nearest float rather than exactly, and
	 * sums of several prices can drift.
	 */
	public class SlotPrice implements Serializable{
		private float originalPrice;

		private float originalPricePerMonth;

		public float getOriginalPrice() {
			return originalPrice;
		}

		public void setOriginalPrice(float originalPrice) {
			this.originalPrice = originalPrice;
		}

		public float getOriginalPricePerMonth() {
			return originalPricePerMonth;
		}

		public void setOriginalPricePerMonth(float originalPricePerMonth) {
			this.originalPricePerMonth = originalPricePerMonth;
		}

		@Override
		public String toString() {
			return "ClassPojo [originalPrice = " + originalPrice + ", originalPricePerMonth = " + originalPricePerMonth
					+ "]";
		}
	}
	
	/**
	 * Discounted prices are floats, but the discount value and its expiry are strings, so value
	 * has to be parsed before any arithmetic.
	 */
	public class SlotDiscount implements Serializable{
		private float discountedPrice;

		private float discountedPricePerMonth;

		private String value;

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

		public void setDiscountedPricePerMonth(float discountedPricePerMonth) {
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

		public void setDiscountExpiresOn(String discountExpiresOn) {
			this.discountExpiresOn = discountExpiresOn;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		@Override
		public String toString() {
			return "ClassPojo [discountedPrice = " + discountedPrice + ", discountedPricePerMonth = "
					+ discountedPricePerMonth + ", value = " + value + ", discountExpiresOn = " + discountExpiresOn
					+ ", type = " + type + "]";
		}
	}

	/**
	 * One reward option. The enabled and showRewards fields have getters only and stay false
	 * unless written directly, and toString leaves both of them out.
	 */
	public class Rewards implements Serializable{
		private boolean enabled;

		private int points;

		/**
		 * rewardedPrice and rewardedPricePerMonth are strings, unlike the float prices in
		 * SlotPrice and SlotDiscount, so they need parsing before arithmetic.
		 */
		private String rewardedPricePerMonth;

		private String rewardUnit;

		private int rewardQuantity;

		private String rewardedPrice;
		
		private boolean showRewards;

		public  boolean isShowRewards() {
			return showRewards;
		}

		public boolean isEnabled() {
			return enabled;
		}

		public String getRewardedPricePerMonth() {
			return rewardedPricePerMonth;
		}

		public void setRewardedPricePerMonth(String rewardedPricePerMonth) {
			this.rewardedPricePerMonth = rewardedPricePerMonth;
		}

		public String getRewardUnit() {
			return rewardUnit;
		}

		public void setRewardUnit(String rewardUnit) {
			this.rewardUnit = rewardUnit;
		}

		public int getPoints() {
			return points;
		}

		public void setPoints(int points) {
			this.points = points;
		}

		public int getRewardQuantity() {
			return rewardQuantity;
		}

		public void setRewardQuantity(int rewardQuantity) {
			this.rewardQuantity = rewardQuantity;
		}

		public String getRewardedPrice() {
			return rewardedPrice;
		}

		public void setRewardedPrice(String rewardedPrice) {
			this.rewardedPrice = rewardedPrice;
		}

		@Override
		public String toString() {
			return "ClassPojo [rewardedPricePerMonth = " + rewardedPricePerMonth + ", rewardUnit = " + rewardUnit
					+ ", points = " + points + ", rewardQuantity = " + rewardQuantity + ", rewardedPrice = "
					+ rewardedPrice + "]";
		}
	}
	
    /**
     * Wraps the list of Rewards together with a creation time, user uuid and signature, all held
     * as strings.
     */
    public class SlotReward implements Serializable{
        private String createdAt;

        private ArrayList<Rewards> rewards;

        private String userUuid;

        private String signature;
        
        /**
         * This flag is separate from the showRewards flag inside each Rewards entry, and unlike
         * that one it has a setter.
         */
        private boolean showRewards;

        public String getCreatedAt() {
			return createdAt;
		}

		public void setCreatedAt(String createdAt) {
			this.createdAt = createdAt;
		}

		/**
		 * Returns the stored list itself, so changes made through it show up in this object; it is
		 * null until set.
		 */
		public ArrayList<Rewards> getRewards() {
			return rewards;
		}

		public void setRewards(ArrayList<Rewards> rewards) {
			this.rewards = rewards;
		}

		public String getUserUuid() {
			return userUuid;
		}

		public void setUserUuid(String userUuid) {
			this.userUuid = userUuid;
		}

		public String getSignature() {
			return signature;
		}

		public void setSignature(String signature) {
			this.signature = signature;
		}

		public boolean getShowRewards() {
			return showRewards;
		}

		public void setShowRewards(boolean showRewards) {
			this.showRewards = showRewards;
		}

		@Override
        public String toString() {
            // The rewards list prints through ArrayList.toString, which calls each
            // Rewards.toString in order.
            return "ClassPojo [createdAt = " + createdAt + ", rewards = " + rewards + ", userUuid = " + userUuid
                    + ", signature = " + signature + ", showRewards = " + showRewards + "]";
        }
    }
}
