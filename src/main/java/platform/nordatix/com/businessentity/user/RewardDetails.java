/*
 * Gson data model for a rewards response: a points summary with the nearest reward, per-activity
 * earning details, recently earned activities and a redemption quote. Deserialization fills the
 * tree from the annotated JSON keys, so absent objects and lists stay null and absent numbers stay
 * 0. Rule and message types are shared: the closeting rule type also serves renewal, return and
 * purchase, and the redemption message type serves closeting, return and recent activities.
 * Nothing is computed; getters return the stored references, so edits to a returned list change
 * the model itself.
 */
package platform.nordatix.com.businessentity.user;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Root object. Every nested type is a non-static inner class, so building one in code needs an
 * enclosing instance, for example details.new PointsSummary(), and a NearestReward needs
 * summary.new NearestReward().
 */
public class RewardDetails
{

    /**
     * The JSON key is the singular "pointSummary" while the field and accessors use the plural;
     * the key, not the Java name, must match the payload.
     */
    @SerializedName("pointSummary")
    private PointsSummary pointsSummary;

    /**
     * Per-activity earning blocks; null when the response has no "activityDetails" object.
     */
    @SerializedName("activityDetails")
    private ActivityDetails activityDetails;

    /**
     * An explicit [] in the payload gives an empty list while a missing key gives null, so callers
     * must check for both before iterating.
     */
    @SerializedName("recentActivities")
    private ArrayList<RecentEarnedActivity> recentActivities;

    /**
     * Read from "redemptionQuote" but exposed as getQuote and setQuote; renaming the field does
     * not change the key because the annotation fixes it.
     */
    @SerializedName("redemptionQuote")
    private RedemptionQuote quote;

    public PointsSummary getPointsSummary()
    {
        return pointsSummary;
    }

    public void setPointsSummary(PointsSummary pointsSummary)
    {
        this.pointsSummary = pointsSummary;
    }

    public ActivityDetails getActivityDetails()
    {
        return activityDetails;
    }

    public void setActivityDetails(ActivityDetails activityDetails)
    {
        this.activityDetails = activityDetails;
    }

    public RedemptionQuote getQuote()
    {
        return quote;
    }

    public void setQuote(RedemptionQuote quote)
    {
        this.quote = quote;
    }

    public ArrayList<RecentEarnedActivity> getRecentActivities()
    {
        return recentActivities;
    }

    public void setRecentActivities(ArrayList<RecentEarnedActivity> recentActivities)
    {
        this.recentActivities = recentActivities;
    }

    /**
     * Groups the four earning activities. Three of its fields also accept onboarding-specific keys
     * through Gson alternates, so an onboarding payload lands in the same fields as the regular
     * one.
     */
    public class ActivityDetails
    {

        /**
         * Filled from "closeting", "onboardingCloset" or "onboardingClosetMinReach"; when several
         * appear in one object Gson keeps the one read last, and serialization writes only
         * "closeting".
         */
        @SerializedName(alternate = {"onboardingCloset", "onboardingClosetMinReach"}, value = "closeting")
        private Closeting closeting;

        /**
         * Filled from "purchase" or "onboardingPurchase"; written back as "purchase".
         */
        @SerializedName(alternate = "onboardingPurchase", value = "purchase")
        private TtbPfhPurchase purchase;

        /**
         * Unlike its three siblings it has no alternate key, so only "subscriptionRenewed" fills
         * it.
         */
        @SerializedName("subscriptionRenewed")
        private SubscriptionRenewal subscriptionRenewed;

        /**
         * Filled from "returnGarment" or "onboardingReturnNotify"; the accessors are named
         * getBundleReturn and setBundleReturn after the field type rather than the key.
         */
        @SerializedName(alternate = "onboardingReturnNotify", value = "returnGarment")
        private BundleReturn returnGarment;

        public SubscriptionRenewal getSubscriptionRenewed()
        {
            return subscriptionRenewed;
        }

        public void setSubscriptionRenewed(SubscriptionRenewal subscriptionRenewed)
        {
            this.subscriptionRenewed = subscriptionRenewed;
        }

        public BundleReturn getBundleReturn()
        {
            return returnGarment;
        }

        public void setBundleReturn(BundleReturn returnGarment)
        {
            this.returnGarment = returnGarment;
        }

        public Closeting getCloseting()
        {
            return closeting;
        }

        public void setCloseting(Closeting closeting)
        {
            this.closeting = closeting;
        }

        public TtbPfhPurchase getPurchase()
        {
            return purchase;
        }

