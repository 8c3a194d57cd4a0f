package com.garmevel.gbcloset.closet.objects;

/**
 * Class with Closet related constants.
 *
 */
public class ClosetConstants {

	/** Request code used when scanning a barcode. */
	public static final int REQUEST_CODE_SCAN_BARCODE = 0;

    public static final String INTENT_EXTRA_PRODUCT_STATE = "product_state";


    // Intent extra for coming from which Activity
    public static final String COMING_FROM_HOME_SCREEN = "from_leonardo_screen";
    public static final String COMING_FROM_ASSISTANT = "from_assistant";

    // Intent extra passed when product is set as sold
    public static final String INTENT_EXTRA_SKU = "sku";
    // Intent extra passed when product have been scanned
    public static final String INTENT_EXTRA_IS_RESCAN = "is_rescan";

    //Broadcast intent fired from closet selected section to closetMain activity
    public static final String UPDATE_CLOSET_SECTION_INTENT = "com.garmevel.gbcloset.intent.update_closet";
    public static final String UPDATE_CLOSET_SECTION_POSITION = "selected_position";

    //Constants for activities launched.

    public static final String BUNDLE_EXTRA_PRODUCT_LIST = "product_list";
    public static final String BUNDLE_EXTRA_AT_HOME_CLOSET_COUNT = "at_home_closet_count";
    public static final String BUNDLE_EXTRA_ON_HOLD_CLOSET_COUNT = "on_hold_closet_count";
    public static final String BUNDLE_EXTRA_ON_RACK_CLOSET_COUNT = "on_rack_closet_count";


    //constant to send event to register BCM
    public static final String INTENT_EXTRA_EVENT_INFORMATION = "event_information";

    public static final String INTENT_USER_FEEDBACK = "user_feedback";

    //constant to send events for returned products at confirmation activity as sku and user info
    public static final String INTENT_EXTRA_ALREADY_RETURNED = "already_returned_products";
    /**
     * This has the same value, "product_list", as BUNDLE_EXTRA_PRODUCT_LIST, so both names read
     * and overwrite one entry in a shared Bundle.
     */
    public static final String INTENT_EXTRA_PRODUCTS_LIST = "product_list";
    public static final String INTENT_EXTRA_RETURN_COMPLETED = "return_completed";
    // Intent extra passed with the tracking code
    public static final String INTENT_EXTRA_TRACKING_CODE = "tracking_code";

    //Related to Card View's
    public static final String CLOSET_PRODUCTS_COUNT_BUNDLE = "closet_products_count_info";
    public static final String LAUNCH_AT_HOME = "launch_at_home";
    public static final String LAUNCH_ON_RACK = "launch_on_rack";
    public static final String CLOSET_SECTION_ID = "section_id";
  //Leonardo data
    // Intent extra passed with the garment fit feedback
    public static final String INTENT_EXTRA_FEEDBACK_FIT = "extra_feedback_garment_fit";
    // Intent extra passed when product_id is Wearable
    public static final String INTENT_EXTRA_FEEDBACK_WEAR = "extra_feedback_garment_wear";
    // Intent extra passed with the feedback rating
    public static final String INTENT_EXTRA_FEEDBACK_RATING = "extra_feedback_rating";
    //Leonardo Data
    public static final String BUNDLE_FEEDBACK_DATA = "feedback_data";
    


    // Intent extras passed in leonardo screens and for button changes
    public static final String WEAR_OPTION_CHOICE = "wear_option_choice";
    public static final String YES = "YES";
    public static final String NO = "NO";
    public static final String DEFAULT_TRACKING_CODE = "0000-0000-0000-0000-0000-00";

    //extra passed when feedback data has to be send to returntruck
    public static final String RETURNED_PRODUCTS_DETAIL = "returned_products_detail";
    public static final String RETURNED_PRODUCTS_USER_FEEDBACK = "returned_products_user_feedback";
    public static final String RETURNED_PRODUCTS_FEEDBACK_DATA_KEY = "returned_products_feedback_key";

    // Item string with postfix space
    public static final String ITEM = " ITEM";
    /**
     * The space is leading, not trailing, so a count can be placed directly before it: 3 + ITEMS
     * gives "3 ITEMS".
     */
    public static final String ITEMS = " ITEMS";

    //extra passed to correctly set transition animations in feedback flow
    public static final String TRANSITION_TO = "transition_to";
    public static final String BUNDLE_DID_FIT = "did_fit";
    public static final String BUNDLE_REASON_FOR_NOT_WEARING = "reason_for_not_wearing";


    // Intent extra passed to close leo flow at any point
    public static final String OVERRIDE_BACK = "override_back";

    //Intent extra passed to indicate whether scanning is skipped or not while repairing tracking code
    public static final String INTENT_EXTRA_SCANNING_SKIPPED = "is_scan_skipped";
    
    // state id constant for returning api closet section
 	public static final int STATE_ID_FOR_AT_HOME = 0;
 	/**
 	 * In this numbering at home is 0, on the rack is 1 and on hold is 2. The RAPHAEL ids below use
 	 * different values for the same sections.
 	 */
 	public static final int STATE_ID_FOR_ON_THE_RACK = 1;
 	public static final int STATE_ID_FOR_ON_HOLD = 2;

    // maximum garments that can be returned by user
    public static final int MAX_GARMENTS_TO_RETURN = 5;

    //minimum on hold item limit to propose user to wear garments
    public static final int MINIMUM_ITEM_ON_HOLD = 1;
    //minimum item on rack to allow user to return
    public static final int MINIMUM_ITEM_ON_RACK = 1;

    /**
     * The name says ten seconds, so the value is in milliseconds.
     */
    public static final int TEN_SECONDS_DURATION = 10000;

