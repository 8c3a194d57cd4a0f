/*
 * Holds the fixed string names that analytics reporting code uses for screens, user actions,
 * system events, labels and custom dimensions, grouped by the block comments into screen, action
 * and label sections. The class has no state and no behaviour, and every field is a public static
 * final String initialised with a literal. Each field is therefore a compile-time constant that
 * Java copies into any class that reads it, so a changed value only reaches callers once they are
 * recompiled. Several fields share one value, and some values are fragments meant to be joined
 * with other text rather than used alone.
 */
package com.garmevel.gbcloset.common.objects;

public class GAConstants {
    /**
     * The only constructor is private, so code outside this class can neither create an instance
     * nor declare a subclass, even though the class is not final; every field is read through the
     * class name.
     */
    private GAConstants() {
    }

    /* Screen names */
    public static final String SCREEN_SPLASH = "Splash";

    /**
     * Screen values are free text with spaces, hyphens, colons and parentheses, and String
     * equality compares them character by character, so any comparison against one of these names
     * must match its case and punctuation exactly.
     */
    public static final String SCREEN_MAIN = "Main";
    public static final String SCREEN_LOGIN = "Login";
    public static final String SCREEN_FORGOT_PASSWORD = "Restore Password";
    /**
     * Unlike the screen names around it, this value is a single camel-case token in the same style
     * as the ACTION_ values further down, so the SCREEN_ prefix of a name does not tell which
     * format its value has.
     */
    public static final String SCREEN_FORGOT_PASSWORD_TAP_RELOGIN_SCREEN = "ClickForgotPassword";

    public static final String SCREEN_USER_RELOGIN_POPUP = "Re-login Popup";
    public static final String SCREEN_FORGOT_PASSWORD_CONFIRM = "Restore Password Confirm";

    public static final String SCREEN_SIGN_UP = "Sign Up";
    /**
     * The parenthesised part belongs to the value, so this name and SCREEN_SIGN_UP are different
     * strings even though one begins with the other; a startsWith test on "Sign Up" would match
     * both.
     */
    public static final String SCREEN_SIGN_UP_ACCT_ALREADY_EXIST = "Sign Up (account already exists)";

    /**
     * The three reactivation screens share the "All Screens - " prefix and differ only in the word
     * after it, so a prefix test on that text selects exactly these three values among the screen
     * names.
     */
    public static final String SCREEN_REACTIVATION_BANNER = "All Screens - Reactivation Banner";
    public static final String SCREEN_REACTIVATION_SUCCESS = "All Screens - Reactivation Success";
    public static final String SCREEN_REACTIVATION_CONFIRM = "All Screens - Reactivation Confirm";

    public static final String SCREEN_NAME_SHOP_HOME_PAGE = "Outlet Home page";
    public static final String SCREEN_LOOKING_GOOD = "Looking good";
    public static final String SCREEN_LEONARDO_HOME = "Home Screen";

    public static final String SCREEN_WHAT_FITS_YOU_BEST = "What Fits You Best";
    public static final String SCREEN_SIZE_GUIDE = "Size Guide";
    public static final String SCREEN_SIZE_ADVISOR = "Size Advisor";

    public static final String SCREEN_IN_HURRY = "In a Hurry?";
    public static final String SCREEN_SUBSCRIBE = "Subscribe - Home Activity";

    public static final String SCREEN_STYLE_QUIZ = "Style Quiz";

    public static final String SCREEN_UPGRADE_NOTIFICATION = "Upgrade Notification";
    public static final String SCREEN_UPGRADE = "Upgrade - Home Activity";

    public static final String SCREEN_PRODUCT = "Product";
    /**
     * SCREEN_MY_CLOSET below holds the same "My Closet" text, so a receiver cannot tell which of
     * the two constants produced a value, and the two cannot both appear as case labels in one
     * switch on strings because the labels would be duplicates.
     */
    public static final String SCREEN_CLOSET = "My Closet";

    public static final String SCREEN_UPGRADE_BLOCK = "Upgrade Block Screen";

    public static final String SCREEN_NAME_PLAN_GIFTING_SELECTION = "Give A Gift Plan Selection";
    public static final String SCREEN_NAME_GIFTING_DETAILS = "Give A Gift Details";
    public static final String SCREEN_NAME_GIFTING_CONFIRM = "Give A Gift Confirm";
    public static final String SCREEN_NAME_GIFTING_THANKYOU = "Give A Gift Thank You";
    public static final String SCREEN_NAME_WISH_GIFT_LANDING = "Wish A Gift Landing";
    public static final String SCREEN_NAME_WISH_GIFT_THANKYOU = "Wish A Gift Thank You";

    public static final String SCREEN_SHIPMENT_TRACKING = "Shipment Tracking";

    public static final String SCREEN_PRODUCT_REVIEW = "Product Review";
    public static final String SCREEN_WRITE_A_REVIEW = "Write A Review";
    public static final String SCREEN_REFER_A_FRIEND = "Refer A Friend";
    public static final String SCREEN_SOCIAL_MEDIA_PLATFORM = "Social Media Platform";
    public static final String SCREEN_PRODUCT_ADDITIONAL_IMAGES = "Product Additional Images";
    public static final String SCREEN_RETURN_NOTIFY_BARCODE_SCANNING = "Return Notify Scan";
    /**
     * SCREEN_TOUR is plain "Tour" with no separator, while the five tour pages below all begin
     * with "Tour - "; a startsWith("Tour - ") test therefore matches the five pages but not this
     * one, whereas startsWith("Tour") matches all six.
     */
    public static final String SCREEN_TOUR = "Tour";
    public static final String SCREEN_TOUR_WELCOME = "Tour - Welcome";
    public static final String SCREEN_TOUR_WEAR = "Tour - Wear";
    public static final String SCREEN_TOUR_TRY = "Tour - Try";
    public static final String SCREEN_TOUR_LOVE = "Tour - Love";
    public static final String SCREEN_TOUR_REPEAT = "Tour - Repeat";
    public static final String SCREEN_MENU = "Menu";
    /**
     * TAG_MENU and SCREEN_MENU hold the same "Menu" text, so comparing against either gives the
     * same result, and changing one alone would make them differ.
     */
    public static final String TAG_MENU = "Menu";
    /**
     * The rating, wear, fit, did-not-wear and not-tried screens share the "Return Notify - "
     * prefix, as does RN_THANK_YOU; the barcode, manual code entry and
     * SCREEN_RETURN_NOTIFY_THANK_YOU values do not, so a prefix test on that text leaves those
     * three out.
     */
    public static final String SCREEN_RETURN_NOTIFY_RATING = "Return Notify - Rating";
    public static final String SCREEN_RETURN_NOTIFY_WEAR = "Return Notify - Wear";
    public static final String SCREEN_RETURN_NOTIFY_FIT = "Return Notify - Fit";
    public static final String SCREEN_RETURN_NOTIFY_DID_NOT_WEAR = "Return Notify - Did not wear";
    public static final String SCREEN_RETURN_NOTIFY_NOT_TRIED = "Return Notify - Not Tried";
    /**
     * This SCREEN_ field holds the short "RN Thank You" form, while RN_THANK_YOU on the next line
     * holds the "Return Notify - Thank You" form; the two strings are different and never compare
     * equal.
     */
    public static final String SCREEN_RETURN_NOTIFY_THANK_YOU = "RN Thank You";
    public static final String RN_THANK_YOU = "Return Notify - Thank You";
    public static final String SCREEN_MULTIPLE_RETURN_NOTIFY_DONE = "Return Item Confirmation";
    public static final String SCREEN_RN_FORM = "RN Form";
    public static final String SCREEN_MANUAL_CODE_ENTRY = "Return Notify Manual Code Entry";
    public static final String SCREEN_MORE_MENU = "More Menu";
    public static final String SCREEN_APP_RATING_POPUP = "AppRatingPopup";