        public void setPurchase(TtbPfhPurchase purchase)
        {
            this.purchase = purchase;
        }


        /**
         * One closeting activity's rule rows, messages, weekly count, unit limits and sub type;
         * its nested Rules type is reused by the renewal, return and purchase blocks.
         */
        public class Closeting
        {

            /**
             * Each element is one rule row; null if the key is missing.
             */
            @SerializedName("rules")
            private ArrayList<Rules> rules;

            /**
             * Uses the redemption quote's message type, so it carries description, details and two
             * heading lists.
             */
            @SerializedName("messages")
            private RedemptionQuote.Messages messages;

            /**
             * This and every other int field in this file stay 0 when their key is absent, so a 0
             * cannot be told apart from a missing key.
             */
            @SerializedName("currentWeekClosetCount")
            private int currentWeekClosetCount;

            /**
             * Stored exactly as sent; this class does no arithmetic combining maxUnits,
             * pointsPerUnit or maxPointsForActivity.
             */
            @SerializedName("maxUnits")
            private int maxUnits;

            @SerializedName("pointsPerUnit")
            private int pointsPerUnit;

            @SerializedName("subType")
            private String mSubType;

            /**
             * Has a getter but no setter, so only deserialization sets it.
             */
            @SerializedName("onRackCountAfterOnboardingCloset")
            private int mOnRackCountAfterOnboardingCloset;

            /**
             * The same "maxPointsForActivity" key appears in all four activity blocks; each block
             * keeps its own value.
             */
            @SerializedName("maxPointsForActivity")
            private int maxPointsForActivity;

            public String getSubType()
            {
                return mSubType;
            }

            public void setSubType(String mSubType)
            {
                this.mSubType = mSubType;
            }

            public ArrayList<Rules> getRules()
            {
                return rules;
            }

            public void setRules(ArrayList<Rules> rules)
            {
                this.rules = rules;
            }

            public RedemptionQuote.Messages getMessages()
            {
                return messages;
            }

            public void setMessages(RedemptionQuote.Messages messages)
            {
                this.messages = messages;
            }

            public int getCurrentWeekClosetCount()
            {
                return currentWeekClosetCount;
            }

            public void setCurrentWeekClosetCount(int currentWeekClosetCount)
            {
                this.currentWeekClosetCount = currentWeekClosetCount;
            }

            public int getOnRackCountAfterOnboardingCloset() {
                return mOnRackCountAfterOnboardingCloset;
            }

            public int getMaxUnits()
            {
                return maxUnits;
            }

            public void setMaxUnits(int maxUnits)
            {
                this.maxUnits = maxUnits;
            }

            public int getPointsPerUnit()
            {
                return pointsPerUnit;
            }

            public void setPointsPerUnit(int pointsPerUnit)
            {
                this.pointsPerUnit = pointsPerUnit;
            }

            public int getMaxPointsForActivity() {
                return maxPointsForActivity;
            }

            public void setMaxPointsForActivity(int maxPointsForActivity) {
                this.maxPointsForActivity = maxPointsForActivity;
            }

            /**
             * One rule row: an activity name, a points value, a unit type with a quantity, and a
             * reward type.
             */
            public class Rules
            {

                @SerializedName("activityName")
                private String activityName;

                @SerializedName("points")
                private int points;

                @SerializedName("unitType")
                private String unitType;

                /**
                 * The JSON key "quantity" fills quantiity, and the accessors use that same
                 * spelling, getQuantiity and setQuantiity.
                 */
                @SerializedName("quantity")
                private int quantiity;

                @SerializedName("rewardType")
                private String rewardType;

                public String getActivityName()
                {
                    return activityName;
                }

                public void setActivityName(String activityName)
                {
                    this.activityName = activityName;
                }

                public int getPoints()
                {
                    return points;
                }

                public void setPoints(int points)
                {
                    this.points = points;
                }

                public String getUnitType()
                {
                    return unitType;
                }

                public void setUnitType(String unitType)
                {
                    this.unitType = unitType;
                }

                public int getQuantiity()
                {
                    return quantiity;
                }

                public void setQuantiity(int quantiity)
                {
                    this.quantiity = quantiity;
                }

                public String getRewardType() {
                    return rewardType;
                }

                public void setRewardType(String rewardType) {
                    this.rewardType = rewardType;
                }
            }

        }

        /**
         * Renewal activity: the shared rule rows, a renewal-specific message type, and renewal
         * timing and plan values.
         */
        public class SubscriptionRenewal {

            @SerializedName("rules")
            private ArrayList<Closeting.Rules> rules;

