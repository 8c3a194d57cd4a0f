/*
 * Base activity that the app's screens extend, holding the lifecycle work they share. onCreate
 * installs a process-wide crash handler, registers a finish broadcast receiver and emits a page
 * view through a per-activity GBEventEmitter. onStart and onStop pair EventBus registration, and
 * onStart and onDestroy attach and detach the GlobalDataFetcher closet count listener, keyed by
 * the activity class. EventBus subscribers keep the closet count, the bottom menu highlight,
 * in-app notifications and post-subscription refreshes in step, and an API authentication failure
 * logs the user out. Fragment helpers build transactions at once but commit them later on the UI
 * handler, and most menu callbacks open a StaticWebViewFragment under the tag
 * "StaticWebViewFragment", tracked by static flags that every instance shares.
 */
package com.garmevel.gbcloset.common.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garmevel.gbcloset.EventBusEvents;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.Shop.navigationmenu.ui.ShopNavStaticWebViewFrag;
import com.garmevel.gbcloset.Shop.ui.GbShopActivity;
import com.garmevel.gbcloset.Shop.ui.ShopHomePageFragment;
import com.garmevel.gbcloset.WebView.CustomTabActivityHelper;
import com.garmevel.gbcloset.WebView.StaticWebViewFragment;
import com.garmevel.gbcloset.closet.objects.response.ClosetCount;
import com.garmevel.gbcloset.closet.ui.ClosetActivity;
import com.garmevel.gbcloset.closet.ui.returnnotify.ReturnNotifyEvents;
import com.garmevel.gbcloset.closet.utils.ClosetUtils;
import com.garmevel.gbcloset.collections.ui.CollectionsActivity;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.notification.GBInAppNotificationData;
import com.garmevel.gbcloset.common.notification.GroupNotificationResponse;
import com.garmevel.gbcloset.common.notification.InAppNotification;
import com.garmevel.gbcloset.common.notification.LoyaltyInAppNotificationTemplate;
import com.garmevel.gbcloset.common.notification.NotificationDialogKt;
import com.garmevel.gbcloset.common.notification.NotificationService;
import com.garmevel.gbcloset.common.objects.ToastMessageTypes;
import com.garmevel.gbcloset.common.objects.response.EventInformation;
import com.garmevel.gbcloset.common.objects.response.UpsGetStatus;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.remoteconfig.FirebaseRemoteConfigWrapper;
import com.garmevel.gbcloset.common.ui.navigationmenu.BottomNavigationMenu;
import com.garmevel.gbcloset.common.ui.navigationmenu.MoreOptionMenuEvent;
import com.garmevel.gbcloset.common.ui.navigationmenu.MoreOptionsMenuFragment;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.common.utils.GlobalDataFetcher;
import com.garmevel.gbcloset.events.objects.GBEventTypes;
import com.garmevel.gbcloset.events.objects.request.GBEvent;
import com.garmevel.gbcloset.events.objects.request.RecommendationSkuInfo;
import com.garmevel.gbcloset.events.utils.GBEventEmitter;
import com.garmevel.gbcloset.gbservices.GBServices;
import com.garmevel.gbcloset.gifting.givegift.ChoosePlanFragment;
import com.garmevel.gbcloset.home.ui.HomeActivityV1;
import com.garmevel.gbcloset.login.ui.LoginActivityV1;
import com.garmevel.gbcloset.login.ui.SplashPageActivity;
import com.garmevel.gbcloset.loyalty.ui.GBLoyaltyActivity;
import com.garmevel.gbcloset.menu.notifications.ui.NotificationCenterFragment;
import com.garmevel.gbcloset.one.click.reactivation.ui.ReactivationView;
import com.garmevel.gbcloset.product.ui.ProductActivity;
import com.garmevel.gbcloset.referfriend.ReferAFriendFragment;
import com.garmevel.gbcloset.subscription.SubscriptionActivity;
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragmentListener;
import com.surveymonkey.surveymonkeyandroidsdk.utils.SMError;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import platform.caastle.com.caastleinfa.NordatixServices;
import platform.nordatix.com.caastleinfa.analytics.eventbuilders.EngineeringEventKafkaBuilder;
import platform.caastle.com.caastleinfa.analytics.events.objects.request.PriceTTBSkuInfo;
import platform.caastle.com.caastleinfa.analytics.events.objects.request.RecSkuInfo;
import platform.nordatix.com.caastleinfa.config.NordatixConfig;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

/**
 * Generic GB Activity, which will be implemented by all the other activities. This encapsulates common functionality
 * and converts redundant code to single functions.
 */