    /**
     * "Subscribe" is the start of SCREEN_SUBSCRIBE ("Subscribe - Home Activity"), so the two are
     * distinct under equals but a startsWith("Subscribe") test matches both.
     */
    public static final String SCREEN_SUBSCRIBE_SUCCESS = "Subscribe";

    /**
     * Same text as SCREEN_CLOSET above.
     */
    public static final String SCREEN_MY_CLOSET = "My Closet";
    public static final String SCREEN_GB_SHOP = "GB Outlet";
    public static final String SCREEN_GB_INTERNAL_SYSTEM = "GBInternalSystem";
    public static final String SCREEN_GB_REWARDS = "GB Rewards";
    public static final String SCREEN_NAME_ALTERNATE_SIZE = "Alternate Size";
    public static final String SCREEN_COLLECTION = "Collection";
    /**
     * This value is a prefix ending in a separator, meant to have a collection type appended:
     * "Collection - " followed by "Recommendations" gives exactly the value of
     * SCREEN_COLLECTION_RECOMMENDATION two lines down.
     */
    public static final String SCREEN_COLLECTION_TYPE = "Collection - ";
    public static final String SCREEN_GB_ERROR_API = "Error Dialog: GB API";
    public static final String SCREEN_COLLECTION_RECOMMENDATION = "Collection - Recommendations";
    /**
     * "Collection of Collections" does not begin with "Collection - ", so it is not matched by a
     * test on the SCREEN_COLLECTION_TYPE prefix, although it does begin with the plain
     * SCREEN_COLLECTION text, as every collection screen here does.
     */
    public static final String SCREEN_COLLECTION_SUMMARY = "Collection of Collections";

    /**
     * The push notification and dynamic link values share the "Invocation - " prefix and differ
     * only after it, which lets a prefix test pick out both.
     */
    public static final String SCREEN_PUSH_NOTIFICATION = "Invocation - Push Notification";
    public static final String SCREEN_DYNAMIC_LINK = "Invocation - Dynamic Link";
    public static final String SCREEN_NOTIFICATION = "Notification";
    public static final String SCREEN_NOTIFICATION_CENTER = "Notification Center";

    public static final String SCREEN_NAME_COLLECTION_NAVIGATION = "Collection Navigation";
    public static final String SCREEN_CLOSET_HISTORY = "Closet History";
    public static final String SCREEN_CLOSET_HOLD = "Closet On Hold";
    public static final String SCREEN_CLOSET_RACK = "Closet On the Rack";

    public static final String SCREEN_CLOSET_REMOVED = "Closet Removed Items";
    public static final String SCREEN_CLOSET_RECOMMENDATIONS = "Recommendations for you";
    public static final String SCREEN_CLOSET_AT_HOME = "Closet At Home";
    public static final String SCREEN_CLOSET_AT_HOME_SLOT_UPGRADE_THANK_YOU = "Slot Upgrade Thank you";
    /**
     * Same text as SCREEN_CLOSET_AT_HOME_SLOT_UPGRADE_THANK_YOU on the line above; the two fields
     * are interchangeable wherever only the value matters.
     */
    public static final String SCREEN_SLOT_UPGRADE_THANK_YOU = "Slot Upgrade Thank you";
    public static final String SCREEN_SLOT_UPGRADE_SELECTION = "Slot Upgrade Selection";
    public static final String SCREEN_SLOT_UPGRADE_CONFIRMATION = "Slot Upgrade Confirmation";
    public static final String SCREEN_CLOSET_ASSISTANT = "Assistant";
    public static final String SCREEN_TTB_CONFIRM = "TTB Confirm";
    public static final String SCREEN_TTB_THANK_YOU = "TTB Thank you";
    public static final String SCREEN_PFH_CONFIRM = "PFH Confirm";
    public static final String SCREEN_PFH_PURCHASE_SUCCESS_THANKYOU_POPUP = "PFH Thank You Pop Up";
    /** Screen Loyalty section **/
    /**
     * Prefix : My Points
     */
    public static final String SCREEN_LOYALTY_MY_POINTS = "My Points : My Points";
    public static final String SCREEN_LOYALTY_REWARDS_SECTION = "My Points : Rewards Section";
    public static final String SCREEN_LOYALTY_AT_HOME_REDEMPTION = "My Points : At-Home Redemption";
    /**
     * Differs from SCREEN_GB_REWARDS ("GB Rewards") only by the "My Points : " prefix, so the two
     * compare unequal even though one ends with the other.
     */
    public static final String SCREEN_LOYALTY_GB_REWARDS = "My Points : GB Rewards";
    public static final String SCREEN_LOYALTY_HOW_TO_EARN = "My Points : How to Earn";
    public static final String SCREEN_TRUE_NA = "Viewing sub-collections from New Arrivals\n";
    public static final String SREEN_NAME_RF_COLLECTION = "RF Collection";
    public static final String SCREEN_PFH_PRODUCT_PAGE = "PFH Product Page";

    /**
     * Action
     */
    public static final String ACTION_MANUAL_ENTRY = "TapManualEntry";
    /**
     * The values from here on are camel-case tokens with no spaces; each keeps its leading verb
     * such as Tap, Swipe, Select, Click, View or Sys inside the value itself.
     */
    public static final String ACTION_TAP_UPLOAD_PHOTO = "TapUploadPhoto";
    public static final String ACTION_TAP_WRITE_REVIEW = "TapWriteReview";
    public static final String ACTION_TAP_APPLIED_FILTER_CHIP = "TapAppliedFilterChip";
    public static final String ACTION_SELECT_SIZE = "SelectSize";
    public static final String ACTION_PRODUCT_TAP_PRODUCT_IMAGE = "TapProductImage";
    public static final String ACTION_TAP_GOAL_CTA = "TapGoalCTA";

    public static final String ACTION_CLOSET_UPDATE = "ClosetUpdate";

    public static final String ACTION_CART_TAP = "TapGBOutletCart";

