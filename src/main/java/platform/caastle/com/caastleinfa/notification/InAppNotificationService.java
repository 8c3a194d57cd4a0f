package platform.caastle.com.caastleinfa.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import platform.nordatix.com.businessentity.common.GBResponse;
import platform.caastle.com.caastleinfa.communication.eventbus.EventBusEvents;
import platform.nordatix.com.caastleinfa.config.NordatixConfig;
import platform.nordatix.com.caastleinfa.config.EndpointConfig;
import platform.caastle.com.caastleinfa.debug.CaastleLogger;
import platform.caastle.com.caastleinfa.network.GBDownloaderStatusCodes;
import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;
import platform.caastle.com.caastleinfa.network.IDownloadCompletedListener;
import platform.caastle.com.caastleinfa.network.NetworkService;

/**
 * Polls the notification center, queues groups not seen before, and posts them one at a time on
 * the EventBus until each is acknowledged.
 */
public class InAppNotificationService
{

    public static final String KEY_PUSH_DATA = "com.parse.Data";
    public static final String ACTION_PUSH_RECEIVE = "com.parse.push.intent.RECEIVE";
    private static final int INITIAL_DELAY = 200;
    private static final int SUBSEQUENT_DELAY = 50;

    public static String SUBSCRIPTION_CHANNEL_GLOBAL = "Global";
    private static InAppNotificationService instance = null;
    private GroupNotificationResponse.GroupNotification mLastDispatchedUnAcknowledgedNotification;
    private CaastleLogger LOG = new CaastleLogger(this.getClass());


    private Queue<GroupNotificationResponse.GroupNotification> mNotificationsToBeShown = new LinkedList<GroupNotificationResponse.GroupNotification>();

    private boolean mIsRequestAreadyActive;
    private int mDelayTimeInMillis = INITIAL_DELAY;
    private int mTotalTimeElapsedSinceFirstCall;
    private final int MAX_TIME_LIMIT_TO_WAIT_FOR_NOTIFICATION = 1000 * 10;//10 seconds

    /**
     * Group ids ever queued. This class never clears it, so a group id is queued at most once for
     * the life of the instance.
     */
    private ArrayList<String> mNotificationsReceivedTillNow = new ArrayList<>();
    private boolean isThereAnyPendingRequest;
    private ArrayList<String> mSupportedGroupNotificationType;

    private InAppNotificationService()
    {
        mSupportedGroupNotificationType = new ArrayList<>(4);
        mSupportedGroupNotificationType.add(GroupNotificationResponse.GroupNotification.NOTIFICATION_GROUP_TYPE_CLOSETTING);
        mSupportedGroupNotificationType.add(GroupNotificationResponse.GroupNotification.NOTIFICATION_GROUP_TYPE_PURCHASE);
        mSupportedGroupNotificationType.add(GroupNotificationResponse.GroupNotification.NOTIFICATION_GROUP_TYPE_PURCHASE_FREQUENCY);
        mSupportedGroupNotificationType.add(GroupNotificationResponse.GroupNotification.NOTIFICATION_GROUP_TYPE_PURCHASE_PARTICIPATION);

    }

    /**
     * Lazy singleton. Nothing here guards against two threads both seeing null.
     */
    public static InAppNotificationService getInstance()
    {
        if (instance == null)
        {
            instance = new InAppNotificationService();
        }
        return instance;
    }

    public static void setInstance(InAppNotificationService instance)
    {
        InAppNotificationService.instance = instance;
    }


    public void pushNotification(Context context, String title, String alert, String landingPath)
    {
        // Values go through JSONObject.quote so that quotes and control characters in the texts
        // keep the payload valid JSON.
        String jsonData = "{\"alert\":" + JSONObject.quote(alert) + ", \"landing-path\":" + JSONObject.quote(landingPath) + ",\"title\":" + JSONObject.quote(title) + "}";
        Intent launchIntent = new Intent();
        launchIntent.putExtra(KEY_PUSH_DATA, jsonData);
        launchIntent.setAction(ACTION_PUSH_RECEIVE);
        context.sendBroadcast(launchIntent);
    }

   /*
        Public APIs start here..
    */

    /**
     * checkForNotifications() starts the main logic of checking for new notifications.
     * All other private API's are called after this.
     */
    public void checkForNotifications()
    {
        // Resetting here also restarts the 10 second window of a poll loop that is already
        // running.
        mTotalTimeElapsedSinceFirstCall = 0;
        if (mIsRequestAreadyActive == false)
        {
            callForNotification();
        }
        else
        {
            // In case a network request is already active and a new request comes
            // Then the isThereAnyPendingRequest flag is set to true.
            isThereAnyPendingRequest = true;
        }
    }

