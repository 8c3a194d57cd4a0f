/*
 * Maps a loyalty rewards JSON payload onto Java objects through Gson's @SerializedName bindings
 * and holds no logic beyond getters and setters. The top-level object has four sections: recent
 * earned activities, a redemption quote, a points summary and per-activity details, each an inner
 * class nested beneath it. Several shapes are shared: Closeting.Rules is the rule entry for all
 * four activity blocks, and RedemptionQuote.Messages is the message block for closeting, bundle
 * returns and recent activities. Nothing is validated or derived, so any key missing from the
 * payload leaves its field null, zero or false.
 */
package com.garmevel.gbcloset.loyalty.objects;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Model classes for loyalty reward details
 */
public class RewardDetails {

    /**
     * The getter returns this same ArrayList rather than a copy, so any change a caller makes to
     * the list is seen by every other holder of this object.
     */
    @SerializedName("recentActivities")
    private ArrayList<RecentEarnedActivity> recentActivities;
    /**
     * Gson binds by the annotation string, not by the Java name. The key "redemptionQuote" fills
     * quote, and "pointSummary" (singular) fills pointsSummary, so renaming a Java field is
     * harmless but editing an annotation string leaves the field null.
     */
    @SerializedName("redemptionQuote")
    private RedemptionQuote quote;
    @SerializedName("pointSummary")
    private PointsSummary pointsSummary;
    @SerializedName("activityDetails")
    private ActivityDetails activityDetails;

    public PointsSummary getPointsSummary() {
        return pointsSummary;
    }

    public void setPointsSummary(PointsSummary pointsSummary) {
        this.pointsSummary = pointsSummary;
    }

    public ActivityDetails getActivityDetails() {
        return activityDetails;
    }

    public void setActivityDetails(ActivityDetails activityDetails) {
        this.activityDetails = activityDetails;
    }

    public RedemptionQuote getQuote() {
        return quote;
    }

    public void setQuote(RedemptionQuote quote) {
        this.quote = quote;
    }

    public ArrayList<RecentEarnedActivity> getRecentActivities() {
        return recentActivities;
    }

    public void setRecentActivities(ArrayList<RecentEarnedActivity> recentActivities) {
        this.recentActivities = recentActivities;
    }

    /**
     * Two lists of display lines, reached in this file only through PointsSummary.NearestReward.
     * Like every nested type here, it is a non-static inner class, so creating one by hand needs
     * an enclosing instance, as in rewardDetails.new LoyaltyMessages().
     */
    public class LoyaltyMessages {
        @SerializedName("heading1")
        private ArrayList<String> heading1;
        @SerializedName("heading2")
        private ArrayList<String> heading2;

        public ArrayList<String> getHeading1() {
            return heading1;
        }

        public void setHeading1(ArrayList<String> heading1) {
            this.heading1 = heading1;
        }

        public ArrayList<String> getHeading2() {
            return heading2;
        }

        public void setHeading2(ArrayList<String> heading2) {
            this.heading2 = heading2;
        }
    }

    /**
     * The balance is a plain int, so a payload without "balance" reads as 0 and cannot be told
     * apart from a real zero balance.
     */
    public class PointsSummary {
        @SerializedName("balance")
        private int balance;
        @SerializedName("nearestReward")
        private NearestReward nearestReward;

        public int getBalance() {
            return balance;
        }

        public void setBalance(int balance) {
            this.balance = balance;
        }

        public NearestReward getNearestReward() {
            return nearestReward;
        }

        public void setNearestReward(NearestReward nearestReward) {
            this.nearestReward = nearestReward;
        }

        /**
         * Points, quantity, unit and remainingPoints are stored exactly as sent. Nothing here
         * relates them to each other or to the enclosing balance, so remainingPoints is not
         * computed and may disagree with them.
         */
        public class NearestReward {
            /**
             * The JSON key "messages" fills loyatyMessages. It is read through getLoyatyMessages
             * but written through setLoyaltyMessages, so callers use both spellings.
             */
            @SerializedName("messages")
            private LoyaltyMessages loyatyMessages;
            @SerializedName("points")
            private int points;
            @SerializedName("quantity")
            private int quantity;

