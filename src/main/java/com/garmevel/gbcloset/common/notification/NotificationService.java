/*
 * Polls a notification-center endpoint for in-app group notifications, queues the new ones and
 * posts them one at a time as EventBus events. checkForNotifications starts a fetch chain through
 * callForNotification. Each step of the chain posts a delayed request, and while the server
 * returns an empty list the chain retries with shorter delays until about ten seconds of
 * accumulated time pass. addNewNotificationsIntoInbox filters the notifications it receives and
 * drops repeats, then dispatchNextNotification shows the head of the queue. A shown notification
 * stays current, and is re-posted on each dispatch, until acknowledgeLastNotification reports it
 * to the server and clears it.
 */
package com.garmevel.gbcloset.common.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.garmevel.gbcloset.EventBusEvents;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.notification.GroupNotificationResponse.GroupNotification;
import com.garmevel.gbcloset.common.objects.response.GBResponse;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBLogger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;

import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

public class NotificationService {
    public static String SUBSCRIPTION_CHANNEL_GLOBAL = "Global";

    private GBLogger LOG = new GBLogger(this.getClass());

    // Singleton
    private static NotificationService instance;

    /**
     * Delay before the next scheduled request. It is 200 ms at the start of a chain and 50 or 0 ms
     * between empty-result retries. It goes back to 200 when a chain times out or returns
     * notifications, but not when a request fails.
     */
    private int mDelayTimeInMillis;

    /**
     * FIFO of accepted notifications not yet shown; dispatchNextNotification polls from its head.
     */
    private Queue<GroupNotification> mNotificationsToBeShown;

    /**
     * Upper bound, in milliseconds, on the summed delays and request durations of one chain of
     * empty-result retries.
     */
    private final int MAX_TIME_LIMIT_TO_WAIT_FOR_NOTIFICATION = 10000; // 10 sec

    /**
     * True from when a request is scheduled until its chain ends, so checkForNotifications records
     * a follow-up instead of starting a parallel chain.
     */
    private boolean mIsRequestAlreadyActive;

    /**
     * Every group id ever queued, used to drop repeats in later responses; this class only ever
     * adds to it.
     */
    private ArrayList<String> mNotificationsReceivedTillNow;

    private static final int INITIAL_DELAY = 200;

    private static final int SUBSEQUENT_DELAY = 50;

    /**
     * The notification currently shown and not yet acknowledged; while it is non-null,
     * dispatchNextNotification re-posts it instead of taking from the queue.
     */
    private GroupNotification mLastDispatchedUnAcknowledgedNotification;

    /**
     * Running total of the current retry chain in milliseconds, compared against
     * MAX_TIME_LIMIT_TO_WAIT_FOR_NOTIFICATION.
     */
    private int mTotalTimeElapsedSinceFirstCall;

    /**
     * Set when checkForNotifications arrives during an active chain; when that chain ends, it
     * starts one more chain and is cleared.
     */
    private boolean isThereAnyPendingRequest;

    private ArrayList<String> mSupportedGroupNotificationType;

    private NotificationService() {
        mNotificationsToBeShown = new LinkedList<GroupNotification>();
        mDelayTimeInMillis = INITIAL_DELAY;
        mNotificationsReceivedTillNow = new ArrayList<String>();
        mSupportedGroupNotificationType = new ArrayList<String>(4);
        mSupportedGroupNotificationType.add("103");
        mSupportedGroupNotificationType.add("102-1,102-2");
        mSupportedGroupNotificationType.add("102-2");
        mSupportedGroupNotificationType.add("102-1");
    }

    /**
     * Lazily creates the shared instance on first call; later calls return the same object until
     * setInstance replaces it.
     */
    public static NotificationService getInstance() {
        if (instance == null) {
            instance = new NotificationService();
        }
        return instance;
    }

    /**
     * Replaces the shared instance; passing null makes the next getInstance build a new one with
     * empty state.
     */
    public static void setInstance(NotificationService instance) {
        NotificationService.instance = instance;
    }

    /**
     * Builds a JSON payload with alert, landing-path and title keys by plain string concatenation
     * and sends it as a broadcast, under the extra key and action shown, to any receiver
     * registered for that action.
     */
    public void pushNotification(Context context, String title, String alert, String landingPath) {
        String jsonString = "{\"alert\":\"" + alert + "\", \"landing-path\":\"" + landingPath + "\"" + ",\"title\":\"" + title + "\"}";

        Intent i = new Intent();
        i.putExtra("com.parse.Data", jsonString);
        i.setAction("com.parse.push.intent.RECEIVE");
        context.sendBroadcast(i);
    }

