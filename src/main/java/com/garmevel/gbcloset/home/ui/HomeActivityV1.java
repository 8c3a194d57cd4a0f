/*
 * Runs the home screen: it first asks the server for an app-upgrade rule, and only then either
 * blocks the app for an immediate Play in-app update, starts a flexible update, or builds the
 * four-page home pager. Building the home page (displayHomePage) locates the ViewPager, then loads
 * the collection summary and hands the filtered list to setupViewPager, which wires the tabs and
 * applies deep links once data has arrived. The fields appUpdateType and
 * isForcedUpgradeCallInProgress are shared between the upgrade callback and onResume to decide
 * whether the bottom menu may show. mCollectionTypes and mCurrentTab are written to the
 * saved-state bundle so that a recreated activity can rebuild the pager without a network call.
 * displayHomePage must run before any method that touches mViewPager, since that is where the
 * field gets its value.
 */
package com.garmevel.gbcloset.home.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.gson.reflect.TypeToken;
import com.garmevel.gbcloset.EventBusEvents;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.WebView.StaticWebViewFragment;
import com.garmevel.gbcloset.closet.objects.response.ClosetCount;
import com.garmevel.gbcloset.closet.ui.ClosetActivity;
import com.garmevel.gbcloset.collections.objects.CollectionType;
import com.garmevel.gbcloset.collections.ui.CollectionsActivity;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.notification.NotificationService;
import com.garmevel.gbcloset.common.objects.response.AppUpgradeInfo;
import com.garmevel.gbcloset.common.objects.response.UpsGetStatus;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.ui.MenuFragment;
import com.garmevel.gbcloset.common.ui.navigationmenu.BottomNavigationMenu;
import com.garmevel.gbcloset.common.utils.CustomFonts;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBTimingEvents;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.common.utils.GlobalDataFetcher;
import com.garmevel.gbcloset.gbservices.GBServices;
import com.garmevel.gbcloset.home.adapters.HomePagerAdapterV1;
import com.garmevel.gbcloset.home.objects.response.CollectionsListResponse;
import com.garmevel.gbcloset.home.utils.AppUpgradeInfoUtils;
import com.garmevel.gbcloset.loyalty.ui.GBLoyaltyActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

/**
 * Also serves as the callback target for the home fragments (collections summary, closet, rewards
 * and guest rewards), turning their taps into analytics events and new activities.
 */