            public LoyaltyMessages getLoyatyMessages() {
                return loyatyMessages;
            }

            public void setLoyaltyMessages(LoyaltyMessages loyatyMessages) {
                this.loyatyMessages = loyatyMessages;
            }

            public int getPoints() {
                return points;
            }

            public void setPoints(int points) {
                this.points = points;
            }

            public int getQuantity() {
                return quantity;
            }

            public void setQuantity(int quantity) {
                this.quantity = quantity;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public int getRemainingPoints() {
                return remainingPoints;
            }

            public void setRemainingPoints(int remainingPoints) {
                this.remainingPoints = remainingPoints;
            }

            /**
             * These two fields are declared after their accessors, and field order has no effect
             * on how Gson maps them.
             */
            @SerializedName("unit")
            private String unit;
            @SerializedName("remainingPoints")
            private int remainingPoints;
        }
    }

    /**
     * Holds one block per activity kind. Any block the payload omits stays null, so each must be
     * checked before its members are read.
     */
    public class ActivityDetails {
        /**
         * Gson fills closeting from whichever of "closeting", "onboardingCloset" or
         * "onboardingClosetMinReach" appears. If several appear in one object, the last one read
         * wins, and serializing writes the key "closeting".
         */
        @SerializedName(value = "closeting", alternate = { "onboardingCloset",
                "onboardingClosetMinReach" })
        private Closeting closeting;
        /**
         * Both "purchase" and "onboardingPurchase" land in this field, with the same last-one-wins
         * rule as above.
         */
        @SerializedName(value = "purchase", alternate = "onboardingPurchase")
        private TtbPfhPurchase purchase;
        /**
         * This field is filled from "returnGarment" or "onboardingReturnNotify". It is exposed as
         * getBundleReturn and setBundleReturn rather than under the field's own name.
         */
        @SerializedName(value = "returnGarment", alternate = "onboardingReturnNotify")
        private BundleReturn returnGarment;

        public SubscriptionRenewal getSubscriptionRenewed() {
            return subscriptionRenewed;
        }

        public void setSubscriptionRenewed(SubscriptionRenewal subscriptionRenewed) {
            this.subscriptionRenewed = subscriptionRenewed;
        }

        /**
         * Unlike the three blocks above, this block has no alternate key, so only
         * "subscriptionRenewed" fills it.
         */
        @SerializedName("subscriptionRenewed")
        private SubscriptionRenewal subscriptionRenewed;

        public BundleReturn getBundleReturn() {
            return returnGarment;
        }

        public void setBundleReturn(BundleReturn bundleReturn) {
            this.returnGarment = bundleReturn;
        }

        public Closeting getCloseting() {
            return closeting;
        }

        public void setCloseting(Closeting closeting) {
            this.closeting = closeting;
        }

        public TtbPfhPurchase getPurchase() {
            return purchase;
        }

        public void setPurchase(TtbPfhPurchase Purchase) {
            this.purchase = Purchase;
        }

        /**
         * Holds the closeting activity's rules, messages, counters and caps. All values are kept
         * as received, and no cap or count is checked here.
         */
        public class Closeting {
            public String getSubType() {
                return mSubType;
            }

            public void setSubType(String subType) {
                this.mSubType = subType;
            }