            @SerializedName("messages")
            private SubscriptionRenewalMessages messages;

            /**
             * Kept as the raw JSON string; no date parsing or format check happens here, and the
             * same holds for billingPeriodStartDate.
             */
            @SerializedName("subscriptionRenewalDate")
            private String subscriptionRenewalDate;

            /**
             * Taken from the payload as an int, not derived from subscriptionRenewalDate in this
             * class.
             */
            @SerializedName("daysForSubscriptionRenewal")
            private int daysForSubscriptionRenewal;

            /**
             * Raw string; this class does not compare it against any set of plan values.
             */
            @SerializedName("nextCyclePlan")
            private String nextCyclePlan;

            @SerializedName("billingPeriodStartDate")
            private String billingPeriodStartDate;

            @SerializedName("maxPointsForActivity")
            private int maxPointsForActivity;

            public int getMaxPointsForActivity() {
                return maxPointsForActivity;
            }

            public void setMaxPointsForActivity(int maxPointsForActivity) {
                this.maxPointsForActivity = maxPointsForActivity;
            }

            public SubscriptionRenewalMessages getMessages() {
                return messages;
            }

            public void setMessages(SubscriptionRenewalMessages messages) {
                this.messages = messages;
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
             * Renewal message set; unlike the redemption Messages type it has a timeToSubscription
             * list and no details list.
             */
            public class SubscriptionRenewalMessages
            {

                @SerializedName("description")
                private ArrayList<String> description;

                @SerializedName("heading1")
                private ArrayList<String> heading1;

                @SerializedName("heading2")
                private ArrayList<String> heading2;

                /**
                 * Every message field is a list of strings rather than one string, so a missing
                 * key gives null and callers must check before indexing.
                 */
                @SerializedName("timeToSubscription")
                private ArrayList<String> timeToSubscription;


                public ArrayList<String> getDescription()
                {
                    return description;
                }

                public void setDescription(ArrayList<String> description)
                {
                    this.description = description;
                }

                public ArrayList<String> getHeading2()
                {
                    return heading2;
                }

                public void setHeading2(ArrayList<String> heading2)
                {
                    this.heading2 = heading2;
                }

                public ArrayList<String> getHeading1()
                {
                    return heading1;
                }

                public void setHeading1(ArrayList<String> heading1)
                {
                    this.heading1 = heading1;
                }

                public ArrayList<String> getTimeToSubscription()
                {
                    return timeToSubscription;
                }

                public void setTimeToSubscription(ArrayList<String> timeToSubscription)
                {
                    this.timeToSubscription = timeToSubscription;
                }

            }
        }


        /**
         * Garment return activity: the same four fields as the purchase block except that its
         * messages use the redemption Messages type.
         */
        public class BundleReturn {

            @SerializedName("rules")
            private ArrayList<Closeting.Rules> rules;

            /**
             * Shares RedemptionQuote.Messages with closeting and recent activities, so a change to
             * that type affects all three.
             */
            @SerializedName("messages")
            private RedemptionQuote.Messages messages;

            @SerializedName("subType")
            private String mSubType;

            @SerializedName("maxPointsForActivity")
            private int maxPointsForActivity;

            public String getSubType() {
                return mSubType;
            }

            public void setSubType(String mSubType) {
                this.mSubType = mSubType;
            }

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

        /**
         * Purchase activity whose own message type adds a nested pointDetails table.
         */
        public class TtbPfhPurchase {

            @SerializedName("rules")
            private ArrayList<Closeting.Rules> rules;

            /**
             * No setter exists, so only deserialization fills it.
             */
            @SerializedName("messages")
            private TtbPfhPurchaseMessages messages;

            @SerializedName("subType")
            private String subType;

            @SerializedName("maxPointsForActivity")
            private int maxPointsForActivity;

            public ArrayList<Closeting.Rules> getRules()
            {
                return rules;
            }

            public void setRules(ArrayList<Closeting.Rules> rules)
            {
                this.rules = rules;
            }

            public TtbPfhPurchaseMessages getMessages()
            {
                return messages;
            }

            public String getSubType()
            {
                return subType;
            }

            public void setSubType(String subType)
            {
                this.subType = subType;
            }

            public int getMaxPointsForActivity() {
                return maxPointsForActivity;
            }

            public void setMaxPointsForActivity(int maxPointsForActivity) {
                this.maxPointsForActivity = maxPointsForActivity;
            }

            /**
             * Purchase message set: the same four string lists as the redemption Messages, plus
             * pointDetails.
             */
            public class TtbPfhPurchaseMessages
            {

