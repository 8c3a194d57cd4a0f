/*
 * Defines a base event holding one message string, plus nested subclasses that each add a fixed
 * payload set in the constructor and read through getters. Events differ mainly by class, since
 * many carry nothing beyond the message and several share identical fields. Subclasses whose
 * payload carries the meaning pass null or an empty string as the message. Payload objects such as
 * lists, calendars and motion events are stored by reference, not copied. Only
 * ClosetLoadTimeCustomEvent changes after construction, folding up to three load-time reports into
 * a maximum.
 */
package com.garmevel.gbcloset;

import android.view.MotionEvent;

import com.garmevel.gbcloset.closet.objects.ClosetResponseData;
import com.garmevel.gbcloset.closet.objects.response.ClosetCount;
import com.garmevel.gbcloset.closet.purchasefromhistory.objects.ReturnedFavoriteGarment;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.notification.GroupNotificationResponse;
import com.garmevel.gbcloset.events.objects.GBEventTypes;
import com.garmevel.gbcloset.product.objects.request.ProductReviewQuery;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Every Message Type of Event which is to be registered under this class
 */

public class EventBusEvents {

    /**
     * Final and set once; many subclasses pass null or an empty string here instead of caller
     * text, so getMessage returns that value for them.
     */
    private final String message;

    public EventBusEvents(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Carries one notification and whether it is the last one not yet dismissed; the message
     * passed up is null.
     */
    public static class InAppNotificationEvent extends EventBusEvents {
        private boolean mIsLastUndismissedMessge;
        private GroupNotificationResponse.GroupNotification mNotification;

        public InAppNotificationEvent(GroupNotificationResponse.GroupNotification notification, boolean isLastUndismissedMessge) {
            super(null);
            this.mIsLastUndismissedMessge = isLastUndismissedMessge;
            this.mNotification = notification;
        }

        public GroupNotificationResponse.GroupNotification getNotification() {
            return mNotification;
        }

        public boolean isLastUndismissedMessge() {
            return mIsLastUndismissedMessge;
        }
    }

    /**
     * Bundles a sort option string with a garment list; the list is the caller's own instance, so
     * later edits by either side are seen by both.
     */
    public static class PfhCollectionSortingEvent extends EventBusEvents {

        private String sortingOptionType;
        private ArrayList<ReturnedFavoriteGarment> returnedFavoriteGarments;

        public PfhCollectionSortingEvent(String message, String sortingOptionType, ArrayList<ReturnedFavoriteGarment> returnedFavoriteGarments) {
            super(message);
            this.sortingOptionType = sortingOptionType;
            this.returnedFavoriteGarments = returnedFavoriteGarments;
        }

        public ArrayList<ReturnedFavoriteGarment> getReturnedFavoriteGarments() {
            return returnedFavoriteGarments;
        }

        public String getSortingOptionType() {
            return sortingOptionType;
        }
    }

    /**
     * Message-only event: like the other single-argument subclasses, it adds no fields and is told
     * apart from its siblings solely by its class.
     */
    public static class ApiAuthenticationFailed extends EventBusEvents {

        public ApiAuthenticationFailed(String message) {
            super(message);
        }
    }

    public static class GoToLeonardoHomePage extends EventBusEvents {

        public GoToLeonardoHomePage(String message) {
            super(message);
        }
    }

    /**
     * Holds the same single garment field as PFHSuccessNotificationEvent; only the class differs.
     */
    public static class PFHSuccessNotificationEventLeonardo extends EventBusEvents {

        private ReturnedFavoriteGarment mReturnedFavoriteGarment;

        public PFHSuccessNotificationEventLeonardo(String message, ReturnedFavoriteGarment returnedFavoriteGarment) {
            super(message);
            this.mReturnedFavoriteGarment = returnedFavoriteGarment;
        }

        public ReturnedFavoriteGarment getReturnedFavoriteGarment() {
            return mReturnedFavoriteGarment;
        }
    }

    /**
     * Same payload shape as PFHGBEvent, an event type plus a garment; the two are told apart only
     * by class.
     */
    public static class PFHRaphaelGBEvent extends EventBusEvents {

        private GBEventTypes mGbEventType;
        private ReturnedFavoriteGarment mReturnedFavoriteGarment;

        public PFHRaphaelGBEvent(String message, GBEventTypes gbEventType, ReturnedFavoriteGarment returnedFavoriteGarment) {
            super(message);
            this.mGbEventType = gbEventType;
            this.mReturnedFavoriteGarment = returnedFavoriteGarment;
        }

        public ReturnedFavoriteGarment getReturnedFavoriteGarment() {
            return mReturnedFavoriteGarment;
        }

        public GBEventTypes getGBEventType() {
            return mGbEventType;
        }
    }

    public static class PFHSuccessNotificationEvent extends EventBusEvents {

        private ReturnedFavoriteGarment mReturnedFavoriteGarment;

        public PFHSuccessNotificationEvent(String message, ReturnedFavoriteGarment returnedFavoriteGarment) {
            super(message);
            this.mReturnedFavoriteGarment = returnedFavoriteGarment;
        }

        public ReturnedFavoriteGarment getReturnedFavoriteGarment() {
            return mReturnedFavoriteGarment;
        }
    }

    public static class BCMNotificationTileTapEvent extends EventBusEvents {

        public BCMNotificationTileTapEvent(String message) {
            super(message);
        }
    }

    public static class CCErrorTileTapEvent extends EventBusEvents {

        public CCErrorTileTapEvent(String message) {
            super(message);
        }
    }

    public static class PFHCollectionSuccessNotificationEvent extends EventBusEvents {

        public PFHCollectionSuccessNotificationEvent(String message) {
            super(message);
        }
    }

    public static class SubscribeNotificationEvent extends EventBusEvents {

        public SubscribeNotificationEvent(String message) {
            super(message);
        }
    }

    public static class PFHGBEvent extends EventBusEvents {

        private GBEventTypes mGbEventType;
        private ReturnedFavoriteGarment mReturnedFavoriteGarment;

        /**
         * Both arguments are stored without checks, so either getter can return null.
         */
        public PFHGBEvent(String message, GBEventTypes gbEventType, ReturnedFavoriteGarment returnedFavoriteGarment) {
            super(message);
            this.mGbEventType = gbEventType;
            this.mReturnedFavoriteGarment = returnedFavoriteGarment;
        }

        public ReturnedFavoriteGarment getReturnedFavoriteGarment() {
            return mReturnedFavoriteGarment;
        }

        public GBEventTypes getGBEventType() {
            return mGbEventType;
        }
    }

    public static class PFHTransactionEvent extends EventBusEvents {
        public PFHTransactionEvent(String message) {
            super(message);
        }
    }

    public static class OnActivityResultEvent extends EventBusEvents {

        public OnActivityResultEvent(String message) {
            super(null);
        }
    }

    /**
     * Aggregates load times from three closet sections into their maximum. Example: updateLoadTime
     * with 120, 300, then 200 moves counter to 2, 1, 0, leaves loadingTime at 300 and makes
     * haveAllClosetSectionsLoaded true; a fourth call with 500 moves counter to -1 and is ignored,
     * so the result stays 300.
     */
    public static class ClosetLoadTimeCustomEvent extends EventBusEvents {
        /**
         * Number of reports still accepted; decremented on every call, ignored ones included, so
         * it can go below zero.
         */
        private int counter = 3;

        public ClosetLoadTimeCustomEvent() {
            super(null);
        }

        public void updateLoadTime(long loadingTime) {
            counter--;
            // Checked after the decrement, so the third call (counter 0) still counts while the
            // fourth (counter -1) does not.
            if (counter >= 0) {
                this.loadingTime = Math.max(this.loadingTime, loadingTime);
            }
        }

        /**
         * Returns 0 until the first report, since loadingTime starts at the long default.
         */
        public long getLoadTime() {
            return loadingTime;
        }

        /**
         * Uses <= rather than == because extra calls push counter below zero.
         */
        public boolean haveAllClosetSectionsLoaded() {
            return counter <= 0;
        }

        private long loadingTime;
    }

    /**
     * Reports whether an assistant action succeeded together with a free-form event type string;
     * the message is null.
     */
    public static class UpdateClosetAssistant extends EventBusEvents {

        public UpdateClosetAssistant(boolean isActionSuccessful, String eventType) {
            super(null);
            hasActionSucceeded = isActionSuccessful;
            this.eventType = eventType;
        }

        public boolean isActionSuccessful() {
            return hasActionSucceeded;
        }

        public String getEventType() {
            return eventType;
        }

        private boolean hasActionSucceeded;
        private String eventType;
    }

    /**
     * Carries only a section id; the field is package-private, so code in this package can read or
     * overwrite it directly.
     */
    public static class AssistantSwitchClosetSections extends EventBusEvents {

        public AssistantSwitchClosetSections(int sectionId) {
            super(null);
            mSectionId = sectionId;
        }

        public int getSectionId() {
            return mSectionId;
        }

        int mSectionId;
    }

    /**
     * Carries a list of closet product states, stored by reference and returned as-is by
     * getRemainingProductList.
     */
    public static class MultipleReturnCompleted extends EventBusEvents {

        public MultipleReturnCompleted(ArrayList<ClosetResponseData.ClosetProductState> productStates) {
            super(null);
            mProductList = productStates;
        }

        public ArrayList<ClosetResponseData.ClosetProductState> getRemainingProductList() {
            return mProductList;
        }

        ArrayList<ClosetResponseData.ClosetProductState> mProductList;
    }

    public static class CheckForReloadLeonardoOnClosetUpdate extends EventBusEvents {

        public CheckForReloadLeonardoOnClosetUpdate(String message) {
            super(message);
        }
    }

    /**
     * Same shape as UpdateClosetCountEvent, a message and nothing else; only the class differs.
     */
    public static class UpdateClosetCountOnClosetActivityEvent extends EventBusEvents {

        public UpdateClosetCountOnClosetActivityEvent(String message) {
            super(message);
        }
    }

    /**
     * Wraps a synced ClosetCount object; the message is null.
     */
    public static class OnClosetCountSynced extends EventBusEvents {

        public OnClosetCountSynced(ClosetCount count) {
            super(null);
            mClosetCount = count;
        }

        public ClosetCount getClosetCount() {
            return mClosetCount;
        }

        private ClosetCount mClosetCount;
    }

    public static class UpdateClosetCountEvent extends EventBusEvents {

        public UpdateClosetCountEvent(String message) {
            super(message);
        }
    }

    public static class NotificationCenterCountEvent extends EventBusEvents {

        public NotificationCenterCountEvent(String message) {
            super(message);
        }
    }

    /**
     * Same fields as TTBTransactionCompleted, a success flag and the affected product; receivers
     * tell them apart only by class.
     */
    public static class UpdateHomeAfterTTBTransactionCompleted extends EventBusEvents {

        public UpdateHomeAfterTTBTransactionCompleted(boolean isSucceeded, ClosetResponseData.ClosetProductState productState) {
            super(null);
            this.isSucceeded = isSucceeded;
            this.mProductState = productState;
        }

        public boolean isSucceeded() {
            return isSucceeded;
        }

        public ClosetResponseData.ClosetProductState getTTBProduct() {
            return mProductState;
        }

        private ClosetResponseData.ClosetProductState mProductState;

        private boolean isSucceeded;

    }

    public static class TTBTransactionCompleted extends EventBusEvents {

        public TTBTransactionCompleted(boolean isSucceeded, ClosetResponseData.ClosetProductState productState) {
            super(null);
            this.mIsSucceeded = isSucceeded;
            this.mProductState = productState;
        }

        public boolean isSucceeded() {
            return mIsSucceeded;
        }

        public ClosetResponseData.ClosetProductState getTTBProduct() {
            return mProductState;
        }

        private ClosetResponseData.ClosetProductState mProductState;

        private boolean mIsSucceeded;

    }

    /**
     * Forwards a raw touch event plus a flag tied to on-the-rack deletion; the MotionEvent is kept
     * by reference, not copied.
     */
    public static class ClosetTouchEvent extends EventBusEvents {
        private MotionEvent motionEvent;
        private boolean isOnTheRackDelete;

        public ClosetTouchEvent(MotionEvent motionEvent, boolean onTheRackDelete) {
            // Passes an empty string, not null, so getMessage returns "" here.
            super("");
            this.motionEvent = motionEvent;
            this.isOnTheRackDelete = onTheRackDelete;
        }

        public MotionEvent getMotionEvent() {
            return motionEvent;
        }

        public boolean getOnTheRackDelete() {
            return isOnTheRackDelete;
        }
    }

    /**
     * Calendar is mutable and held by reference, so sender and receivers share one instance.
     */
    public static class DatePickerCalendarNotification extends EventBusEvents {
        Calendar calendar;

        public DatePickerCalendarNotification(Calendar calendar) {
            super("");
            this.calendar = calendar;
        }

        public Calendar getCalendar() {
            return calendar;
        }
    }

    /**
     * Identifies a loaded ad slot by tag and index; the constructor takes the tag first, then the
     * index.
     */
    public static class DFPLoadedEvent extends EventBusEvents {

        private int dfpIndex;
        private String dfpTag;

        public DFPLoadedEvent(String tag, int index) {
            super("");
            this.dfpIndex = index;
            this.dfpTag = tag;
        }

        public int getDfpIndex() {
            return dfpIndex;
        }

        public String getDfpTag() {
            return dfpTag;
        }
    }

    /**
     * Pairs a downloader status with an untyped payload; receivers must cast getObject to the type
     * they expect, and a wrong cast fails at runtime with ClassCastException.
     */
    public static class GiftPurchaseSuccess extends EventBusEvents {
        Object mObject;
        GBDownloaderStatusCodes mStatus;

        public GiftPurchaseSuccess(GBDownloaderStatusCodes status, Object object) {
            super("");
            this.mStatus = status;
            this.mObject = object;
        }

        public GBDownloaderStatusCodes getStatus() {
            return mStatus;
        }

        public Object getObject() {
            return mObject;
        }
    }

    /**
     * Carries a ProductReviewQuery alongside the message, stored by reference.
     */
    public static class ReviewFilterSortEvent extends EventBusEvents {

        ProductReviewQuery productReviewQuery;

        public ReviewFilterSortEvent(String message, ProductReviewQuery productReviewQuery) {
            super(message);
            this.productReviewQuery = productReviewQuery;
        }

        public ProductReviewQuery getProductReviewQuery() {
            return productReviewQuery;
        }
    }

    public static class StaticWebViewCloseEvent extends EventBusEvents {

        public StaticWebViewCloseEvent(String message) {
            super(message);
        }
    }

    /**
     * Signal with no payload and an empty message; the class alone carries its meaning.
     */
    public static class AddRecommendationFragmentEvent extends EventBusEvents {

        public AddRecommendationFragmentEvent() {
            super("");
        }
    }
}