            @SerializedName("subType")
            private String mSubType;
            /**
             * Rules is the rule shape that the purchase, renewal and bundle-return blocks also use
             * as Closeting.Rules, so changing it changes how all four blocks deserialize.
             */
            @SerializedName("rules")
            private ArrayList<Rules> rules;
            /**
             * Shares the RedemptionQuote.Messages shape with BundleReturn and
             * RecentEarnedActivity: heading1, heading2, description and details lists, each null
             * when its key is absent.
             */
            @SerializedName("messages")
            private RedemptionQuote.Messages messages;
            /**
             * Like every int counter in this file, it defaults to 0 when the key is missing, which
             * looks the same as a real zero.
             */
            @SerializedName("currentWeekClosetCount")
            private int currentWeekClosetCount;
            /**
             * This field has a getter but no setter, so in this file only deserialization fills
             * it.
             */
            @SerializedName("onRackCountAfterOnboardingCloset")
            private int mOnRackCountAfterOnboardingCloset;
            /**
             * maxUnits, pointsPerUnit and maxPointsForActivity sit side by side but are never
             * combined here. For example, 10 units at 50 points each would suggest 500, yet
             * maxPointsForActivity holds whatever the payload sends.
             */
            @SerializedName("maxUnits")
            private int maxUnits;
            @SerializedName("pointsPerUnit")
            private int pointsPerUnit;
            @SerializedName("maxPointsForActivity")
            private int maxPointsForActivity;

            public ArrayList<Rules> getRules() {
                return rules;
            }

            public void setRules(ArrayList<Rules> rules) {
                this.rules = rules;
            }

            public RedemptionQuote.Messages getMessages() {
                return messages;
            }

            public void setMessages(RedemptionQuote.Messages messages) {
                this.messages = messages;
            }

            public int getCurrentWeekClosetCount() {
                return currentWeekClosetCount;
            }

            public void setCurrentWeekClosetCount(int currentWeekClosetCount) {
                this.currentWeekClosetCount = currentWeekClosetCount;
            }

            public int getOnRackCountAfterOnboardingCloset() {
                return mOnRackCountAfterOnboardingCloset;
            }

            public int getMaxUnits() {
                return maxUnits;
            }

            public void setMaxUnits(int maxUnits) {
                this.maxUnits = maxUnits;
            }

            public int getPointsPerUnit() {
                return pointsPerUnit;
            }

            public void setPointsPerUnit(int pointsPerUnit) {
                this.pointsPerUnit = pointsPerUnit;
            }

            public int getMaxPointsForActivity() {
                return maxPointsForActivity;
            }

            public void setMaxPointsForActivity(int maxPointsForActivity) {
                this.maxPointsForActivity = maxPointsForActivity;
            }

            /**
             * One rule entry holding an activity name, a point value, a unit type, a quantity and
             * a reward type, all copied as sent, with no check that they agree.
             */
            public class Rules {
                public String getActivityName() {
                    return activityName;
                }

                public void setActivityName(String activityName) {
                    this.activityName = activityName;
                }

                public int getPoints() {
                    return points;
                }

                public void setPoints(int points) {
                    this.points = points;
                }

                public String getUnitType() {
                    return unitType;
                }

                public void setUnitType(String unitType) {
                    this.unitType = unitType;
                }

                public int getQuantiity() {
                    return quantiity;
                }

                public void setQuantiity(int quantiity) {
                    this.quantiity = quantiity;
                }

                public String getRewardType() {
                    return rewardType;
                }

                public void setRewardType(String rewardType) {
                    this.rewardType = rewardType;
                }

                @SerializedName("activityName")
                private String activityName;
                @SerializedName("points")
                private int points;
                @SerializedName("unitType")
                private String unitType;
                /**
                 * The JSON key "quantity" lands in quantiity, reached through getQuantiity and
                 * setQuantiity. The annotation, not the field name, keeps this binding working.
                 */
                @SerializedName("quantity")
                private int quantiity;
                @SerializedName("rewardType")
                private String rewardType;

            }

        }

        /**
         * The purchase block, which unlike Closeting carries its own message type with an extra
         * pointDetails list.
         */
        public class TtbPfhPurchase {
            public ArrayList<Closeting.Rules> getRules() {
                return rules;
            }

            public void setRules(ArrayList<Closeting.Rules> rules) {
                this.rules = rules;
            }

