// Stand-in backend (stubs/backend): replaces the app's HTTP API for tests and the start command.
// The server's in-memory data: loaded from a seed file (stubs/backend/seed.json), then changed only
// by the handlers. Every handler runs under the lock of this object (see BackendServer).
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class State {

    /** The seed file's shape; later endpoint families add their own sections. */
    public static final class Seed {
        /** Minutes an issued access token is accepted (the app refreshes one hour before). */
        public int tokenLifetimeMinutes = 720;
        /** Days an issued login cookie is accepted (the app logs in again one day before). */
        public int cookieLifetimeDays = 30;
        public String persistentCookieName = "gb_session";
        public String pluckCookieName = "gb_pluck";
        /** The tenant's configuration as the config endpoint serves it. */
        public JsonObject tenant = new JsonObject();
        public NbcSettings nbc = new NbcSettings();
        public List<Product> products = new ArrayList<>();
        public List<User> users = new ArrayList<>();
        /** Prices, tax and slot plans of the buying family (PurchaseEndpoints). */
        public PurchaseSettings purchase = new PurchaseSettings();
        public FeatureData features = new FeatureData();
        /** Upgrade check versions and review prompt settings (AppEndpoints). */
        public AppData app = new AppData();
        /** The collections the catalogue is browsed by, in tab order (collection.summary). */
        public List<Collection> collections = new ArrayList<>();
        /** Product reviews; posted ones are added, reported ones marked. */
        public List<Review> reviews = new ArrayList<>();
        public ClosetSettings closetSettings = new ClosetSettings();
        /** Brands' size charts, per product type (size advice and the size chart). */
        public List<BrandSizeChart> brandSizeCharts = new ArrayList<>();
    }

    /** A browsable collection; products name the handles they belong to. */
    public static final class Collection {
        public String handle;
        public String title;
        public String img;
        /** Heading of the secondary navigation menu it is listed under; null: a top-level entry. */
        public String category;
    }

    /** Closet family: prices of at-home garments offered to buy, and the return survey's form. */
    public static final class ClosetSettings {
        public int buyDiscountPercent = 30;
        public double defaultRetailPrice = 100;
        /** sku -> retail price. */
        public java.util.Map<String, Double> retailPrices = new java.util.HashMap<>();
        public String surveyHash = "return-survey";
        public String surveyVersion = "4";

        public double retailPrice(String sku) {
            Double price = retailPrices.get(sku);
            return price != null ? price : defaultRetailPrice;
        }
    }

    public static final class NbcSettings {
        /** Items the user must keep in the closet before a next box can be picked. */
        public int closetMinCount = 8;
        /** Minutes a box stays open for picking after the landing call. */
        public long featureAvailabilityWindow = 1440;
        /** Hour (UTC) by which an order must be placed to ship with the next shipment. */
        public int orderCutoffHourUtc = 18;
        /** Days from the order cut-off to the shipment. */
        public int shipmentDays = 1;
        public double boxPrice = 19.95;
        public double taxRate = 0.0625;
        public String category = "BASIC";
        public String type = "nbc";
        public String schemeIncentive = "transactional";
        public int namespaceId = 7000;
        /** Minutes a next-box reservation is held; each new reservation renews the user's hold. */
        public int reservationMinutes = 10;
        /** Beyond-closet page size when the query names none. */
        public int dbcPageSize = 30;
    }

    public static final class Product {
        public String sku;
        public String productId;
        public String name;
        public String brand;
        public String size;
        public String imageUrl;
        /** Units that can still be shipped. */
        public int inventory;
        /** Whether it is offered beyond the user's closet (the "DBC" catalogue). */
        public boolean beyondCloset;
        public String handle;
        public String productType;
        public List<String> colors = new ArrayList<>();
        /** Sizes the style comes in; empty means just {@link #size}. */
        public List<String> sizes = new ArrayList<>();
        public float avgRating;
        public int numberOfReviews;
        /** When it joined the catalogue (API time format); sorts "created-*". */
        public String createdAt;
        /** Handles of the collections it is in. */
        public List<String> collections = new ArrayList<>();
        public String description;
        public String color;
        /** The badges the product page shows: {badge (gb_exclusive, gb_first_fit_fave, gb_size_up, gb_size_down), label, color}. */
        public com.google.gson.JsonArray badges = new com.google.gson.JsonArray();
    }

    public static final class Review {
        public String reviewKey;
        public String productId;
        public String uuid;
        public String displayName;
        public int rating;
        public String title;
        public String text;
        public String date;
        /** Author attributes: BodyType, OverallFit, SizeWorn, Height ... */
        public java.util.Map<String, String> attributes = new java.util.LinkedHashMap<>();
        public List<String> imageIds = new ArrayList<>();
        /** uuids of users who reported it as inappropriate. */
        public List<String> reportedBy = new ArrayList<>();
        /** The device fingerprint (iovation blackbox) the review was posted with. */
        public String fingerprint;
    }

    public static final class User {
        public String uuid;
        public String email;
        public String password;
        public String firstName;
        public String lastName;
        /** SUBSCRIBER, GUEST, PAUSED, CANCELLED ... */
        public String status = "SUBSCRIBER";
        /** Items per box in the user's plan. */
        public int slots = 3;
        public boolean paymentValid = true;
        public NbcState nbc = new NbcState();
        public Incentive incentive;
        public List<ClosetItem> closet = new ArrayList<>();
        public List<Session> sessions = new ArrayList<>();
        public Cookie cookie;
        public String pluckCookieValue;
        /** Loyalty points the user can redeem on purchases. */
        public int rewardPoints;
        /** The card on file; null when the user has none. */
        public Card card;
        /** Purchases made (garments bought, slot upgrades), oldest first. */
        public List<Order> orders = new ArrayList<>();
        public FeatureData.Account features = new FeatureData.Account();
        /** Notifications and the review prompt (AppEndpoints). */
        public AppData.Account app = new AppData.Account();
        /** The style persona from the quiz (persona.endpoint); null: quiz not taken. */
        public String persona;
        /** Version of the style quiz the persona came from; null: the latest one. */
        public String personaQuizVersion;
    }

    public static final class NbcState {
        public boolean optIn = true;
        public String optOutTime;
        /** The order-by time of the box window the user's opt-out applies to. */
        public String optOutWindow;
        /** A next box was ordered and has not shipped yet. */
        public boolean pendingBox;
        public Quote quote;
        public int nextQuoteId = 1;
        /** Garments held for the next box, with their expiry. */
        public List<Reservation> reservations = new ArrayList<>();
        public List<NbcOrder> orders = new ArrayList<>();
    }

    public static final class Reservation {
        public int id;
        public String sku;
        public boolean beyondCloset;
        public String expiryTime;
    }

    public static final class NbcOrder {
        public int orderId;
        public List<String> skus = new ArrayList<>();
        public List<String> dbcSkus = new ArrayList<>();
        public double price;
        public double tax;
        public double paid;
        public String paymentToken;
        public String shipmentTime;
    }

    /** Ids of reservations and next-box orders, server-wide. */
    public int nextNbcId = 1;

    public static final class Incentive {
        public int incentiveId;
        public int userIncentiveId;
        public String incentiveName;
        public String incentiveDescription;
        public String incentiveType;
        public boolean freeDart;
    }

    public static final class Quote {
        public int id;
        public String createdAt;
        public String expiresOn;
        public double price;
        public double total;
        public String signature;
    }

    public static final class ClosetItem {
        public long id;
        public String sku;
        /** rack (in the closet), atHome, onHold, history */
        public String section;
        /** For atHome items: null, "due" (must be sent back) or "inTransit" (sent back). */
        public String returnState;
        /** Closet family: the rack's priority switch, date added, return notice and its data. */
        public boolean prioritized;
        public String dateAdded;
        public String returnNotified;
        public String returnTrackingNumber;
        public JsonObject feedback;
    }

    public static final class Session {
        public String token;
        public String expires;
        /** Set when the token was replaced by a refresh or the user logged out. */
        public boolean revoked;
    }

    public static final class Cookie {
        public String value;
        public String expires;
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    public final Seed data;
    /** Calls served so far, as "METHOD path cluster=..." lines, oldest first. */
    public final List<String> journal = new ArrayList<>();
    /** Mails the server sent, as "address: text" lines, oldest first. */
    public final List<String> mailsSent = new ArrayList<>();

    private State(Seed data) {
        this.data = data;
    }

    public static State load(Path seedFile) throws IOException {
        return parse(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8));
    }

    public static State parse(String json) {
        return new State(GSON.fromJson(json, Seed.class));
    }

    public User userByUuid(String uuid) {
        for (User user : data.users) {
            if (user.uuid.equals(uuid)) {
                return user;
            }
        }
        return null;
    }

    public User userByEmail(String email) {
        for (User user : data.users) {
            if (user.email != null && user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    /** The user holding this token (expired or not, but never a revoked one), with its session. */
    public Session sessionByToken(String token) {
        for (User user : data.users) {
            for (Session session : user.sessions) {
                if (!session.revoked && session.token.equals(token)) {
                    return session;
                }
            }
        }
        return null;
    }

    public User ownerOf(Session session) {
        for (User user : data.users) {
            if (user.sessions.contains(session)) {
                return user;
            }
        }
        return null;
    }

    /** Issues a new access token to the user. */
    public Session issueToken(User user) {
        Session session = new Session();
        session.token = randomId();
        session.expires = format(new Date(System.currentTimeMillis() + data.tokenLifetimeMinutes * 60_000L));
        user.sessions.add(session);
        return session;
    }

    /** Issues a new login cookie to the user, replacing the one it had. */
    public Cookie issueCookie(User user) {
        Cookie cookie = new Cookie();
        cookie.value = randomId();
        cookie.expires = format(new Date(System.currentTimeMillis() + data.cookieLifetimeDays * 86_400_000L));
        user.cookie = cookie;
        return cookie;
    }

    public static String randomId() {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** Times in the API's format, e.g. 2020-03-11T04:59:59.000Z (UTC). */
    public static String format(Date date) {
        return utcFormat().format(date);
    }

    /** Whether an API time lies in the past; unreadable or missing times count as past. */
    public static boolean isPast(String time) {
        if (time == null) {
            return true;
        }
        try {
            return utcFormat().parse(time).getTime() <= System.currentTimeMillis();
        } catch (ParseException e) {
            return true;
        }
    }

    private static SimpleDateFormat utcFormat() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    public static Gson gson() {
        return GSON;
    }

    // --- buying family (PurchaseEndpoints): prices, card on file, orders ---

    public static final class PurchaseSettings {
        public double taxRate = 0.0625;
        public List<Price> prices = new ArrayList<>();
        /** Slot upgrade plans offered, in the order the quote lists them. */
        public List<SlotPlan> slotPlans = new ArrayList<>();
    }

    public static final class Price {
        public String sku;
        public double retailPrice;
        /** The price a member pays to keep the garment. */
        public double memberPrice;
    }

    public static final class SlotPlan {
        public int slots;
        /** Months. */
        public int duration;
        public double pricePerMonth;
        /** Percent off the plan's full price. */
        public int discountPercent;
        public boolean popular;
    }

    public static final class Card {
        public String cardType;
        public String last4Digits;
        /** Payment source, e.g. "android_pay"; null for a plain card. */
        public String source;
        /** The issuer declines every charge. */
        public boolean declined;
    }

    public static final class Order {
        public long id;
        /** ttb, pfh or slot */
        public String orderType;
        public String sku;
        public int slots;
        public double price;
        public double tax;
        public double charged;
        public int pointsRedeemed;
        /** "card ****1234" or "token". */
        public String paidWith;
        public String createdAt;
    }

    /** One size of a brand's size chart for a product type; measurements in inches. */
    public static final class BrandSizeChart {
        public String brand;
        public String productType;
        /** The chart's group (e.g. Misses, Petite). */
        public String type;
        public String size;
        public String sizeQualifier = "";
        public int ranking;
        public float bustMin;
        public float bustMax;
        public float waistMin;
        public float waistMax;
        public float hipMin;
        public float hipMax;
    }
}