    public static final String ACTION_TAP_BROWSE_NOW = "TapBrowseNow";
    public static final String ACTION_TAP_NOTIFICATION_CENTER = "TapOnNotificationCenter";
    public static final String ACTION_TAP_REMOVED_ITEMS = "TapRemovedItems";
    public static final String ACTION_TAP_PRODUCT_CLOSET_HANGER = "TapClosetHanger";
    public static final String ACTION_TAP_RECOMMENDED_GARMENT = "TapRecommendedGarment";
    public static final String ACTION_TAP_RECOMMENDED_LINK = "TapRecommendationsLink";
    /**
     * Values beginning with "Sys", like these two, live in the same ACTION_ namespace as the user
     * tap values, so only the text of the value, not the field name, separates them.
     */
    public static final String ACTION_ASSISTANT_LOAD_CARDS = "SysLoadCards";
    public static final String ACTION_VIEW_CARD_EVENT = "SysViewCards";
    public static final String ACTION_TAP_BUY_TTB_PURCHASE_CARD = "TTBTapBuy";
    public static final String ACTION_TAP_BUY_IT_PURCHASE_CARD = "TapOnBuyIt";
    public static final String ACTION_TAP_LEARN_MORE_REWARDS_TYPE_PURCHASE_CARD = "TapOnLearnMore";
    public static final String ACTION_TAP_GARMENT_IMAGE_RAPHAEL_CARDS = "TapOnGarmentImage";
    public static final String ACTION_TAP_VIEW_PRIORITIZED_ITEMS_NEXT_BOX_PREPPED_CARD = "TapOnViewYourPrioritizedItems";
    public static final String ACTION_TAP_PRIORITITZE_ITEMS_NEXT_BOX_PREPPED_CARD = "TapOnPrioritizeYourRackItems";
    public static final String ACTION_TAP_NA_SUBCOLLECTION = "ClickOnNASubCollectionLink";
    /**
     * "TapOnTheRack" is a prefix of ACTION_TAP_RACK_HOLD ("TapOnTheRackHold") and
     * ACTION_TAP_RACK_DELETE ("TapOnTheRackDelete"), so a startsWith test on it matches all three;
     * only equals picks out this one.
     */
    public static final String ACTION_TAP_ON_RACK = "TapOnTheRack";
    public static final String ACTION_TAP_ON_HOLD = "TapOnHold";
    public static final String ACTION_TAP_GB_SHOP_MENU = "TapGBOutletMenu";
    public static final String ACTION_TAP_MY_CLOSET = "TapMyClosetIcon";
    public static final String ACTION_TAP_HOME_ICON = "TapOnHomeButton";
    public static final String ACTION_TAP_CROSS_BUTTON_CROSS_SELL_SCREEN = "TapTTBClose";
    /**
     * Same "TTBTapBuy" text as ACTION_TAP_BUY_TTB_PURCHASE_CARD, so values from the two fields
     * cannot be told apart.
     */
    public static final String ACTION_TTB_TAP_BUY = "TTBTapBuy";
    public static final String ACTION_PRODUCT_TAP_NEXT = "TapProductNext";
    public static final String ACTION_PRODUCT_TAP_PREVIOUS = "TapProductPrevious";
    public static final String ACTION_PERSONA_TAP_EDITOR_SETTINGS = "TapEditorSettings";
    public static final String ACTION_SHOW_REDEMPTION_OPTION = "ShowRedemptionOption";
    public static final String ACTION_TAP_PIRORITY_ITEM = "TapClosetAlternateSizeButton";
    public static final String ACTION_TAP_PFH_PRODUCT_IMAGE = "TapPFHProductImage";
    public static final String ACTION_TAP_PFH_CONFIRM = "TapRFConfirm";
    public static final String ACTION_TAP_PFH_CANCEL = "TapPFHCancel";
    /**
     * The list and summary scroll values differ by one letter: "ScrollCollectionUp" against
     * "ScrollCollectionsUp", and the same for Down, so a case-sensitive exact match is needed to
     * keep them apart.
     */
    public static final String ACTION_COLLECTION_SCROLLUP = "ScrollCollectionUp";
    public static final String ACTION_COLLECTION_SCROLLDOWN = "ScrollCollectionDown";
    public static final String ACTION_COLLECTION_SUMMARY_SCROLLUP = "ScrollCollectionsUp";
    public static final String ACTION_COLLECTION_SUMMARY_SCROLLDOWN = "ScrollCollectionsDown";
    public static final String ACTION_SWIPE_RECOMMENDATION_LEFT = "SwipeRecLeft";
    public static final String ACTION_SWIPE_RECOMMENDATION_RIGHT = "SwipeRecRight";
    public static final String ACTION_SWIPE_PFH_LEFT = "SwipePFHLeft";
    public static final String ACTION_SWIPE_PFH_RIGHT = "SwipePFHRight";
    /**
     * Product swipes ("SwipeProduct…") and product image swipes ("ProductImageSwipe…") are
     * separate values with different word order, so neither matches a prefix test written for the
     * other.
     */
    public static final String ACTION_PRODUCT_SWIPE_LEFT = "SwipeProductLeft";
    public static final String ACTION_PRODUCT_SWIPE_RIGHT = "SwipeProductRight";
    public static final String ACTION_PRODUCT_IMAGE_SWIPE_LEFT = "ProductImageSwipeLeft";
    public static final String ACTION_PRODUCT_IMAGE_SWIPE_RIGHT = "ProductImageSwipeRight";
    public static final String ACTION_SWIPE_TOUR_LEFT = "SwipeTourLeft";
    public static final String ACTION_SWIPE_TOUR_RIGHT = "SwipeTourRight";
    public static final String ACTION_TAP_SIZE_CHART = "TapSizeChart";
    public static final String ACTION_TAP_ON_COLLECTION = "TapOnCollection";
    public static final String ACTION_TAP_VIEW_ALL_GARMENTS_PURCHASE_CARD = "TapOnViewAll";
    /**
     * This value and the hold and delete values nearby reappear as LABEL_MOVE_TO_HOLD,
     * LABEL_DELETE_RACK and LABEL_MOVE_TO_RACK in the label section, so the same text serves as
     * both action and label.
     */
    public static final String ACTION_TAP_RACK_HOLD = "TapOnTheRackHold";
    public static final String ACTION_TAP_RACK_DELETE = "TapOnTheRackDelete";
    public static final String ACTION_TAP_HOW_IT_WORKS = "TapHowItWorks";
    public static final String ACTION_TAP_HISTORY = "TapViewHistory";
    public static final String ACTION_TAP_ON_HOLD_LINK = "TapOnHoldLink";
    public static final String ACTION_TAP_HOLD_DELETE = "TapOnHoldDelete";
    public static final String ACTION_TAP_HOLD_TO_RACK = "TapOnHoldMoveToRack";
    public static final String ACTION_TAP_EXPLORE_NEW_STYLE = "TapExploreNewStyles";
    /**
     * Same "TapCancel" text as ACTION_TAP_CANCEL_TRACKING further down.
     */
    public static final String ACTION_TAP_CANCEL = "TapCancel";
    public static final String ACTION_TAP_BUY_IT_PFH = "TapBuyIt";
    /**
     * Same "TapLogin" text as ACTION_SIGNUP_TAP_LOGIN further down.
     */
    public static final String ACTION_TAP_MAIN_LOGIN = "TapLogin";
    public static final String ACTION_TAP_MAIN_SIGN_UP = "TapSignup";
    public static final String ACTION_TAP_GET_STARTED = "TapEmailSignUp";
    public static final String TAP_EMAIL_LOGIN = "TapEmailLogin";
    public static final String ACTION_TAP_RF_PRODUCT = "TapRFProductImage";
    public static final String ACTION_TAP_PFH_PURCHASE = "TapPFHPurchase";
    /**
     * Each BCM duration value is a complete "key = value" string whose two forms differ only after
     * "= ", so it is used as a whole rather than joined with other text; the 24-hour boundary
     * itself appears only in the text.
     */
    public static final String LABLE_BCM_STATE_DURATION_MORE_THAN_24hr = "BCMStateDuration = more than 24 hrs";
    public static final String LABLE_BCM_STATE_DURATION_LESS_THAN_24hr = "BCMStateDuration = less than 24 hrs";
    public static final String ACTION_TAP_ASSISTANT = "TapAssistant";
    public static final String ACTION_TAP_MENU_CLOSET = "TapMenuMyCloset";
    public static final String ACTION_TAP_MENU_GB_SHOP = "TapMenuGBOutlet";
    public static final String ACTION_TAP_MENU_GB_REWARDS = "TapMenuGBRewards";
    public static final String ACTION_TAP_MENU_MORE_ITEMS = "TapMenuMoreItems";
    public static final String ACTION_TAP_MENU_MY_ACCOUNT = "TapMenuMyAccount";
    public static final String ACTION_TAP_MORE_ACTIVITY = "TapViewMoreMyActivity";
    public static final String ACTION_TAP_LESS_ACTIVITY = "TapViewLessMyActivity";
    public static final String ACTION_TAP_LOG_OUT = "TapMenuLogOut";
    public static final String ACTION_TAP_COLLAPSE = "TapCollapse";
    public static final String ACTION_TAP_REVIEW_LINK = "TapReviewsLink";
    public static final String ACTION_TAP_INAPPROPRIATE_REVIEW = "TapReportInappropriate";
    public static final String ACTION_TAP_REVIEW_HEARTS = "TapReviewsHearts";
    public static final String ACTION_PRODUCT_REVIEW_VIEW = "ViewProductReview";
    public static final String ACTION_TAP_PASS_IT = "TapPassIt";
    public static final String ACTION_TAP_LIKE_IT = "TapLikeIt";
    public static final String ACTION_TAP_COLLECTION_FILTER = "TapCollectionFilter";
    public static final String ACTION_TAP_SORT_BY_OPTION = "TapSortByOptions";
    public static final String ACTION_TAP_FILTER_VALUE = "TapFilterValue";
    public static final String ACTION_TAP_FILTER_APPLY = "TapFilterApply";
    public static final String ACTION_TAP_COLLECTION_SORT = "TapCollectionSort";
    public static final String ACTION_TAP_STYLE_QUIZ_SKIP = "TapSkip";
    public static final String ACTION_TAP_RESET_PASSWORD = "TapResetPassword";
    public static final String ACTION_TAP_NEXT = "TapNext";
    public static final String ACTION_TAP_START_STYLE_QUIZ = "TapStartStyleQuiz";
    public static final String ACTION_TAP_SIZE_GUIDE = "TapSizeGuide";
    public static final String ACTION_TAP_SIZE_ADVISOR = "TapSizeAdvisor";
    public static final String ACTION_GO_TO_PREVIOUS_SCREEN_RETURN_NOTIFY = "TapGoToPreviousScreen";
    public static final String ACTION_GO_TO_NEXT_SCREEN_RETURN_NOTIFY = "TapNextButton";
    /**
     * Holds "TapBackButton", as do ACTION_TAP_BACK_BUTTON and ACTION_TAP_BACK_ICON below, so three
     * fields yield one indistinguishable value.
     */
    public static final String ACTION_SIGNUP_BACKPRESS = "TapBackButton";
    public static final String ACTION_TAP_TRACK_IT = "TapTrackIt";
    public static final String ACTION_TAP_COLLECTION_TILE = "TapCollectionTile";
    public static final String ACTION_TAP_COLLECTION_HOME = "TapCollection";
    public static final String ACTION_TAP_COLLECTION_ICON = "TapCollectionsIcon";
    public static final String ACTION_TAP_DISMISS = "TapDismiss";