            /**
             * There is no matching setter, so messages is filled only by deserialization.
             */
            public TtbPfhPurchaseMessages getMessages() {
                return messages;
            }

            public String getSubType() {
                return subType;
            }

            public void setSubType(String subType) {
                this.subType = subType;
            }

            @SerializedName("rules")
            private ArrayList<Closeting.Rules> rules;
            @SerializedName("subType")
            private String subType;
            @SerializedName("messages")
            private TtbPfhPurchaseMessages messages;
            @SerializedName("maxPointsForActivity")
            private int maxPointsForActivity;

            public int getMaxPointsForActivity() {
                return maxPointsForActivity;
            }

            public void setMaxPointsForActivity(int maxPointsForActivity) {
                this.maxPointsForActivity = maxPointsForActivity;
            }

            /**
             * Four flat string lists plus pointDetails. pointDetails has a getter but no setter,
             * so it is filled only by deserialization.
             */
            public class TtbPfhPurchaseMessages {
                @SerializedName("heading1")
                private ArrayList<String> heading1;
                @SerializedName("heading2")
                private ArrayList<String> heading2;
                @SerializedName("description")
                private ArrayList<String> description;
                @SerializedName("details")
                private ArrayList<String> details;
                /**
                 * pointDetails nests three levels, a list of groups of string lists. For example,
                 * getPointDetails().get(0).get(1).get(2) is the third string of the second list in
                 * the first group, and any level may be null or shorter than a caller expects.
                 */
                @SerializedName("pointDetails")
                private ArrayList<ArrayList<ArrayList<String>>> pointDetails;

                public ArrayList<String> getDetails() {
                    return details;
                }

                public void setDetails(ArrayList<String> details) {
                    this.details = details;
                }

                public ArrayList<String> getHeading1() {
                    return heading1;
                }

                public void setHeading1(ArrayList<String> heading1) {
                    this.heading1 = heading1;
                }

                public ArrayList<String> getHeading2() {
                    return heading2;
                }

                public void setHeading2(ArrayList<String> heading2) {
                    this.heading2 = heading2;
                }

                public ArrayList<String> getDescription() {
                    return description;
                }

                public void setDescription(ArrayList<String> description) {
                    this.description = description;
                }

                public ArrayList<ArrayList<ArrayList<String>>> getPointDetails() {
                    return pointDetails;
                }

            }

        }

        /**
         * The renewal block keeps its dates as raw strings with no parsing or format check.
         * daysForSubscriptionRenewal is taken as sent rather than derived from those dates.
         */
        public class SubscriptionRenewal {
            @SerializedName("messages")
            private SubscriptionRenewalMessages messages;

            public SubscriptionRenewalMessages getMessages() {
                return messages;
            }

            public void setMessages(SubscriptionRenewalMessages messages) {
                this.messages = messages;
            }

            /**
             * Reuses Closeting.Rules, so a renewal rule entry has the same five fields as a
             * closeting rule.
             */
            @SerializedName("rules")
            private ArrayList<Closeting.Rules> rules;
            @SerializedName("subscriptionRenewalDate")
            private String subscriptionRenewalDate;

            @SerializedName("daysForSubscriptionRenewal")
            private int daysForSubscriptionRenewal;
            @SerializedName("nextCyclePlan")
            private String nextCyclePlan;
            @SerializedName("billingPeriodStartDate")
            private String billingPeriodStartDate;
            /**
             * maxPointsForActivity also appears in the closeting, purchase and bundle-return
             * blocks, each read independently from its own block.
             */
            @SerializedName("maxPointsForActivity")
            private int maxPointsForActivity;

            public int getMaxPointsForActivity() {
                return maxPointsForActivity;
            }

            public void setMaxPointsForActivity(int maxPointsForActivity) {
                this.maxPointsForActivity = maxPointsForActivity;
            }