    public void checkForNotifications() {
        // if a request is already running, remember to fetch again once it finishes
        mTotalTimeElapsedSinceFirstCall = 0;
        if (mIsRequestAlreadyActive) {
            isThereAnyPendingRequest = true;
        } else {
            callForNotification();
        }
    }

    public boolean isGroupTypeIdSupported(String groupTypeId) {
        // every group type is currently accepted
        return true;
    }

    /**
     * Schedules one request on a Handler after mDelayTimeInMillis. Its callback either reschedules
     * itself (empty result within the time limit) or ends the chain, then starts a new chain if a
     * pending request was recorded. The no-argument Handler binds to the calling thread's Looper,
     * so that thread needs one.
     */
    private void callForNotification() {
        Handler handler = new Handler();
        LOG.debug("checkForNotifications() with delay(in millis) : " + mDelayTimeInMillis);
        mIsRequestAlreadyActive = true;
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                GBNetworkRequest request = new GBNetworkRequest(GBEndpointConfig.getNotificationCenterUrl());
                request.setRequestThreadPriority(GBNetworkRequest.RequestThreadPriority.URGENT);
                request.addParameter("userState", GBAppConfig.getUserState());
                request.addParameter("notificationClient", "notificationPopUp");

                // Measured when the runnable fires, so the scheduled delay is excluded here and
                // added separately below.
                final long startTime = System.currentTimeMillis();
                mIsRequestAlreadyActive = true;

                NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {
                    @Override
                    public void onDownloaded(GBDownloaderStatusCodes status, Object response) {
                        GroupNotificationResponse groupNotificationResponse = (GroupNotificationResponse) response;
                        // A result counts only when the status is SUCCESS, the body is non-null
                        // and its status code is 0. Anything else goes to the last branch, which
                        // ends the chain without resetting the delay.
                        if (status == GBDownloaderStatusCodes.SUCCESS && groupNotificationResponse != null && groupNotificationResponse.getStatus().getStatusCode() == 0) {
                            LOG.debug("callForNotification()---> successful response received with total : " + groupNotificationResponse.getGroupNotification().size());
                            // Empty List
                            if (groupNotificationResponse.getGroupNotification().size() == 0) {
                                int elapsedTimeForThisCall = (int) (System.currentTimeMillis() - startTime);

                                // Example: the first call waits 200 ms and the request takes 30
                                // ms, so the total becomes 230, and because 30 is under 50 the
                                // next delay is 50. If that request takes 80 ms, the total becomes
                                // 360 and the next delay is 0. Retries go on until the total
                                // reaches 10000.
                                mTotalTimeElapsedSinceFirstCall += mDelayTimeInMillis + elapsedTimeForThisCall;
                                LOG.debug("delay : " + mDelayTimeInMillis + " mTotalTimeElapsedSinceFirstCall : " + mTotalTimeElapsedSinceFirstCall);
                                if (mTotalTimeElapsedSinceFirstCall < MAX_TIME_LIMIT_TO_WAIT_FOR_NOTIFICATION) {
                                    if (elapsedTimeForThisCall < SUBSEQUENT_DELAY) {
                                        mDelayTimeInMillis = SUBSEQUENT_DELAY;
                                    } else {
                                        mDelayTimeInMillis = 0;
                                    }

                                    LOG.debug("retry attemp with delay : " + mDelayTimeInMillis + " totalTimeElapsedTillNow : " + mTotalTimeElapsedSinceFirstCall);
                                    callForNotification();
                                } else {
                                    // On timeout, restore the initial delay and clear the active
                                    // flag before possibly scheduling the pending follow-up, which
                                    // sets the flag again.
                                    mDelayTimeInMillis = INITIAL_DELAY;
                                    mTotalTimeElapsedSinceFirstCall = 0;
                                    mIsRequestAlreadyActive = false;
                                    LOG.debug("time out... no more re-tries");
                                    if (isThereAnyPendingRequest) {
                                        callForNotification();
                                        isThereAnyPendingRequest = false;
                                    } else {
                                        mIsRequestAlreadyActive = false;
                                    }
                                }
                            } else {
                                // Notifications arrived, so reset the timing, queue the new ones
                                // and try to show one. Dispatch only re-posts the old notification
                                // if a previous one is still unacknowledged.
                                mDelayTimeInMillis = INITIAL_DELAY;
                                mTotalTimeElapsedSinceFirstCall = 0;
                                // saving last notifications
                                addNewNotificationsIntoInbox(groupNotificationResponse.getGroupNotification());
                                dispatchNextNotification();

                                if (isThereAnyPendingRequest) {
                                    callForNotification();
                                    isThereAnyPendingRequest = false;
                                } else {
                                    mIsRequestAlreadyActive = false;
                                }
                            }

                        } else {
                            if (isThereAnyPendingRequest) {
                                callForNotification();
                                isThereAnyPendingRequest = false;
                            } else {
                                mIsRequestAlreadyActive = false;
                            }
                        }
                    }

                }, GroupNotificationResponse.class);
            }
        }, mDelayTimeInMillis);
    }

    /**
     * Returns false when nothing is shown. Otherwise it sends a PUT with the shown notification's
     * group id and returns true; for id g1 the body is {"listNotificationGroupId" : ["g1"]}. The
     * field is cleared at once without waiting for the response, which is only logged, so the next
     * dispatchNextNotification moves on to the queue even if the server call fails.
     */
    public boolean acknowledgeLastNotification() {
        LOG.debug("acknowledgeLastNotification() called ");
        if (mLastDispatchedUnAcknowledgedNotification == null) {
            return false;
        }
        LOG.debug("acknowledgeLastNotification() ----> List is not empty, hence acknowledging last notification ");
        GBNetworkRequest networkRequest = new GBNetworkRequest(GBEndpointConfig.getNotificationCenterUrl());
        networkRequest.setPostData(String.format("{\"listNotificationGroupId\" : [\"%s\"]}", new Object[] { mLastDispatchedUnAcknowledgedNotification
                        .getNotificationGroupId() }));
        networkRequest.setContentType("application/json");
        networkRequest.setType(GBHttpClient.GBRequestType.PUT);
        networkRequest.setRequestThreadPriority(GBNetworkRequest.RequestThreadPriority.HIGH);

        NetworkService.getDownloader().executeRequest(networkRequest, new IDownloadCompletedListener() {

            @Override
            public void onDownloaded(GBDownloaderStatusCodes status, Object response) {
                if (status == GBDownloaderStatusCodes.SUCCESS && response != null) {
                    GBResponse gbResponse = (GBResponse) response;
                    LOG.debug("acknowledgeLastNotification() response received ----> " + gbResponse.getStatus().getMessage());
                }
            }

        }, GBResponse.class);
        mLastDispatchedUnAcknowledgedNotification = null;
        return true;
    }

    /**
     * Skips types rejected by isGroupTypeIdSupported and any notification whose group id was
     * already seen or that equals the shown one. The rest are appended to the queue in response
     * order, and their ids are recorded.
     */
    private synchronized void addNewNotificationsIntoInbox(ArrayList<GroupNotification> notifications) {
        int size = notifications.size();
        for (int i = 0; i < size; i++) {
            GroupNotification groupNotif = notifications.get(i);
            LOG.debug("addNewNotificationsIntoInbox()---> trying to add into inbox, groupId : " + groupNotif.getNotificationGroupId());
            if (!isGroupTypeIdSupported(groupNotif.getGroupTypeId())) {
                continue;
            }
            // contains is a linear scan over the whole id history.
            if (!mNotificationsReceivedTillNow.contains(groupNotif.getNotificationGroupId()) && !groupNotif.equals(mLastDispatchedUnAcknowledgedNotification)) {
                mNotificationsToBeShown.add(groupNotif);
                mNotificationsReceivedTillNow.add(groupNotif.getNotificationGroupId());
                LOG.debug("addNewNotificationsIntoInbox()---> successfully added into inbox, groupId : " + groupNotif.getNotificationGroupId());
            }
        }

    }

    /**
     * Posts an InAppNotificationEvent and returns true, or returns false when nothing is shown and
     * the queue is empty. The event's boolean is true when the unacknowledged notification is
     * re-posted and false for a newly polled one.
     */
    public synchronized boolean dispatchNextNotification() {
        LOG.debug("dispatchNextNotification() called");

        if (mLastDispatchedUnAcknowledgedNotification != null) {
            LOG.debug("dispatchNextNotification()>>> showing last undismissed notification");
            EventBus.getDefault().post(new EventBusEvents.InAppNotificationEvent(mLastDispatchedUnAcknowledgedNotification, true));
            return true;
        }

        if (!mNotificationsToBeShown.isEmpty()) {

            // The polled notification becomes the unacknowledged one, so the queue advances by at
            // most one item per acknowledgement.
            mLastDispatchedUnAcknowledgedNotification = mNotificationsToBeShown.poll();
            LOG.debug("dispatchNextNotification()>>> showing new notification");
            EventBus.getDefault().post(new EventBusEvents.InAppNotificationEvent(mLastDispatchedUnAcknowledgedNotification, false));
            return true;
        }

        return false;
    }
}