    public static final String ACTION_TAP_MENU_UPGRADE = "TapMenuUpgrade";
    public static final String ACTION_TAP_MENU_SUBSCRIBE = "TapMenuSubscribe";
    public static final String ACTION_TAP_MENU_COLLECTIONS = "TapMenuCollections";
    public static final String ACTION_TAP_HOME = "TapAtHome";
    public static final String ACTION_TAP_FACEBOOK_LOGIN = "TapFacebookLogin";
    public static final String ACTION_TAP_DFP_TILE = "TapDFPTile";
    public static final String ACTION_TAP_CTA = "TapCTA";
    public static final String ACTION_TAP_REWARDS = "TapRewards";
    public static final String ACTION_TAP_GET_ADVISED_SIZE = "TapGetSizeAdvised";
    public static final String ACTION_VIEW_DFP_TILE = "ViewDFPTile";
    /**
     * "TapSubmit" is a prefix of "TapSubmitCode" on the next line, so a startsWith("TapSubmit")
     * test matches both submit actions; equals separates them.
     */
    public static final String ACTION_RN_NOTIFY_MANUAL_ENTRY_BARCODE_TAP_SUBMIT_BUTTON = "TapSubmit";
    public static final String ACTION_RN_NOTIFY_MANUAL_ENTRY_BARCODE_TAP_SUBMIT_CODE_BUTTON = "TapSubmitCode";
    public static final String ACTION_TAP_UPDATE = "TapUpdate";
    public static final String ACTION_TAP_CLOSET = "TapViewMyCloset";
    public static final String ACTION_TAP_DELETE_REVIEW = "TapDeleteReview";
    public static final String ACTION_TAP_PUBLISH_REVIEW = "TapProductWriteReviewPublish";
    public static final String ACTION_POST_SHARE_FB_RAF = "TapRAFPostOnSocial";
    /**
     * The share dialog values form pairs by flow (TTB or RN) and network (Social, Facebook,
     * Messenger), and within each pair the now and later choices differ in their final word.
     */
    public static final String ACTION_TAP_TTB_SHARE_DIALOG_NOW_OPTION = "TapTTBSocialShareYes";
    public static final String ACTION_TAP_TTB_SHARE_DIALOG_LATER_OPTION = "TapTTBSocialShareMayBeLater";
    public static final String ACTION_TAP_RN_FB_SHARE_DIALOG_NOW_OPTION = "TapRNFacebookShare";
    public static final String ACTION_TAP_RN_FB_SHARE_DIALOG_LATER_OPTION = "TapRNFacebookMayBeLater";
    public static final String ACTION_TAP_TTB_FB_SHARE_DIALOG_LATER_OPTION = "TapTTBFacebookMayBeLater";
    public static final String ACTION_TAP_TTB_FB_SHARE_DIALOG_NOW_OPTION = "TapTTBFacebookShare";
    public static final String ACTION_PRODUCT_TAP_ADD_TO_CLOSET = "TapAddToCloset";
    public static final String ACTION_PRODUCT_TAP_ON_SELECT_SIZE_DROPDOWN = "TapOnSelectSizeDropdown";
    public static final String ACTION_PRODUCT_TAP_SELECT_SIZE = "TapSelectSize";
    public static final String ACTION_PRODUCT_TAP_PRODUCT_DETAIL_ACCORDION = "TapProductDetailsAccordion";
    public static final String ACTION_PRODUCT_TAP_REVIEW_ACCORDION = "TapReviewsAccordion";
    public static final String ACTION_PRODUCT_TAP_PRODUCT = "TapProduct";
    public static final String ACTION_TAP_SIZE_ADVISOR_BRAND_SELECTOR = "TapSizeAdvisorBrandSelector";
    public static final String ACTION_TAP_SIZE_ADVISOR_SIZE_SELECTOR = "TapSizeAdvisorBrandSizeSelector";
    public static final String ACTION_SELECT_SIZE_ADVISOR_SIZE = "SelectSizeAdvisorBrandSize";
    public static final String ACTION_SELECT_SIZE_ADVISOR_BRAND = "SelectSizeAdvisorBrand";
    /**
     * "AdvisedSize" sits inside "AutoAdvisedSize", and the same holds for the NotFound pair
     * further down, so contains or endsWith on the shorter value also matches the automatic one.
     */
    public static final String ACTION_ADVISED_SIZE = "AdvisedSize";
    public static final String ACTION_AUTO_ADVISED_SIZE = "AutoAdvisedSize";
    public static final String ACTION_TAKE_SAVILLE_ROW_QUIZ = "TapTakeSavileRowQuiz";
    public static final String ACTION_TAP_PFH_PRODUCT = "TapPFHProduct";

