// Stand-in backend (stubs/backend): replaces the app's HTTP API for tests and the start command.
// Seed and per-user data of the smaller features: loyalty points, gifting, referral, reactivation.
package stubs.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class FeatureData {
    /** Gift plans a quote is computed from. */
    public List<GiftPlan> giftPlans = new ArrayList<>();
    public double giftTaxRate = 0.0625;
    /** Gifts bought so far. */
    public List<JsonObject> gifts = new ArrayList<>();
    /** Points a reward of each amount costs: [amount, points] pairs, cheapest first. */
    public List<int[]> rewardTiers = new ArrayList<>();
    /** The earning rules (rewardDetails.activityDetails) as the rules endpoint serves them. */
    public JsonObject loyaltyRules = new JsonObject();
    /** Base of issued referral links. */
    public String referralBase = "http://127.0.0.1:18080/web/r/";
    /** The shop's collections (name, title, handle, url, img) and its navigation menu. */
    public com.google.gson.JsonArray shopCollections = new com.google.gson.JsonArray();
    public com.google.gson.JsonArray shopMenu = new com.google.gson.JsonArray();

    public static final class GiftPlan {
        public String type;
        public String giftType;
        public String description;
        public float originalPrice;
        public float discountedPrice;
        public int giftPlanSize;
        public int giftTenure;
        public String giftTenureUnit;
        public String currency = "USD";
    }

    /** One user's feature data. */
    public static final class Account {
        public List<Activity> loyaltyActivities = new ArrayList<>();
        public String referralId;
        public List<String> referralInvitees = new ArrayList<>();
        /** For a PAUSED user: when billing resumes and whether the user may resume now. */
        public String nextPaymentDate;
        public boolean resumeAllowed = true;
        public String pauseType = "pause";
        /** One-time shop sign-on tokens issued to the user. */
        public List<String> shopSignOns = new ArrayList<>();
        /** App data (user profile key/value pairs: onboarding state, favourite brand and size ...). */
        public java.util.Map<String, String> appData = new java.util.LinkedHashMap<>();
    }

    public static final class Activity {
        public long id;
        /** closeting, subscriptionRenewed, returnGarment, redeemTTB, redeemSlot, redeemPurchase ... */
        public String activityType;
        /** Points earned (negative for a redemption). */
        public int points;
        public String createdAt;
        public String activity;
    }
}