    /**
     * This is the main api which call the network request
     * It uses a recursive call which re-calls itself if no result have been fetched.
     * <p/>
     * We have fixed total time to wait for the api call before stopping the process,
     * set to 10 seconds.
     * It works on the following strategy::::::::::::::::
     * <p/>
     * When it starts the first call is made after a delay of 0.2 seconds.
     * If the response contains no data and the total elapsed time since the first call is less than 10 seconds,
     * the next attempt is made: after a delay of 0.05 seconds if the network time was less than 0.05 seconds,
     * otherwise directly.
     * <p/>
     * Once the total elapsed time reaches 10 seconds, this api waits to be called again by
     * external processes.
     */
    private void callForNotification()
    {
        // new Handler() binds to the calling thread's Looper. Both this method and the download
        // callback that calls it again must run on a thread that has one.
        Handler handler = new Handler();

        LOG.debug("checkForNotifications() with delay(in millis) : " + mDelayTimeInMillis);
        mIsRequestAreadyActive = true;
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                GBNetworkRequest request = new GBNetworkRequest(EndpointConfig.getNotificationCenterUrl());
                request.setRequestThreadPriority(GBNetworkRequest.RequestThreadPriority.URGENT);
                request.addParameter("userState", NordatixConfig.userConfig.getUserState());
                request.addParameter("notificationClient", "notificationPopUp");

                final long startTime = System.currentTimeMillis();

                // The active flag is set when the task is posted and again when it runs.
                mIsRequestAreadyActive = true;

                NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener()
                {
                    @Override
                    public void onDownloaded(GBDownloaderStatusCodes statusCode, Object data)
                    {

                        GroupNotificationResponse notificationResponse = (GroupNotificationResponse) data;

                        // Success needs the transport status, a non-null body and a body status
                        // code of 0. Anything else goes to the error branch, which never retries
                        // by itself.
                        if (statusCode == GBDownloaderStatusCodes.SUCCESS && notificationResponse != null && notificationResponse.getStatus().getStatusCode() == 0)
                        {
                            LOG.debug("callForNotification()---> successful response received with total : " + notificationResponse.getGroupNotification().size());

                            if (notificationResponse.getGroupNotification().size() == 0)//retry
                            {

                                int netWorkTimeElapsed = (int) (System.currentTimeMillis() - startTime);
                                // Each empty round adds its delay plus its network time. For
                                // example, 200 + 30 gives 230. The next delay is then 50, and with
                                // 80 ms of network the total becomes 230 + 50 + 80 = 360. Retries
                                // stop once the total reaches 10000.
                                mTotalTimeElapsedSinceFirstCall = mTotalTimeElapsedSinceFirstCall + mDelayTimeInMillis + netWorkTimeElapsed;
                                LOG.debug("delay : " + mDelayTimeInMillis + " mTotalTimeElapsedSinceFirstCall : " + mTotalTimeElapsedSinceFirstCall);
                                if (mTotalTimeElapsedSinceFirstCall < MAX_TIME_LIMIT_TO_WAIT_FOR_NOTIFICATION)//retry
                                {

                                    if (netWorkTimeElapsed < 50)
                                    {
                                        // In case if network time to fetch data from server was less than 0.05 seconds only then
                                        // Perform the next call after a delay of 50 ml seconds only.
                                        // otherwise perform it directly
                                        mDelayTimeInMillis = SUBSEQUENT_DELAY;
                                    }
                                    else
                                    {
                                        mDelayTimeInMillis = 0;
                                    }
                                    LOG.debug("retry attemp with delay : " + mDelayTimeInMillis + " totalTimeElapsedTillNow : " + mTotalTimeElapsedSinceFirstCall);
                                    callForNotification();
                                }
                                else
                                {
                                    mDelayTimeInMillis = INITIAL_DELAY;
                                    mTotalTimeElapsedSinceFirstCall = 0;

                                    // Network call has not received any result. Also total time out limit to check for new unread result
                                    // has been reached.
                                    mIsRequestAreadyActive = false;
                                    LOG.debug("time out... no more re-tries");

                                    if (isThereAnyPendingRequest)
                                    {
                                        // If there is any pending request,call for new request again.
                                        callForNotification();
                                        isThereAnyPendingRequest = false;

                                    }
                                    else
                                    {
                                        // if there is no new request queued up until more, then
                                        // set the flag for active request as false.
                                        mIsRequestAreadyActive = false;
                                    }
                                }

                            }
                            else//dispatch notification
                            {
                                // Reset before dispatching, so that a pending request re-polls
                                // from the initial 200 ms delay.
                                mDelayTimeInMillis = INITIAL_DELAY;

                                mTotalTimeElapsedSinceFirstCall = 0;
                                // Queue first, then dispatch. If a group is still unacknowledged,
                                // dispatch re-posts that one and the new groups wait in the queue.
                                addNewNotificationsIntoInbox(notificationResponse.getGroupNotification());
                                dispatchNextNotification();

                                // A response has been received for the network call. Now we check
                                // if there is any other request in the queue or not.
                                // If yes we again call the network request recursively
                                if (isThereAnyPendingRequest)
                                {
                                    callForNotification();
                                    isThereAnyPendingRequest = false;

                                }
                                else
                                {
                                    mIsRequestAreadyActive = false;
                                }
                            }
                        }
                        else
                        {
                            //there is error
                            if (isThereAnyPendingRequest)
                            {
                                callForNotification();
                                isThereAnyPendingRequest = false;

                            }
                            else
                            {
                                mIsRequestAreadyActive = false;
                            }
                        }
                    }

                }, GroupNotificationResponse.class);

            }
        }, mDelayTimeInMillis);
    }


    /**
     * Called to accept the last shown notifiaction.
     */
    public boolean acknowledgeLastNotification()
    {
        LOG.debug("acknowledgeLastNotification() called ");
        if (mLastDispatchedUnAcknowledgedNotification == null)
        {
            return false;
        }

        LOG.debug("acknowledgeLastNotification() ----> List is not empty, hence acknowledging last notification ");

        GBNetworkRequest request = new GBNetworkRequest(EndpointConfig.getNotificationCenterUrl());
        // For group id "g1" this gives {"listNotificationGroupId" : ["g1"]}. The id is inserted as
        // is, without JSON escaping.
        String postData = String.format("{\"listNotificationGroupId\" : [\"%s\"]}", mLastDispatchedUnAcknowledgedNotification.getNotificationGroupId());
        request.setPostData(postData);
        request.setContentType("application/json");
        request.setType(GBHttpClient.GBRequestType.PUT);
        request.setRequestThreadPriority(GBNetworkRequest.RequestThreadPriority.HIGH);

        NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener()
        {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes statusCode, Object data)
            {
                if (statusCode == GBDownloaderStatusCodes.SUCCESS && data != null)
                {
                    GBResponse response = (GBResponse) data;
                    LOG.debug("acknowledgeLastNotification() response received ----> " + response.getStatus().getMessage());

                }
            }
        }, GBResponse.class);

        // Cleared right away, without waiting for the PUT, so the next dispatch moves on to the
        // queue even if the request fails.
        mLastDispatchedUnAcknowledgedNotification = null;
        return true;
    }


    /**
     * to add new notification in back of queue if not already present
     */
    synchronized private void addNewNotificationsIntoInbox(ArrayList<GroupNotificationResponse.GroupNotification> groupNotifications)
    {
        for (int index = 0, size = groupNotifications.size(); index < size; index++)
        {
            GroupNotificationResponse.GroupNotification notification = groupNotifications.get(index);

            LOG.debug("addNewNotificationsIntoInbox()---> trying to add into inbox, groupId : " + notification.getNotificationGroupId());

            // A group is skipped if its id was queued before, or if it equals the one still
            // awaiting acknowledgement. Only the first group with a null id gets in.
            if (isGroupTypeIdSupported(notification.getGroupTypeId()) && !mNotificationsReceivedTillNow.contains(notification.getNotificationGroupId()) && !notification.equals(mLastDispatchedUnAcknowledgedNotification))
            {
                this.mNotificationsToBeShown.add(notification);
                this.mNotificationsReceivedTillNow.add(notification.getNotificationGroupId());

                LOG.debug("addNewNotificationsIntoInbox()---> successfully added into inbox, groupId : " + notification.getNotificationGroupId());
            }
        }
    }


    /**
     * This is the main api which decides which notification to be dispatched
     * at a particular instance. It is using a queue data structure such that only unread notifications are dispatched
     */
    synchronized public boolean dispatchNextNotification()
    {
        LOG.debug("dispatchNextNotification() called");
        // While a group is unacknowledged it is posted again with the re-show flag true, and
        // queued groups are not touched. Returns false only when nothing is pending and the queue
        // is empty.
        if (mLastDispatchedUnAcknowledgedNotification != null)
        {
            LOG.debug("dispatchNextNotification()>>> showing last undismissed notification");
            //means last notification was not dismissed, hence show it

            EventBus.getDefault().post(new EventBusEvents.InAppNotificationEvent(mLastDispatchedUnAcknowledgedNotification, true));

            return true;
        }
        else if (!mNotificationsToBeShown.isEmpty()) //check for new unread notifications
        {
            mLastDispatchedUnAcknowledgedNotification = mNotificationsToBeShown.poll();
            LOG.debug("dispatchNextNotification()>>> showing new notification");
            EventBus.getDefault().post(new EventBusEvents.InAppNotificationEvent(mLastDispatchedUnAcknowledgedNotification, false));
            return true;
        }
        return false;
    }


    /**
     * To check if the support for the groupTypeId is present or not. Every group type is currently supported.
     */
    public boolean isGroupTypeIdSupported(String groupTypeId)
    {
        // Always true, so the type list built in the constructor does not filter anything here.
        return true;
    }

}