    public static final String ACTION_TAP_NEW_ARRIVALS = "TapNewArrivals";
    public static final String ACTION_CLOSET_LANDING_SCREEN_EVENT = "SysClosetVisit";
    public static final String ACTION_RN_POPUP_SHOWN_SYS_EVENT = "SysRNPopUpShown";
    public static final String ACTION_SYSTEM_EVENT_PFH_PURCHASE_STATUS = "SysPFHStatus";
    public static final String ACTION_SYSTEM_EVENT_TTB_PURCHASE_STATUS = "SysTTBStatus";
    /**
     * These SYS_ fields hold Sys-prefixed values just like the ACTION_SYS_ and
     * ACTION_SYSTEM_EVENT_ fields, so the field prefix differs while the value format is the same.
     */
    public static final String SYS_VIEW_REACTIVATION_BANNER = "SysViewReactivationBanner";
    public static final String SYS_VIEW_REACTIVATION_CONFIRMATION = "SysViewReactivationConfirmation";
    public static final String SYS_VIEW_REACTIVATION_STATUS = "SysReactivationStatus";
    public static final String SYS_ACCOUNT_LOCKED = "SysAccountLocked";
    public static final String SYS_ACCOUNT_UNLOCKED = "SysAccountUnlocked";
    public static final String ACTION_SYS_SIZE_ADVISE_AVAILABLE = "SysSizeAdvisedAvailable";
    public static final String ACTION_SYS_SIZE_ADVISE_PROVISIONED = "SysSizeAdvisorProvisioned";
    public static final String ACTION_SYS_SIZE_ADVISE_GENERATED = "SysSizeAdviseGenerated";
    public static final String ACTION_AUTO_ADVISED_SIZE_NOT_FOUND = "AutoAdvisedSizeNotFound";
    public static final String ACTION_ADVISED_SIZE_NOT_FOUND = "AdvisedSizeNotFound";
    public static final String ACTION_OPEN_PUSH_NOTIFICATION_MESSAGE = "OpenPushNotification";
    public static final String ACTION_TAP_OVERALL_RATE_GARMENT = "TapOverallRateGarment";
    public static final String ACTION_TAP_WISH_A_GIFT = "TapMenuWishAGift";
    public static final String ACTION_TAP_REDEEM_A_GIFT = "TapMenuReedemAGift";
    public static final String ACTION_TAP_GIVE_A_GIFT = "TapMenuGiveAGift";
    public static final String ACTION_TAP_REFER_A_FRIEND = "TapMenuReferAFriend";
    public static final String ACTION_TAP_CONTACT_US = "TapContactUs";
    public static final String ACTION_TAP_SEND_A_WISH = "TapSendAWish";
    public static final String ACTION_TAP_ANOTHER_GIFT_BUTTON = "TapGiveAnotherGiftButton";
    public static final String ACTION_TAP_GIFTING_PLAN_TILE = "TapPlanTile";
    public static final String ACTION_TAP_GIFTING_PLAN_CONFIRM_DETAILS = "TapConfirmGiftDetails";
    public static final String ACTION_TAP_CONFIRM_PURCHASE_SUCCESS = "TapConfirmGiftPurchaseSuccess";
    public static final String ACTION_TAP_CONFIRM_PURCHASE_FAILURE = "TapConfirmGiftPurchaseFailure";
    public static final String ACTION_TAP_CLOSE_SUCCESS_DIALOG = "TapCloseSuccessDialog";

    /**
     * Third field with "TapBackButton"; ACTION_SIGNUP_BACKPRESS and ACTION_TAP_BACK_ICON hold the
     * same text.
     */
    public static final String ACTION_TAP_BACK_BUTTON = "TapBackButton";
    public static final String ACTION_TAP_FLOATING_BUTTON_SUBSCRIBE = "TapFloatingButtonSubscribe";
    public static final String ACTION_TAP_SIGN_UP_FB = "TapFacebookSignup";
    public static final String ACTION_TAP_SIGN_UP_GOOGLE = "TapGoogleSignup";

    public static final String ACTION_TAP_COLLECTION_NAVIGATION_MENU = "TapCollectionNavMenu";
    public static final String ACTION_TAP_COLLECTION_CATEGORY = "TapCollectionCategory";
    public static final String ACTION_TAP_COLLECTION_PRODUCT = "TapCollectionProduct ";
    public static final String ACTION_TAP_BACK_ICON = "TapBackButton";
    public static final String ACTION_TAP_SKIP_TOUR = "TapSkipTour";
    public static final String ACTION_TAP_NEXT_WELCOME = "TapNextWelcome";
    public static final String ACTION_APP_BLOCK_FOR_UPGRADE = "AppBlockForUpgrade";
    public static final String ACTION_DISMISS_NOTIFICATION = "DismissNotification";
    public static final String ACTION_TAP_MY_POINTS = "TapMyPoints";
    public static final String ACTION_TAP_HOW_TO_EARN = "TapHowToEarn";
    public static final String ACTION_TAP_ABOUT_GB_REWARDS = "TapAboutGBRewards";
    public static final String ACTION_TAP_IMAGE_PFH = "TapPFHImage";
    public static final String ACTION_TAP_ON_DONE_RETURN_NOTIFY = "TapDoneButton";
    public static final String ACTION_TAP_RETURN_IT = "TapReturnIt";
    public static final String ACTION_TAP_TRACK_SHIPMENTS_LINK = "TapOnTrackShipmentLink";
    public static final String ACTION_TAP_RETURN_IT_BUTTON_DONE_SCREEN = "TapReturnItButton";
    public static final String ACTION_TAP_RETURN_CANCEL_BUTTON_RN_DONE_SCREEN = "TapReturnCancel";
    public static final String ACTION_TAP_WALLET_BUTTON = "TapBuyWithGooglePayButton";
    public static final String ACTION_CLICK_PRODUCT_REVIEW_AND_DETAIL_PFH = "ClickProductReviewsandDetails";

    public static final String ACTION_TAP_RN_FORM_CANCEL = "TapRNFormCancel";
    public static final String ACTION_TAP_QUICK_CLOSETING_ICON = "TapQCIcon";
    public static final String ACTION_TAP_QC_PRODUCT_DETAILS_LINK = "TapQCProductDetailsLink";
    public static final String ACTION_TAP_QC_REVIEWS = "TapQCReviews";
    public static final String ACTION_TAP_QC_FIT_INSIGHTS_FILTER = "TapQCFitInsights";
    public static final String ACTION_TAP_QC_THUMBNAIL_IMAGES = "TapQCThumbNailImages";
    public static final String ACTION_TAP_QC_SIZE_DROPDOWN = "TapQCSizeDropdown";
    public static final String SYSTEM_EVENT_DISPLAY_QC_EXPANDED_VIEW = "SysDisplayQCModal";
    public static final String ACTION_TAP_QC_CLOSE_CROSS_ICON = "TapQCCrossIcon";
    /**
     * Unlike the camel-case action values, this one uses an underscore and a lowercase second
     * word, so code that builds or parses action names by their capital letters would treat it
     * differently.
     */
    public static final String ACTION_NO_CLICK_LEONARDO_TILES = "No_click";
    public static final String ACTION_VIEW_LEONARDO_TILES = "ViewMultipleTiles";
    public static final String ACTION_VIEW_NOTIFICATION = "ViewNotification";
    public static final String ATION_TAP_LEONRADO_TILE = "TapOnTile";

