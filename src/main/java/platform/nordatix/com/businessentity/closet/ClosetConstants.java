/*
 * Holds the shared keys and numbers used by the closet screens: bundle and intent extra keys, list
 * view-type ids, product state ids, the field names prefixed DFP, and animation timings in
 * milliseconds. Nothing here computes anything. Callers pass these values between screens and
 * compare them with incoming data. A key must therefore match on both the writing and the reading
 * side, and a view-type id must stay distinct from any other id it is switched against.
 */
package platform.nordatix.com.businessentity.closet;

public class ClosetConstants {
    public static final String BUNDLE_REASON_FOR_NOT_WEARING = "reason_for_not_wearing";
    public static final String BUNDLE_DID_FIT = "did_fit";
    public static final String WEAR_OPTION_CHOICE = "wear_option_choice";
    public static final String BUNDLE_FEEDBACK_DATA = "feedback_data";
    public static final String RETURNED_PRODUCTS_FEEDBACK_DATA_KEY = "returned_products_feedback_key";
    //No of Milli Seconds
    public static final int TEN_SECONDS_DURATION = 10000;
    /**
     * At -1 it sits outside the 0 to 10 range of the other item types, so it can never collide
     * with a real row type.
     */
    public static final int TYPE_NO_ITEM = -1;
    public static final int TYPE_PRODUCT_VIEW = 0;
    public static final int TYPE_VIEW_HOLD_GARMENTS_LINK = 1;
    public static final int TYPE_HISTORY_LINK = 3;
    public static final int TYPE_NOT_ENOUGH_GARMENTS = 4;
    public static final int TYPE_SORT_SPINNER_LAYOUT_VIEW = 5;
    public static final int TYPE_SLOT_UPGRADE_LAYOUT_VIEW = 6;
    public static final int TYPE_PURCHASE_FROM_HISTORY = 7;
    public static final int TYPE_RECOMMENDATION_SECTION = 8;
    //CLOSET RECOMMENDATION
    public static final int TYPE_RECOMMENDATION_SCROLLER = 2;
    public static final int TYPE_MESSAGE_ONWAY = 9;
    public static final int TYPE_MESSAGE_BCM = 10;
    /**
     * Its value 1 equals TYPE_VIEW_HOLD_GARMENTS_LINK, so the two can only be told apart when they
     * are not switched on together.
     */
    public static final int NOTIFICATION_TITLE_VIEW_TYPE = 1;
    /**
     * These three ids and the three _RAPHAEL ids below are separate numberings. At home is 0 in
     * the first set and 1 in the second, so a state id must be read against the set it came from.
     */
    public static final int STATE_ID_FOR_AT_HOME = 0;
    public static final int STATE_ID_FOR_ON_THE_RACK = 1;
    public static final int STATE_ID_FOR_ON_HOLD = 2;
    public static final int STATE_ID_FOR_AT_HOME_RAPHAEL = 1;
    public static final int STATE_ID_FOR_ASSISTANT_RAPHAEL = 0;
    public static final int STATE_ID_FOR_ON_RACK_RAPHAEL = 2;
    public static final String OVERRIDE_BACK = "override_back";
    public static final int MAX_GARMENTS_TO_RETURN = 5;
    public static final int MINIMUM_ITEM_ON_HOLD = 1;
    public static final int MINIMUM_ITEM_ON_RACK = 1;
    public static final String LAUNCH_ON_RACK = "launch_on_rack";
    public static final String LAUNCH_AT_HOME = "launch_at_home";
    public static final String CLOSET_PRODUCTS_COUNT_BUNDLE = "closet_products_count_info";
    public static final String NO = "NO";
    public static final String YES = "YES";
    /**
     * The leading space lets these be appended straight after a count: 1 + ITEM gives "1 ITEM" and
     * 3 + ITEMS gives "3 ITEMS".
     */
    public static final String ITEM = " ITEM";
    public static final String ITEMS = " ITEMS";
    // extra key for events.
    public static final String INTENT_EXTRA_TRACKING_CODE = "tracking_code";
    /**
     * Has the same value as BUNDLE_EXTRA_PRODUCT_LIST, so both names read and write the same
     * extra.
     */
    public static final String INTENT_EXTRA_PRODUCTS_LIST = "product_list";
    // extra keys for intent callbacks.
    public static final String INTENT_EXTRA_RETURN_COMPLETED = "return_completed";
    public static final String INTENT_EXTRA_ALREADY_RETURNED = "already_returned_products";
    public static final String INTENT_EXTRA_PRODUCT_STATE = "product_state";
    public static final String INTENT_EXTRA_SKU = "sku";
    public static final String INTENT_EXTRA_FEEDBACK_RATING = "extra_feedback_rating";
    public static final String INTENT_EXTRA_FEEDBACK_WEAR = "extra_feedback_garment_wear";
    public static final String INTENT_EXTRA_FEEDBACK_FIT = "extra_feedback_garment_fit";
    public static final String INTENT_EXTRA_SCANNING_SKIPPED = "is_scan_skipped";
    public static final String INTENT_EXTRA_EVENT_INFORMATION = "event_information";
    public static final String BUNDLE_EXTRA_ON_RACK_CLOSET_COUNT = "on_rack_closet_count";
    public static final String BUNDLE_EXTRA_ON_HOLD_CLOSET_COUNT = "on_hold_closet_count";
    public static final String BUNDLE_EXTRA_AT_HOME_CLOSET_COUNT = "at_home_closet_count";
    public static final String BUNDLE_EXTRA_PRODUCT_LIST = "product_list";
    public static final String UPDATE_CLOSET_SECTION_INTENT = "com.garmevel.gbcloset.intent.update_closet";
    public static final String UPDATE_CLOSET_SECTION_POSITION = "selected_position";
    public static final String CLOSET_SECTION_ID = "section_id";
    public static final int REQUEST_CODE_SCAN_BARCODE = 0;
    public static final String INTENT_EXTRA_IS_RESCAN = "is_rescan";
    public static final String COMING_FROM_HOME_SCREEN = "from_leonardo_screen";
    public static final String DFP_DEEP_LINK_INITIAL_URL = "https://closet.store.example/?deep-link=";
    /**
     * DFP_IMAGE and DFP_IMAGE_CROSS_SELL share the value "Image", so either constant looks up the
     * same field.
     */
    public static final String DFP_IMAGE = "Image";
    public static final String DFP_TAG = "Tag";
    public static final String DFP_DEEP_LINK = "DeepLink";
    public static final String DFP_DEEP_LINK_CROSS_SELL = "ShopLink";
    public static final String DFP_TEXT_CROSS_SELL = "Heading";
    public static final String DFP_IMAGE_CROSS_SELL = "Image";
    public static final String DEFAULT_TRACKING_CODE = "0000-0000-0000-0000-0000-00";
    public static final int SIZE_GUIDE_RECOMMENDED_SIZE = 1;
    //ANIMATIONS FOR POP UP MESSAGE ON REMOVAL OF PRODUCT-----
    public static final int CLOSET_ANIMATION_DURATION_CIRCLE_ANIMATION = 900;
    public static final int CLOSET_ANIMATION_DURATION_FOR_OVERLAY = 750;
    public static final int CLOSET_ANIMATION_TOTAL_DURATION_FOR_DELETE = 1000;