            public ArrayList<Closeting.Rules> getRules() {
                return rules;
            }

            public void setRules(ArrayList<Closeting.Rules> rules) {
                this.rules = rules;
            }

            public String getSubscriptionRenewalDate() {
                return subscriptionRenewalDate;
            }

            public void setSubscriptionRenewalDate(String subscriptionRenewalDate) {
                this.subscriptionRenewalDate = subscriptionRenewalDate;
            }

            public int getDaysForSubscriptionRenewal() {
                return daysForSubscriptionRenewal;
            }

            public void setDaysForSubscriptionRenewal(int daysForSubscriptionRenewal) {
                this.daysForSubscriptionRenewal = daysForSubscriptionRenewal;
            }

            public String getNextCyclePlan() {
                return nextCyclePlan;
            }

            public void setNextCyclePlan(String nextCyclePlan) {
                this.nextCyclePlan = nextCyclePlan;
            }

            public String getBillingPeriodStartDate() {
                return billingPeriodStartDate;
            }

            public void setBillingPeriodStartDate(String billingPeriodStartDate) {
                this.billingPeriodStartDate = billingPeriodStartDate;
            }

            /**
             * Adds timeToSubscription to the usual heading and description lists but has no
             * details list, so it is not interchangeable with RedemptionQuote.Messages.
             */
            public class SubscriptionRenewalMessages {
                @SerializedName("heading1")
                private ArrayList<String> heading1;
                @SerializedName("heading2")
                private ArrayList<String> heading2;
                @SerializedName("description")
                private ArrayList<String> description;
                @SerializedName("timeToSubscription")
                private ArrayList<String> timeToSubscription;

                public ArrayList<String> getDescription() {
                    return description;
                }

                public void setDescription(ArrayList<String> description) {
                    this.description = description;
                }

                public ArrayList<String> getHeading2() {
                    return heading2;
                }

                public void setHeading2(ArrayList<String> heading2) {
                    this.heading2 = heading2;
                }

                public ArrayList<String> getHeading1() {
                    return heading1;
                }

                public void setHeading1(ArrayList<String> heading1) {
                    this.heading1 = heading1;
                }

                public ArrayList<String> getTimeToSubscription() {
                    return timeToSubscription;
                }

                public void setTimeToSubscription(ArrayList<String> timeToSubscription) {
                    this.timeToSubscription = timeToSubscription;
                }

            }

        }

        /**
         * The bundle-return block, stored in ActivityDetails.returnGarment. It has Closeting's
         * subType, rules, messages and maxPointsForActivity, but not its counters, maxUnits or
         * pointsPerUnit.
         */
        public class BundleReturn {
            public String getSubType() {
                return mSubType;
            }

            public void setSubType(String subType) {
                this.mSubType = subType;
            }

            @SerializedName("subType")
            private String mSubType;
            @SerializedName("rules")
            private ArrayList<Closeting.Rules> rules;
            @SerializedName("messages")
            private RedemptionQuote.Messages messages;
            @SerializedName("maxPointsForActivity")
            private int maxPointsForActivity;

            public ArrayList<Closeting.Rules> getRules() {
                return rules;
            }

            public void setRules(ArrayList<Closeting.Rules> rules) {
                this.rules = rules;
            }

            public RedemptionQuote.Messages getMessages() {
                return messages;
            }

            public void setMessages(RedemptionQuote.Messages messages) {
                this.messages = messages;
            }

            public int getMaxPointsForActivity() {
                return maxPointsForActivity;
            }

            public void setMaxPointsForActivity(int maxPointsForActivity) {
                this.maxPointsForActivity = maxPointsForActivity;
            }

        }

    }