    /**
     * The "SelectSize" text of ACTION_SELECT_SIZE also ends this value and "TapSelectSize", so
     * endsWith("SelectSize") matches three distinct action values.
     */
    public static final String ACTION_PRODUCT_SELECT_SIZE = "ProductSelectSize";
    public static final String ACTION_PRODUCT_SELECT_COLOR = "ProductSelectColor";
    public static final String ACTION_PRODUCT_SELECT_BRAND = "ProductSelectBrand";

    public static final String ACTION_SELECT_COLLECTION_GB_SHOP_MENU = "SelectCollection";
    public static final String ACTION_MANUAL_ENTRY_TRACKING = "ManualEntryTracking";

    /**
     * "BcmNotificationShown" is the end of "BcmNotificationNotShown", so contains("Shown") matches
     * both; note too that these values spell Bcm in mixed case while VIEW_BCM_NOTIFICATION and
     * ACTION_BCM_POP_UP_NOT_DISMISSED use "BCM", and equals is case-sensitive.
     */
    public static final String ACTION_BCM_NOTIFICATION_ALERT_DISMISSED = "BcmNotificationDismiss";
    public static final String ACTION_BCM_NOTIFICATION_ALERT_NOT_SHOWN = "BcmNotificationNotShown";
    public static final String ACTION_BCM_NOTIFICATION_ALERT_SHOWN = "BcmNotificationShown";
    public static final String ACTION_CROSS_SELL = "ClickCrossSellRec";
    public static final String ACTION_CROSS_SELL_CLICK_DFP = "ClickDFP";
    public static final String ACTION_CROSS_SELL_VIEW = "ViewCrossSellRec";
    public static final String ACTION_CROSS_SELL_VIEW_MORE = "ClickViewMore";
    public static final String ACTION_LOGIN_FAILED = "LoginFailed";
    public static final String ACTION_LOGIN_SUCCESS = "LoginSuccess";
    public static final String ACTION_OPEN_DYNAMIC_LINK = "TapDynamicLinkInEmail";
    public static final String ACTION_PFH_TAP_BUY = "PFHTapBuy";
    public static final String ACTION_SEE_MORE_RF = "ClickRFSeeMore";
    public static final String ACTION_SEE_MORE_RF_TILE = "ClickRFSeeMoreTile";
    public static final String ACTION_SELECT_BRAND = "SelectBrand";
    public static final String ACTION_SELECT_SORT_OPTION = "SelectSortOption";
    public static final String ACTION_SIGNUP_FAILED = "SignupFailed";
    public static final String ACTION_SIGNUP_TAP_FORGOT_PASSWORD = "TapForgotPassword";
    public static final String ACTION_SIGNUP_TAP_LOGIN = "TapLogin";
    public static final String ACTION_SWIPE_LEFT_COLLECTIONS = "SwipeCollectionLeft";
    public static final String ACTION_SWIPE_RIGHT_COLLECTIONS = "SwipeCollectionRight";
    public static final String ACTION_SYSTEM_EVENT_BARCODE_SCAN_SUCCESS = "SysScanSuccess";
    public static final String ACTION_TAP_ABOUT_US = "TapAboutUs";
    public static final String ACTION_TAP_ACTIVATE_BUTTON = "TapActivateButton";
    public static final String ACTION_TAP_BACK_TRACKING = "TapBack";
    /**
     * Same "TapRFBuy" text as ACTION_TAP_RF_BUY below.
     */
    public static final String ACTION_TAP_BUY_RF_PURCHASE_CARD = "TapRFBuy";
    public static final String ACTION_TAP_CANCEL_TRACKING = "TapCancel";
    public static final String ACTION_TAP_CLOSET_MORE_ITEMS_BCM_CARD = "TapOnClosetMoreItems";
    public static final String ACTION_TAP_CONFIRM_BUTTON = "TapConfirmButton";
    public static final String ACTION_TAP_EDIT_PREFERENCES = "TapEditInSizeAdvisor";
    public static final String ACTION_TAP_EXPAND_GOAL = "TapExpandGoal";
    /**
     * The value contains "&", which has to be percent-encoded if it is ever placed in a URL query
     * string, since a raw ampersand there separates parameters.
     */
    public static final String ACTION_TAP_FAQ = "TapMenuHelp&Support";
    public static final String ACTION_TAP_FIT_INSIGHTS_TOP = "TapFitInsightsTop";
    public static final String ACTION_TAP_GB_SHOP_BACK = "TapGBOutletBack";
    public static final String ACTION_TAP_GOOGLE_LOGIN = "TapGoogleLogin";
    public static final String ACTION_TAP_HISTORY_SORT_BY = "TapHistorySortBy";
    public static final String ACTION_TAP_HISTORY_SORT_BY_FILTER = "TapHistorySortByFilter";
    public static final String ACTION_TAP_LOGIN_SIGN_UP = "TapSignupLink";
    public static final String ACTION_TAP_NO_ALTERNATE_SIZE = "TapNoThanksButton";
    public static final String ACTION_TAP_YES_ALTERNATE_SIZE = "TapYesButton";
    public static final String ACTION_TAP_POST_ON_SOCIAL_RN = "TapRNPostOnSocial";
    public static final String ACTION_TAP_POST_ON_SOCIAL_TTB = "TapTTBPostOnSocial";
    public static final String ACTION_TAP_PRIORITIZE = "TapPrioritize";
    public static final String ACTION_TAP_RESTORE = "TapRestore";
    public static final String ACTION_TAP_RESTORE_CONFIRM = "TapRestoreConfirm";
    public static final String ACTION_TAP_RF_BACK = "TapRFBack";
    public static final String ACTION_TAP_RF_BUY = "TapRFBuy";
    public static final String ACTION_TAP_SELECT_SORT_VALUE = "SelectSortValue";
    public static final String ACTION_TAP_SKIP_SCAN = "TapSkipScan";
    public static final String ACTION_TAP_START_TRAIL = "TapStartTrial";
    public static final String ACTION_TAP_UNDO_DELETE = "TapUndoDelete";
    public static final String ACTION_TAP_UPDATE_PAYMENT = "TapUpdatePaymentButton";
    public static final String ACTION_WALLET_ELIGIBLE = "SysWalletPayEligibiltyStatus";
    /**
     * Plain "System", a single capitalised word that follows neither the Tap/Sys token pattern nor
     * the spaced screen-name pattern.
     */
    public static final String SYSTEM = "System";