                @SerializedName("description")
                private ArrayList<String> description;

                @SerializedName("heading1")
                private ArrayList<String> heading1;

                @SerializedName("heading2")
                private ArrayList<String> heading2;

                @SerializedName("details")
                private ArrayList<String> details;

                /**
                 * Three levels of lists: for JSON [[["a","b"],["c"]]], get(0).get(1).get(0) is "c"
                 * and get(0).get(0).size() is 2. Any level may be null or empty, and there is no
                 * setter.
                 */
                @SerializedName("pointDetails")
                private ArrayList<ArrayList<ArrayList<String>>> pointDetails;

                public ArrayList<String> getDetails()
                {
                    return details;
                }

                public void setDetails(ArrayList<String> details)
                {
                    this.details = details;
                }

                public ArrayList<String> getHeading1()
                {
                    return heading1;
                }

                public void setHeading1(ArrayList<String> heading1)
                {
                    this.heading1 = heading1;
                }

                public ArrayList<String> getHeading2()
                {
                    return heading2;
                }

                public void setHeading2(ArrayList<String> heading2)
                {
                    this.heading2 = heading2;
                }

                public ArrayList<String> getDescription()
                {
                    return description;
                }

                public void setDescription(ArrayList<String> description)
                {
                    this.description = description;
                }

                public ArrayList<ArrayList<ArrayList<String>>> getPointDetails()
                {
                    return pointDetails;
                }
            }


        }

    }

    /**
     * Redemption options and the messages shown with them.
     */
    public class RedemptionQuote
    {

        /**
         * The singular key "quote" holds the whole array; each Quote is one option.
         */
        @SerializedName("quote")
        private ArrayList<Quote> quotes;

        /**
         * Two message sets of the same type under the keys "messages" and "messagesV1"; each is
         * null on its own when its key is absent, and neither falls back to the other.
         */
        @SerializedName("messages")
        private Messages message;

        @SerializedName("messagesV1")
        private Messages messagesV1;

        public Messages getMessage()
        {
            return message;
        }

        public Messages getMessagesV1()
        {
            return messagesV1;
        }

        public void setMessagesV1(Messages messages)
        {
            this.messagesV1 = messages;
        }

        public void setMessage(Messages message)
        {
            this.message = message;
        }

        /**
         * Returns the list itself, so sorting or filtering it reorders the model.
         */
        public ArrayList<Quote> getQuotes()
        {
            return quotes;
        }

        public void setQuotes(ArrayList<Quote> quotes)
        {
            this.quotes = quotes;
        }

        /**
         * One redemption option: a points value, an enabled flag, and a reward unit with a
         * quantity.
         */
        public class Quote
        {

            @SerializedName("points")
            private int points;

            /**
             * Read from the key "enabled"; false when absent, and the getter is named isEnabled.
             */
            @SerializedName("enabled")
            private boolean isEnabled;

            @SerializedName("rewardUnit")
            private String rewardUnit;

            @SerializedName("rewardQuantity")
            private int rewardQuantity;

            public int getPoints()
            {
                return points;
            }

            public void setPoints(int points)
            {
                this.points = points;
            }

            public boolean isEnabled()
            {
                return isEnabled;
            }

            public void setEnabled(boolean enabled)
            {
                isEnabled = enabled;
            }

            public String getRewardUnit()
            {
                return rewardUnit;
            }

            public void setRewardUnit(String rewardUnit)
            {
                this.rewardUnit = rewardUnit;
            }

            public int getRewardQuantity()
            {
                return rewardQuantity;
            }

            public void setRewardQuantity(int rewardQuantity)
            {
                this.rewardQuantity = rewardQuantity;
            }
        }

        /**
         * Four string lists with nothing tying their lengths together, so index each list against
         * its own size.
         */
        public class Messages
        {

            @SerializedName("description")
            private ArrayList<String> description;

            @SerializedName("details")
            private ArrayList<String> details;

            @SerializedName("heading1")
            private ArrayList<String> heading1;

            @SerializedName("heading2")
            private ArrayList<String> heading2;

            public ArrayList<String> getDetails()
            {
                return details;
            }

            public void setDetails(ArrayList<String> details)
            {
                this.details = details;
            }

            public ArrayList<String> getDescription()
            {
                return description;
            }

            public void setDescription(ArrayList<String> description)
            {
                this.description = description;
            }

            public ArrayList<String> getHeading2()
            {
                return heading2;
            }

            public void setHeading2(ArrayList<String> heading2)
            {
                this.heading2 = heading2;
            }

            public ArrayList<String> getHeading1()
            {
                return heading1;
            }