public class HomeActivityV1 extends GBActivity implements CollectionsSummaryFragment.ICollectionsSummaryFragmentListener,
        MyClosetFragment.IClosetSectionListener, GBHomeRewardsFragment.IGBHomeRewardsSectionListener,
        GBHomeRewardsFragmentForGuest.IGBHomeRewardsForGuestClickListener {

    /**
     * Bundle key for the filtered collection list, written in onSaveInstanceState and read back in
     * displayHomePage.
     */
    private final String BUNDLE_COLLECTION_TYPE_LIST = "COLLECTION_TYPE_LIST";
    /**
     * Bundle key for the selected tab index, restored in displayHomePage before the pager is
     * built.
     */
    private final String BUNDLE_CURRENT_TAB = "bundle_current_tab";
    /**
     * Taken from the "open_subscribe_page" intent extra in onCreate; displayHomePage acts on it
     * once and then clears it, so a later rebuild of the home page does not open the subscribe
     * page again.
     */
    private boolean mOpenSubscribe = false;
    private RelativeLayout mHomeScreenLayout;
    private LinearLayout mBlockerScreenLayout;
    private ProgressBar mLoadingProgressBar;
    private TextView mCollectionsTab;
    private TextView mLeonardoTab;
    private TextView mForgotPasswordTextview;
    private TextView mGBRewardsOrGBShopTab;
    private ImageView mLeonardoTabIcon;
    private ImageView mCollectionsTabIcon;
    private ImageView mGBRewardsOrGBShopTabIcon;
    private TextView mMyClosetTab;
    private TextView mSubscribeTab;
    private ImageView mSubscribeTabIcon;
    private ImageView mClosetTabIcon;
    private TextView mCountTextView;
    private TextView mUpdateTitleTextView;
    private TextView mUpdateMessageTextView;
    /**
     * Tab titles read from resources in displayHomePage; the tab listener finds out which tab
     * changed by comparing the tab's text with these strings.
     */
    private String mCollections;
    private String mMyCloset;
    private String mGBRewardsOrGBShop;
    private ViewPager mViewPager;
    private TabLayout mTitleStrip;
    private MenuFragment mMenuFragment;
    private boolean mMenuOptionsAttached = false;
    private boolean isWebViewAttached = false;
    private FrameLayout mMenuContainer;
    private StaticWebViewFragment staticWebViewFragment;
    /**
     * Holds only collections that have a title, a handle and an image URL (see setupViewPager); it
     * is the list whose positions onCollectionHandleSelected indexes.
     */
    private ArrayList<CollectionType> mCollectionTypes;
    /**
     * Pager page index: 0 home, 1 collections, 2 rewards or shop, 3 closet, matching the
     * setCurrentItem calls across this class.
     */
    private int mCurrentTab = 0;
    private String mLeonardoHome;
    private String mGALabelForAppUpgradeScreen;
    /**
     * Stays empty until the upgrade response arrives, then becomes "force" or "flexible"; onResume
     * uses it to pick which update check to run.
     */
    private String appUpdateType = "";
    /**
     * Starts out true so that an onResume which runs before the upgrade response keeps the menu
     * hidden.
     */
    private boolean isForcedUpgradeCallInProgress = true;
    /**
     * Makes sure the flexible update flow starts at most once for this activity instance, even if
     * the upgrade callback runs again.
     */
    private boolean isFlexibleUpdateShown = false;
    /**
     * Set as soon as the immediate update flow has been started; the next onResume then closes
     * every activity of the task and ends the process.
     */
    private boolean isForceUpgradeCancelled = false;
    /**
     * When true, onStop logs an analytics event before the activity stops.
     */
    private boolean bcmNotificationhownButNotDismissed = false;
    /**
     * Created only by flexibleUpdate or forceUpgrade, in both cases right after appUpdateType is
     * set, so onResume reaches it only once it exists.
     */
    private AppUpdateManager appUpdateManager = null;
    /**
     * Stored so that onDestroy can unregister the flexible-update listener; stays null when no
     * flexible flow was started.
     */
    private InstallStateUpdatedListener mInstallStateListener = null;

    /**
     * Invoked through mStateListener when GlobalDataFetcher reports a change; for a non-subscriber
     * it rebuilds the home page from scratch, which also fetches the collections again.
     */
    public void bindOnCancel() {
        if (!GBUtils.isCurrentUserSubscriber()) {
            displayHomePage(null);
        }
    }

    /**
     * A null action or URL falls back to the launching intent's action and its "GenericPageUrl"
     * extra; fetchCollectionTypes calls this with two nulls once the pager exists. Every path that
     * is handled makes the menu container visible before it calls the inherited handler that fills
     * it. The branches are tried in order, so with the bottom-navigation variation off,
     * "/shop/loyalty" opens the shop, and with it on, the same path skips the shop branch and
     * reaches the "/loyalty" check.
     */
    @Override
    public void processDeepLinkingAction(String deepLinkAction, String extraUrl) {
        super.processDeepLinkingAction(deepLinkAction, extraUrl);
        String action = deepLinkAction;

        if (deepLinkAction == null) {
            action = this.getIntent().getAction();
        }
        String genericPageUrl = extraUrl;
        if (extraUrl == null) {
            genericPageUrl = this.getIntent().getStringExtra("GenericPageUrl");
        }
        if (action != null) { // process this only if there is deeplinking on the screen. If on, then set visible the screen.
            View menuContainer = findViewById(R.id.menu_container);
            if (action.equalsIgnoreCase("/faq")) {
                menuContainer.setVisibility(View.VISIBLE);
                onFaqClick();
            } else if (action.equalsIgnoreCase("/account")) {
                menuContainer.setVisibility(View.VISIBLE);
                onAccountsClick();
            } else if (action.equalsIgnoreCase("/about-us")) {
                menuContainer.setVisibility(View.VISIBLE);
                onTheCompanyClick();
            } else if (action.equalsIgnoreCase("/refer-a-friend")) {
                menuContainer.setVisibility(View.VISIBLE);
                onReferAFriendClick();
            } else if (action.equalsIgnoreCase("/howitworks")) {
                menuContainer.setVisibility(View.VISIBLE);
                onHowItWorksClick();
            } else if (action.equalsIgnoreCase("/upgrade")) {
                menuContainer.setVisibility(View.VISIBLE);
                onUpgradePlanOptionClick();
            } else if (action.equalsIgnoreCase("/notification-center/dashboard")) {
                menuContainer.setVisibility(View.VISIBLE);
                onNotificationCenterClick();
            } else if (action.equalsIgnoreCase("/subscribe")) {
                // Subscribe is handled here only when the bottom navigation variation is off;
                // otherwise the deep link is ignored on this screen.
                if (!GBServices.Companion.getAbTestingService()
                        .isVariationActive("BottomNavigationMenuV2", "BottomNavigationMenuVisible")) {
                    menuContainer.setVisibility(View.VISIBLE);
                    onSubscribeOptionClick();
                }
            } else if (action.startsWith("/shop") && !GBServices.Companion.getAbTestingService()
                    .isVariationActive("BottomNavigationMenuV2", "BottomNavigationMenuVisible")) {
                menuContainer.setVisibility(View.VISIBLE);
                // Splitting on "/shop" gives ["", "/dresses"] for "/shop/dresses", so "/dresses"
                // is passed on; any other part count, such as for a bare "/shop", passes an empty
                // string.
                String[] shopUrlArr = action.split("/shop");
                if (shopUrlArr.length == 2) {
                    onGBShopClick(shopUrlArr[1]);
                } else {
                    onGBShopClick("");
                }
            } else if (action.equals("/generic")) {
                menuContainer.setVisibility(View.VISIBLE);
                onGenericLandingPageClick(action, genericPageUrl);
            } else if (action.contains("/loyalty")) {
                menuContainer.setVisibility(View.VISIBLE);
                onGBRewardsClick();
            } else if (action.equalsIgnoreCase("/give-a-gift")) {
                // Gifting opens only for subscribers and redeeming only for non-subscribers;
                // otherwise the link does nothing.
                if (GBUtils.isCurrentUserSubscriber()) {
                    menuContainer.setVisibility(View.VISIBLE);
                    onGiveGiftClick();
                }
            } else if (action.equalsIgnoreCase("/redeem-gift")) {
                if (!GBUtils.isCurrentUserSubscriber()) {
                    menuContainer.setVisibility(View.VISIBLE);
                    onRedeemGiftClick();
                }
            }
        }
    }

    /**
     * Runs on every return to the screen. It first honours a started forced update, then shows the
     * menu once upgrade checking is done, and finally re-checks a pending update of the chosen
     * type.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A forced update that was started and has now handed control back ends the whole app, so
        // the user cannot reach the home page without updating.
        if (isForceUpgradeCancelled) {
            finishAffinity();
            System.exit(0);
        }


        // isForcedUpgradeCallInProgress stays true from onCreate until the upgrade-info response
        // arrives. Until then the bottom menu and the reactivation UI stay hidden.
        // They also stay hidden while the forced-upgrade blocker is shown.
        if (!isForcedUpgradeCallInProgress && !Objects.equals(appUpdateType, "force")) {
            getReactivationView().toShowReactivationUi(true);
            BottomNavigationMenu menu = getBottomNavigationMenu();
            if (menu != null) {
                menu.showMenu(true, true);
            }
        }

        // A flexible download may finish while the user is away; checking again here shows the
        // restart snackbar even if the install-state listener fired while the activity was not
        // visible.
        if (Objects.equals(appUpdateType, "flexible")) {
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(
                    appUpdateInfo -> {
                        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                            popupSnackbarForCompleteUpdate();
                        }
                    });
        } else if (Objects.equals(appUpdateType, "force")) {
            // For a forced update, an immediate flow that is still running is resumed with the
            // same request code 101 that forceUpgrade uses; any failure to start it is ignored.
            try {
                appUpdateManager.getAppUpdateInfo().addOnSuccessListener(
                        appUpdateInfo -> {
                            if (appUpdateInfo.updateAvailability()
                                    == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                                try {
                                    // If an in-app update is already running, resume the update.
                                    appUpdateManager.startUpdateFlowForResult(
                                            appUpdateInfo,
                                            AppUpdateType.IMMEDIATE,
                                            this,
                                            101);
                                } catch (Exception e) {
                                }
                            }
                        });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Does nothing when the shop feature is hidden from this user. Otherwise it needs mViewPager
     * to be set, which means displayHomePage has already run. A non-empty deep-link suffix first
     * opens a web view fragment marked FROM_GB_SHOP carrying that suffix; in both cases the pager
     * moves to page 2.
     */
    @Override
    public void onGBShopClick(String deepLinkParams) {
        if (!GBUtils.isShopFeatureVisibleToUser()) {
            return;
        }
        if (!TextUtils.isEmpty(deepLinkParams)) {
            Bundle b = new Bundle();
            b.putInt("ClickFrom", FROM_GB_SHOP);
            b.putString("DeepLinkParams", deepLinkParams);
            addWebViewFragment(b);
            mViewPager.setCurrentItem(2);
        } else {
            mViewPager.setCurrentItem(2);
        }
    }

    /**
     * Sets up the blocker and home layouts, starts the load-time trace that fetchCollectionTypes
     * stops, and fires the upgrade-info request whose callback decides what the user sees. The
     * home page is not built here directly; it is built only from that callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        GBServices.Companion.getGbPerformanceService()
                .startPerformanceTracing(getScreenTraceTag(LOAD_TIME_TRACE));
        mHomeScreenLayout = findViewById(R.id.home_page);
        mBlockerScreenLayout = findViewById(R.id.app_blocker_layout);
        mLoadingProgressBar = findViewById(R.id.load_more_progress_bar);
        mUpdateTitleTextView = findViewById(R.id.time_for_update_text);
        mUpdateMessageTextView = findViewById(R.id.time_for_update_message_text);
        Button refreshIcon = findViewById(R.id.refresh_icon);
        CustomFonts.proximaNovaSemiBold(this.getApplicationContext());
        CustomFonts.proximaNovaSemiBold(this.getApplicationContext());
        CustomFonts.proximaNovaRegular(this.getApplicationContext());

        String deviceUuid = Preference.getInstance(this.getApplicationContext()).getUserUUID();
        String androidID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // The analytics label for the upgrade events is the stored user UUID and the device's
        // Android ID, joined by a comma.
        mGALabelForAppUpgradeScreen = deviceUuid + "," + androidID;


        // The button on the blocker screen logs its tap and sends the user to the store listing,
        // since the blocker offers no other way forward.
        refreshIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUpgradeInfoUtils.sendGAEventOnClickAppBlockerUpdateButton(mGALabelForAppUpgradeScreen);
                launchPlayStore();
            }
        });

        Preference.getInstance(this.getApplicationContext());

        // The spinner shows until the upgrade response arrives, and the callback hides it whatever
        // the result.
        mLoadingProgressBar.setVisibility(View.VISIBLE);
        mHomeScreenLayout.setVisibility(View.VISIBLE);

        GBTimingEvents.startTick("AppUpdateAPI");

        if (getIntent() != null) {
            mOpenSubscribe = getIntent().getBooleanExtra("open_subscribe_page", false);
        }
        // The bottom menu stays hidden while the upgrade rule is unknown; onResume or
        // displayHomePage show it again later.
        getBottomNavigationMenu().showMenu(false, false);

        isForcedUpgradeCallInProgress = true;


        // The listener captures savedInstanceState, so a home page built from the callback can
        // still restore the saved collections and tab.
        NetworkService.getDownloader().executeRequest(AppUpgradeInfoUtils.generateAppUpgradeInfoRequest(getApplicationContext()),
                new IDownloadCompletedListener() {

            @Override
            public void onDownloaded(GBDownloaderStatusCodes status, Object object) {

                // This is cleared before any branch runs, so onResume shows the menu again
                // unless the forced-upgrade blocker is shown.
                isForcedUpgradeCallInProgress = false;
                mLoadingProgressBar.setVisibility(View.GONE);
                GBTimingEvents.stopTick("LoadLeonardoHome", "AppUpdateAPI");
                // A non-success status builds the home page at once, so a failed upgrade check
                // never blocks the user.
                if (status == GBDownloaderStatusCodes.SUCCESS) {
                    if (object != null && object instanceof AppUpgradeInfo) {
                        AppUpgradeInfo upgInfo = (AppUpgradeInfo) object;
                        AppUpgradeInfo.Rule responseRule = upgInfo.getRule();
                        if (responseRule != null) {
                            String action = responseRule.getAction();
                            if (action != null) {
                                String message = responseRule.getMessage();
                                responseRule.getMinIntervalHours();
                                String title = responseRule.getTitle();

                                // "none" builds the home page, "force_upgrade" shows the blocker
                                // and then starts the immediate flow, and "remind_upgrade" starts
                                // the flexible flow only once. That last case and any unknown
                                // action leave the page unbuilt, so the check below builds it.
                                switch (action) {
                                    case "none":
                                        displayHomePage(savedInstanceState);
                                        break;

                                    case "force_upgrade":
                                        // The blocker is shown before appUpdateType is set and the
                                        // manager is created, so the user sees it even if the
                                        // immediate flow cannot start.
                                        displayAppBlockerScreen(title, message);
                                        appUpdateType = "force";
                                        forceUpgrade();

                                        break;

                                    case "remind_upgrade":
                                        if (!isFlexibleUpdateShown) {
                                            isFlexibleUpdateShown = true;
                                            appUpdateType = "flexible";
                                            flexibleUpdate();

                                        }
                                        break;

                                    default:
                                        break;
                                }
                            }
                        }
                    }
                } else {
                    displayHomePage(savedInstanceState);
                }
                // Any other result that did not build the home page shows it now; only the forced
                // upgrade keeps the blocker.
                if (mViewPager == null && !Objects.equals(appUpdateType, "force")) {
                    displayHomePage(savedInstanceState);
                }
            }
        }, AppUpgradeInfo.class);

        // With the bottom navigation variation on, the top header and the tab strip are hidden,
        // and navigation moves to the bottom menu.
        if (GBServices.Companion.getAbTestingService()
                .isVariationActive("BottomNavigationMenuV2", "BottomNavigationMenuVisible")) {
            findViewById(R.id.home_activity_header).setVisibility(View.GONE);
            findViewById(R.id.home_tabs).setVisibility(View.GONE);
        }

    }

    /**
     * Creates the update manager and asynchronously asks the platform whether a flexible update is
     * both available and allowed. If so, it registers an install-state listener and then starts
     * the flow with request code 101. If the update is not available, nothing happens and the home
     * page stays as it is.
     */
    public void flexibleUpdate() {


        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());

        // Checks that the platform will allow the specified type of update.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {

                // Create a listener to track request state updates.
                InstallStateUpdatedListener listener = state -> {
                    if (state.installStatus() == InstallStatus.DOWNLOADED) {
                        // After the update is downloaded, show a notification
                        // and request user confirmation to restart the app.
                        popupSnackbarForCompleteUpdate();
                    }
                };
                try {
                    // Before starting an update, register a listener for updates.
                    mInstallStateListener = listener;
                    appUpdateManager.registerListener(listener);
                    // Start an update.
                    appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo, AppUpdateType.FLEXIBLE, this, 101
                    );
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Creates the update manager and starts an immediate update when the platform reports one as
     * available and allowed. When it is not, the blocker from displayAppBlockerScreen stays up,
     * and its button to the store is the only way out.
     */
    public void forceUpgrade() {
        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());

        // Checks that the platform will allow an immediate update.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                try {
                    // Request the update.
                    appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.IMMEDIATE,
                            this,
                            101);

                    // This line is reached only if starting the flow did not throw, so the app
                    // exits on the next onResume only after a real attempt to update.
                    isForceUpgradeCancelled = true;
                } catch (Exception e) {
                }
            }
        });


    }

    /**
     * The snackbar stays up until it is acted on; RESTART calls completeUpdate, which installs the
     * downloaded flexible update. It is only called from flexible-update paths, where
     * appUpdateManager has already been created.
     */
    private void popupSnackbarForCompleteUpdate() {
        Snackbar snackbar =
                Snackbar.make(findViewById(R.id.home_page),
                        "An update has just been downloaded.",
                        Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("RESTART", view -> appUpdateManager.completeUpdate());
        snackbar.setActionTextColor(getResources()
                .getColor(R.color.white));
        snackbar.show();
    }


    /**
     * Makes the notification check run once per activity instance instead of on every onStart.
     */
    private boolean isNotificationCheckCalled;

    @Override
    protected void onStart() {
        super.onStart();
        if (!isNotificationCheckCalled) {
            NotificationService.getInstance().checkForNotifications();
            isNotificationCheckCalled = true;
        }
    }

    @Override
    public void onStop() {
        if(bcmNotificationhownButNotDismissed){
            GBGoogleAnalytics.pushFirebaseEvent("BCMPopupEscapedWithoutDismiss",null,true);
        }
        super.onStop();
    }

    /**
     * Before the default back handling, logs the no-activity event for users who have not yet
     * interacted with the home tab.
     */
    @Override
    public void onBackPressed() {
        pushLeonardoNoActivityEvent();
        super.onBackPressed();
    }

    /**
     * Logs "No_click" only while the stored activity status is false, then sets it to true, so the
     * event is sent at most once until that preference is reset. It is called on back press, when
     * the menu opens and when the home tab loses selection.
     */
    private void pushLeonardoNoActivityEvent() {
        if (!Preference.getInstance(getApplicationContext()).getLeonardoActivityStatus()) {
            GBGoogleAnalytics.pushCustomEvent("Home Screen", "Home Screen", "No_click", "");
            Preference.getInstance(getApplicationContext()).setLeonardoActivityStatus(true);
        }
    }

    /**
     * Opens the collections screen when the bottom navigation variation is on, and moves to pager
     * page 1 otherwise. It then removes any sticky copy of the event so it is not delivered again
     * to later subscribers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBCMTileTapEvent(EventBusEvents.BCMNotificationTileTapEvent event) {
        if (GBServices.Companion.getAbTestingService()
                .isVariationActive("BottomNavigationMenuV2", "BottomNavigationMenuVisible")) {
            Intent i = new Intent(this, CollectionsActivity.class);
            startActivity(i);
        } else {
            mViewPager.setCurrentItem(1, false);
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * A tap on the card-error tile goes straight to the inherited billing handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCCErrorTileTapEvent(EventBusEvents.CCErrorTileTapEvent event) {
        onBillingClick();
    }

    /**
     * Subscribed as sticky, so an event posted before this activity subscribed is still delivered.
     * It moves the pager to the closet page and opens ClosetActivity at section 0.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReturnFlowCompleted(EventBusEvents.GoToLeonardoHomePage event) {
        mViewPager.setCurrentItem(3, false);
        Intent intent = new Intent(this, ClosetActivity.class);
        intent.putExtra("section_id", 0);
        startActivity(intent);
    }

    /**
     * Tries the store app's market link first; if no activity can handle it, it opens the store's
     * web page instead, and if that also fails it shows a toast.
     */
    public void launchPlayStore() {
        try {
            startActivity(
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            try {
                startActivity(
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            } catch (Exception e) {
                Toast.makeText(this, "Google PlayStore app not found in this device.",
                        Toast.LENGTH_SHORT)
                        .show();
                e.printStackTrace();
            }

        }
    }

    /**
     * Hides the bottom menu and the home layout and shows the full-screen blocker with a formatted
     * title and message. It also logs that the blocker was shown, using the UUID and Android ID
     * label.
     */
    public void displayAppBlockerScreen(String upgradeTitle, String message) {
        BottomNavigationMenu menu = getBottomNavigationMenu();
        if (menu != null) {
            menu.showMenu(false, false);
        }
        AppUpgradeInfoUtils.sendGAEventOnAppBlockerScreenShown(mGALabelForAppUpgradeScreen);
        mHomeScreenLayout.setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.background_icon)).setImageResource(R.drawable.ic_icon_login_background);
        mBlockerScreenLayout.setVisibility(View.VISIBLE);

        String titleText = AppUpgradeInfoUtils.getFormattedTitle(upgradeTitle, getApplicationContext());
        String messageText = AppUpgradeInfoUtils.getFormattedMessage(message, getApplicationContext());

        mUpdateTitleTextView.setText(titleText);
        mUpdateMessageTextView.setText(messageText);
    }

    /**
     * Shows a dialog that cannot be cancelled, so it closes only through its three buttons. Every
     * button records the current time as the last app launch time, and Cancel also stores that the
     * upgrade popup was cancelled. Update sends the user to the store before the dialog closes.
     */
    public void showAppUpgradeNotificationDialog(final Preference pref, String message, String upgradeTitle) {

        String titleText = AppUpgradeInfoUtils.getFormattedTitle(upgradeTitle, getApplicationContext());
        String messageText = AppUpgradeInfoUtils.getFormattedMessage(message, getApplicationContext());

        final Dialog alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.custom_app_upgrade_notification_dialog);

        final TextView title = alertDialog.findViewById(R.id.Popup_title);
        final TextView description = alertDialog.findViewById(R.id.Popup_message);
        final TextView remindButton = alertDialog.findViewById(R.id.remind_later_button);
        final TextView cancelButton = alertDialog.findViewById(R.id.cancel_button);
        final TextView updateButton = alertDialog.findViewById(R.id.update_button);

        title.setText(titleText);
        description.setText(messageText);

        WindowManager.LayoutParams alertDialogParams = new WindowManager.LayoutParams();
        alertDialogParams.copyFrom(alertDialog.getWindow().getAttributes());
        alertDialogParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        alertDialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        alertDialog.getWindow().setAttributes(alertDialogParams);
        alertDialog.setCancelable(false);
        alertDialog.show();

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUpgradeInfoUtils.sendGAEventOnClickDialogCancelButton(mGALabelForAppUpgradeScreen);
                pref.setLastAppLaunchTime(System.currentTimeMillis());
                pref.setIsAppUpgradePopupCancelled(true);
                alertDialog.dismiss();
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUpgradeInfoUtils.sendGAEventOnClickDialogUpdateButton(mGALabelForAppUpgradeScreen);
                pref.setLastAppLaunchTime(System.currentTimeMillis());
                launchPlayStore();
                alertDialog.dismiss();
            }
        });

        remindButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUpgradeInfoUtils.sendGAEventOnClickDialogRemindButton(mGALabelForAppUpgradeScreen);
                pref.setLastAppLaunchTime(System.currentTimeMillis());
                alertDialog.dismiss();
            }
        });

        GBServices.Companion.getNotificationCenter().registrationEvent();
    }

    /**
     * Shows the menu and home layout, reads the tab titles, and then either loads the collections
     * over the network or rebuilds the pager from the saved list. It is also called again later,
     * from onSuccessfulSubscription and bindOnCancel.
     */
    public void displayHomePage(Bundle savedInstanceState) {
        getBottomNavigationMenu().showMenu(true, true);
        mBlockerScreenLayout.setVisibility(View.GONE);
        mHomeScreenLayout.setVisibility(View.VISIBLE);
        mViewPager = findViewById(R.id.home_view_pager);
        TabLayout titleStrip = findViewById(R.id.pager_title_strip);
        ImageView menuButton = findViewById(R.id.home_activity_menu_icon);
        mMenuContainer = findViewById(R.id.menu_container);
        RelativeLayout homeheaderLayout = findViewById(R.id.home_activity_header);

        TextView upgradeOrCancelledTextview = findViewById(R.id.my_account);

        String upgrade = getResources().getString(R.string.upgrade);
        mCollections = getResources().getString(R.string.collections);
        mMyCloset = getResources().getString(R.string.myCloset);
        String cancelled = getResources().getString(R.string.cancelled);
        String guest = getResources().getString(R.string.guest);
        String subscriber = getResources().getString(R.string.subscriber);
        String subscribeLink = getResources().getString(R.string.subscribeTabLink);
        // The third tab is named rewards when the shop is hidden from this user and shop when it
        // is visible; the tab listeners compare against this value.
        if (!GBUtils.isShopFeatureVisibleToUser()) {
            mGBRewardsOrGBShop = getResources().getString(R.string.rewards_tab_title);
        } else {
            mGBRewardsOrGBShop = getResources().getString(R.string.gb_shop_tab_title);
        }
        mLeonardoHome = getResources().getString(R.string.leonardo_home_tab_text);
        // The starting tab comes from the "section_id" extra, defaulting to 0, and a saved bundle
        // overrides it below.
        mCurrentTab = getIntent().getIntExtra("section_id", 0);

        if (mOpenSubscribe) {
            // Open subscribe page here only
            onSubscribeOptionClick();
            mOpenSubscribe = false;
        }

        // A fresh start always fetches the collections. A recreation reuses the saved list without
        // any network call, and in that case deep links are not processed, because only the fetch
        // callback calls processDeepLinkingAction.
        if (savedInstanceState == null) {
            fetchCollectionTypes(null);
        } else {
            mCollectionTypes = (ArrayList<CollectionType>) savedInstanceState
                    .getSerializable(BUNDLE_COLLECTION_TYPE_LIST);
            mCurrentTab = savedInstanceState.getInt(BUNDLE_CURRENT_TAB);
            if (mCollectionTypes == null) {
                fetchCollectionTypes(savedInstanceState);
            } else {
                setupViewPager(savedInstanceState, mCollectionTypes);
            }
        }
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushLeonardoNoActivityEvent();
                mMenuFragment = new MenuFragment();
                // The menu container slides up from a y offset of 1000 to 50 pixels over 250 ms
                // while the menu fragment is added to it.
                TranslateAnimation animation = new TranslateAnimation(0, 0, 1000f, 50f);
                animation.setDuration(250);
                mMenuContainer.startAnimation(animation);
                mMenuOptionsAttached = true;

                addFragment(R.id.menu_container, getSupportFragmentManager(), mMenuFragment, "MenuFragment");
            }
        });
        // Registers mStateListener under this class as its key; onDestroy detaches it with the
        // same key.
        GlobalDataFetcher.attachStateListener(HomeActivityV1.class, mStateListener);

    }

    /**
     * When offline, shows an error dialog whose Close button also finishes the activity, so the
     * user never sees an empty home screen. When online, it requests the version-2 collection
     * summary for the current UUID, with retries, and builds the pager from the reply.
     */
    private void fetchCollectionTypes(final Bundle savedInstanceState) {
        if (!NetworkService.getConnectivityInfo().isConnected(getApplicationContext())) {
            final Dialog alertDialog = new Dialog(this);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setContentView(R.layout.custom_alert_view_layout);
            final TextView titleTextView = alertDialog.findViewById(R.id.Popup_title);
            final TextView messageTextView = alertDialog.findViewById(R.id.Popup_message);
            final Button closeButton = alertDialog.findViewById(R.id.Close_button);

            titleTextView.setText(getResources().getString(R.string.Error));
            messageTextView.setText(getResources().getString(R.string.Network_Connection));
            closeButton.setText(getResources().getString(R.string.Close_Button));
            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    finish();
                }
            });
            alertDialog.show();
        } else {
            mLoadingProgressBar.setVisibility(View.VISIBLE);
            new TypeToken<ArrayList<CollectionType>>() {
            }.getType();

            // The endpoint template holds a "{UUID}" placeholder, which is replaced by the same
            // UUID that is also sent as a parameter.
            String url = GBEndpointConfig.getCollectionSummaryURL().replace("{UUID}", GBAppConfig.getUUID());
            GBNetworkRequest request = new GBNetworkRequest(url);
            request.addParameter("version", "2");
            request.addParameter("uuid", GBAppConfig.getUUID());
            request.setNumberOfRetryAttempts(NETWORK_REQUEST_RETRY_ATTEMPTS);
            // The catalogue's collections need no session; a visitor (uuid "0") is refused by GBHttpClient otherwise.
            request.disableAuthentication();

            GBTimingEvents.startTick("CollectionSummaryAPI");

            NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {

                @Override
                public void onDownloaded(GBDownloaderStatusCodes status, Object object) {
                    GBTimingEvents.stopTick("LoadLeonardoHome", "CollectionSummaryAPI");
                    // A reply that arrives after the user has left is dropped, so no views are
                    // touched on a finished activity.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    mLoadingProgressBar.setVisibility(View.GONE);
                    CollectionsListResponse response = (CollectionsListResponse) object;
                    // Only transport success with a response status code of 0 or 7 builds the
                    // pager; any other outcome stops the load-time trace and leaves the pager
                    // without an adapter.
                    if ((status != GBDownloaderStatusCodes.SUCCESS) || (response == null)
                            || (response.getStatus().getStatusCode() != 0 && response.getStatus().getStatusCode() != 7)) {
                        GBServices.Companion.getGbPerformanceService().stopPerformanceTracing(getScreenTraceTag(LOAD_TIME_TRACE));
                        return;
                    }
                    GBServices.Companion.getGbPerformanceService().stopPerformanceTracing(getScreenTraceTag(LOAD_TIME_TRACE));
                    setupViewPager(savedInstanceState, response.getCollections());
                    // Deep links are applied only after the pager has its pages, since their
                    // handlers switch pages or add fragments over them.
                    processDeepLinkingAction(null, null);
                }
            }, CollectionsListResponse.class);
        }
    }

    /**
     * Keeps only collections that have a title, a handle and an image URL (for example, five
     * entries with one null handle give four), then gives that list to the pager adapter. Next it
     * wires the tab strip, and finally it chooses the start page from the intent flags or the
     * saved tab.
     */
    private void setupViewPager(final Bundle savedInstanceState, ArrayList<CollectionType> collectionList) {
        ArrayList<CollectionType> colTypes = new ArrayList<>();
        for (CollectionType col : collectionList) {
            if (col.getTitle() != null && col.getHandle() != null && col.getCollectionImageURL() != null) {
                colTypes.add(col);
            }
        }
        mCollectionTypes = colTypes;
        FragmentManager manager = getSupportFragmentManager();
        HomePagerAdapterV1 adapter = new HomePagerAdapterV1(getApplicationContext(), getSupportFragmentManager(), mCollectionTypes);
        // An offscreen limit of 3 on a four-page pager keeps every page alive, so switching tabs
        // does not recreate their fragments.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(adapter);

        // Setting up tab
        mTitleStrip = findViewById(R.id.pager_title_strip);
        mTitleStrip.setupWithViewPager(mViewPager);
        // The saved tab is applied before the intent flags are checked, so a flag that is still on
        // the launching intent wins over it.
        if (savedInstanceState != null) {
            mViewPager.setCurrentItem(mCurrentTab);
        }

        // Custom tab views and the initial highlight exist only when the bottom navigation
        // variation is off; otherwise the tab fields stay null.
        if (!GBServices.Companion.getAbTestingService()
                .isVariationActive("BottomNavigationMenuV2", "BottomNavigationMenuVisible")) {
            setTabIcons();
            setSelectCurrentTab();
        }

        mTitleStrip.setOnTabSelectedListener(mOnTabSelectedlistener);

        Intent i = getIntent();
        boolean isMyClosetPage = i.getBooleanExtra("open_closet_page", false);
        boolean isCollectionsLightBoxPage = i.getBooleanExtra("open_collection_page", false);
        boolean isGBShopPage = i.getBooleanExtra("open_gb_shop_page", false);
        boolean isGBRewardsPage = i.getBooleanExtra("open_gb_rewards_page", false);
        boolean isLeonardoHomePage = i.getBooleanExtra("open_leonardo_home_page", false);

        // Intent extras choose the starting page, and the first true flag in this order wins. With
        // no flag set, the home tab (0) is used on a fresh start; after recreation the saved tab stays.
        if (isMyClosetPage) {
            mViewPager.setCurrentItem(3, false);
        } else if (isLeonardoHomePage) {
            mViewPager.setCurrentItem(0, false);
        } else if (isCollectionsLightBoxPage) {
            mViewPager.setCurrentItem(1, false);
        } else if (isGBRewardsPage || isGBShopPage) {
            mViewPager.setCurrentItem(2, false);
        } else if (savedInstanceState == null) {
            mViewPager.setCurrentItem(0, false);
        }
    }

    /**
     * Inflates the same tab layout four times and gives each tab its own text, grey icon and tap
     * listener for pages 0 to 3. Because mCountTextView is reassigned for each tab, it ends up
     * pointing at the closet tab's badge, the only badge left visible, which the count and
     * selection code then update.
     */
    private void setTabIcons() {
        // Setting up first and second tabs
        View layout1 = LayoutInflater.from(HomeActivityV1.this).inflate(R.layout.custom_tab_layout_for_subscriber, null);
        View layout2 = LayoutInflater.from(HomeActivityV1.this).inflate(R.layout.custom_tab_layout_for_subscriber, null);

        mLeonardoTab = layout2.findViewById(R.id.tab_text);
        mCountTextView = layout2.findViewById(R.id.closet_count_textview);
        mCountTextView.setVisibility(View.GONE);
        mLeonardoTabIcon = layout2.findViewById(R.id.home_activity_tabs_icon);
        mLeonardoTab.setText(mLeonardoHome);
        mLeonardoTab.setTextColor(getResources().getColor(R.color.closet_tabs_color));
        mLeonardoTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_tab_view));
        // Tab 0 is the home tab, using layout2, and tab 1 is collections, using layout1, despite
        // the order in which the views were inflated.
        mTitleStrip.getTabAt(0).setCustomView(layout2);
        layout2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0);
            }
        });

        mCollectionsTab = layout1.findViewById(R.id.tab_text);
        mCountTextView = layout1.findViewById(R.id.closet_count_textview);
        mCountTextView.setVisibility(View.GONE);
        mCollectionsTabIcon = layout1.findViewById(R.id.home_activity_tabs_icon);
        mCollectionsTab.setText(mCollections);
        mCollectionsTab.setTextColor(getResources().getColor(R.color.closet_tabs_color));
        mCollectionsTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_dress_grey));
        mTitleStrip.getTabAt(1).setCustomView(layout1);
        layout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
            }
        });

        // Setting up third tab
        View layout3 = LayoutInflater.from(HomeActivityV1.this).inflate(R.layout.custom_tab_layout_for_subscriber, null);

        mGBRewardsOrGBShopTab = layout3.findViewById(R.id.tab_text);
        mCountTextView = layout3.findViewById(R.id.closet_count_textview);
        mCountTextView.setVisibility(View.GONE);
        mGBRewardsOrGBShopTabIcon = layout3.findViewById(R.id.home_activity_tabs_icon);
        mGBRewardsOrGBShopTab.setText(mGBRewardsOrGBShop);
        mGBRewardsOrGBShopTab.setTextColor(getResources().getColor(R.color.closet_tabs_color));
        layout3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(2);
            }
        });
        // The displayed label is replaced with fixed text that depends on whether the shop is
        // visible, while the tab's own title, which the listener matches, stays the resource
        // string.
        if (!GBUtils.isShopFeatureVisibleToUser()) {
            mGBRewardsOrGBShopTab.setText("GB REWARDS");
            mGBRewardsOrGBShopTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.rewords_grey));
        } else {
            mGBRewardsOrGBShopTab.setText("GB OUTLET");
            mGBRewardsOrGBShopTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_shop_unselected));
        }

        mTitleStrip.getTabAt(2).setCustomView(layout3);

        View layout4 = LayoutInflater.from(HomeActivityV1.this).inflate(R.layout.custom_tab_layout_for_subscriber, null);

        mMyClosetTab = layout4.findViewById(R.id.tab_text);
        mCountTextView = layout4.findViewById(R.id.closet_count_textview);
        mCountTextView.setVisibility(View.VISIBLE);

        // A cached closet count fills the badge at once; without one, a refresh is requested from
        // GlobalDataFetcher.
        ClosetCount closetCount = GBAppConfig.getClosetCount();
        if (closetCount == null) {
            GlobalDataFetcher.updateClosetCount();
        } else {
            onClosetCountUpdate(closetCount);
        }

        mClosetTabIcon = layout4.findViewById(R.id.home_activity_tabs_icon);
        mMyClosetTab.setText(mMyCloset);
        mMyClosetTab.setTextColor(getResources().getColor(R.color.closet_tabs_color));
        mClosetTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_closet_grey));
        mTitleStrip.getTabAt(3).setCustomView(layout4);
    }


    /**
     * Highlights the tab for mCurrentTab with its selected icon and black text; any value other
     * than 0 to 3 leaves every tab grey.
     */
    private void setSelectCurrentTab() {
        switch (mCurrentTab) {
            case 1:
                mCollectionsTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_dress));
                mCollectionsTab.setTextColor(getResources().getColor(R.color.black));
                break;
            case 3:
                mClosetTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_closet_purple));
                mMyClosetTab.setTextColor(getResources().getColor(R.color.black));

                // The closet badge is made opaque and given the solid circle background when its
                // tab is selected; onTabUnselected switches it back to the grey circle.
                mCountTextView.setAlpha(1.0f);
                mCountTextView.setBackgroundResource(R.drawable.round_circle);

                break;

            case 2:
                if (!GBUtils.isShopFeatureVisibleToUser()) {
                    mGBRewardsOrGBShopTab.setText("GB REWARDS");
                    mGBRewardsOrGBShopTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.rewords_purple));
                } else {
                    mGBRewardsOrGBShopTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_shop_selected));
                    mGBRewardsOrGBShopTab.setText("GB OUTLET");
                    // Only the selected shop icon switches to a center-crop scale type.
                    mGBRewardsOrGBShopTabIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                mGBRewardsOrGBShopTab.setTextColor(getResources().getColor(R.color.black));

                break;
            case 0:
                mLeonardoTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_tab_view_selected));
                mLeonardoTab.setTextColor(getResources().getColor(R.color.black));
                break;

            default:
                break;
        }
    }

    /**
     * Drives the tab highlight, the analytics and mCurrentTab; the tab text is compared against
     * the stored title strings because the tabs carry no other marker.
     */
    private TabLayout.OnTabSelectedListener mOnTabSelectedlistener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabReselected(TabLayout.Tab arg0) {

        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            String tabTitle = tab.getText()
                    .toString();
            if (tabTitle.equals(mLeonardoHome)) {
                GBGoogleAnalytics.pushCustomEvent("Menu", "Menu", "TapOnHomeButton", "");
                GBGoogleAnalytics.pushOpenScreenEvent("Home Screen");
                mLeonardoTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_tab_view_selected));
                mLeonardoTab.setTextColor(getResources().getColor(R.color.black));
                mViewPager.setCurrentItem(0);
                mCurrentTab = 0;
            } else if (tabTitle.equals(mCollections)) {
                GBGoogleAnalytics.pushCustomEvent("Menu", "Menu", "TapMenuCollections", "");
                GBGoogleAnalytics.pushOpenScreenEvent("Collection of Collections");
                mCollectionsTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_dress));
                mCollectionsTab.setTextColor(getResources().getColor(R.color.black));
                mViewPager.setCurrentItem(1);
                mCurrentTab = 1;
            } else if (tabTitle.equals(mMyCloset)) {
                GBGoogleAnalytics.pushCustomEvent("Menu", "Menu", "TapMenuMyCloset", "");
                GBGoogleAnalytics.pushOpenScreenEvent("My Closet");
                mClosetTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_closet_purple));
                mMyClosetTab.setTextColor(getResources().getColor(R.color.black));
                mCountTextView.setAlpha(1.0F);
                mCountTextView.setBackgroundResource(R.drawable.round_circle);
                mViewPager.setCurrentItem(3);
                mCurrentTab = 3;
            } else if (tabTitle.equals(mGBRewardsOrGBShop = getResources().getString(R.string.rewards_tab_title))
                    || tabTitle.equals(mGBRewardsOrGBShop = getResources().getString(R.string.gb_shop_tab_title))) {
                if (!GBUtils.isShopFeatureVisibleToUser()) {
                    mGBRewardsOrGBShopTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.rewords_purple));
                    mGBRewardsOrGBShopTab.setText("GB REWARDS");
                    GBGoogleAnalytics.pushCustomEvent("Menu", "Menu", "TapMenuGBRewards", GBAppConfig.getUUID());

                    GBGoogleAnalytics.pushOpenScreenEvent("GB Rewards");
                } else {
                    GBGoogleAnalytics.pushCustomEvent("Menu", "Menu", "TapMenuGBOutlet", "");
                    GBGoogleAnalytics.pushOpenScreenEvent("GB Outlet");
                    mGBRewardsOrGBShopTab.setText("GB OUTLET");
                    mGBRewardsOrGBShopTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_shop_selected));
                }

                mGBRewardsOrGBShopTab.setTextColor(getResources().getColor(R.color.black));
                mViewPager.setCurrentItem(2);
                mCurrentTab = 2;
                // Every attached GBHomeRewardsFragment reloads the user's points when this tab is
                // selected, so the balance is current each time the tab opens.
                List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                for (Fragment fragment : fragmentList) {
                    if (fragment instanceof GBHomeRewardsFragment) {
                        ((GBHomeRewardsFragment) fragment).updateUserPoints();
                    }
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            String tabTitle = tab.getText()
                    .toString();

            if (tabTitle.equals(mLeonardoHome)) {
                mLeonardoTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_tab_view));
                mLeonardoTab.setTextColor(getResources().getColor(R.color.closet_tabs_color));
                pushLeonardoNoActivityEvent();

            } else if (tabTitle.equals(mCollections)) {
                mCollectionsTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_dress_grey));
                mCollectionsTab.setTextColor(getResources().getColor(R.color.closet_tabs_color));

            } else if (tabTitle.equals(mMyCloset)) {
                mClosetTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_closet_grey));
                mMyClosetTab.setTextColor(getResources().getColor(R.color.closet_tabs_color));
                mCountTextView.setBackgroundResource(R.drawable.round_circle_grey);
            } else if (tabTitle.equals(mGBRewardsOrGBShop)) {

                if (!GBUtils.isShopFeatureVisibleToUser()) {
                    mGBRewardsOrGBShopTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.rewords_grey));
                    mGBRewardsOrGBShopTab.setText("GB REWARDS");
                } else {
                    mGBRewardsOrGBShopTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_shop_unselected));
                    mGBRewardsOrGBShopTab.setText("GB OUTLET");
                }
                mGBRewardsOrGBShopTab.setTextColor(getResources().getColor(R.color.closet_tabs_color));
            }
        }
    };

    /**
     * The position indexes the filtered mCollectionTypes, the same list the pager adapter
     * received. The whole list and the position are passed to CollectionsActivity so it can show
     * that collection among the others.
     */
    @Override
    public void onCollectionHandleSelected(int position) {
        mCollectionTypes.get(position)
                .getTitle();
        GBGoogleAnalytics.pushCustomEvent("Collection of Collections", "Collection of Collections", "TapCollection",
                mCollectionTypes.get(position)
                        .getTitle());
        Intent intent = new Intent(this, CollectionsActivity.class);
        intent.putExtra("intent_collection_types", mCollectionTypes);
        intent.putExtra("intent_collection_position", position);
        startActivity(intent);
    }

    /**
     * Section ids 0, 1 and 2 log the at-home, on-the-rack and on-hold screen events; any other id
     * logs nothing but still opens ClosetActivity with the id and the count bundle.
     */
    @Override
    public void onClosetSectionSelected(int sectionId, Bundle bundle) {
        if (sectionId == 0) {
            GBGoogleAnalytics.pushOpenScreenEvent("Closet At Home");
        } else if (sectionId == 1) {
            GBGoogleAnalytics.pushOpenScreenEvent("Closet On the Rack");
        } else if (sectionId == 2) {
            GBGoogleAnalytics.pushOpenScreenEvent("Closet On Hold");
        }
        Intent intent = new Intent(this, ClosetActivity.class);
        intent.putExtra("section_id", sectionId);
        intent.putExtra("closet_products_count_info", bundle);
        startActivity(intent);
    }

    /**
     * Opens the loyalty screen at the requested rewards section through the inherited
     * startActivity overload.
     */
    @Override
    public void onLoyaltySectionSelected(int rewardsSectionId) {
        Intent intent = new Intent(this, GBLoyaltyActivity.class);
        intent.putExtra("rewards_section", rewardsSectionId);
        startActivity(this, intent, false);
    }

    /**
     * Refreshes rewards points and app data, then fetches the user's status and syncs it into
     * GBAppConfig. A user who is now a subscriber gets the home page rebuilt, and a failed status
     * call rebuilds it anyway. The bottom menu content is refreshed at once and again after a
     * successful sync.
     */
    @Override
    public void onSuccessfulSubscription() {
        Fragment f = getSupportFragmentManager().findFragmentByTag("StaticWebViewFragment");
        GlobalDataFetcher.getUserRewardsPoints();
        GlobalDataFetcher.getUserAppData();
        String url = GBEndpointConfig.getUpsUserStatus().replace("{UUID}", GBAppConfig.getUUID());
        GBNetworkRequest userStatusRequest = new GBNetworkRequest(url);
        NetworkService.getDownloader().executeRequest(userStatusRequest, new IDownloadCompletedListener() {

            @Override
            public void onDownloaded(GBDownloaderStatusCodes status, Object obj) {
                if (status == GBDownloaderStatusCodes.SUCCESS) {
                    UpsGetStatus upsGetStatus = (UpsGetStatus) obj;
                    if (upsGetStatus != null) {
                        GBAppConfig.syncUser(upsGetStatus.getUser());
                        if (GBUtils.isCurrentUserSubscriber()) {
                            displayHomePage(null);
                        }
                        if (getBottomNavigationMenu() != null) {
                            getBottomNavigationMenu().updateMenuContentItem();
                        }
                    }
                } else {
                    // Show the home page even though the status call failed.
                    displayHomePage(null);
                }
            }
        }, UpsGetStatus.class);

        BottomNavigationMenu menu = getBottomNavigationMenu();
        if (menu != null) {
            menu.updateMenuContentItem();
        }
    }

    /**
     * Shows the on-rack count on the closet badge; the null check covers the case where
     * setTabIcons never ran, such as with the bottom navigation variation on.
     */
    @Override
    public void onClosetCountUpdate(ClosetCount closetCount) {
        super.onClosetCountUpdate(closetCount);
        if (mCountTextView != null) {
            mCountTextView.setText(String.valueOf(closetCount.getOnRackCount()));
        }
    }

    /**
     * If the collections never loaded, a null list is saved, and displayHomePage then fetches them
     * again on recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(BUNDLE_COLLECTION_TYPE_LIST, mCollectionTypes);
        outState.putInt(BUNDLE_CURRENT_TAB, mCurrentTab);
        super.onSaveInstanceState(outState);
    }

    /**
     * Clears the blocker background image and detaches the state listener. It removes the
     * install-state listener only when a flexible flow registered one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageView bgImage = findViewById(R.id.background_icon);
        if (bgImage != null) {
            bgImage.setImageDrawable(null);
        }
        GlobalDataFetcher.detachStateListener(HomeActivityV1.class);
        if (appUpdateManager != null && mInstallStateListener != null) {
            appUpdateManager.unregisterListener(mInstallStateListener);
        }
    }

    /**
     * Ignores callbacks once the activity is finishing or destroyed, and any exception thrown
     * while rebuilding the home page is caught and dropped.
     */
    private IDownloadCompletedListener mStateListener = new IDownloadCompletedListener() {
        @Override
        public void onDownloaded(GBDownloaderStatusCodes status, Object object) {
            if (isDestroyed() || isFinishing()) {
                return;
            }
            try {
                bindOnCancel();
            } catch (Exception e) {
            }
        }

    };

    /**
     * The guest rewards subscribe button goes to the same inherited subscribe handler as the menu
     * option.
     */
    @Override
    public void onSubscribeButtonClicked() {
        onSubscribeOptionClick();
    }

    /**
     * Deep link path that stands for this screen in any state.
     */
    @Override
    protected String getDeepLinkForCurrentState() {
        return "/home";
    }

    /**
     * Tag for this screen; onCreate and fetchCollectionTypes pass the load-time trace name to
     * getScreenTraceTag when starting and stopping the trace.
     */
    @Override
    public String getScreenTag() {
        return "Home";
    }
}