    /**
     * Google Analytics Label
     */
    public static final String LABEL_BRAND = "Brand";
    /**
     * Brand, size, color, rating and featured are single capitalised words, separate from the
     * ACTION_SELECT_BRAND and ACTION_PRODUCT_SELECT_ values, which carry a verb.
     */
    public static final String LABEL_SIZE = "Size";
    public static final String LABEL_COLOR = "Color";
    public static final String LABEL_RATING = "Rating";
    public static final String LABEL_FEATURED = "Featured";
    /**
     * Starts with ", " so it can be appended directly: "X" + LABEL_NO_REWARD_OPTION gives "X, NO
     * REWARD OPTION"; the _TTB variant below holds the same words without the separator, for use
     * on its own.
     */
    public static final String LABEL_NO_REWARD_OPTION = ", NO REWARD OPTION";
    public static final String LABEL_NO_REWARD_OPTION_TTB = "NO REWARD OPTION";
    public static final String LABEL_NO_SELECTED_REWARDS = "NO SELECTED REWARDS";
    /**
     * Comma with no space before the word, so "X" + LABEL_PRIORITY_ON gives "X,On", unlike the ",
     * "-prefixed reward and goal labels.
     */
    public static final String LABEL_PRIORITY_ON = ",On";
    public static final String LABEL_PRIORITY_OFF = ",Off";
    public static final String AFFILIATE_LINK = "affiliateLink";
    public static final String CLICK_CLOSET_NOW = "ClickClosetNow";
    public static final String CLICK_ON_COPY_LINK = "ClickOnCopyLink";
    public static final String LABEL_NAME = "Name";
    public static final String LABEL_EMPTY_GAEVENT = "";
    /**
     * LABEL_SUCCESS and LABEL_POST_ON_SOCIAL_SUCCESS hold the same "Success", and the two Failure
     * labels likewise match each other.
     */
    public static final String LABEL_SUCCESS = "Success";
    public static final String LABEL_POST_ON_SOCIAL_SUCCESS = "Success";
    public static final String LABEL_POST_ON_SOCIAL_FAILURE = "Failure";
    public static final String LABEL_FAILURE = "Failure";
    /**
     * The goal and purchase labels begin with a separator so several can be chained: "A" +
     * LABEL_PURCHASE_GOAL + LABEL_LOYALTY_GOAL gives "A, Purchase Goal, Loyalty Goal";
     * LABEL_AT_HOME_PURCHASE begins with a comma alone, so it yields "A,At-Home Purchase".
     */
    public static final String LABEL_PURCHASE_GOAL = ", Purchase Goal";
    public static final String LABEL_BULK_RETURN_GOAL = ", Bulk Return Goal";
    public static final String LABEL_CLOSETING_GOAL = ", Closeting Goal";
    public static final String LABEL_SLOT_PURCHASE = ", Slot Purchase";
    public static final String LABEL_LOYALTY_GOAL = ", Loyalty Goal";
    public static final String LABEL_PFH_PURCHASE = ", PFH Purchase";
    public static final String LABEL_AT_HOME_PURCHASE = ",At-Home Purchase";
    /**
     * These four labels copy the text of action fields: TapOnHoldMoveToRack, TapOnTheRackHold,
     * TapOnTheRackDelete and TapAddToCloset each also appear under an ACTION_ name.
     */
    public static final String LABEL_MOVE_TO_RACK = "TapOnHoldMoveToRack";
    public static final String LABEL_MOVE_TO_HOLD = "TapOnTheRackHold";
    public static final String LABEL_DELETE_RACK = "TapOnTheRackDelete";
    public static final String LABEL_ADD_TO_CLOSET = "TapAddToCloset";
    /**
     * Display texts for the two return-date sort orders; they differ only in the first word, Least
     * against Most.
     */
    public static final String LABEL_LEAST_RECENTLY_RETURN = "Least Recently Returned";
    public static final String LABEL_MOST_RECENTLY_RETURN = "Most Recently Returned";
    /**
     * "Facebook" here is the same text as SOCIAL_NETWORK_FACEBOOK below, so a sign-up type and a
     * social network name compare equal.
     */
    public static final String LABEL_SIGN_UP_NATIVE_TYPE = "Sign up Form";
    public static final String LABEL_GOOGLE_TYPE = "Google";
    public static final String LABEL_FACEBOOK_TYPE = "Facebook";
    /**
     * Validation labels follow a "Field : MESSAGE" pattern, except the empty-password and
     * invalid-login values, which carry the message alone; the strings only describe the rules,
     * and nothing in this class checks an email, password or name, so editing them changes no
     * validation.
     */
    public static final String LABEL_INVALID_EMAIL = "Email : INVALID EMAIL";
    public static final String LABEL_EMPTY_PASSWORD_SIGNUP = "PASSWORD IS REQUIRED!";
    public static final String LABEL_INVALID_PASSWORD_LESS_THAN_5 = "Password : MUST BE 5+ CHARACTERS";
    public static final String LABEL_INVALID_PASSWORD_SPACE = "Password : SPACE NOT ALLOWED";
    public static final String LABEL_INVALID_FIRST_NAME = "First Name : @:/ NOT ALLOWED";
    public static final String LABEL_INVALID_LAST_NAME = "Last Name : @:/ NOT ALLOWED";
    public static final String LABEL_INVALID_LOGIN = "INVALID LOGIN";
    public static final String SOCIAL_NETWORK_FACEBOOK = "Facebook";
    public static final String SOCIAL_NETWORK_MESSENGER = "Messenger";
    public static final String SOCIAL_NETWORK_ACTION_FB_SHARE = "Share";
    public static final String SOCIAL_NETWORK_ACTION_MESSENGER_SEND = "Send";
    /**
     * Share icon values pair an RN or TTB flow with Share, Facebook or Messenger, and the
     * TapRNSocialApp and TapTTBSocialApp values follow the same pattern.
     */
    public static final String TAP_RN_SHARE_ICON = "TapRNShareIcon";
    public static final String TAP_RN_FB_SHARE_ICON = "TapRNFacebookIcon";
    public static final String TAP_RN_MESSENGER_SHARE_ICON = "TapRNMessengerIcon";
    public static final String TAP_TTB_SHARE_ICON = "TapTTBShareIcon";
    public static final String TAP_TTB_SOCIAL_APP = "TapTTBSocialApp";
    public static final String TAP_TTB_FB_SHARE_ICON = "TapTTBFacebookIcon";
    public static final String TAP_TTB_MESSENGER_SHARE_ICON = "TapTTBMessengerIcon";
    public static final String TAP_RN_SOCIAL_APP = "TapRNSocialApp";
    public static final String ACTION_TAP_RN_MESSENGER_SHARE_DIALOG_NOW_OPTION = "TapRNMessengerShare";
    public static final String TAP_ON_INVITE_FRIEND = "TapOnInviteFriend";
    public static final String TAP_ALL_MESSAGES_READ = "TapReadAllButton";
    public static final String DFP_SLOT_1 = "slot1";
    /**
     * The two PFH label words are plain capitalised words with no separator, so they are used
     * whole rather than appended.
     */
    public static final String PFH_LABEL_RETURNED = "Returned";
    public static final String PFH_LABEL_RECOMMENDED = "Recommended";
    public static final String SWIPE_TO_DELETE = "SwipeToDeleteNotification";
    public static final String DISMISSED_PUSH_NOTIFICATION = "DismissedPushNotification";
    public static final String ACTION_TAP_TTB_CONFIRM = "TapTTBConfirm";
    public static final String ACTION_TAP_TTB_CANCEL = "TapTTBCancel";
    public static final String ACTION_TAP_ENTER_APP = "TapEnterApp";
    public static final String ACTION_TAP_TTB_MESSENGER_SHARE_DIALOG_NOW_OPTION = "TapTTBMessengerShare";

    public static final String ACTION_TAP_FILTER = "TapFilter";
    public static final String ACTION_TAP_SORT = "TapSort";
    /**
     * Unlike ACTION_TAP_FILTER and ACTION_TAP_SORT just above, this value has no "Tap" prefix, so
     * a startsWith("Tap") test on these three values would leave it out.
     */
    public static final String ACTION_TAP_CLEAR_FILTER = "ClearFilter";