    public static final int CLOSET_ANIMATION_SLIDE_DURATION = 750;
    /**
     * The total equals the 1000 ms delay plus the 750 ms slide.
     */
    public static final int CLOSET_ANIMATION_TOTAL_DURATION = 1750;
    public static final int CLOSET_ANIMATION_DURATION_DELAY_FOR_SLIDE_ANIMATION = 1000;

    /**
     * With the 500 ms delay, the undo snackbar is gone 2500 ms after it is scheduled. The error
     * snackbar below ends after 2800 ms.
     */
    public static final int CLOSET_ANIMATION_DURATION_UNDO_SNACKBAR = 2000;
    public static final int CLOSET_ANIMATION_DELAY_UNDO_SNACKBAR = 500;

    public static final int CLOSET_ANIMATION_DURATION_ERROR_SNACKBAR = 2000;
    public static final int CLOSET_ANIMATION_DELAY_ERROR_SNACKBAR = 800;

    /**
     * The ordinals match the card counts, NO_EXTRA_CARDS is 0 up to FOUR_EXTRA_CARDS at 4, so
     * ordinal() gives the number of extra cards.
     */
    public enum ClosetSectionsCards {
        NO_EXTRA_CARDS, ONE_EXTRA_CARD, TWO_EXTRA_CARDS, THREE_EXTRA_CARDS, FOUR_EXTRA_CARDS
    }

    /**
     * The ordinals 0, 1 and 2 match the exact sizes. Any list of three or more maps to
     * LIST_SIZE_GREATER_THAN_TWO at ordinal 3.
     */
    public enum ClosetListSize {
        LIST_SIZE_ZERO, LIST_SIZE_ONE, LIST_SIZE_TWO, LIST_SIZE_GREATER_THAN_TWO
    }
}