    /**
     * One entry of the recent-activity list. createdAt stays a raw string and id a plain int, so
     * any ordering or date handling is left to callers.
     */
    public class RecentEarnedActivity {
        @SerializedName("points")
        private int points;
        @SerializedName("activity")
        private String activity;
        /**
         * The JSON key "messages" (plural) fills message, exposed as getMessage and setMessage.
         */
        @SerializedName("messages")
        private RedemptionQuote.Messages message;
        @SerializedName("activityType")
        private String activityType;
        @SerializedName("rewardType")
        private String rewardType;
        @SerializedName("createdAt")
        private String createdAt;
        @SerializedName("id")
        private int id;
        @SerializedName("quantity")
        private int quantity;

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public RedemptionQuote.Messages getMessage() {
            return message;
        }

        public void setMessage(RedemptionQuote.Messages message) {
            this.message = message;
        }

        public String getActivityType() {
            return activityType;
        }

        public void setActivityType(String activityType) {
            this.activityType = activityType;
        }

        public String getRewardType() {
            return rewardType;
        }

        public void setRewardType(String rewardType) {
            this.rewardType = rewardType;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPoints() {
            return points;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        public String getActivity() {
            return activity;
        }

        public void setActivity(String activity) {
            this.activity = activity;
        }

    }

    /**
     * Holds the redemption options plus two independent message blocks. "messagesV1" and
     * "messages" are separate keys of the same Messages type, and either, both or neither may be
     * present.
     */
    public class RedemptionQuote {
    	
    	@SerializedName("messagesV1")
        private Messages messagesV1;
        /**
         * The JSON key "quote" (singular) fills the quotes list, with each Quote being one option
         * with its point cost, enabled flag, reward unit and reward quantity.
         */
        @SerializedName("quote")
        private ArrayList<Quote> quotes;
        @SerializedName("messages")
        private Messages message;

        public Messages getMessage() {
            return message;
        }
        
        public Messages getMessagesV1() {
			return messagesV1;
		}

		public void setMessagesV1(Messages messagesV1) {
			this.messagesV1 = messagesV1;
		}

		public void setMessage(Messages message) {
            this.message = message;
        }
        public ArrayList<Quote> getQuotes() {
            return quotes;
        }

        public void setQuotes(ArrayList<Quote> quotes) {
            this.quotes = quotes;
        }

        public class Quote {
            @SerializedName("points")
            private int points;
            /**
             * The key "enabled" maps to isEnabled, read through isEnabled() and written through
             * setEnabled. A missing key reads as false, so such an option counts as disabled.
             */
            @SerializedName("enabled")
            private boolean isEnabled;
            @SerializedName("rewardUnit")
            private String rewardUnit;
            @SerializedName("rewardQuantity")
            private int rewardQuantity;

            public int getPoints() {
                return points;
            }

            public void setPoints(int points) {
                this.points = points;
            }

            public boolean isEnabled() {
                return isEnabled;
            }

            public void setEnabled(boolean isEnabled) {
                this.isEnabled = isEnabled;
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

        }

        /**
         * The shared message block of four string lists, used by RedemptionQuote and also by
         * Closeting, BundleReturn and RecentEarnedActivity. Each list keeps the payload's order,
         * and a missing key leaves that list null rather than empty.
         */
        public class Messages {
            public ArrayList<String> getDetails() {
                return details;
            }

            public void setDetails(ArrayList<String> details) {
                this.details = details;
            }

            @SerializedName("heading1")
            private ArrayList<String> heading1;
            @SerializedName("heading2")
            private ArrayList<String> heading2;
            @SerializedName("description")
            private ArrayList<String> description;
            @SerializedName("details")
            private ArrayList<String> details;

            public ArrayList<String> getDescription() {
                return description;
            }

            public void setDescription(ArrayList<String> description) {
                this.description = description;
            }

            public ArrayList<String> getHeading2() {
                return heading2;
            }

            public void setHeading2(ArrayList<String> heading2) {
                this.heading2 = heading2;
            }

            public ArrayList<String> getHeading1() {
                return heading1;
            }

            public void setHeading1(ArrayList<String> heading1) {
                this.heading1 = heading1;
            }

        }

    }

}