    /**
     * Google Analytics Action
     */
    public static final String ACTION_TAP_SIGN_UP_SUCCESS = "SignupSuccess";
    public static final String ACTION_TAP_REFER_A_FRIEND_VIA_TWITTER = "TapReferViaTwitter";
    public static final String ACTION_TAP_REFER_A_FRIEND_VIA_FACEBOOK = "TapReferViaFacebook";
    public static final String ACTION_TAP_REMIND_ME_LATER = "TapRemindLater";
    /**
     * "Enabled" and "Disabled" are plain state words rather than verb-led tokens; neither contains
     * the other, though both end in "abled".
     */
    public static final String ACTION_ENABLE_PUSH_NOTIFICATION = "Enabled";
    public static final String ACTION_DISABLE_PUSH_NOTIFICATION = "Disabled";

    public static final String LABEL_APP_HOME = "AppHomeScreen";

    public static final String SCREEN_NAME_ON_BOARDING_POPUP = "OnboardingPopUp";
    public static final String SCREEN_NAME_COLLECTIONS = "Collections";
    public static final String ACTION_ON_BOARDING_POPUP_SHOWN = "OnboardingPopUpResponse";
    /**
     * "PopUpShown" is the general value; the onboarding value on the line above instead ends in
     * "Response", so the two are never equal.
     */
    public static final String ACTION_APP_RATING_POPUP_SHOWN = "PopUpShown";
    public static final String ACTION_GB_INTERNAL_SYSTEM_COLLECTIONS = "SecondaryNavigationAPIFailure";
    public static final String ACTION_SLOT_UPGRADE_THANKYOU = "SlotUpgradeSuccess";
    public static final String ACTION_SUBSCRIBER_SUCCESS = "SubscribeSuccess";
    public static final String ACTION_TAP_SELECT_UPGRADE = "TapSelectUpgradePlan";
    public static final String ACTION_TAP_SELECT_UPGRADE_CONFIRM = "TapSlotUpgradeConfirm";
    public static final String ACTION_TAP_SELECT_UPGRADE_CONFIRM_CANCEL = "TapSlotUpgradeConfirmCancel";
    public static final String ACTION_TAP_SELECT_UPGRADE_CANCEL = "TapUpgradePlanCancel";
    public static final String ACTION_TAP_ITEM_UPGRADE_PURCHASE = "TapItemUpgradePurchase";
    public static final String ACTION_TAP_AT_HOME_PURCHASE = "TapAtHomePurchase";
    public static final String ACTION_CLICK_PROGRESS_TEXT = "ClickProgressText";
    public static final String ACTION_CLICK_SIZE = "ClickSize";
    public static final String ACTION_CLICK_UPDATE_SIZE = "ClickUpdateSize";
    public static final String ACTION_CLICK_SIZE_GUIDE = "ClickSizeGuide";
    /**
     * These two are dimension keys, not timings: the field names mark them CUSTOM_DIMENSION_ and
     * the values name the measured load, so any time value has to come from elsewhere.
     */
    public static final String CUSTOM_DIMENSION_ASSISTANT_LOAD_TIME = "AssistantLoadTime";
    public static final String CUSTOM_DIMENSION_CLOSET_LOAD_TIME = "ClosetLoadTime";
    /**
     * "newSessionEvent" and "new" start with a lowercase letter, unlike the capitalised tokens
     * elsewhere; since comparison is case-sensitive, "New" or "NewSessionEvent" would not match
     * them, and FORCE_NEW_SESSION below uses the capitalised style.
     */
    public static final String NEW_SESSION_EVENT = "newSessionEvent";
    public static final String NEW = "new";

    /**
     * Prefixes ending in "= " that take a value after them: LABEL_COLLECTION_NAME + "Dresses"
     * gives "Collection name = Dresses", and the category prefix works the same way.
     */
    public static final String LABEL_COLLECTION_NAME = "Collection name = ";
    public static final String LABEL_COLLECTION_CATEGORY = "Collection category = ";

    /**
     * Key prefixes with "=" and no spaces: LABLE_QC_REVIEW_COUNT + 12 gives "reviewCount=12",
     * which differs in spacing from the "Collection name = " style above.
     */
    public static final String LABLE_QC_REVIEW_COUNT = "reviewCount=";
    public static final String LABLE_QC_AVERAGE_HEART_RATINGS = "averageHeartRatings=";
    public static final String FORCE_NEW_SESSION = "ForceNewSession";
    /**
     * Persona dimension keys; each begins with "GB" and is a single camel-case token like the
     * action values.
     */
    public static final String CUSTOM_DIMENSION_PERSONA_GBEXPSAVILEROW = "GBExpSavileRow";
    public static final String CUSTOM_DIMENSION_PERSONA_GBUSEREDITOR = "GBUserEditor";

    public static final String VIEW_BCM_NOTIFICATION = "ViewBCMNotification";
    public static final String ACTION_BCM_NOTIFICATION_SENT = "BcmNotificationReceived";
    /**
     * Spells BCM in capitals while the other BCM notification values use "Bcm", so it would not
     * match a case-sensitive test on "Bcm".
     */
    public static final String ACTION_BCM_POP_UP_NOT_DISMISSED = "BCMPopupEscapedWithoutDismiss";
    /**
     * Holds a Sys-prefixed value even though its name lacks an ACTION_ or SYS_ prefix, and
     * VIEW_ALTERNATE_SIZE on the next line does the same.
     */
    public static final String SUBMIT_RN_FORM = "SysRNFormStatus";
    public static final String VIEW_ALTERNATE_SIZE = "SysViewAlternateSize";

    /**
     * "TapFit" differs from ACTION_TAP_RETURN_NOTIFY_V4_FIT ("TapReturnNotifyFit"), and neither is
     * a prefix of the other, so the two fit taps are always separate values.
     */
    public static final String ACTION_TAP_FIT = "TapFit";
    public static final String ACTION_TAP_RETURN_NOTIFY_V4_WEAR = "TapReturnNotifyWear";
    public static final String ACTION_TAP_RETURN_NOTIFY_V4_FIT = "TapReturnNotifyFit";
    public static final String ACTION_TAP_RETURN_NOTIFY_V4_NEXT = "TapReturnNotifyNext";
    /**
     * The two radio button values share the "Select" prefix and the "RadioButton" suffix and
     * differ only in NotWorn or NotTried.
     */
    public static final String ACTION_TAP_RETURN_NOTIFY_FEEDBACK_NOT_WORN_RADIO_BUTTON = "SelectNotWornRadioButton";
    public static final String ACTION_TAP_RETURN_NOTIFY_FEEDBACK_NOT_TRIED_RADIO_BUTTON = "SelectNotTriedRadioButton";

    /**
     * The chat values mix a Sys value with a Tap value and a View value, so the three cover
     * system, tap and view events under one group of names.
     */
    public static final String ACTION_CHAT_WINDOW_SHOWN_SYS_EVENT = "SysChatWindow";
    public static final String ACTION_CLICK_ON_CHAT_BUTTON_EVENT = "TapOnChatWindow";
    public static final String ACTION_VIEW_CHAT_WIDGET_ICON = "ViewChatWidgetIcon";

    /**
     * A key prefix with "=" and no spaces, in the style of the QC prefixes: TYPE + "x" gives
     * "type=x".
     */
    public static final String TYPE = "type=";
}