            public void setHeading1(ArrayList<String> heading1)
            {
                this.heading1 = heading1;
            }
        }
    }

    /**
     * Two heading lists; in this file they are used only as the nearest reward's messages.
     */
    public class LoyaltyMessages
    {
        @SerializedName("heading1")
        private ArrayList<String> heading1;

        @SerializedName("heading2")
        private ArrayList<String> heading2;

        public ArrayList<String> getHeading1()
        {
            return heading1;
        }

        public void setHeading1(ArrayList<String> heading1)
        {
            this.heading1 = heading1;
        }

        public ArrayList<String> getHeading2()
        {
            return heading2;
        }

        public void setHeading2(ArrayList<String> heading2)
        {
            this.heading2 = heading2;
        }

    }

    /**
     * Current points balance plus the nearest reward entry.
     */
    public class PointsSummary
    {
        @SerializedName("balance")
        private int balance;

        @SerializedName("nearestReward")
        private NearestReward nearestReward;

        public int getBalance()
        {
            return balance;
        }

        public void setBalance(int balance)
        {
            this.balance = balance;
        }

        public NearestReward getNearestReward()
        {
            return nearestReward;
        }

        public void setNearestReward(NearestReward nearestReward)
        {
            this.nearestReward = nearestReward;
        }

        /**
         * Quantity, points, unit, messages and remainingPoints of the next reward, all stored as
         * sent; remainingPoints is not computed from the balance here.
         */
        public class NearestReward
        {
            @SerializedName("quantity")
            private int quantity;

            @SerializedName("points")
            private int points;

            @SerializedName("unit")
            private String unit;

            /**
             * The key "messages" fills loyatyMessages; the getter keeps that spelling while the
             * setter is named setLoyaltyMessages.
             */
            @SerializedName("messages")
            private LoyaltyMessages loyatyMessages;

            @SerializedName("remainingPoints")
            private int remainingPoints;

            public LoyaltyMessages getLoyatyMessages()
            {
                return loyatyMessages;
            }

            public void setLoyaltyMessages(LoyaltyMessages loyaltyMessages)
            {
                loyatyMessages = loyaltyMessages;
            }

            public int getPoints()
            {
                return points;
            }

            public void setPoints(int points)
            {
                this.points = points;
            }

            public int getQuantity()
            {
                return quantity;
            }

            public void setQuantity(int quantity)
            {
                this.quantity = quantity;
            }

            public String getUnit()
            {
                return unit;
            }

            public void setUnit(String unit)
            {
                this.unit = unit;
            }

            public int getRemainingPoints()
            {
                return remainingPoints;
            }

            public void setRemainingPoints(int remainingPoints)
            {
                this.remainingPoints = remainingPoints;
            }
        }
    }

    /**
     * One entry of the recent list; createdAt stays a raw string and nothing here sorts entries or
     * looks them up by id.
     */
    public class RecentEarnedActivity
    {
        public RedemptionQuote.Messages getMessage()
        {
            return message;
        }

        public void setMessage(RedemptionQuote.Messages message)
        {
            this.message = message;
        }

        @SerializedName("activityType")
        private String activityType;

        @SerializedName("rewardType")
        private String rewardType;

        /**
         * The key "messages" maps to the field message; its accessors sit above the field
         * declarations but behave like the others.
         */
        @SerializedName("messages")
        private RedemptionQuote.Messages message;

        @SerializedName("quantity")
        private int quantity;

        @SerializedName("activity")
        private String activity;

        @SerializedName("createdAt")
        private String createdAt;

        /**
         * An id or points value beyond the int range cannot be stored, and Gson rejects such a
         * number rather than wrapping it.
         */
        @SerializedName("id")
        private int id;

        @SerializedName("points")
        private int points;

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public String getActivityType()
        {
            return activityType;
        }

        public void setActivityType(String activityType)
        {
            this.activityType = activityType;
        }

        public String getRewardType()
        {
            return rewardType;
        }

        public void setRewardType(String rewardType)
        {
            this.rewardType = rewardType;
        }

        public String getCreatedAt()
        {
            return createdAt;
        }

        public void setCreatedAt(String createdAt)
        {
            this.createdAt = createdAt;
        }

        public int getId()
        {
            return id;
        }

        public void setId(int id)
        {
            this.id = id;
        }

        public int getPoints()
        {
            return points;
        }

        public void setPoints(int points)
        {
            this.points = points;
        }

        public String getActivity()
        {
            return activity;
        }

        public void setActivity(String activity)
        {
            this.activity = activity;
        }
    }

}