    // size guide opens to selected size tab
    public static final int SIZE_GUIDE_RECOMMENDED_SIZE=1;


        //constants related to animation time and Durations.
    public static final int CLOSET_ANIMATION_DURATION_FOR_OVERLAY = 750;
    public static final int CLOSET_ANIMATION_DURATION_CIRCLE_ANIMATION = 900;
    public static final int CLOSET_ANIMATION_DURATION_DELAY_FOR_SLIDE_ANIMATION = 1000;
    public static final int CLOSET_ANIMATION_SLIDE_DURATION = 750;
    /**
     * Overlay plus slide delay gives 750 + 1000 = 1750. The circle animation (900) is not part of
     * this total.
     */
    public static final int CLOSET_ANIMATION_TOTAL_DURATION = CLOSET_ANIMATION_DURATION_FOR_OVERLAY + CLOSET_ANIMATION_DURATION_DELAY_FOR_SLIDE_ANIMATION;
    /**
     * 1750 - 750 = 1000. This equals the slide delay only while the overlay and slide durations
     * are both 750.
     */
    public static final int CLOSET_ANIMATION_TOTAL_DURATION_FOR_DELETE = CLOSET_ANIMATION_TOTAL_DURATION - CLOSET_ANIMATION_SLIDE_DURATION;
    public static final int CLOSET_ANIMATION_DURATION_ERROR_SNACKBAR = 2000;
    /**
     * 1000 - 200 = 800, so the error snackbar starts before the slide delay ends.
     */
    public static final int CLOSET_ANIMATION_DELAY_ERROR_SNACKBAR = CLOSET_ANIMATION_DURATION_DELAY_FOR_SLIDE_ANIMATION -200;
    /**
     * This is tied to the error snackbar (2000), so changing that duration changes this one too.
     */
    public static final int CLOSET_ANIMATION_DURATION_UNDO_SNACKBAR = CLOSET_ANIMATION_DURATION_ERROR_SNACKBAR;
    /**
     * 750 - 250 = 500, so the undo snackbar starts before the overlay finishes.
     */
    public static final int CLOSET_ANIMATION_DELAY_UNDO_SNACKBAR = CLOSET_ANIMATION_DURATION_FOR_OVERLAY - 250;

    // New Closet : Adapter View Type
    public static final int TYPE_NO_ITEM = -1;
    /**
     * Each view type needs its own value. TYPE_NO_ITEM is kept at -1, apart from the 0 to 11
     * range.
     */
    public static final int TYPE_PRODUCT_VIEW = 0;
    public static final int TYPE_VIEW_HOLD_GARMENTS_LINK = 1;
    public static final int TYPE_RECOMMENDATION_SCROLLER = 2;
    public static final int TYPE_HISTORY_LINK = 3;
    public static final int TYPE_NOT_ENOUGH_GARMENTS = 4;
    public static final int TYPE_SORT_SPINNER_LAYOUT_VIEW = 5;
    public static final int TYPE_SLOT_UPGRADE_LAYOUT_VIEW = 6;
    public static final int TYPE_PURCHASE_FROM_HISTORY = 7;
    public static final int TYPE_RECOMMENDATION_SECTION = 8;
    public static final int TYPE_MESSAGE_ONWAY = 9;
    public static final int TYPE_MESSAGE_BCM = 10;
    public static final int TYPE_DART = 11;


    /**
     * Here the assistant is 0, at home is 1 and on the rack is 2, so the same int means a
     * different section than in the STATE_ID_FOR_* set above. Keep the two sets apart.
     */
    public static final int STATE_ID_FOR_ON_RACK_RAPHAEL = 2;
    public static final int STATE_ID_FOR_AT_HOME_RAPHAEL = 1;
    public static final int STATE_ID_FOR_ASSISTANT_RAPHAEL = 0;


    /**
     * The constants are declared in ascending order, so each one's ordinal equals its extra-card
     * count, from 0 to 4.
     */
    public enum ClosetSectionsCards {
        NO_EXTRA_CARDS,
        ONE_EXTRA_CARD,
        TWO_EXTRA_CARDS,
        THREE_EXTRA_CARDS,
        FOUR_EXTRA_CARDS
    }

    /**
     * The ordinals 0, 1 and 2 equal the list sizes. The last constant covers every size above two.
     */
    public enum ClosetListSize {

        LIST_SIZE_ZERO,
        LIST_SIZE_ONE,
        LIST_SIZE_TWO,
        LIST_SIZE_GREATER_THAN_TWO
    }


    //Dfp Constants

    // DFP Tag ID
    public static final String DFP_TAG = "Tag";
    
    // DFP Heading ID
    public static final String DFP_TEXT_CROSS_SELL = "Heading";

    // DFP Image ID
    public static final String DFP_IMAGE = "Image";
    /**
     * This shares the value "Image" with DFP_IMAGE, while the heading and deep-link ids have their
     * own cross-sell values.
     */
    public static final String DFP_IMAGE_CROSS_SELL = "Image";

    // DFP Deep link ID
    public static final String DFP_DEEP_LINK = "DeepLink";
    /**
     * The cross-sell deep link is read from "ShopLink", not from "DeepLink".
     */
    public static final String DFP_DEEP_LINK_CROSS_SELL = "ShopLink";
    
    // DFP savings page intent deep linking initial url
    public static final String DFP_DEEP_LINK_INITIAL_URL = "https://closet.shop.example/?deep-link=";

    public static final int NOTIFICATION_TITLE_VIEW_TYPE = 1;

    /**
     * This has the same string as the "productId" JSON key used by CrossSell.
     */
    public static final String PRODUCT_ID = "productId";

}