// CHECKSTYLE:OFF -- too many public functions
public class GBActivity extends AppCompatActivity implements MenuFragment.IClickOnOptions,
    NotificationCenterFragment.changeNotificationCount, SMFeedbackFragmentListener {

    // CHECKSTYLE:ON
    public static final String BUNDLE_LAUNCH_SOURCE = "BUNDLE_LAUNCH_SOURCE";
    /**
     * Tagged with the runtime class's simple name, so each subclass logs under its own name rather
     * than GBActivity.
     */
    protected GBLogger LOG = new GBLogger(this.getClass().getSimpleName());

    /**
     * Intent extra keys; of these, this class itself only writes INTENT_EXTRA_OPEN_SUBSCRIBE_PAGE,
     * in launchSubscribeFragment.
     */
    public static final String INTENT_EXTRA_OPEN_CLOSET_PAGE = "open_closet_page";
    public static final String INTENT_EXTRA_OPEN_COLLECTION_PAGE = "open_collection_page";
    public static final String INTENT_EXTRA_REWARDS_SECTION_ID = "rewards_section";
    public static final String LAUNCH_NEW_ARRIVALS_COLLECTION = "launch_new_arrivals_collection";
    public static final String LAUNCH_TOP_RATED_COLLECTION = "launch_top_rated_collection";
    public static final String INTENT_EXTRA_OPEN_GB_REWARDS_PAGE = "open_gb_rewards_page";
    public static final String INTENT_EXTRA_OPEN_SUBSCRIBE_PAGE = "open_subscribe_page";
    public static final String INTENT_EXTRA_OPEN_GB_SHOP_PAGE = "open_gb_shop_page";
    public static final String INTENT_EXTRA_OPEN_LEONARDO_HOME_PAGE = "open_leonardo_home_page";

    protected int NETWORK_REQUEST_RETRY_ATTEMPTS = 3;

    /**
     * Suffix that getScreenTraceTag appends to the class name, e.g. ClosetActivity gives
     * ClosetActivityLoadTime.
     */
    protected String LOAD_TIME_TRACE = "LoadTime";

    /**
     * Values stored under the bundle key ClickFrom by the menu callbacks before
     * addWebViewFragment; the numbering skips 3.
     */
    public static final int FROM_FAQ = 1;
    public static final int FROM_REFER = 2;
    public static final int FROM_COMPANY = 4;
    public static final int FROM_HOW_IT_WORKS = 5;
    public static final int FROM_BLOG = 6;
    public static final int FROM_TERMS_OF_SERVICE = 7;
    public static final int FROM_PRIVACY = 8;
    public static final int FROM_SOCIAL = 9;
    public static final int FROM_TRACK = 10;
    public static final int FROM_ACCOUNTS = 11;
    public static final int FROM_UPGRADE = 12;
    public static final int FROM_ABOUT_GB_REWARDS = 13;
    public static final int FROM_SIGN_UP_PRIVACY_POLICY = 14;
    public static final int FROM_SIGN_UP_TERMS_AND_CONDITION = 15;
    public static final int FROM_GB_SHOP = 16;
    public static final int FROM_BILLINGS = 17;
    public static final int FROM_REDEEM = 18;
    public static final int FROM_GENERIC_LANDING_PAGE = 19;
    public static final int FROM_SAVILLE_ROW_COLLECTION = 20;
    public static final int FROM_SUBSCRIBE = 21;
    public static final int FROM_GUEST_SIGN_UP = 22;
    public static final int FROM_SAVILLE_ROW_STYLE_QUIZ_CTA = 23;
    public static final int FROM_UPDATE_PAYMENT = 24;

    /**
     * Keys read in onCreate from the launch extras and then the saved state: a true
     * NOT_FIRE_PAGE_VIEW suppresses the page view, and SOURCE_EVENT_ID seeds the GBEventEmitter.
     */
    public static final String NOT_FIRE_PAGE_VIEW = "not_fire_page_view";
    public static final String SOURCE_EVENT_ID = "source_event_id";

    /**
     * Milliseconds the crash handler sleeps so the crash toast can be seen before the restart.
     */
    public static final int FOUR_SECOND = 4000;
    public static final String COLLECTION_SECTION_ID = "section_id";

    /**
     * Matched as a substring of the uncaught exception's message; a match makes the crash handler
     * exit at once, with no toast and no restart.
     */
    public static final String TRANSACTION_TOO_LARGE_EXCEPTION = "android.os.TransactionTooLargeException";

    // To indicate if a webview is attached
    public static boolean isWebViewAttached = false;

    /**
     * Created lazily by getBottomNavigationMenu and reused afterwards; null while the A/B
     * variation is off or the layout lacks the menu container.
     */
    private BottomNavigationMenu mBottomNavigationMenu;
    /**
     * Looked up in onStart inside closet_count_layout; stays null on screens without that layout,
     * which makes updateHangerText do nothing.
     */
    private TextView mClosetCountText;

    /**
     * Built in onCreate; pushGBEvent and getSourceEventId return null until then.
     */
    private GBEventEmitter mEventEmitter;

    public static final int REQUEST_CODE_OPEN_WEB_BROWSER = 100;

    /**
     * Static like isWebViewAttached: onResume removes the web view fragment only when both are
     * true, and then clears both.
     */
    public static boolean isBrowserActive = false;
    public static final String BUNDLE_EXTRA_PRODUCT_INFO = "product_info";
    public static final String BUNDLE_EXTRA_ADVISED_SIZE = "advised_size";
    public static final String BUNDLE_EXTRA_ADVISED_SKU = "advised_sku";

    public static final String BUNDLE_EXTRA_SIZE_ADVISOR_INFO = "sizeAdvisorBundle";

    /**
     * When true, onDestroy leaves the GlobalDataFetcher listeners attached; onDestroy sets it true
     * itself after detaching.
     */
    private boolean mDoNotDetachGlobalDataFetcherListener;

    /**
     * True after onPause or onSaveInstanceState, and false again after onCreate, onStart, onResume
     * or onActivityResult.
     */
    private boolean mIsSavedInstanceStateCalled = false;

    /**
     * Static screen resolution string, overwritten by each activity's onCreate and sent with the
     * page view.
     */
    public static String res;

    /* To make sure finish() is called for all activity class that inherits GBActivity,
     *  BroadCastReceiver is used to register for the broadcast
     */
    Handler uiHandler;
    /**
     * Registered for the com.gwynnibiee.finish action from onCreate until onDestroy;
     * unregisterReceiver needs this same instance, so the field must not be reassigned.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    /**
     * Created lazily by getReactivationView once reactivationViewLayout is found.
     */
    private ReactivationView mReactivationView;

    /**
     * NordatixConfig gets a new current source event id before super.onCreate, while mEventEmitter
     * is built from the source id carried by the launch intent or saved state; GBAppConfig is then
     * set to the new id, keeping the two ids apart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NordatixConfig.appConfig.currentSourceEventId = GBEventEmitter.generateUUID();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gb_activity);
        LOG.debug("onCreate() called");

        // Handler on the main looper, because onCreate runs on the main thread; the fragment
        // helpers post their commits here so they run after the current message.
        uiHandler = new Handler();
        res = ClosetUtils.getScreenResolutionString(this);
        // Status bar colouring needs API 21, and system bar backgrounds must be drawn with
        // translucent status cleared for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.black));
        }

        // Analytics and the Facebook SDK are initialised on every activity creation; any exception
        // is swallowed so start-up continues.
        try {
            FirebaseAnalytics.getInstance(this);
            FacebookSdk.sdkInitialize(getApplicationContext(), 10);
            AppEventsLogger.activateApp(getApplication());
        } catch (Exception e) {

        }

        // Replaces the default handler for the whole process, so the most recently created
        // activity's handler, and its context, deal with a crash on any thread.
        Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable exception) {
                // Finishes this activity and those below it in the task before the crash is
                // recorded.
                finishAffinity();
                FirebaseCrashlytics.getInstance().recordException(exception);
                // A TransactionTooLargeException message, or any crash while the splash screen is
                // the handler's owner, exits at once with no toast and no restart.
                if ((exception.getMessage() != null && exception.getMessage().contains(TRANSACTION_TOO_LARGE_EXCEPTION))
                    || GBActivity.this instanceof SplashPageActivity) {
                    System.exit(0);
                } else {
                    // The crash toast runs on a fresh thread that prepares and loops its own
                    // Looper; the loop does not return, so the thread lasts until the process
                    // exits.
                    Thread appCrashedMessage = new Thread() {
                        public void run() {
                            Looper.prepare(); // Needed to display Toast
                            showToast(ToastMessageTypes.APP_CRASHED);
                            Looper.loop();
                        }
                    };
                    appCrashedMessage.start();
                    // doRestart ends in System.exit(0) when it succeeds, so a catch branch's
                    // restart ends the process there; if it fails, the interrupted path falls
                    // through to the last doRestart, and any other Throwable is rethrown after its
                    // restart attempt.
                    try {
                        Thread.sleep(FOUR_SECOND); // Wait for Toast to finish
                    } catch (InterruptedException e) {
                        doRestart(GBActivity.this);
                    } catch (Throwable e) {
                        doRestart(GBActivity.this);
                        throw e;
                    }
                    // To restart the app.
                    doRestart(GBActivity.this);
                }
            }

        };
        Thread.setDefaultUncaughtExceptionHandler(handler);
        Bundle extras = getIntent().getExtras();
        String sourceEventId = null;
        // Defaults when neither extras nor saved state give values: no source event id, and the
        // page view is fired.
        boolean notFirePageView = false;

        if (extras != null) {
            sourceEventId = extras.getString(SOURCE_EVENT_ID);
            notFirePageView = extras.getBoolean(NOT_FIRE_PAGE_VIEW);
        }
        // When savedInstanceState is non-null its values replace the intent's. A key missing there
        // keeps the value read from the intent.
        if (savedInstanceState != null) {
            sourceEventId = savedInstanceState.getString(SOURCE_EVENT_ID, sourceEventId);
            notFirePageView = savedInstanceState.getBoolean(NOT_FIRE_PAGE_VIEW, notFirePageView);
        }

        mEventEmitter = new GBEventEmitter(sourceEventId);
        GBAppConfig.setSourceEventId(NordatixConfig.appConfig.currentSourceEventId);

        if (!notFirePageView) {
            mEventEmitter.pushPageView(getScreenTag(), res);
        }

        mIsSavedInstanceStateCalled = false;
        IntentFilter filter = new IntentFilter("com.gwynnibiee.finish");
        registerReceiver(mBroadcastReceiver, filter);

    }

    /**
     * Creates the menu only when the BottomNavigationMenuV2 variation BottomNavigationMenuVisible
     * is active and the layout has bottomNavigationMenuLayout, making that container visible.
     * Otherwise returns null and checks again on the next call; once created, the same menu is
     * returned even if the variation later turns off.
     */
    @Nullable
    public BottomNavigationMenu getBottomNavigationMenu() {

        if (mBottomNavigationMenu == null) {

            if (GBServices.Companion.getAbTestingService().isVariationActive("BottomNavigationMenuV2",
                "BottomNavigationMenuVisible")) {

                ViewGroup bottomNavigationMenuLayout = findViewById(R.id.bottomNavigationMenuLayout);

                if (bottomNavigationMenuLayout != null) {
                    bottomNavigationMenuLayout.setVisibility(View.VISIBLE);
                    mBottomNavigationMenu = new BottomNavigationMenu(bottomNavigationMenuLayout);
                }
            }
        }
        return mBottomNavigationMenu;
    }

    /**
     * The first successful call makes reactivationViewLayout visible, so calling this shows the
     * view; returns null while the layout has no such container.
     */
    @Nullable
    public ReactivationView getReactivationView() {

        if (mReactivationView == null) {
            ViewGroup reactivationLayout = findViewById(R.id.reactivationViewLayout);

            if (reactivationLayout != null) {
                reactivationLayout.setVisibility(View.VISIBLE);
                mReactivationView = new ReactivationView(reactivationLayout);
            }
        }
        return mReactivationView;
    }

    /**
     * used to set the highlight for particular menu when module slides in.
     * <p/>
     * * @param bottomNavigationMenu
     */
    public void onMenuInitialized(BottomNavigationMenu bottomNavigationMenu) {

        // Null comes from getBottomNavigationMenu when the menu isn't shown, so there is nothing
        // to highlight.
        if (bottomNavigationMenu == null) {
            return;
        }

        // An open more-options menu takes precedence over the screen type; otherwise the first
        // matching activity class wins, and activity types not listed keep their current
        // highlight.
        if (bottomNavigationMenu.isMoreOptionMenuCurrentlyVisible()) {
            bottomNavigationMenu.unhighlightAll();
            bottomNavigationMenu.highlightMoreOptionMenuItem(true);
        } else if (this instanceof HomeActivityV1) {
            bottomNavigationMenu.unhighlightAll();
            bottomNavigationMenu.highlightHomeMenuItem(true);
        } else if (this instanceof CollectionsActivity) {
            bottomNavigationMenu.unhighlightAll();
            bottomNavigationMenu.highlightCollectionMenuItem(true);
        } else if (this instanceof ClosetActivity) {
            bottomNavigationMenu.unhighlightAll();
            bottomNavigationMenu.highlightClosetMenuItem(true);
        } else if (this instanceof GBLoyaltyActivity) {

            // When the rewards item is hidden there is nothing to highlight, so the menu gets
            // showMenu(false, false) instead.
            if (bottomNavigationMenu.isGBRewardMenuItemVisible()) {
                bottomNavigationMenu.unhighlightAll();
                bottomNavigationMenu.highlightGBRewardsMenuItem(true);
            } else {
                bottomNavigationMenu.showMenu(false, false);
            }
        } else if (this instanceof ProductActivity) {
            // Product screens restore the last active item rather than a fixed one.
            bottomNavigationMenu.unhighlightAll();
            bottomNavigationMenu.highlightLastActiveMenuItem();

        } else if (this instanceof GbShopActivity) {
            bottomNavigationMenu.unhighlightAll();
            bottomNavigationMenu.highlightGBShopMenuItem(true);
        } else if (this instanceof SubscriptionActivity) {
            bottomNavigationMenu.unhighlightAll();
            bottomNavigationMenu.highlightSubscribeMenuItem(true);
        }
    }

    /**
     * This method is called to restart the whole applicaiton
     */
    // CHECKSTYLE:OFF -- really not much to do here
    public void doRestart(Context c) {
        // Schedules the app's launch intent with AlarmManager and then kills the process, so the
        // launcher activity comes up in a new process. A missing context, PackageManager or launch
        // intent, or any exception, only logs and leaves the process running.
        try {

            // check if the context is given
            // Code to restart the application
            if (c != null) {
                PackageManager packageManager = c.getPackageManager();
                if (packageManager != null) {
                    Intent launchIntent = packageManager.getLaunchIntentForPackage(c.getPackageName());
                    if (launchIntent != null) {

                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // FLAG_CANCEL_CURRENT drops any earlier pending intent with request code
                        // 223344, so the new launch intent is the one delivered.
                        PendingIntent restartIntent = PendingIntent.getActivity(c, 223344, launchIntent,
                            PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
                        // RTC at the current wall-clock time makes the alarm due immediately.
                        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis(), restartIntent);
                        System.exit(0);
                    } else {
                        LOG.debug("Was not able to restart application, mStartActivity null");
                    }
                } else {
                    LOG.debug("Was not able to restart application, PM null");
                }
            } else {
                LOG.debug("Was not able to restart application, Context null");
            }
        } catch (Exception ex) {
            LOG.debug("Was not able to restart application");
        }
    }

    // CHECKSTYLE:ON

    @Override
    protected void onStart() {
        // Registered here and unregistered in onStop, so subscribers run only while started;
        // sticky events posted while stopped arrive on the next register.
        mIsSavedInstanceStateCalled = false;
        super.onStart();
        EventBus.getDefault().register(this);
        LOG.debug("onStart() Attaching count listener to GlobalDataFetcher for class " + getClass());
        // Keyed by the activity class and detached in onDestroy with the same key; only a
        // successful, non-null download updates the hanger text and the menu.
        GlobalDataFetcher.attachCountListener(getClass(), new IDownloadCompletedListener() {

            @Override
            public void onDownloaded(GBDownloaderStatusCodes statusCode, Object data) {
                if (statusCode == GBDownloaderStatusCodes.SUCCESS) {
                    if (data == null) {
                        return;
                    }
                    // On success the data must be a ClosetCount; any other type would throw
                    // ClassCastException here.
                    ClosetCount closetCount = (ClosetCount) data;
                    updateHangerText(closetCount);
                    onClosetCountUpdate(closetCount);
                }
            }
        });

        View v = findViewById(R.id.closet_count_layout);

        if (v != null) {
            mClosetCountText = v.findViewById(R.id.ua_mycloset_closetcount);
        }

        // Shows the cached count at once rather than waiting for the fetcher, and reapplies the
        // menu highlight each time the screen starts.
        updateHangerText(GBAppConfig.getClosetCount());
        onMenuInitialized(getBottomNavigationMenu());
    }

    /**
     * Adds one to the cached on-rack count, e.g. 4 becomes 5, then shows it in the hanger and,
     * while the menu variation is active, in the menu. With no cached count nothing changes, but
     * the event is still removed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusEvents.UpdateClosetCountEvent event) {

        ClosetCount closetCount = GBAppConfig.getClosetCount();

        if (closetCount != null) {
            closetCount.setOnRackCount(closetCount.getOnRackCount() + 1);
            updateHangerText(GBAppConfig.getClosetCount());
            if( GBServices.Companion.getAbTestingService().isVariationActive("BottomNavigationMenuV2",
                "BottomNavigationMenuVisible")) {
                BottomNavigationMenu bottomNavigationMenu = getBottomNavigationMenu();

                if (bottomNavigationMenu != null) {
                    bottomNavigationMenu.updateClosetCount(closetCount.getOnRackCount());
                }
            }
        }

        // Removing the sticky event stops the next register, in this or another activity's
        // onStart, from redelivering it and adding one again.
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Stores a non-null synced count in GBAppConfig and passes its on-rack count to the menu when
     * the menu is shown.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventOccured(final EventBusEvents.OnClosetCountSynced event) {

        if (event != null && event.getClosetCount() != null) {
            GBAppConfig.setClosetCount(event.getClosetCount());
        }

        BottomNavigationMenu bottomNavigationMenu = getBottomNavigationMenu();

        if (bottomNavigationMenu != null && event.getClosetCount() != null) {
            bottomNavigationMenu.updateClosetCount(event.getClosetCount().getOnRackCount());
        }
    }

    /**
     * Re-applies the module highlight when the more option menu reports event type 1.
     *
     * @param moreOptionMenuEvent
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onMoreOptionsMenuOccured(final MoreOptionMenuEvent moreOptionMenuEvent) {
        if (moreOptionMenuEvent.getEventType() == 1) {
            BottomNavigationMenu bottomNavigationMenu = getBottomNavigationMenu();
            onMenuInitialized(bottomNavigationMenu);
        }
    }

    // GBHttpClient posts the platform's event on HTTP 403.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiAuthenticationFailed(platform.caastle.com.caastleinfa.communication.eventbus.EventBusEvents.ApiAuthenticationFailed event) {
        // Skipped on the login screen and when no user is logged in. Otherwise the diagnostic
        // string holds the expiry flags, whether a cookie and token exist, the current time in ms
        // with the time zone, and the stored expiry values; it goes to Crashlytics as the cause of
        // a custom exception and to Google Analytics before logOut.
        if (!(this instanceof LoginActivityV1) && GBAppConfig.isUserLoggedIn()) {
            // Cookie and token values are redacted; only their presence is reported
            final String tokens = "iCE:" + GBAppConfig.isPersistentCookieExpired()
                + ", cV:" + (GBAppConfig.getClosetLoginCookie() != null ? "[redacted]" : "null")
                + ", iTE:" + GBAppConfig.isApiAccessTokenExpired()
                + ", tV:" + (GBAppConfig.getApiAccessToken() != null ? "[redacted]" : "null")
                + ", cT:" + Calendar.getInstance().getTimeInMillis() + ", tZ:" + Calendar.getInstance().getTimeZone().getID()
                + ", cET:" + Preference.getInstance(this).getPersistentCookieExpiry()
                + ", aET:" + Preference.getInstance(this).getApiAccessTokenExpiryTime();
            Throwable throwable = new Throwable(tokens);
            // CHECKSTYLE:OFF
            FirebaseCrashlytics.getInstance().recordException(new Throwable("[Custom Crash] - API authentication failed : Unable to refresh token", throwable));
            // CHECKSTYLE:ON
            String message = "Some authentication error. Please Re-Login.";
            Toast.makeText(GBActivity.this, message, Toast.LENGTH_SHORT).show();
            GBGoogleAnalytics.pushCustomEventNonInteractive("ErrorLog", "ErrorLog", "AuthenticationFailedLogOut", tokens, null, null);
            GBUtils.logOut(this);
        }
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onInAppNotificationEventOccured(final EventBusEvents.InAppNotificationEvent event) {

        //Handling for user who are in SplashPageActivity (which is seen when user is not logged in)
        if (this instanceof SplashPageActivity) {
            // The splash screen returns before any acknowledge or dispatch, so this class doesn't
            // move the queue on there.
            return;
        }
        final GroupNotificationResponse.GroupNotification notification = event.getNotification();

        // Template A shows an in-app banner and B a dialog; any other template type does nothing,
        // not even acknowledge. A missing notification, message or template is acknowledged and
        // the next one dispatched, so the queue keeps moving.
        if (notification != null && notification.getMessage() != null && notification.getMessage().getTemplateType() != null) {

            if (notification.getMessage().getTemplateType().equals("A")) {

                final GBInAppNotificationData data = LoyaltyInAppNotificationTemplate.generateNotificationFromTemplate(GBActivity.this,
                    notification);

                // The last undismissed message is passed true and -1, and any other message false
                // and DURATION_CUSTOM_LONG (7000 ms).
                InAppNotification.showNotification(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0),
                    data,
                    ((event.isLastUndismissedMessge()) ? true : false),
                    (event.isLastUndismissedMessge()) ? -1 : InAppNotification.DURATION_CUSTOM_LONG,
                    new InAppNotification.InAppNotificationListener() {
                        // Set by a CTA tap so that the dismissal which follows isn't reported as
                        // DismissNotification.
                        private boolean isTapped;

                        @Override
                        public void onShow() {
                            LOG.debug("onInAppNotificationEventOccured>>>onShow() called");
                            GBGoogleAnalytics.pushCustomEvent("Notification", "Notification", "ViewNotification", notification
                                .getNotificationTypeLabel());

                        }

                        @Override
                        public void onActionButtonClicked() {
                            isTapped = true;
                            LOG.debug("onInAppNotificationEventOccured>>>onActionButtonClicked() called");
                            NotificationService.getInstance().acknowledgeLastNotification();
                            GBGoogleAnalytics.pushCustomEvent("Notification", "Notification", "TapCTA", notification
                                .getNotificationTypeLabel());

                            // Opens GBLoyaltyActivity with the notification's CTA link as the
                            // intent action.
                            Intent intent = new Intent(GBActivity.this, GBLoyaltyActivity.class);
                            intent.setAction(data.getCTALink());
                            startActivity(intent);
                        }

                        @Override
                        public void onDismiss(String reason) {
                            LOG.debug("onInAppNotificationEventOccured>>>onDismiss() called : " + reason + ". "
                                + "isLastUndismissedNotification : " + event.isLastUndismissedMessge());

                            if (!isTapped) {
                                String extraInfo = "dn=" + reason;
                                GBGoogleAnalytics.pushCustomEvent("Notification", "Notification", "DismissNotification", notification
                                    .getNotificationTypeLabel() + "," + extraInfo);
                            }
                            // Every dismissal, tapped or not, acknowledges and dispatches the next
                            // notification, which moves the queue on.
                            NotificationService.getInstance().acknowledgeLastNotification();
                            NotificationService.getInstance().dispatchNextNotification();
                        }
                    });
            } else if (notification.getMessage().getTemplateType().equals("B")) {

                NotificationDialogKt.showNotificationDialog(notification, GBActivity.this);
            }

        } else {
            //Show notification won't get called if the notification is empty
            NotificationService.getInstance().acknowledgeLastNotification();
            NotificationService.getInstance().dispatchNextNotification();
        }

    }

    @Override
    protected void onResume() {
        mIsSavedInstanceStateCalled = false;
        super.onResume();
        LOG.debug("onResume() called");

        // Offline shows the no-network toast and skips the count refresh; the splash screen never
        // triggers the refresh.
        if (!NetworkService.getConnectivityInfo().isConnected(GBActivity.this.getApplicationContext())) {
            LOG.debug("Not connected to network");
            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.no_network_msg),
                Toast.LENGTH_SHORT)
                .show();
        } else {
            if (!(this instanceof SplashPageActivity)) {
                GlobalDataFetcher.updateClosetCount();
            }
        }

        // Handling for browser when earlier application was in minimized the current web browser will be visible
        if (isWebViewAttached && isBrowserActive) {
            // Both static flags must be true and the fragment present; only then is it removed and
            // both flags cleared.
            if (getSupportFragmentManager().findFragmentByTag("StaticWebViewFragment") != null) {
                removeFragment(getSupportFragmentManager().findFragmentByTag("StaticWebViewFragment"), getSupportFragmentManager());
                isWebViewAttached = false;
                isBrowserActive = false;
            }
        }

        GBAppConfig.setSourceEventId(NordatixConfig.appConfig.currentSourceEventId);
        BottomNavigationMenu bottomNavigationMenu = getBottomNavigationMenu();

        // Needs both a cached count and a shown menu before the count and menu items are
        // refreshed.
        if (GBAppConfig.getClosetCount() != null && bottomNavigationMenu != null) {
            bottomNavigationMenu.updateClosetCount(GBAppConfig.getClosetCount().getOnRackCount());
            bottomNavigationMenu.updateMenuContentItem();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsSavedInstanceStateCalled = true;
        LOG.debug("onPause() called");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the register in onStart; EventBus rejects a second register of the same
        // subscriber, so the two must stay balanced.
        EventBus.getDefault().unregister(this);
        LOG.debug("onStop() called");
        // The notification badge count is refreshed each time a screen stops.
        GBServices.Companion.getNotificationCenter().updateNotificationBadgeCount(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        // Detaches all four listener kinds by class key unless
        // doNotDetachGlobalDataFetcherListener was called; the flag is then set, so a repeat call
        // detaches nothing.
        if (!mDoNotDetachGlobalDataFetcherListener) {
            GlobalDataFetcher.detachCountListener(getClass());
            GlobalDataFetcher.detachStateListener(getClass());
            GlobalDataFetcher.detachRewardsPointsListener(getClass());
            GlobalDataFetcher.detachUserTenureInfoListener(getClass());
        }
        mDoNotDetachGlobalDataFetcherListener = true;
        super.onDestroy();
        LOG.debug("onDestroy() called");
        // Removes the receiver registered in onCreate; unregistering one that isn't registered
        // throws IllegalArgumentException.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LOG.debug("onRestart() called");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LOG.debug("onConfigurationChanged() called");
    }

    /**
     * Starts through the given context and, when finish is true, finishes this activity even if
     * the context is a different one.
     */
    public void startActivity(Context context, Intent intent, boolean finish) {
        LOG.debug("startActivity() :: Starting activity with intent " + intent);
        context.startActivity(intent);
        if (finish) {
            finish();
        }
    }

    /**
     * The bundle is sent under intent_extra_bundle, the key the started screen must read.
     */
    public void startActivityWithBundle(Context context, Intent intent, Bundle b, boolean finish) {
        LOG.debug("startActivityWithBundle() :: Starting activity with intent " + intent);
        intent.putExtra("intent_extra_bundle", b);
        context.startActivity(intent);
        if (finish) {
            finish();
        }
    }

    /**
     * setFlags replaces any other flags with FLAG_ACTIVITY_NEW_TASK, which a start from a
     * non-activity context requires.
     */
    public void startActivityWithClass(Context context, String packageName, String className, boolean finish) {

        LOG.debug("startActivityWithClass() :: Starting activity for class " + className);
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (finish) {
            finish();
        }
    }

    /**
     * Same as the overload above, with the bundle sent under intent_extra_bundle.
     */
    public void startActivityWithClass(Context context, String packageName, String className, Bundle b,
                                       boolean finish) {
        LOG.debug("startActivityWithClass() :: Starting activity for class " + className);
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("intent_extra_bundle", b);
        context.startActivity(intent);
        if (finish) {
            finish();
        }
    }

    /**
     * Checks run now, but the commit is posted to uiHandler and runs later; if state has been
     * saved by then, commit throws IllegalStateException, which is ignored, and the replacement
     * never happens. The back stack entry has a null name, so removeFragmentInclusive can't pop it
     * by tag.
     */
    public void replaceFragment(Fragment fragment, final FragmentManager fm, int fragmentsContainerId, String fragmentTag) {
        if (isSafeToTransactFragment() && fragment != null && fm != null) {
            try {
                LOG.debug("replaceFragment() :: Replacing with new fragment " + fragment.getClass().getName());

                final FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(fragmentsContainerId, fragment, fragmentTag);
                transaction.addToBackStack(null);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            transaction.commit();
                        } catch (IllegalStateException e) {

                        }
                    }
                });

            } catch (IllegalStateException e) {

            }
        }
    }

    /**
     * Same deferred commit as replaceFragment but without the isSafeToTransactFragment check, and
     * disallowAddToBackStack makes any addToBackStack on this transaction throw.
     */
    public void replaceFragmentWithoutAddingToStack(Fragment fragment, final FragmentManager fm,
                                                    int fragmentsContainerId, String fragmentTag) {
        if (fragment != null && fm != null) {
            try {
                LOG.debug("replaceFragment() :: Replacing with new fragment " + fragment.getClass().getName());

                final FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(fragmentsContainerId, fragment, fragmentTag).disallowAddToBackStack();
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            transaction.commit();
                        } catch (IllegalStateException e) {

                        }
                    }
                });

            } catch (IllegalStateException e) {

            }
        }
    }

    /**
     * fragment and fm must be non-null: a null throws NullPointerException, which the
     * IllegalStateException catches don't cover. The back stack entry is named after tag, which
     * removeFragmentInclusive uses to pop it.
     */
    public void addFragment(int fragmentsContainer, FragmentManager fm, Fragment fragment, String tag) {
        if (!isSafeToTransactFragment()) {
            return;
        }
        try {
            LOG.debug("addFragment() :: Adding new fragment " + fragment.getClass().getName());
            final FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(fragmentsContainer, fragment, tag);
            transaction.addToBackStack(tag);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        transaction.commit();
                    } catch (IllegalStateException e) {

                    }
                }
            });

        } catch (IllegalStateException e) {

        }
    }

    /**
     * The posted runnable commits the removal and then pops the top back stack entry, which is
     * this fragment's entry only if nothing was pushed after its addFragment.
     */
    public void removeFragment(Fragment fragment, final FragmentManager fm) {
        if (fragment != null && fm != null && isSafeToTransactFragment()) {
            try {
                LOG.debug("removeFragment() :: Removing current fragment " + fragment.getClass().getName());
                final FragmentTransaction transaction = fm.beginTransaction();
                transaction.remove(fragment);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            transaction.commit();
                            fm.popBackStack();
                        } catch (IllegalStateException e) {

                        }
                    }
                });
            } catch (IllegalStateException e) {

            }
        }
    }

    /**
     * Posted to uiHandler, the pop removes every entry above and including the most recent one
     * named fragmentTag; a tag never used as a back stack name pops nothing.
     */
    public void removeFragmentInclusive(final String fragmentTag, final FragmentManager fm) {
        if (fragmentTag != null && fm != null && isSafeToTransactFragment()) {
            try {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            fm.popBackStack(fragmentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        } catch (IllegalStateException e) {

                        }
                    }
                });
            } catch (IllegalStateException e) {

            }
        }
    }

    /**
     * Removes the fragment but leaves its back stack entry in place.
     */
    public void removeFragmentWithoutPop(Fragment fragment, final FragmentManager fm) {
        if (fragment != null && fm != null && isSafeToTransactFragment()) {
            try {
                LOG.debug("removeFragmentWithoutPop() :: Removing current fragment " + fragment.getClass().getName());
                final FragmentTransaction transaction = fm.beginTransaction();
                transaction.remove(fragment);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            transaction.commit();
                        } catch (IllegalStateException e) {

                        }
                    }
                });
            } catch (IllegalStateException e) {

            }
        }
    }

    /**
     * The web page options store their FROM_ constant under ClickFrom and open it through
     * addWebViewFragment, e.g. FAQ passes 1 and Accounts passes 11.
     */
    @Override
    public void onFaqClick() {
        Bundle b = new Bundle();
        b.putInt("ClickFrom", FROM_FAQ);
        addWebViewFragment(b);
    }

    @Override
    public void onReferAFriendClick() {
        ReferAFriendFragment referAFriendFragment = new ReferAFriendFragment();
        // Added on content_fragment with its class name as tag, which is also its back stack name.
        addFragment(R.id.content_fragment, getSupportFragmentManager(), referAFriendFragment, "ReferAFriendFragment");
    }

    @Override
    public void onTheCompanyClick() {
        Bundle b = new Bundle();
        b.putInt("ClickFrom", FROM_COMPANY);
        addWebViewFragment(b);
    }

    @Override
    public void onHowItWorksClick() {
        Bundle b = new Bundle();
        b.putInt("ClickFrom", FROM_HOW_IT_WORKS);
        addWebViewFragment(b);
    }

    @Override
    public void onBlogClick() {
        Bundle b = new Bundle();
        b.putInt("ClickFrom", FROM_BLOG);
        addWebViewFragment(b);

    }

    @Override
    public void onTermsOfServiceClick() {
        Bundle b = new Bundle();
        b.putInt("ClickFrom", FROM_TERMS_OF_SERVICE);
        addWebViewFragment(b);
    }

    @Override
    public void onPrivacyPolicyClick() {
        Bundle b = new Bundle();
        b.putInt("ClickFrom", FROM_PRIVACY);
        addWebViewFragment(b);
    }

    @Override
    public void onSocialMediaClick() {
        Bundle b = new Bundle();
        b.putInt("ClickFrom", FROM_SOCIAL);
        addWebViewFragment(b);
    }

    @Override
    public void onAccountsClick() {

        Bundle b = new Bundle();
        b.putInt("ClickFrom", FROM_ACCOUNTS);
        addWebViewFragment(b);
    }

    /**
     * Non-empty params open the shop web page: a ShopNavStaticWebViewFrag titled GB OUTLET when
     * both the menu variation and the remote config switch are on, the plain web view otherwise.
     * Empty or null params open ShopHomePageFragment instead.
     */
    @Override
    public void onGBShopClick(String deeplinkParams) {
        if (!TextUtils.isEmpty(deeplinkParams)) {
            Bundle b = new Bundle();
            b.putInt("ClickFrom", FROM_GB_SHOP);
            b.putString("DeepLinkParams", deeplinkParams);

            if (GBServices.Companion.getAbTestingService().isVariationActive("BottomNavigationMenuV2",
                "BottomNavigationMenuVisible")) {
                if (FirebaseRemoteConfigWrapper.isShopNavigationMenuSwitchEnabled()) {
                    b.putString("navigationTitle", "GB OUTLET");
                    ShopNavStaticWebViewFrag shopNavStaticWebViewFrag = new ShopNavStaticWebViewFrag();
                    shopNavStaticWebViewFrag.setArguments(b);

                    // Added under its own tag, so isWebViewAttached stays false and
                    // onBackPressed's web view lookup does not find it.
                    addFragment(R.id.content_fragment, getSupportFragmentManager(), shopNavStaticWebViewFrag, "ShopNavWebViewFragment");
                } else {
                    addWebViewFragment(b);
                }
            } else {
                addWebViewFragment(b);
            }
        } else {
            ShopHomePageFragment shopHomePageFragment = new ShopHomePageFragment();
            addFragment(R.id.content_fragment, getSupportFragmentManager(), shopHomePageFragment, "ShopHomePageFragment");
        }

    }

    /**
     * A null params or action is left out of the bundle rather than stored as null.
     */
    public void onGenericLandingPageClick(String deepLinkParams, String action) {
        Bundle b = new Bundle();
        b.putInt("ClickFrom", FROM_GENERIC_LANDING_PAGE);
        if (deepLinkParams != null) {
            b.putString("DeepLinkParams", deepLinkParams);
        }

        if (action != null) {
            b.putString("GenericPageUrl", action);
        }
        addWebViewFragment(b);
    }

    @Override
    public void onGiveGiftClick() {
        ChoosePlanFragment choosePlanFragment = new ChoosePlanFragment();
        addFragment(R.id.content_fragment, getSupportFragmentManager(), choosePlanFragment, "ChoosePlanFragment");
    }

    @Override
    public void onRedeemGiftClick() {
        Bundle b = new Bundle();
        b.putInt("ClickFrom", FROM_REDEEM);
        addWebViewFragment(b);
    }

    @Override
    public void onGBRewardsClick() {
        Intent i = new Intent(GBActivity.this, GBLoyaltyActivity.class);
        // Started without finishing this screen, so back returns here.
        startActivity(GBActivity.this, i, false);
    }

    @Override
    public void onUpgradePlanOptionClick() {
        Bundle b = new Bundle();
        b.putInt("ClickFrom", FROM_UPGRADE);
        addWebViewFragment(b);
    }

    @Override
    public void onNotificationCenterClick() {
        NotificationCenterFragment notificationCenterFragment
            = new NotificationCenterFragment();
        addFragment(R.id.content_fragment, getSupportFragmentManager(), notificationCenterFragment,
            "NotificationCenterFragment");

    }

    public void onBillingClick() {
        Bundle b = new Bundle();
        b.putInt("ClickFrom", FROM_BILLINGS);
        addWebViewFragment(b);
    }

    @Override
    public void onSubscribeOptionClick() {
        Bundle b = new Bundle();
        b.putInt("ClickFrom", FROM_SUBSCRIBE);
        addWebViewFragment(b);
    }

    /**
     * isWebViewAttached is set before the posted commit runs, so the flag is true even if the
     * commit is later dropped. Every overload uses the tag StaticWebViewFragment that
     * onBackPressed and onResume look up.
     */
    public void addWebViewFragment(Bundle b) {
        StaticWebViewFragment webViewFragment = new StaticWebViewFragment();
        webViewFragment.setArguments(b);
        isWebViewAttached = true;
        addFragment(R.id.content_fragment, getSupportFragmentManager(), webViewFragment, "StaticWebViewFragment");
    }

    /**
     * Same as the bundle overload, but the fragment goes into the given container instead of
     * content_fragment.
     */
    public void addWebViewFragment(int containerId, Bundle b) {
        StaticWebViewFragment webViewFragment = new StaticWebViewFragment();
        webViewFragment.setArguments(b);
        isWebViewAttached = true;
        addFragment(containerId, getSupportFragmentManager(), webViewFragment, "StaticWebViewFragment");
    }

    /**
     * Wraps a FROM_ constant in a ClickFrom bundle, e.g. FROM_TRACK puts 10.
     */
    public void addWebViewFragment(int type) {
        Bundle b = new Bundle();
        b.putInt("ClickFrom", type);
        addWebViewFragment(b);
    }

    @Override
    public void onBackPressed() {
        // isSafeToTransactFragment returns true in this class, so the early return can apply only
        // in a subclass that overrides it.
        if (!isSafeToTransactFragment()) {
            return;
        }

        StaticWebViewFragment webViewFragment = (StaticWebViewFragment) getSupportFragmentManager()
            .findFragmentByTag("StaticWebViewFragment");
        // The web view's history goes back first; only when it can't go back does the press reach
        // the fragments.
        if (webViewFragment != null && webViewFragment.canGoBack()) {
            webViewFragment.goBack();
        } else {
            isWebViewAttached = false;
            // CHECKSTYLE:OFF same duplicated code
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            int lastFragmentIndex = -1;
            if (fragments != null) {
                // Walks fragments from last to first and gives the press to the first visible
                // GBFragment whose onBackPressed returns true. E.g. with [A, B] both visible, B
                // returning false and A true gives index 0, so the activity doesn't handle it. An
                // IllegalStateException from a fragment is printed and the walk goes on.
                for (int i = fragments.size() - 1; i >= 0; i--) {
                    Fragment currentFragment = fragments.get(i);
                    if (currentFragment != null && currentFragment.isVisible() && !currentFragment.isHidden() && (currentFragment instanceof GBFragment)) {
                        try {
                            if (((GBFragment) currentFragment).onBackPressed()) {
                                lastFragmentIndex = i;
                                break;
                            }
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // -1 means no fragment took the press, so default back handling runs.
            if (lastFragmentIndex == -1) {
                // CHECKSTYLE:ON
                super.onBackPressed();
            }
        }
    }

    /**
     * Updates the closet count in case user did some actions in the app.
     */
    public void onClosetCountUpdate(ClosetCount closetCount) {

        // The first-open analytics event is sent once, then the flag is cleared so later updates
        // skip it.
        if (GBAppConfig.isIsAppOpenedForFirstTime() && closetCount != null) {
            GBGoogleAnalytics.sendGAEventForBelowClosetMinimum(closetCount, "Main", "Main", "ClosetUpdate",
                "type=AppHomeScreen");
            GBAppConfig.setIsAppOpenedForFirstTime(false);
        }

        BottomNavigationMenu bottomNavigationMenu = getBottomNavigationMenu();

        if (bottomNavigationMenu != null && closetCount != null) {
            bottomNavigationMenu.updateClosetCount(closetCount.getOnRackCount());
        }
    }

    /**
     * Updates ClosetCount view with the given closet count.
     *
     * @param closetCount
     */
    private void updateHangerText(ClosetCount closetCount) {
        LOG.debug("inside the updateHangerText() method.");

        // A null text view or count skips the update.
        if (mClosetCountText != null && closetCount != null) {
            LOG.debug("setting the text update.");
            mClosetCountText.setText(String.valueOf(closetCount.getOnRackCount()));
        }

    }

    /**
     * On the home screen it opens the subscribe web page directly; elsewhere it starts
     * HomeActivityV1 in a cleared task with INTENT_EXTRA_OPEN_SUBSCRIBE_PAGE set to true and
     * finishes this activity. Starting from the application context needs FLAG_ACTIVITY_NEW_TASK.
     */
    public void launchSubscribeFragment() {
        if (this instanceof HomeActivityV1) {
            onSubscribeOptionClick();
        } else {
            Intent intent = new Intent(GBActivity.this, HomeActivityV1.class);
            // CHECKSTYLE:OFF
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra(INTENT_EXTRA_OPEN_SUBSCRIBE_PAGE, true);
            // CHECKSTYLE:ON
            startActivity(getApplicationContext(), intent, true);
        }
    }

    /**
     * Subclasses override this with their own name; it labels the page view in onCreate and the
     * source of every pushed event.
     */
    public String getScreenTag() {
        return "Default GB Screen";
    }

    /**
     * Reports one recommendation action twice: a GBEvent through this screen's emitter, whose
     * result is returned, and an engineering event in category rec sent through
     * NordatixServices.analyticsService.
     */
    public String pushRecommendationGBEvent(GBEventTypes eventType, String sku, int pos, String algo, EventInformation e) {

        GBEvent gbEvent = new GBEvent(GBEventEmitter.generateUUID(), getScreenTag(), eventType.getEventType());
        gbEvent.addSkuInfo(new RecommendationSkuInfo(sku, pos, -1, algo));
        gbEvent.setEventBase(e);

        // Other event types use a random id that isn't kept; REC_CLICK makes a new one, stores it
        // in NordatixConfig.appConfig.eventId and uses that.
        String eventId = UUID.randomUUID().toString();
        if(eventType == GBEventTypes.REC_CLICK) {
            NordatixConfig.appConfig.eventId = UUID.randomUUID().toString();
            eventId = NordatixConfig.appConfig.eventId;
        }
        String signature = eventType.getEventType();
        String timeStamp = ClosetUtils.currentKafkaEventTimeStamp();
        String source = getScreenTag();
        // The user id sent is always -1.
        int userId = -1;
        int namespace_id = 0;

        // The namespace falls back to 0 when the tenant config or its response data is missing.
        if (NordatixConfig.tenantConfig != null && NordatixConfig.tenantConfig.getTenantConfigResponseData() != null) {
            namespace_id = NordatixConfig.tenantConfig.getTenantConfigResponseData().getTenant().getNamespaceId();
        }

        RecSkuInfo recSkuInfo = null;
        // REC_VIEW puts the user uuid in the separate uuid argument and null inside RecSkuInfo;
        // every other type does the opposite, e.g. REC_CLICK carries it inside RecSkuInfo and
        // passes a null uuid.
        if(eventType == GBEventTypes.REC_VIEW ) {
            recSkuInfo = new RecSkuInfo(userId, source, pos, algo, sku, null);
        } else {
            recSkuInfo = new RecSkuInfo(userId, source, pos, algo, sku, NordatixConfig.userConfig.getUuid());
        }

        String uuid = null;
        if(eventType == GBEventTypes.REC_VIEW) {
            uuid = NordatixConfig.userConfig.getUuid();
        }

        // The same timestamp fills both time fields of the engineering event.
        NordatixServices.analyticsService.send(new EngineeringEventKafkaBuilder()
            .setEngineeringEvent(eventId, "app.android", timeStamp, namespace_id,
                "rec", signature, timeStamp)
            .setTxInfo(NordatixConfig.appConfig.baseEventId, NordatixConfig.appConfig.currentSourceEventId, NordatixConfig.appConfig.baseEventTs)
            .setTTBEventInfo(recSkuInfo, uuid)
            .setDevelopersField()
            .setVersionInfo()
            .build());

        // Null when the emitter hasn't been built by onCreate yet.
        return pushGBEvent(gbEvent);
    }

    /**
     * Same two-way reporting in category price; the caller's PriceTTBSkuInfo goes in as given, and
     * only TTB_VIEW adds the user uuid.
     */
    public String pushTTBGBEvent(GBEventTypes eventType, PriceTTBSkuInfo skuInfo, EventInformation e) {
        GBEvent gbEvent = new GBEvent(GBEventEmitter.generateUUID(), getScreenTag(), eventType.getEventType());
        // A new random id on every call, not stored anywhere.
        String eventId = UUID.randomUUID().toString();
        String signature = eventType.getEventType();
        String timeStamp = ClosetUtils.currentKafkaEventTimeStamp();
        int namespace_Id = 0;

        if (NordatixConfig.tenantConfig != null && NordatixConfig.tenantConfig.getTenantConfigResponseData() != null) {
            namespace_Id = NordatixConfig.tenantConfig.getTenantConfigResponseData().getTenant().getNamespaceId();
        }

        String uuid = null;
        if(eventType == GBEventTypes.TTB_VIEW) {
            uuid = NordatixConfig.userConfig.getUuid();
        }

        NordatixServices.analyticsService.send(new EngineeringEventKafkaBuilder()
            .setEngineeringEvent(eventId, "app.android", timeStamp, namespace_Id,
                "price", signature, timeStamp)
            .setTxInfo(NordatixConfig.appConfig.baseEventId, NordatixConfig.appConfig.currentSourceEventId, NordatixConfig.appConfig.baseEventTs)
            .setTTBEventInfo(skuInfo, uuid)
            .setDevelopersField()
            .setVersionInfo()
            .build());

        gbEvent.setEventBase(e);
        return pushGBEvent(gbEvent);
    }

    public String pushGBEvent(GBEvent gbEvent) {
        if (mEventEmitter != null) {
            return mEventEmitter.pushGBEvent(gbEvent);
        }

        return null;

    }

    public GBEventEmitter getGBEventEmitter() {
        return mEventEmitter;
    }

    public String getSourceEventId() {
        if (mEventEmitter != null) {
            return mEventEmitter.getSourceEventId();
        }

        return null;
    }

    /**
     * Unknown types fall back to the something-went-wrong text; the Application is the toast's
     * context, and the crash handler calls this from its own looper thread.
     */
    public void showToast(ToastMessageTypes messageType) {
        String msg = "";
        switch (messageType) {
            case NO_NETWORK:
                msg = getApplicationContext().getResources().getString(R.string.no_network_msg);
                break;
            case SOMETHING_WENT_WRONG:
                msg = getResources().getString(R.string.something_went_wrong);
                break;
            case APP_CRASHED:
                msg = getApplicationContext().getResources().getString(R.string.crash_toast_msg);
                break;
            default:
                msg = getResources().getString(R.string.something_went_wrong);
        }
        Toast.makeText(GBActivity.this.getApplication(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Slides the given container from 1000 px down to 50 px over 200 ms, then adds MenuFragment on
     * content_fragment; flContentFragment must not be null.
     */
    public void launchMenuScreen(FrameLayout flContentFragment) {
        TranslateAnimation ta = new TranslateAnimation(0, 0, 1000, 50);
        ta.setDuration(200);
        flContentFragment.startAnimation(ta);
        MenuFragment mf = new MenuFragment();
        addFragment(R.id.content_fragment, getSupportFragmentManager(), mf, "MenuFragment");
    }

    public void reportException(Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Set before super saves state, so the flag is already true while the state is written.
        mIsSavedInstanceStateCalled = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mIsSavedInstanceStateCalled = false;
        // A result for REQUEST_CODE_OPEN_WEB_BROWSER, whatever its resultCode, relaunches through
        // SplashPageActivity, carrying the current screen's deep link when the subclass supplies
        // one; other request codes are left to super.
        if (requestCode == REQUEST_CODE_OPEN_WEB_BROWSER) {
            String deepLinkCurrentIdentifier = getDeepLinkForCurrentState();
            Intent intentLaunchHome = new Intent(GBActivity.this, SplashPageActivity.class);

            if (deepLinkCurrentIdentifier != null) {
                intentLaunchHome.putExtra("deep_link_identifier", deepLinkCurrentIdentifier);
            }

            startActivity(intentLaunchHome);

        }
    }

    protected String getDeepLinkForCurrentState() {
        /*
        Child Activity Screen should override the method to get the deep link string associated with
        the screen.
         */
        return null;
    }

    /**
     * Same as launchMenuScreen, but it finds content_fragment itself and does nothing when the
     * layout lacks it.
     */
    public void openMenu() {
        FrameLayout flContentFragment = findViewById(R.id.content_fragment);
        if (flContentFragment == null) {
            return;
        }
        MenuFragment mf = new MenuFragment();
        TranslateAnimation ta = new TranslateAnimation(0, 0, 1000, 50);
        ta.setDuration(200);
        flContentFragment.startAnimation(ta);
        addFragment(R.id.content_fragment, getSupportFragmentManager(), mf, "MenuFragment");
    }

    /**
     * This method is used to hide virtual keyboard
     */
    public void hideVirtualKeyborad() {

        // Check if no view has focus:
        View view = this.getCurrentFocus();

        // With no focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {

            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

        }

    }

    /**
     * Returns true unconditionally here; the fragment helpers and onBackPressed consult it, so a
     * subclass override can block them.
     */
    public boolean isSafeToTransactFragment() {
        return true;
    }

    /**
     * Call before the activity is destroyed to keep its GlobalDataFetcher listeners attached.
     */
    public void doNotDetachGlobalDataFetcherListener() {
        mDoNotDetachGlobalDataFetcherListener = true;
    }

    public void processDeepLinkingAction(String action, String collectionSections) {
        LOG.debug("processDeepLinkingAction called");
        // getBottomNavigationMenu is called up to three times; once the menu exists, each call
        // returns the same cached object.
        if (getBottomNavigationMenu() != null) {
            if (getBottomNavigationMenu().isMoreOptionMenuCurrentlyVisible()) {
                getBottomNavigationMenu().closeBottomMenuIfOpened();
            }
        }
    }

    /**
     * Any requested animation is replaced with none, so every transition routed through this
     * method runs without animation.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(0, 0);
    }

    /**
     * Delegates to CustomTabActivityHelper with this activity and the URL; allowJsFromChrome is
     * passed through unchanged.
     */
    public void openEmbededBrowser(String url, boolean allowJsFromChrome) {
        new CustomTabActivityHelper().openCustomTab(this, url, allowJsFromChrome);
    }

    /**
     * Refreshes rewards points, app data and the user status after a subscription. The menu
     * content is refreshed at once from current data and again once the status request has synced
     * the user.
     */
    public void onSuccessfulSubscription() {
        getSupportFragmentManager().findFragmentByTag("StaticWebViewFragment");

        // To refresh rewards page
        GlobalDataFetcher.getUserRewardsPoints();
        GlobalDataFetcher.getUserAppData();

        // CHECKSTYLE:OFF --trival duplication
        String urlString = GBEndpointConfig.getUpsUserStatus();
        // The {UUID} placeholder in the endpoint is replaced with the stored user UUID.
        urlString = urlString.replace("{UUID}", GBAppConfig.getUUID());
        GBNetworkRequest request = new GBNetworkRequest(urlString);
        NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {

            @Override
            public void onDownloaded(GBDownloaderStatusCodes statusCode, Object data) {
                if (statusCode == GBDownloaderStatusCodes.SUCCESS) {
                    // Success data is expected to be UpsGetStatus, the class passed to
                    // executeRequest.
                    UpsGetStatus user = (UpsGetStatus) data;
                    if (user != null) {
                        GBAppConfig.syncUser(user.getUser());
                        if (getBottomNavigationMenu() != null) {
                            getBottomNavigationMenu().updateMenuContentItem();
                        }
                    }
                }
            }
        }, UpsGetStatus.class);

        // CHECKSTYLE:ON
        if (getBottomNavigationMenu() != null) {
            getBottomNavigationMenu().updateMenuContentItem();
        }
    }

    /**
     * Sticky, so a subscription posted while no activity is started is handled on the next
     * register; removing it keeps it to one run.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSubscribeEventOccured(EventBusEvents.SubscribeNotificationEvent event) {

        onSuccessfulSubscription();

        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void changeNotificationCount() {
        // The count is updated only while MoreOptionsMenuFragment is attached under that tag.
        MoreOptionsMenuFragment fragment = (MoreOptionsMenuFragment) getSupportFragmentManager().findFragmentByTag
            ("MoreOptionsMenuFragment");

        if (fragment != null) {
            fragment.updateNotificationCount();
        }

    }

    /**
     * E.g. getScreenTraceTag(LOAD_TIME_TRACE) in ClosetActivity returns ClosetActivityLoadTime.
     */
    public String getScreenTraceTag(String traceTag) {
        String trace = this.getClass().getSimpleName();

        return trace + traceTag;
    }

    @Override
    public void onFetchRespondentSuccess(JSONObject jsonObject) {
        // Skipped while finishing; otherwise posts a successful survey event with the JSON and no
        // message.
        if (!this.isFinishing()) {
            EventBus.getDefault().post(new ReturnNotifyEvents.OnSurveyCompletedEvent(null,
                jsonObject, true));
        }
    }

    @Override
    public void onFetchRespondentFailure(SMError smError) {
        if (!this.isFinishing()) {
            // A failure without a non-empty message posts nothing, so subscribers hear only
            // failures that carry text.
            if (smError != null && !TextUtils.isEmpty(smError.getMessage())) {
                EventBus.getDefault().post(new ReturnNotifyEvents.OnSurveyCompletedEvent(smError.getMessage(),
                    null, false));
            }

        }
    }

}
