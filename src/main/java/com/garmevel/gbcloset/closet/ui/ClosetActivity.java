/*
 * Runs the closet screen: a three-page ViewPager (page 0 assistant, 1 at home, 2 on the rack) with
 * custom tab views that show item counts, plus overlay fragments added to the menu and
 * recommendation containers. onCreate starts a combined closet-and-assistant fetch through
 * ClosetAssistantModel. populateClosetSectionAndAssistant then hands the results to the pager's
 * registered fragments, reports a landing screen to analytics and, unless a deep link or the
 * assistant already chose a page, switches to at home or on the rack. processDeepLinkingAction
 * reads the intent action and sets isDeepLinkPresent and isAssistantDeepLinkPresent, which the
 * landing checks and page-change listener read later. Counts flow from GlobalDataFetcher and
 * child-fragment callbacks into the tab setters, which also write them back into the shared
 * ClosetCount. EventBus subscriptions, active between onStart and onStop, let other screens switch
 * pages, refresh counts, open recommendations or the size guide.
 */
package com.garmevel.gbcloset.closet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.nordatix.components.contracts.ComponentManager;
import com.google.android.material.tabs.TabLayout;
import com.garmevel.gbcloset.EventBusEvents;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.WebView.TrackPackageStaticWebViewFragment;
import com.garmevel.gbcloset.closet.adapters.AtHomeAdapter;
import com.garmevel.gbcloset.closet.adapters.ClosetPagerAdapter;
import com.garmevel.gbcloset.closet.adapters.ClosetPagerAdapterV1;
import com.garmevel.gbcloset.closet.crossselling.TTBCrossSellingFragment;
import com.garmevel.gbcloset.closet.objects.ClosetConstants;
import com.garmevel.gbcloset.closet.objects.ClosetResponseData;
import com.garmevel.gbcloset.closet.objects.response.ClosetCount;
import com.garmevel.gbcloset.closet.purchasefromhistory.PFHDataLoader;
import com.garmevel.gbcloset.closet.purchasefromhistory.PurchaseFromHistoryConfirmationFragment;
import com.garmevel.gbcloset.closet.purchasefromhistory.objects.ReturnedFavoriteGarment;
import com.garmevel.gbcloset.closet.raphael.data.ClosetAssistantModel;
import com.garmevel.gbcloset.closet.raphael.objects.ClosetAssistantSectionResponse;
import com.garmevel.gbcloset.closet.raphael.ui.ClosetAssistantView;
import com.garmevel.gbcloset.closet.ui.returnnotify.ReturnNotifyEvents;
import com.garmevel.gbcloset.closet.ui.returnnotify.ReturnNotifySurveyForm;
import com.garmevel.gbcloset.collections.ui.CollectionsActivity;
import com.garmevel.gbcloset.common.cache.CustomLruCache;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.notification.GBInAppNotificationData;
import com.garmevel.gbcloset.common.notification.InAppNotification;
import com.garmevel.gbcloset.common.objects.response.EventInformation;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.ui.MenuFragment;
import com.garmevel.gbcloset.common.ui.navigationmenu.BottomNavigationMenu;
import com.garmevel.gbcloset.common.ui.sizeeditor.SizeEditorEvents;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.common.utils.GlobalDataFetcher;
import platform.caastle.com.caastleinfa.network.IUserSyncListener;
import com.garmevel.gbcloset.gbservices.GBServices;
import com.garmevel.gbcloset.one.click.reactivation.ui.ReactivationView;
import com.garmevel.gbcloset.product.objects.response.ProductInfo;
import com.garmevel.gbcloset.product.ui.sizeguide.SizeGuideActivity;
import com.garmevel.gbcloset.recommendations.ui.RecommendationFragment;
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragmentListener;
import com.surveymonkey.surveymonkeyandroidsdk.utils.SMError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

/**
 * Implements the survey SDK's feedback listener, so survey results arrive here and are re-posted
 * on EventBus as OnSurveyCompletedEvent for whichever screen listens.
 */
public class ClosetActivity extends GBActivity implements SMFeedbackFragmentListener {

    private static final GBLogger LOG = new GBLogger(ClosetActivity.class);

    /**
     * Bundle key under which referralId is passed to ReturnNotifySurveyForm and
     * TTBCrossSellingFragment.
     */
    public static final String REFERRAL_ID = "referral_id";
    /**
     * Bundle key for the product handle passed to TTBCrossSellingFragment when the product state
     * carries one.
     */
    public static final String PRODUCT_HANDLE = "product_handle";

    public  static final String FROM_TESTS = "from_tests";
    /**
     * The three subtitle layouts are shown or hidden together by showTabsTitleCount; the
     * on-the-rack one also anchors the circle animation's position.
     */
    private RelativeLayout mAssistantSubtitleLayout, mAtHomeSubtitleLayout, mOnTheRackSubtitleLayout;
    private TextView mAtHomeTabTitle,mAtHomeTabSubtitleCount;
    private TextView mOnTheRackTabTitle,mOnTheRackTabSubtitleCount;
    /**
     * Event information from the most recent usable closet response; every successful sync
     * overwrites it.
     */
    private EventInformation mEventInformation;
    private Bundle mFeedback;
    private TextView mAssistantTabTitle,mAssistantTabSubtitleCount;
    /**
     * mRootOnTheRack is the container in the on-the-rack tab that receives the circle view added
     * by showCircleAnimation.
     */
    private FrameLayout mRootOnTheRack,mRootAssistant;

    private ClosetPageEventsListener mClosetPageEventsListener;

    private ClosetAtHomeEventsListener mClosetAtHomeEventsListener;

    /**
     * Kept only from a recommendation click launched from TTB, so a later
     * AddRecommendationFragmentEvent can build its fragment with the same listener; it stays null
     * until such a click happens.
     */
    private AtHomeAdapter.IAtHomeEventsListener mAtHomeEventsListener;

    private TrackPackageStaticWebViewFragment mTrackViewFragment;

    public ClosetPageEventsListener getClosetPageEventsListener() {
        return mClosetPageEventsListener;
    }

    public void setClosetPageEventsListener(ClosetPageEventsListener mClosetPageEventsListener) {
        this.mClosetPageEventsListener = mClosetPageEventsListener;
    }

    public ClosetAtHomeEventsListener getClosetAtHomeEventsListener() {
        return mClosetAtHomeEventsListener;
    }

    public void setClosetAtHomeEventsListener(ClosetAtHomeEventsListener mClosetAtHomeEventsListener) {
        this.mClosetAtHomeEventsListener = mClosetAtHomeEventsListener;
    }

    private ClosetPagerAdapter mClosetPagerAdapter;
    /**
     * The adapter actually attached to the pager; getRegisteredFragment(i) returns the live
     * fragment for page i, and most callers here check the result for null before using it.
     */
    private ClosetPagerAdapterV1 mClosetPagerAdapterV1;

    /**
     * Created once in onCreate and handed out through getClosetLoadTimeCustomEvent, so every
     * caller shares one instance.
     */
    private EventBusEvents.ClosetLoadTimeCustomEvent closetLoadTimeCustomEvent;

    private CustomClosetViewPager mClosetViewPager;

    private TabLayout mTitleStrip;

    private Preference preference;

    private ImageButton mSubscriberButton;
    private RecommendationFragment mRecommendationFragment;
    private HistoryFragmentsEventsListener mHistoryFragmentsEventsListener;
    private HistorySortFragmentsEventsListener mHistorySortFragmentsEventsListener;
    private ClosetHistoryFragment mClosetHistoryFragment;
    private ClosetHistorySortingFragment mClosetHistorySortingFragment;
    /**
     * These two flags record which overlay is open; the subscriber button's analytics and
     * onBackPressed read them, and onSaveInstanceState stores them.
     */
    private boolean mIsRecommendationFragmentAttached;
    private boolean mIsHistoryFragmentAttached;
    /**
     * Keys under which onSaveInstanceState stores overlay flags, tab counts and deep-link flags
     * for onCreate to read back on recreation.
     */
    private static final String BUNDLE_EXTRA_IS_RECOMMENDATION_FRAGMENT_ATTACHED =
            "is_recommendation_fragment_attached";
    private static final String BUNDLE_EXTRA_IS_HISTORY_SORTING_ATTACHED =
            "is_history_sorting_attached";
    private static final String BUNDLE_EXTRA_IS_HISTORY_LAUNCHED_FROM_WEB =
            "is_history_fragment_attached_from_webView";
    private static final String BUNDLE_EXTRA_ON_RACK_COUNT = "on_rack_count";
    private static final String BUNDLE_EXTRA_AT_HOME_COUNT = "at_home_count";
    private static final String BUNDLE_EXTRA_CURRENT_SECTION_ID = "current_section_id";

    private static final String BUNDLE_EXTRA_IS_LAUNCHED_FROM_TTB = "is_recommendation_launched_from_ttb";
    private static final String BUNDLE_EXTRA_IS_DEEP_LINK_PRESENT = "is_deep_link_present";
    private static final String BUNDLE_EXTRA_IS_ASSISTANT_DEEP_LINK_PRESENT = "is_assistant_deep_link_present";

    /**
     * Page index taken from the "section_id" extra; 3 means open the history overlay over page 0,
     * after which it becomes 0. Tab selection updates it, and onBackPressed recolors tabs from it.
     */
    private int mCurrentSectionId;
    /**
     * Set when the activity was started with section_id 3, so history was opened without a user
     * tap; saved and restored with the instance state.
     */
    private boolean mIsHistoryFromWeb;

    /**
     * Filled by openCrossSellAfterTTB only when the product has a non-empty handle, and exposed
     * through getProductHandle.
     */
    private String productHandle;
    /**
     * Replaced only by a non-empty referral id from a usable closet response, so an empty id in a
     * later response keeps the previous value.
     */
    private String referralId;
    /**
     * Becomes true when the assistant has cards for a PAID or FREE TRIAL user, or when such a
     * user's closet is empty. This class never sets it back to false, and while it is true the
     * automatic switch to at home or on the rack is skipped.
     */
    private boolean stayOnAssistantSection = false;
    public static final String BUNDLE_EXTRA_EVENT_INFO = "event_info";

    /**
     * Static, so one LiveData is shared by every instance of this activity and outlives each of
     * them.
     */
    public static MutableLiveData<Bundle> queryParameters = new MutableLiveData<>();
    /**
     * LiveData from the next-box-collection component; it stays null until that component and a
     * closet count both exist. Its observer triggers a resync, and toShowDart and
     * setAssistantTabSubtitleText read its value.
     */
    private LiveData<Boolean> toShowEntryPoint = null;
    /**
     * Set once the assistant's new-card handler has been started, so that leaving page 0 stops it;
     * nothing resets it afterwards.
     */
    private boolean hasTimerStarted = false;
    /**
     * Time at which the latest combined fetch began; the load times reported to analytics are
     * measured from it.
     */
    private long startTime;
    /**
     * A fresh model is created on every fetch, so isClosetAssistantDataValid reflects only the
     * latest load; onPageSelected reads it on each page change.
     */
    private ClosetAssistantModel closetAssistantModel;
    /**
     * While true, populateClosetSectionAndAssistant leaves the page a deep link chose instead of
     * switching automatically.
     */
    private boolean isDeepLinkPresent = true;
    /**
     * Set true when the assistant path was handled or no deep link applies. Once true,
     * onPageSelected no longer fires triggerLoadCardsEvent, and the value is passed on to
     * populateAssistantSection.
     */
    private boolean isAssistantDeepLinkPresent = false;
    /**
     * True only while the history sorting panel is open; onBackPressed uses it to decide which
     * overlay flag a back press clears.
     */
    private boolean mHistorySortingAttached = false;
    private boolean mIsLaunchedFromTTB = false;
    /**
     * Cache key removed from mUserPreferenceCache in onCreate; nothing in this class changes its
     * value.
     */
    private String mTrackingCode = "0000-0000-0000-0000-0000-00";
    private CustomLruCache mUserPreferenceCache;
    /**
     * Mirror of the numbers shown in the at-home and on-the-rack tabs; the on-the-rack value is
     * also changed locally by the increment and decrement callbacks.
     */
    private int mAtHomeCount;
    private int monTheRackCount;
    private ArrayList<ClosetResponseData.ClosetProductState> mAtHomeProducts = new ArrayList<>();
    private boolean mIsScanSkipped = false;
    public String getProductHandle() {
        return productHandle;
    }

    /**
     * Header row that is hidden whenever the bottom-navigation variation is active.
     */
    private LinearLayout mClosetActivityHeader;

    /**
     * Lets another screen choose the closet page by id. If the target is page 2 while rack data is
     * marked invalid, the fragment is refilled first so the page does not show stale items.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(EventBusEvents.AssistantSwitchClosetSections assistantSwitchAtHome) {
        if (assistantSwitchAtHome.getSectionId() == 2 && !isRackDataValid) {
            isRackDataValid = true;
            // The registered fragment can be null if the pager has not created page 2 yet; in that
            // case only the flag is reset.
            ClosetFragment onRackFrag = (ClosetFragment) mClosetPagerAdapterV1.getRegisteredFragment(2);
            if (onRackFrag != null) {
                onRackFrag.populateClosetSections("onRack",2,toShowDart());
            }
        }
        mClosetViewPager.setCurrentItem(assistantSwitchAtHome.getSectionId());
        // Clears the event from EventBus's sticky store in case it was posted as sticky, so it is
        // not handled again later.
        EventBus.getDefault().removeStickyEvent(assistantSwitchAtHome);
    }

    /**
     * Forwarded only while the activity is not finishing; a success carries the respondent JSON
     * and no message.
     */
    @Override
    public void onFetchRespondentSuccess(JSONObject jsonObject) {
        if (!isFinishing()) {
            EventBus.getDefault().post(new ReturnNotifyEvents.OnSurveyCompletedEvent(null, jsonObject, true));
        }
    }

    /**
     * A failure is forwarded only when the error has a non-empty message; a null error or an empty
     * message is dropped silently.
     */
    @Override
    public void onFetchRespondentFailure(SMError smError) {
        if (!isFinishing() && (smError != null && !TextUtils.isEmpty(smError.getMessage()))) {
            EventBus.getDefault().post(new ReturnNotifyEvents.OnSurveyCompletedEvent(smError.getMessage(), null, false));
        }
    }

    /**
     * Opens the sorting panel over the history overlay in the menu container.
     */
    public class HistoryFragmentsEventsListener implements ClosetHistoryFragment.IHistoryFragmentEventsListener {

        @Override
        public void onSortOptionClicked() {
            mClosetHistorySortingFragment = ClosetHistorySortingFragment.newInstance(mHistorySortFragmentsEventsListener);
            // Slides the container from 1000 px below to 50 px below its place over 200 ms;
            // fill-after is off, so the view snaps back to its layout position at the end.
            TranslateAnimation anim = new TranslateAnimation(0, 0, 1000, 50);
            anim.setDuration(200);
            mMenuContainer.startAnimation(anim);
            // Set before the fragment is added, so back handling and instance saving already see
            // the panel as open.
            mHistorySortingAttached = true;
            addFragment(R.id.menu_container, getSupportFragmentManager(), mClosetHistorySortingFragment,
                    "ClosetHistorySortingFragment");
        }
    }

    /**
     * Both callbacks close the sorting panel, drop its reference and pass the resulting option
     * string to every ClosetHistoryFragment currently in the fragment manager.
     */
    public class HistorySortFragmentsEventsListener implements ClosetHistorySortingFragment.IHistorySortFragmentsEventsListener {

        @Override
        public void onSortingApplied(String sortingOptions) {

            mHistorySortingAttached = false;
            removeFragment(mClosetHistorySortingFragment, getSupportFragmentManager());
            mClosetHistorySortingFragment = null;

            // Every ClosetHistoryFragment found is updated, not just the first, in case more than
            // one is attached.
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof ClosetHistoryFragment) {
                    ((ClosetHistoryFragment) fragment).updateLayout(sortingOptions);
                }
            }
        }

        @Override
        public void onSortingCleared(String sortingOptions) {
            mHistorySortingAttached = false;
            removeFragment(mClosetHistorySortingFragment, getSupportFragmentManager());
            mClosetHistorySortingFragment = null;

            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof ClosetHistoryFragment) {
                    ((ClosetHistoryFragment) fragment).updateLayout(sortingOptions);
                }
            }
        }
    }

    /**
     * Refreshes the at-home section of the first ClosetFragment in the fragment manager's list,
     * asks the component to re-evaluate its entry point with the current at-home count, then stops
     * at that first match.
     */
    public void updateRedemptionQuote() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment instanceof ClosetFragment) {
                ((ClosetFragment) fragment).updateAtHomeSection(toShowDart());
                // The LiveData returned here is not kept; it is a separate query from the one
                // observed in onCreate.
                if (ComponentManager.INSTANCE.getNextBoxCollectionComponent() != null && GBAppConfig.getClosetCount() != null) {
                        ComponentManager.INSTANCE.getNextBoxCollectionComponent()
                                .toShowEntryPoint(this,
                                        String.valueOf(GBAppConfig.getClosetCount().getAtHomeCount()));
                }
                break;
            }
        }
    }

    /**
     * Reads the pager directly, so the result is the visible page even when mCurrentSectionId has
     * not caught up.
     */
    public int getCurrentClosetSectionId() {
        return mClosetViewPager.getCurrentItem();
    }

    //this function will invalidate the data present on rack and wait for user start the On the rack section and it will refetch the data and show.
    public void invalidateRackData() {
        isRackDataValid = false;
    }

    /**
     * Rebinds on every resume, so a user-status change made on another screen updates the
     * subscriber button's visibility.
     */
    @Override
    protected void onResume() {
        super.onResume();
        bindSubscriberButtonClick();
    }

    /**
     * toShowDart is called for its side effects: it may create the entry-point LiveData and
     * re-attach its observer. Because onRestart runs before onStart, the observer is not yet
     * active here, so toShowDart re-observes and returns false.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if(ComponentManager.INSTANCE.getNextBoxCollectionComponent() != null) {
            toShowDart();
            if (GBAppConfig.getClosetCount() != null) {
                ComponentManager.INSTANCE.getNextBoxCollectionComponent()
                        .toShowEntryPoint(getBaseContext(), String.valueOf(GBAppConfig.getClosetCount().getAtHomeCount()));
            }
        }
    }

    /**
     * Registers a count listener keyed by this class, then asks for a fresh count. The listener
     * ignores null results, results that arrive after finish or destroy, and non-success statuses,
     * and it swallows any exception raised while applying the count.
     */
    private void getClosetCount() {
        GlobalDataFetcher.attachCountListener(getClass(), new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes statusCode, Object obj) {
                if (obj == null) {
                    return;
                }
                if (!isFinishing() && !isDestroyed()) {
                    try {
                        if (statusCode == GBDownloaderStatusCodes.SUCCESS) {
                            ClosetCount closetCount = (ClosetCount) obj;
                            updateClosetCountAndSyncDataFromServer(closetCount);
                        }
                    } catch (Exception ex) {

                    }
                }
            }
        });
        GlobalDataFetcher.updateClosetCount();
    }

    /**
     * Applies a count pushed from outside only while the activity is still alive.
     */
    @Override
    public void onClosetCountUpdate(ClosetCount closetCount) {
        if (!isFinishing() && !isDestroyed()) {
            updateClosetCountAndSyncDataFromServer(closetCount);
        }
    }

    /**
     * Does nothing until initializeTabs has created the count views. The entry point is queried
     * only when no LiveData was obtained earlier, so the observed LiveData is not replaced.
     */
    private void updateClosetCountAndSyncDataFromServer(ClosetCount closetCount) {
        if (mAtHomeTabSubtitleCount != null && mOnTheRackTabSubtitleCount != null) {
            setAtHomeTabSubtitleText(closetCount.getAtHomeCount());
            setOnTheRackTabSubtitleText(closetCount.getOnRackCount());
            if (toShowEntryPoint == null && ComponentManager.INSTANCE.getNextBoxCollectionComponent() != null) {
                ComponentManager.INSTANCE.getNextBoxCollectionComponent()
                        .toShowEntryPoint(this, String.valueOf(closetCount.getAtHomeCount()));
            }
        }
    }

    private int sysLoadCounter = 3;
    /**
     * Handles only the back icon, which finishes the activity; any other view id is ignored.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.closet_back_icon) {
                finish();
            }
        }
    };

    /**
     * Cleared by invalidateRackData and set back to true when page 2 is refilled, either on page
     * selection or through AssistantSwitchClosetSections.
     */
    private boolean isRackDataValid = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.closet_activity);
        // The load-time trace started here is stopped in populateClosetSectionAndAssistant
        // whichever way the assistant fetch ends.
        GBServices.Companion.getGbPerformanceService().startPerformanceTracing(getScreenTraceTag(LOAD_TIME_TRACE));
        Intent intent = getIntent();
        // Defaults to page 0 when the extra is absent; 3 is handled specially further down.
        mCurrentSectionId = intent.getIntExtra("section_id", 0);
        launchAtHome = intent.getBooleanExtra("launch_at_home", false);
        intent.getBooleanExtra("override_back", false);
        mSubscriberButton = findViewById(R.id.fab_subscribe);
        preference = Preference.getInstance(getApplicationContext());
        mClosetViewPager = findViewById(R.id.closet_view_pager);
        mClosetActivityHeader = findViewById(R.id.closet_activity_header);

        // When the component and a cached count exist, the sync runs from the LiveData observer
        // with updateAllRackState false each time the value changes while the activity is started.
        // Otherwise the sync starts at once with true.
        if(ComponentManager.INSTANCE.getNextBoxCollectionComponent() != null && GBAppConfig.getClosetCount()!= null) {
            toShowEntryPoint = ComponentManager.INSTANCE.getNextBoxCollectionComponent().toShowEntryPoint(getBaseContext(), String.valueOf(GBAppConfig.getClosetCount().getAtHomeCount()));
            toShowEntryPoint.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean value) {
                    syncAndUpdateAllSection(false);
                }
            });
        } else{
            syncAndUpdateAllSection(true);
        }
        ImageView closeIV = findViewById(R.id.closet_back_icon);
        mMenuIcon = findViewById(R.id.home_activity_menu_icon);
        mMenuContainer = findViewById(R.id.menu_container);
        mHistoryFragmentsEventsListener = new HistoryFragmentsEventsListener();
        mHistorySortFragmentsEventsListener = new HistorySortFragmentsEventsListener();
        closeIV.setOnClickListener(mOnClickListener);

        mClosetPageEventsListener = new ClosetPageEventsListener();
        setClosetPageEventsListener(mClosetPageEventsListener);
        mClosetAtHomeEventsListener = new ClosetAtHomeEventsListener();
        setClosetAtHomeEventsListener(mClosetAtHomeEventsListener);
        // The adapter receives toShowEntryPoint, which is still null when the branch above did not
        // create it.
        mClosetPagerAdapterV1 = new ClosetPagerAdapterV1(getApplicationContext(), getSupportFragmentManager(), toShowEntryPoint);
        // Set number of pages to retain to avoid fragment re-creation
        mClosetViewPager.setOffscreenPageLimit(3);
        closetLoadTimeCustomEvent = new EventBusEvents.ClosetLoadTimeCustomEvent();
        mClosetViewPager.setAdapter(mClosetPagerAdapterV1);
        mTitleStrip = findViewById(R.id.closet_pager_title_strip);
        mClosetViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every page change re-shows the bottom menu and the reactivation UI, if either
                // exists.
                BottomNavigationMenu bottomNavigationMenu = getBottomNavigationMenu();
                if (bottomNavigationMenu != null){
                    bottomNavigationMenu.showMenu(true, true);
                }
                ReactivationView reactivationView = getReactivationView();
                if(reactivationView != null){
                    reactivationView.toShowReactivationUi(true);
                }
                 // On page 0 with valid assistant data, the new-card handler starts. The first
                 // arrival under a deep link, when staying on the assistant, also fires a
                 // card-load event; setting isAssistantDeepLinkPresent makes that happen only
                 // once.
                 if (position == 0 && closetAssistantModel.isClosetAssistantDataValid()) {
                    ClosetAssistantView assistantFrag =
                             (ClosetAssistantView) mClosetPagerAdapterV1.getRegisteredFragment(0);
                     assistantFrag.startNewCardViewHandler();
                     hasTimerStarted = true;
                     if (isDeepLinkPresent && !isAssistantDeepLinkPresent && stayOnAssistantSection) {
                         assistantFrag.triggerLoadCardsEvent(System.currentTimeMillis());
                         isAssistantDeepLinkPresent = true;
                     }
                 }
                 // Since hasTimerStarted is never cleared, stopNewCardViewHandler is called on
                 // every later change to page 1 or 2.
                 if (position != 0 && hasTimerStarted) {
                     ClosetAssistantView assistantFrag =
                             (ClosetAssistantView) mClosetPagerAdapterV1.getRegisteredFragment(0);
                     assistantFrag.stopNewCardViewHandler();

                 }
                 // Invalid assistant data on page 0 triggers a UI refresh. Otherwise, arriving on
                 // page 2 while rack data is invalid refills it with the "onRack" section and
                 // resets the flag first, so it happens once per invalidation.
                 if (position == 0 && !closetAssistantModel.isClosetAssistantDataValid()) {
                     if(mClosetPagerAdapterV1 != null) {
                         ClosetAssistantView assistantFrag =
                                  ((ClosetAssistantView) mClosetPagerAdapterV1.getRegisteredFragment(0));
                         assistantFrag.refreshAssistantUI();
                         hasTimerStarted = true;
                     }
                 } else if (position == 2 && isRackDataValid == false) {
                     isRackDataValid = true;
                     ClosetFragment onRackFrag = (ClosetFragment) mClosetPagerAdapterV1.getRegisteredFragment(2);
                     if(onRackFrag != null) {
                         onRackFrag.populateClosetSections("onRack",2,toShowDart());
                     }
                 }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // setupWithViewPager creates the three tabs from the adapter, so initializeTabs, which
        // calls getTabAt(0..2), must come after it.
        mTitleStrip.setupWithViewPager(mClosetViewPager);
        initializeTabs();
        mUserPreferenceCache = CustomLruCache.createInstance(getApplicationContext());
        // Drops any cached entry stored under mTrackingCode each time the activity is created.
        mUserPreferenceCache.removeObjectFromCache(mTrackingCode);
        // Section 3 opens the history overlay on top of the pager and then becomes 0, so later tab
        // coloring and saving refer to the assistant page.
        if(mCurrentSectionId == 3) {
            mIsHistoryFromWeb = true;
            mClosetAtHomeEventsListener.onGarmentsHistoryViewClicked();
            mCurrentSectionId = 0;
        } else  {
            // Without a cached count, updateTabsSubtitles asks GlobalDataFetcher for one, and the
            // tabs keep their layout text until it arrives. With one, the counts, page and tab
            // colors are applied at once.
            ClosetCount count = GBAppConfig.getClosetCount();
            if(count == null) {
                mClosetPageEventsListener.updateTabsSubtitles(mCurrentSectionId,null);
            } else {
                setTabsTitle(count.getAtHomeCount(),count.getOnRackCount());
                mClosetViewPager.setCurrentItem(mCurrentSectionId);
                setTabsColor(mCurrentSectionId);
                // In the bottom-navigation variant the count subtitles start invisible; the fetch
                // callback shows them again through showTabsTitleCount(true).
                if(GBServices.Companion.getAbTestingService().isVariationActive("BottomNavigationMenuV2","BottomNavigationMenuVisible")) {
                    showTabsTitleCount(false);
                }
            }
        }
        // Tab selection records the page, turns that tab's title and subtitle black, moves the
        // pager and pushes screen and tap analytics. Unselection returns the tab to
        // closet_tabs_color.
        mTitleStrip.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                mCurrentSectionId = position;
                switch (position) {
                    case 0:
                        mAssistantTabTitle.setTextColor(getResources().getColor(R.color.black));
                        setAssistantTabSubtitleColor(R.color.black);
                        mClosetViewPager.setCurrentItem(0);
                        GBGoogleAnalytics.pushOpenScreenEvent("Assistant");

                        GBGoogleAnalytics.pushCustomEvent("Assistant", "Assistant", "TapAssistant", "");

                        break;
                    case 1:
                        mAtHomeTabTitle.setTextColor(getResources().getColor(R.color.black));
                        setAtHomeTabSubtitleColor(R.color.black);
                        mClosetViewPager.setCurrentItem(1);
                        GBGoogleAnalytics.pushOpenScreenEvent("Closet At Home");
                        GBGoogleAnalytics.pushCustomEvent("Closet At Home", "Closet At Home", "TapAtHome", "");
                        break;
                    case 2:
                        mOnTheRackTabTitle.setTextColor(getResources().getColor(R.color.black));
                        setOnTheRackTabSubtitleColor(R.color.black);
                        mClosetViewPager.setCurrentItem(2);
                        GBGoogleAnalytics.pushOpenScreenEvent("Closet On the Rack");
                        GBGoogleAnalytics.pushCustomEvent("Closet On the Rack", "Closet On the Rack", "TapOnTheRack", "");

                        break;
                    default:
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                switch (position){
                    case 0:
                        mAssistantTabTitle.setTextColor(getResources().getColor(R.color.closet_tabs_color));
                        setAssistantTabSubtitleColor(R.color.closet_tabs_color);
                        break;
                    case 1:
                        mAtHomeTabTitle.setTextColor(getResources().getColor(R.color.closet_tabs_color));
                        setAtHomeTabSubtitleColor(R.color.closet_tabs_color);
                        break;
                    case 2: mOnTheRackTabTitle.setTextColor(getResources().getColor(R.color.closet_tabs_color));
                        setOnTheRackTabSubtitleColor(R.color.closet_tabs_color);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Each tap creates a new MenuFragment and slides the menu container up with the same
        // 1000-to-50 px, 200 ms animation used for the sorting panel.
        mMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenuFragment = new MenuFragment();
                TranslateAnimation anim = new TranslateAnimation(0, 0, 1000, 50);
                anim.setDuration(200);
                mMenuContainer.startAnimation(anim);
                addFragment(R.id.menu_container, getSupportFragmentManager(), mMenuFragment,
                            "MenuFragment");
            }

        });

        // Also called from onResume, so the button reflects the latest user status each time the
        // screen returns.
        bindSubscriberButtonClick();

        // Any state download, whatever its status, re-runs bindSubscriberButtonClick through
        // mStateListener.
        GlobalDataFetcher.attachStateListener(ClosetActivity.class,mStateListener);

        // Must run after the tabs and mClosetAtHomeEventsListener exist, because it calls
        // setTabsColor and may open overlays. isDeepLinkPresent starts true and is cleared here
        // when no known path matches. It runs only on a fresh start; on recreation the screens it
        // opened are restored and its flags are read back from the bundle.
        if (savedInstanceState == null) {
            processDeepLinkingAction(null, null);
        } else {
            isDeepLinkPresent = savedInstanceState.getBoolean(BUNDLE_EXTRA_IS_DEEP_LINK_PRESENT, isDeepLinkPresent);
            isAssistantDeepLinkPresent = savedInstanceState.getBoolean(BUNDLE_EXTRA_IS_ASSISTANT_DEEP_LINK_PRESENT, isAssistantDeepLinkPresent);
        }
        // Restores overlay flags and counts after recreation; tab titles are then re-applied from
        // the saved counts.
        if (savedInstanceState != null) {
            mIsRecommendationFragmentAttached = savedInstanceState.getBoolean(BUNDLE_EXTRA_IS_RECOMMENDATION_FRAGMENT_ATTACHED);
            mIsLaunchedFromTTB = savedInstanceState.getBoolean(BUNDLE_EXTRA_IS_LAUNCHED_FROM_TTB);
            mHistorySortingAttached = savedInstanceState.getBoolean(BUNDLE_EXTRA_IS_HISTORY_SORTING_ATTACHED);
            mIsHistoryFragmentAttached = savedInstanceState.getBoolean(BUNDLE_EXTRA_IS_HISTORY_ATTACHED);
            // A sorting panel that was open when state was saved is removed instead of restored,
            // leaving the history overlay without it.
            if (mHistorySortingAttached) {
                // The field is null after recreation, so the restored fragment is found by the tag
                // used when it was added.
                if (mClosetHistorySortingFragment == null) {
                    mClosetHistorySortingFragment = (ClosetHistorySortingFragment) getSupportFragmentManager()
                            .findFragmentByTag("ClosetHistorySortingFragment");
                }
                removeFragment(mClosetHistorySortingFragment, getSupportFragmentManager());
                mHistorySortingAttached = false;
            }
            // Missing keys give 0. setTabsTitle still changes the visible text only under the
            // setters' conditions (non-empty current text, a different value, count at least 0).
            mAtHomeCount = savedInstanceState.getInt(BUNDLE_EXTRA_AT_HOME_COUNT);
            monTheRackCount = savedInstanceState.getInt(BUNDLE_EXTRA_ON_RACK_COUNT);
            mIsHistoryFromWeb = savedInstanceState.getBoolean(BUNDLE_EXTRA_IS_HISTORY_LAUNCHED_FROM_WEB);
            setTabsTitle(mAtHomeCount, monTheRackCount);
        }

        //Initial syncup of all PFH garments
        getPfhDataLoader().syncData(false);

        // Hides the header in the bottom-navigation variant; bindSubscriberButtonClick hides the
        // subscriber button under the same check.
        if(GBServices.Companion.getAbTestingService().isVariationActive("BottomNavigationMenuV2","BottomNavigationMenuVisible")) {
            mClosetActivityHeader.setVisibility(View.GONE);
        }
    }

    /**
    * update the at home and on the rack sections from server
    */
    protected void syncAndUpdateAtHomeAndOnRack(boolean showBeforeGettingResponse, boolean showDart) {
        // Builds the closet URL by putting the user's UUID in place of the "{UUID}" placeholder,
        // then requests only the atHome and onRack scopes with GET and caching off, so every call
        // hits the server.
        String uuid = GBAppConfig.getUUID();
        String closetUrl = GBEndpointConfig.getClosetUrl();
        closetUrl = closetUrl.replace("{UUID}", uuid);
        GBNetworkRequest request = new GBNetworkRequest(closetUrl);
        request.addParameter("scope", "atHome,onRack");
        request.setType(GBHttpClient.GBRequestType.GET);
        request.setCacheEnabled(false);
        NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes statusCode, Object obj) {
                // Results that arrive after the activity is finishing or destroyed are dropped
                // before any fragment is touched.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (statusCode == GBDownloaderStatusCodes.SUCCESS) {
                    ClosetResponseData closetResponseData = (ClosetResponseData) obj;
                    // Status codes 0 and 7 are both treated as usable; any other code, or a
                    // missing status, leaves the fragments unchanged.
                    if (closetResponseData != null && closetResponseData.getStatus() != null
                            && (closetResponseData.getStatus().getStatusCode() == 0
                            || closetResponseData.getStatus().getStatusCode() == 7)) {
                        if (closetResponseData.getClosetGarmentsInfo() != null && !TextUtils
                                .isEmpty(closetResponseData.getClosetGarmentsInfo().getReferralId())) {
                            referralId = closetResponseData.getClosetGarmentsInfo().getReferralId();
                        }
                        if (mClosetPagerAdapterV1 != null) {
                            mEventInformation = closetResponseData.getEventInformation();
                            ClosetFragment atHomeFrag = (ClosetFragment) mClosetPagerAdapterV1
                                    .getRegisteredFragment(1);
                            if (atHomeFrag != null) {
                                // The at-home fragment is always passed true, while the rack
                                // fragment gets the caller's showBeforeGettingResponse.
                                atHomeFrag.setAtHomeProducts(closetResponseData, true, showDart);
                            }
                            ClosetFragment onRackFragment = (ClosetFragment) mClosetPagerAdapterV1
                                    .getRegisteredFragment(2);
                            if (onRackFragment != null) {
                                onRackFragment.setOnTheRackProducts(closetResponseData, showBeforeGettingResponse, showDart);
                            }
                        }
                    }
                }
            }
        }, ClosetResponseData.class);
    }


    /**
     * Fetches closet and assistant data and refreshes all sections.
     * @param updateAllRackState whether the on the rack adapter is set again
     */
    public void syncAndUpdateAllSection(boolean updateAllRackState){
        // toShowDart is sampled once here, so the whole fetch uses the value from this moment; the
        // call may also attach the entry-point observer.
        fetchClosetAndAssistantData(updateAllRackState, toShowDart());
    }

    private void fetchClosetAndAssistantData(boolean updateAllRackState, boolean showDart) {
        // A new model per fetch means isClosetAssistantDataValid, read in onPageSelected,
        // describes only this load.
        closetAssistantModel = new ClosetAssistantModel();
        startTime = System.currentTimeMillis();
        closetAssistantModel
                .loadAssistantAndClosetData(new IUserSyncListener() {
                    @Override
                    public void onUserDataSynced(Object... objects) {
                        // The callback must deliver exactly four objects: closet status, closet
                        // response, assistant status, assistant response. Any other shape, or
                        // null, is ignored, and a null response slot stays null.
                        if (objects != null && objects.length == 4) {
                            GBDownloaderStatusCodes statusClosetSection = (GBDownloaderStatusCodes) objects[0];
                            GBDownloaderStatusCodes statusAssistantSection = (GBDownloaderStatusCodes) objects[2];
                            ClosetResponseData closetObj = null;
                            if (objects[1] != null) {
                                closetObj = (ClosetResponseData) objects[1];
                            }
                            ClosetAssistantSectionResponse assistantObj = null;
                            if(objects[3] != null) {
                                assistantObj = (ClosetAssistantSectionResponse)objects[3];
                            }
                            // Counts become visible once data has arrived, undoing the invisible
                            // state set for the bottom-navigation variant.
                            showTabsTitleCount(true);
                            populateClosetSectionAndAssistant(statusClosetSection,statusAssistantSection,
                                    closetObj,assistantObj,updateAllRackState,showDart);
                        }
                    }
                });
    }

    /**
     * launchAtHome always forces false. Without a deep link the result equals
     * stayOnAssistantSection. With one, the lower-cased action must contain "/closet/assistant" or
     * equal "/closet"; for example "/Closet" gives true.
     */
    private boolean checkIfLandingScreenAssistant(String intentAcion) {
        return ((!isDeepLinkPresent && stayOnAssistantSection) || (isDeepLinkPresent && intentAcion != null &&
                (intentAcion.toLowerCase().contains("/closet/assistant") || intentAcion.toLowerCase().equals("/closet")))) && !launchAtHome;
    }

    /**
     * The path checks are case-sensitive, unlike the assistant check. For example
     * "/closet/athome/slotupgrade" and "/closet/track" both match, and launchAtHome alone makes
     * the result true.
     */
    private boolean checkIfLandingScreenAtHome(boolean isAtHomePresent, String intentAcion) {
        return (!isDeepLinkPresent && !stayOnAssistantSection && isAtHomePresent) || (isDeepLinkPresent && intentAcion !=  null &&
                (intentAcion.contains("/closet/athome/slotupgrade") || intentAcion.contains("/closet/athome") || intentAcion.contains("/closet/history") || intentAcion.contains("/closet/returnedfavorites") || intentAcion.contains("/returnedfavoritescollection") || intentAcion.contains("/return") || intentAcion.contains("/track") || intentAcion.contains("/buy")))
                || launchAtHome;
    }

    /**
     * Without a deep link, true only when the user is not staying on the assistant, at home is
     * empty and the rack has items. With one, "/closet/ontherack" or "/closet/onhold" in the
     * action gives true.
     */
    private boolean checkIfLandingScreenOnRack(boolean isAtHomePresent, boolean isOnAckPrsnt, String intentAcion){
        return (!isDeepLinkPresent && !stayOnAssistantSection && !isAtHomePresent && isOnAckPrsnt) ||  (isDeepLinkPresent && intentAcion !=  null &&
                (intentAcion.contains("/closet/ontherack") || intentAcion.contains("/closet/onhold")));
    }

    /**
     * Read from the "launch_at_home" extra in onCreate and cleared at the end of the first
     * populateClosetSectionAndAssistant, so later refetches ignore it.
     */
    private boolean launchAtHome = false;

    /**
     * Runs after every combined fetch: it fills the assistant page, fills the at-home and rack
     * fragments, reports a landing screen and load time, and may switch pages automatically.
     */
    private void populateClosetSectionAndAssistant(GBDownloaderStatusCodes statusClosetSection,
                                                   GBDownloaderStatusCodes statusAssistantSection,
                                                   ClosetResponseData closetData,
                                                   ClosetAssistantSectionResponse assistantData,
                                                   boolean updateAllRackState,
                                                   boolean showDart) {
        boolean isAtHomePresent = false;
        boolean isOnAckPrsnt = false;
        long loadTime = 0L;
        String landingScreen = "Assistant";
        // The performance trace is stopped on both branches, so a failed assistant fetch still
        // ends it.
        if (statusAssistantSection == GBDownloaderStatusCodes.SUCCESS) {
            GBServices.Companion.getGbPerformanceService().stopPerformanceTracing(getScreenTraceTag(LOAD_TIME_TRACE));
            if(mClosetPagerAdapterV1 != null) {
                ClosetAssistantView assistantFrag = (ClosetAssistantView) mClosetPagerAdapterV1.getRegisteredFragment(0);
                if (assistantData != null && assistantData.getStatus() != null && (assistantData.getStatus().getStatusCode() == 0 || assistantData.getStatus().getStatusCode() == 7)) {
                    // Cards are shown only to PAID or FREE TRIAL users; anyone else, or an empty
                    // card list, gets the empty-assistant UI. With cards, load time is measured at
                    // this point.
                    if (assistantData.getCards() != null && assistantData.getCards().size() > 0 &&
                             ("PAID".equals(GBAppConfig.getUserState()) || "FREE TRIAL".equals(GBAppConfig.getUserState()))) {
                        stayOnAssistantSection = true;
                        loadTime = System.currentTimeMillis() - startTime;
                        hasTimerStarted = true;
                        assistantFrag.populateAssistantSection(assistantData, closetAssistantModel, startTime, isAssistantDeepLinkPresent);
                    } else {
                        assistantFrag.updateUIEmptyAssistant(startTime,closetAssistantModel);
                    }
                } else {
                    assistantFrag.showErrorLoadingAssistantDataMessage();
                }
            }
        } else {
            GBServices.Companion.getGbPerformanceService().stopPerformanceTracing(getScreenTraceTag(LOAD_TIME_TRACE));
        }
        if(statusClosetSection == GBDownloaderStatusCodes.SUCCESS) {
            if(closetData != null && closetData.getStatus() != null && (closetData.getStatus().getStatusCode() == 0 || closetData.getStatus().getStatusCode() == 7)) {
                if(closetData.getClosetGarmentsInfo() != null && !TextUtils.isEmpty(closetData.getClosetGarmentsInfo().getReferralId())) {
                    referralId = closetData.getClosetGarmentsInfo().getReferralId();
                }if (closetData.getClosetGarmentsInfo() != null && closetData.getClosetGarmentsInfo().getAtHome() != null && closetData.getClosetGarmentsInfo().getAtHome().size() > 0) {
                    isAtHomePresent = true;
                }
                // Rack presence counts only when at home is empty, so at most one of the two flags
                // is true.
                if (closetData.getClosetGarmentsInfo() != null && closetData.getClosetGarmentsInfo().getOnRack() != null && closetData.getClosetGarmentsInfo().getOnRack().size() > 0 && !isAtHomePresent) {
                    isOnAckPrsnt = true;
                }
                if(mClosetPagerAdapterV1 != null) {
                    mEventInformation = closetData.getEventInformation();
                    ClosetFragment atHomeFrag =(ClosetFragment) mClosetPagerAdapterV1.getRegisteredFragment(1);
                    if(atHomeFrag != null) {
                        atHomeFrag.setAtHomeProducts(closetData, true, showDart);
                    }
                    ClosetFragment onRackFragment =(ClosetFragment) mClosetPagerAdapterV1.getRegisteredFragment(2);
                    if(onRackFragment != null) {
                        onRackFragment.setOnTheRackProducts(closetData, updateAllRackState, showDart);
                    }
                }
            }
            // The load time is measured at the closet stage only if the assistant did not already
            // set it; if neither fetch succeeded it stays 0.
            if (!stayOnAssistantSection) {
                loadTime = System.currentTimeMillis() - startTime;
            }

            // A PAID or FREE TRIAL user with nothing at home or on the rack stays on the assistant
            // page.
            if (!isOnAckPrsnt && !isAtHomePresent && ("PAID".equals(GBAppConfig.getUserState()) || "FREE TRIAL".equals(GBAppConfig.getUserState()))) {
                stayOnAssistantSection = true;
            }

        }
        // push load time - closet

        String intentAction = getIntent().getAction();

        // Chooses the analytics label in order: assistant, then at home, then rack, keeping the
        // default "Assistant" when none match. For example, with no deep link, no assistant stay
        // and items at home, the label is "At Home".
        boolean isLanding = checkIfLandingScreenAssistant(intentAction);

        if (isLanding) {
            landingScreen = "Assistant";
        } else if (checkIfLandingScreenAtHome(isAtHomePresent, intentAction)) {
            landingScreen = "At Home";
        } else if (checkIfLandingScreenOnRack(isAtHomePresent, isOnAckPrsnt, intentAction)) {
            landingScreen = "Rack";
        }
        HashMap<String, String> customDimensions = new HashMap<String, String>();
        customDimensions.put("ClosetLoadTime", String.valueOf(loadTime));
        // Sent as a non-interactive event with the measured load time as a custom dimension.
        GBGoogleAnalytics.pushCustomEventNonInteractive("My Closet", "My Closet", "SysClosetVisit", "Landing Screen = " + landingScreen, null,
                customDimensions);
        triggerOpenScreenEvents();
        // For users who are neither PAID nor FREE TRIAL, at home counts as present whenever the
        // rack flag is false, so they land on page 1 unless only the rack has items.
        if (!"PAID".equals(GBAppConfig.getUserState()) && !"FREE TRIAL".equals(GBAppConfig.getUserState()) &&
                (!isOnAckPrsnt || isAtHomePresent)) {
            isAtHomePresent = true;
        }

        // The automatic switch happens only without a deep link and without an assistant stay;
        // launchAtHome blocks both switches here.
        if (!isDeepLinkPresent && !stayOnAssistantSection) {
            if (isAtHomePresent && !launchAtHome) {
                mClosetViewPager.setCurrentItem(1);

            } else if (isOnAckPrsnt && !launchAtHome) {
                mClosetViewPager.setCurrentItem(2);

            }
        }
        // Cleared after triggerOpenScreenEvents has read it above, so only the first population
        // honours the extra.
        launchAtHome = false;
    }

    /**
     * Pushes an open-screen event for the assistant or, when launchAtHome is set, for at home; in
     * every other case nothing is pushed.
     */
    private void triggerOpenScreenEvents() {
        String intentAction = getIntent().getAction();
        boolean isAssistant = checkIfLandingScreenAssistant(intentAction);
        if (isAssistant) {
            GBGoogleAnalytics.pushOpenScreenEvent("Assistant");
        } else if (launchAtHome){
            GBGoogleAnalytics.pushOpenScreenEvent("Closet At Home");
        }
    }

    /**
     * Every state download result, whatever its status, rebinds the subscriber button, and any
     * exception thrown while doing so is dropped.
     */
    private IDownloadCompletedListener mStateListener = new IDownloadCompletedListener() {
        @Override
        public void onDownloaded(GBDownloaderStatusCodes statusCode, Object obj) {

            try {
                bindSubscriberButtonClick();
            } catch (Exception ex){

            }

        }
    };

    public String getReferralId() {
		return referralId;
	}

	/**
	 * Turns at-home fragment callbacks into overlays added to the activity's containers, or into
	 * new activities.
	 */
	public class ClosetAtHomeEventsListener implements ClosetFragment.IClosetAtHomeEventsListener {

        @Override
        public void onReturnButtonClicked(String pageNo, ClosetResponseData.ClosetProductState productState,
                ArrayList<ClosetResponseData.ClosetProductState> productList, EventInformation eventInformation) {
            // The analytics label carries the SKU and the variation name of the current survey
            // experiment.
            String style = productState.getSku();
            Bundle bundle = new Bundle();
            bundle.putSerializable(BUNDLE_EXTRA_EVENT_INFO, eventInformation);
            bundle.putSerializable("product_state", productState);
            bundle.putSerializable("product_list", productList);
            bundle.putString(REFERRAL_ID, referralId);
            GBGoogleAnalytics.pushCustomEvent("Closet At Home", "Closet At Home", "TapReturnIt", "sku = " + style + ", formSource = surveyMonkey, version="+GBServices.Companion.getAbTestingService().getVariation(GBAppConfig.getSurveyMonkeyCurrentExperimentName()).getVariationName());
            Fragment surveyFragment = new ReturnNotifySurveyForm();
            surveyFragment.setArguments(bundle);
            // The survey form goes into the menu container, tagged with its simple class name.
            addFragment(R.id.menu_container, getSupportFragmentManager(),
                        surveyFragment,
                        surveyFragment.getClass().getSimpleName());
        }

        @Override
        public void onBrowsesNewArrivalsCardClicked() {
            GBGoogleAnalytics.pushCustomEvent("Closet At Home", "Closet At Home", "TapNewArrivals", "");
            Intent intent = new Intent(ClosetActivity.this, CollectionsActivity.class);
            // Starts CollectionsActivity on the new-arrivals collection with section 0; the
            // no-animation flag is added only in the bottom-navigation variant.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(GBServices.Companion.getAbTestingService().isVariationActive("BottomNavigationMenuV2","BottomNavigationMenuVisible")) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
            intent.putExtra("launch_new_arrivals_collection", true);
            intent.putExtra("section_id", 0);
            startActivity(getApplicationContext(),intent,false);

        }

        @Override
        public void onRecommendationCardClicked(String source, boolean isRecommendationFragmentLaunchedFromTtb, AtHomeAdapter.IAtHomeEventsListener atHomeEventsListener) {
            // The TTB flag and listener are kept only for TTB launches; a non-TTB click leaves
            // earlier values in place.
            if (isRecommendationFragmentLaunchedFromTtb) {
                mIsLaunchedFromTTB = true;
                mAtHomeEventsListener = atHomeEventsListener;
            }
            mRecommendationFragment = RecommendationFragment.newInstance(source, isRecommendationFragmentLaunchedFromTtb, atHomeEventsListener);
            mIsRecommendationFragmentAttached = true;
            addFragment(R.id.recommandation_fragment_container, getSupportFragmentManager(), mRecommendationFragment, "RecommendationFragment");
            //This variable is used for refreshing atHome Section if we are at closetScreen
            TTBFragment.mIsLastTransactionPending = true;
            // Analytics are sent only for the "from_at_home" and "from_on_rack" sources, compared
            // without regard to case.
            if ("from_at_home".equalsIgnoreCase(source)) {
                GBGoogleAnalytics.pushCustomEvent("Closet At Home", "Closet At Home", "TapRecommendationsLink", "");
            } else if("from_on_rack".equalsIgnoreCase(source)) {
                GBGoogleAnalytics.pushCustomEvent("Closet On the Rack", "Closet On the Rack", "TapRecommendationsLink", "");
            }
        }

        @Override
        public void onGarmentsHistoryViewClicked() {
            // Setting mIsHistoryFragmentAttached affects the subscriber button's analytics and the
            // back-press handling.
            mClosetHistoryFragment = ClosetHistoryFragment.newInstance(mHistoryFragmentsEventsListener);
            mIsHistoryFragmentAttached = true;
            addFragment(R.id.recommandation_fragment_container, getSupportFragmentManager(),
                    mClosetHistoryFragment, "ClosetHistoryFragment");
        }

        @Override
        public void onTrackClick(String url, String carrier, String trackingCode) {
            // The URL, carrier and tracking code are passed to the web-view fragment under the
            // keys it receives as arguments.
            Bundle args = new Bundle();
            args.putString("url", url);
            args.putString("shipmentCarrier", carrier);
            args.putString("shipmentTrackingCode", trackingCode);
            mTrackViewFragment = new TrackPackageStaticWebViewFragment();
            mTrackViewFragment.setArguments(args);
            addFragment(R.id.recommandation_fragment_container, getSupportFragmentManager(),
                    mTrackViewFragment, "TrackFragment");
        }

        @Override
        public void onAtHomeSlotUpgradeOptionClicked() {
            // Guarded because processDeepLinkingAction can call this during onCreate and fragment
            // transactions need a live activity.
            if (!isFinishing() && !isDestroyed()) {
                addFragment(R.id.recommandation_fragment_container, getSupportFragmentManager(),
                        new SlotPurchaseFragment(), "SlotPurchaseFragment");
            }
        }

        @Override
        public void onAtHomePurchaseFromHistoryBuyItemClicked(ReturnedFavoriteGarment returnedFavoriteGarment) {
            PurchaseFromHistoryConfirmationFragment fragment = PurchaseFromHistoryConfirmationFragment.newInstance(returnedFavoriteGarment, false,false,false,false,false);
            addFragment(R.id.recommandation_fragment_container, getSupportFragmentManager(),
                    fragment, "PurchaseFromHistoryConfirmationFragment");
        }

        /**
         * Opens the cross-sell overlay with a price lowered by a discount chosen from ppQuote:
         * 2500 gives 5, 4500 gives 10, 6000 gives 15 and any other value 0.
         */
        @Override
        public void openCrossSellAfterTTB(ClosetResponseData.ClosetProductState productState, int ppQuote) {
            TTBCrossSellingFragment ttbCrossSellingFragment = new TTBCrossSellingFragment();
            Bundle bundle = new Bundle();
            bundle.putString("sku", productState.getSku());
            float discount = 0;
            if(ppQuote == 2500) {
                discount = 5;
            } else if (ppQuote == 4500) {
                discount = 10;
            } else if(ppQuote == 6000) {
                discount = 15;
            }
            bundle.putString(REFERRAL_ID, referralId);

            // The handle is stored and passed only when present, so productHandle keeps its
            // previous value otherwise.
            if (productState != null && productState.getProductInfo() != null && !TextUtils.isEmpty(
                    productState.getProductInfo().getProductHandle())) {
                productHandle = productState.getProductInfo().getProductHandle();
                bundle.putString(PRODUCT_HANDLE, productState.getProductInfo().getProductHandle());
            }

            // The quote total is parsed as a float, so a non-numeric total throws
            // NumberFormatException. For example, total "100" with ppQuote 2500 gives "95.0".
            bundle.putString("price", "" + (Float.parseFloat(productState.getTtbQuote().getTotal()) - discount));
            bundle.putString("productType", productState.getProductInfo().getProductType());
            bundle.putString("imageUrl", productState.getProductInfo().getImageUrl(1, "FULL"));
            ttbCrossSellingFragment.setArguments(bundle);
            addFragment(R.id.recommandation_fragment_container, getSupportFragmentManager(),
                    ttbCrossSellingFragment,"TTBCrossSellingFragment");
        }
    }

    /**
     * Routes a deep link to a page and overlay. A null URI means the intent's own action is used;
     * a given URI is written back as the intent action so the landing checks, which read
     * getIntent().getAction(), see it.
     */
    @Override
    public void processDeepLinkingAction(String intentUri, String packageStr) {
        super.processDeepLinkingAction(intentUri, packageStr);
        try {
            if (intentUri == null) {
                intentUri = getIntent().getAction();
            } else {
                getIntent().setAction(intentUri);
            }
            if (intentUri != null) {
                // contains() is used, so the order of the branches matters:
                // "/closet/athome/slotupgrade" must be tested before "/closet/athome", or the
                // slot-upgrade overlay would never open.
                if (intentUri.contains("/closet/assistant")) {
                    mCurrentSectionId = 0;
                    mClosetViewPager.setCurrentItem(0);
                    setTabsColor(mCurrentSectionId);
                    isAssistantDeepLinkPresent = true;
                } else if (intentUri.contains("/closet/athome/slotupgrade")) {
                    mClosetViewPager.setCurrentItem(1);
                    mClosetAtHomeEventsListener.onAtHomeSlotUpgradeOptionClicked();
                } else if (intentUri.contains("/closet/athome")) {
                    mCurrentSectionId = 1;
                    mClosetViewPager.setCurrentItem(1);
                    setTabsColor(mCurrentSectionId);
                } else if (intentUri.contains("/closet/dart")) {
                    Intent intent = new Intent(ClosetActivity.this, ClosetNBCActivity.class);
                    intent.putExtra("deeplinkAction", "/dart");
                    intent.putExtra("sourceScreenName", "My Closet");
                    startActivity(intent);
                } else if (intentUri.contains("/closet/ontherack")) {
                    mCurrentSectionId = 2;
                    mClosetViewPager.setCurrentItem(2);
                    setTabsColor(mCurrentSectionId);
                } else if (intentUri.contains("/closet/onhold")) {
                    mCurrentSectionId = 2;
                    mClosetViewPager.setCurrentItem(2);
                    setTabsColor(mCurrentSectionId);
                    // The on-hold path shows the rack page and also opens OnHoldActivity over it.
                    startActivity(new Intent(this, OnHoldActivity.class));
                } else if (intentUri.contains("/closet/history")) {
                    mCurrentSectionId = 1;
                    mClosetViewPager.setCurrentItem(1);
                    setTabsColor(mCurrentSectionId);
                    // The history path selects at home and opens the history overlay on top.
                    mClosetAtHomeEventsListener.onGarmentsHistoryViewClicked();
                } else if (intentUri.toLowerCase().contains("/closet/returnedfavorites")) {
                    mCurrentSectionId = 1;
                    mClosetViewPager.setCurrentItem(1);
                    setTabsColor(mCurrentSectionId);
                } else if (intentUri.toLowerCase().contains("/returnedfavoritescollection")) {
                    mCurrentSectionId = 1;
                    mClosetViewPager.setCurrentItem(1);
                    setTabsColor(mCurrentSectionId);
                } else {
                    isDeepLinkPresent = false;
                    isAssistantDeepLinkPresent = true;
                }
            } else {
                isDeepLinkPresent = false;
                isAssistantDeepLinkPresent = true;
            }
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the size guide started by the OpenSizeGuideEvent handler; an advised
        // SKU is re-posted on EventBus, and a missing one is skipped.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                data.getStringExtra("advised_size");
                ProductInfo.SKU productSKU = (ProductInfo.SKU) data.getSerializableExtra("advised_sku");

                if (productSKU != null) {
                    EventBus.getDefault().post(new SizeEditorEvents.SizeGuideRecommendedSizeEvent(productSKU));
                }

            }

        }
    }

    /**
     * Returns early if the button is missing, and hides it with no listener in the
     * bottom-navigation variant. A subscriber also gets the button hidden, but the click listener
     * is still set.
     */
    private void bindSubscriberButtonClick() {
        if (mSubscriberButton == null) {
            return;
        }
        if (GBServices.Companion.getAbTestingService().isVariationActive("BottomNavigationMenuV2","BottomNavigationMenuVisible") ) {
            mSubscriberButton.setVisibility(View.GONE);
            return;
        }
        if (getString(R.string.subscriber).equalsIgnoreCase(GBAppConfig.getUserStatus())) {
            mSubscriberButton.setVisibility(View.GONE);
        }
        mSubscriberButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The analytics screen name prefers the history overlay, then recommendations,
                // then the selected tab, before the subscribe screen opens.
                if (mIsHistoryFragmentAttached) {
                    GBGoogleAnalytics.pushCustomEvent("Closet History", "Closet History", "TapFloatingButtonSubscribe", GBAppConfig.getUUID());
                } else if (mIsRecommendationFragmentAttached) {
                    GBGoogleAnalytics.pushCustomEvent("Recommendations for you", "Recommendations for you", "TapFloatingButtonSubscribe", GBAppConfig.getUUID());
                } else {
                    switch (mTitleStrip.getSelectedTabPosition()) {
                    case 0:
                        GBGoogleAnalytics.pushCustomEvent("Assistant", "Assistant", "TapFloatingButtonSubscribe", GBAppConfig.getUUID());
                    break;
                    case 1:
                        GBGoogleAnalytics.pushCustomEvent("Closet At Home", "Closet At Home", "TapFloatingButtonSubscribe", GBAppConfig.getUUID());
                    break;
                    case 2:
                        GBGoogleAnalytics.pushCustomEvent("Closet On the Rack", "Closet On the Rack", "TapFloatingButtonSubscribe", GBAppConfig.getUUID());
                    break;
                    default:
                    }
                }
                launchSubscribeFragment();
            }
        });
    }

    /**
     * Does nothing until initializeTabs has created all six views. For index 0, 1 or 2 the chosen
     * tab's title and subtitle turn black and the rest turn closet_tabs_color; any other index
     * changes nothing.
     */
    private void setTabsColor(int pageIndex){
        if(mAtHomeTabTitle != null && mAtHomeTabSubtitleCount != null && mOnTheRackTabTitle!=null && mOnTheRackTabSubtitleCount!= null && mAssistantTabTitle!=null && mAssistantTabSubtitleCount != null) {
            switch (pageIndex) {
                case 0:
                    mAssistantTabTitle.setTextColor(getResources().getColor(R.color.black));
                    setAssistantTabSubtitleColor(R.color.black);
                    mAtHomeTabTitle.setTextColor(getResources().getColor(R.color.closet_tabs_color));
                    setAtHomeTabSubtitleColor(R.color.closet_tabs_color);
                    mOnTheRackTabTitle.setTextColor(getResources().getColor(R.color.closet_tabs_color));
                    setOnTheRackTabSubtitleColor(R.color.closet_tabs_color);
                    break;
                case 1:
                    mAssistantTabTitle.setTextColor(getResources().getColor(R.color.closet_tabs_color));
                    setAssistantTabSubtitleColor(R.color.closet_tabs_color);
                    mAtHomeTabTitle.setTextColor(getResources().getColor(R.color.black));
                    setAtHomeTabSubtitleColor(R.color.black);
                    mOnTheRackTabTitle.setTextColor(getResources().getColor(R.color.closet_tabs_color));
                    setOnTheRackTabSubtitleColor(R.color.closet_tabs_color);
                    break;
                case 2:
                    mAssistantTabTitle.setTextColor(getResources().getColor(R.color.closet_tabs_color));
                    setAssistantTabSubtitleColor(R.color.closet_tabs_color);
                    mAtHomeTabTitle.setTextColor(getResources().getColor(R.color.closet_tabs_color));
                    setAtHomeTabSubtitleColor(R.color.closet_tabs_color);
                    mOnTheRackTabTitle.setTextColor(getResources().getColor(R.color.black));
                    setOnTheRackTabSubtitleColor(R.color.black);
                    break;
            }
        }
    }

    private FrameLayout mMenuContainer;
    private ImageView mMenuIcon;
    private MenuFragment mMenuFragment;

    /**
     * Inflates three copies of one tab layout with no parent and places them in tabs 0 to 2, which
     * must already exist. Only the at-home and rack titles get closet_tabs_color here; the
     * assistant tab keeps its layout color until setTabsColor runs.
     */
    private void initializeTabs() {
        View assistantTab = LayoutInflater.from(this).inflate(R.layout.custom_closet_tabs_layout,null);
        mAssistantTabTitle = assistantTab.findViewById(R.id.title);
        mAssistantTabSubtitleCount = assistantTab.findViewById(R.id.subtitle_item_count);
        mRootAssistant = assistantTab.findViewById(R.id.closet_tabs_layout_root_layout);
        mAssistantTabSubtitleItemText = assistantTab.findViewById(R.id.subtitle_item_text);
        mAssistantSubtitleLayout = assistantTab.findViewById(R.id.subtitle_layout);
        mAssistantTabTitle.setText(getResources().getString(R.string.closet_assistant));
        mTitleStrip.getTabAt(0).setCustomView(assistantTab);

        assistantTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a custom tab view moves the pager directly; the tab listener then
                // handles colors and analytics.
                mClosetViewPager.setCurrentItem(0);
            }
        });

        View atHomeTab = LayoutInflater.from(this).inflate(R.layout.custom_closet_tabs_layout,null);
        mAtHomeTabTitle = atHomeTab.findViewById(R.id.title);
        mAtHomeSubtitleLayout = atHomeTab.findViewById(R.id.subtitle_layout);
        mAtHomeTabSubtitleCount = atHomeTab.findViewById(R.id.subtitle_item_count);
        mAtHomeTabSubtitleItemText = atHomeTab.findViewById(R.id.subtitle_item_text);
        mAtHomeTabTitle.setText(getResources().getString(R.string.at_home));
        mAtHomeTabTitle.setTextColor(getResources().getColor(R.color.closet_tabs_color));
        mTitleStrip.getTabAt(1).setCustomView(atHomeTab);

        atHomeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClosetViewPager.setCurrentItem(1);
            }
        });
        setAtHomeTabSubtitleColor(R.color.closet_tabs_color);

        View onTheRackTab = LayoutInflater.from(this).inflate(R.layout.custom_closet_tabs_layout,null);
        mOnTheRackTabTitle = onTheRackTab.findViewById(R.id.title);
        mOnTheRackTabSubtitleCount = onTheRackTab.findViewById(R.id.subtitle_item_count);
        mRootOnTheRack = onTheRackTab.findViewById(R.id.closet_tabs_layout_root_layout);
        mOnTheRackTabSubtitleItemText = onTheRackTab.findViewById(R.id.subtitle_item_text);
        mOnTheRackSubtitleLayout = onTheRackTab.findViewById(R.id.subtitle_layout);
        mOnTheRackTabTitle.setText(getResources().getString(R.string.on_the_rack));
        mOnTheRackTabTitle.setTextColor(getResources().getColor(R.color.closet_tabs_color));
        mTitleStrip.getTabAt(2).setCustomView(onTheRackTab);
        setOnTheRackTabSubtitleColor(R.color.closet_tabs_color);

        onTheRackTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClosetViewPager.setCurrentItem(2);
            }
        });

    }

    /* Sets initial counts of different sections of Closet*/
    private void setTabsTitle(int atHomeCount, int onRackCount) {
        // The fields are stored unconditionally, even when the setters below leave the visible
        // text unchanged.
        mAtHomeCount = atHomeCount;
        monTheRackCount = onRackCount;
        setAtHomeTabSubtitleText(atHomeCount);
        setOnTheRackTabSubtitleText(onRackCount);
    }

    /**
     * Invisible counts keep their space in the tab layout. The tab views must already be inflated.
     */
    private void showTabsTitleCount(Boolean show) {
        // The Boolean is unboxed in the if, so a null argument throws NullPointerException. All
        // three layouts must already be inflated.
        int visibility = View.INVISIBLE;
        if (show) visibility = View.VISIBLE;
            mAssistantSubtitleLayout.setVisibility(visibility);
            mAtHomeSubtitleLayout.setVisibility(visibility);
            mOnTheRackSubtitleLayout.setVisibility(visibility);
    }

    @Override
    public void onBackPressed() {
        // Every back press recolors the tabs from mCurrentSectionId and, unless finishing,
        // requests a fresh count.
        setTabsColor(mCurrentSectionId);
        if(!this.isFinishing()) {
            getClosetCount();
        }
        LOG.debug("ClosetActivity >> onBackPressed()");
        // With history open, a back press while sorting is open clears only the sorting flag; the
        // next one clears the history flag. In both cases the superclass handles the actual back
        // navigation.
        if (mIsHistoryFragmentAttached) {
            if (mHistorySortingAttached) {
                mHistorySortingAttached = false;
            } else {
                mIsHistoryFragmentAttached = false;
            }
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Saved and restored with the other overlay flags.
     */
    private static final String BUNDLE_EXTRA_IS_HISTORY_ATTACHED = "is_history_fragment_attached";

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN on page 2 posts a ClosetTouchEvent; every event is still dispatched
        // normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mClosetViewPager.getCurrentItem() == 2) {
                EventBus.getDefault().post(new EventBusEvents.ClosetTouchEvent(ev, true));
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guarded because registering an already registered subscriber makes EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Returns false when there is no component. It creates the LiveData lazily once a count
     * exists, and re-observes and returns false when no active observer exists, for example in
     * onRestart before onStart. Otherwise it returns the current value, treating null as false.
     */
    private boolean toShowDart() {
        if (ComponentManager.INSTANCE.getNextBoxCollectionComponent() == null) {
            return false;
        }
        if (toShowEntryPoint == null) {
            if (GBAppConfig.getClosetCount() == null) {
                return false;
            }
            toShowEntryPoint =
                    ComponentManager.INSTANCE.getNextBoxCollectionComponent().toShowEntryPoint(getBaseContext(),
                            String.valueOf(GBAppConfig.getClosetCount().getAtHomeCount()));
        }
        if (toShowEntryPoint != null && !toShowEntryPoint.hasActiveObservers()) {
            // Removing this activity's observers first keeps a single observer, so one value
            // change triggers one resync.
            toShowEntryPoint.removeObservers(this);
            toShowEntryPoint.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean value) {
                    syncAndUpdateAllSection(false);
                }
            });
            return false;
        }

        if(toShowEntryPoint.getValue() ==  null){
            return false;
        }
        return toShowEntryPoint.getValue();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with registration in onStart, so no events reach the activity while it is stopped.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusEvents.ClosetLoadTimeCustomEvent ev) {
        // Reports the closet load time once all sections have loaded.
        if(ev.haveAllClosetSectionsLoaded()){
            String intentAction = getIntent().getAction();
            // With a deep link whose action matches none of the at-home-style paths, the label can
            // become "Rack" for "/closet/ontherack" or "Hold" for "/closet/onhold". Without a deep
            // link, or under launchAtHome, it stays "At Home".
            boolean isLanding = (isDeepLinkPresent && (intentAction == null || (!intentAction.contains("/closet/athome/slotupgrade") && !intentAction.contains("/closet/athome") &&
                    !intentAction.contains("/closet/history") && !intentAction.contains("/closet/returnedfavorites") && !intentAction.contains("/returnedfavoritescollection") && !intentAction.contains("/return") && !intentAction.contains("/track") && !intentAction.contains("/buy")))) && !launchAtHome;
            String landingScreen = "At Home";
            if (isLanding) {
                if (isDeepLinkPresent && intentAction != null && intentAction.contains("/closet/ontherack")) {
                    landingScreen = "Rack";
                } else if (isDeepLinkPresent && intentAction != null && intentAction.contains("/closet/onhold")) {
                    landingScreen = "Hold";
                }
            }
            HashMap<String, String> customDimensions = new HashMap<String, String>();
            customDimensions.put("ClosetLoadTime", String.valueOf(ev.getLoadTime()));
            GBGoogleAnalytics.pushCustomEventNonInteractive("My Closet", "My Closet", "SysClosetVisit", "Landing Screen = " + landingScreen, null,
                    customDimensions);
            triggerOpenScreenEvents();
        }

    }

    public EventBusEvents.ClosetLoadTimeCustomEvent getClosetLoadTimeCustomEvent() {
        return closetLoadTimeCustomEvent;
    }

    /*
    * Refreshes the On the Rack count from the stored closet count
    * */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusEvents.UpdateClosetCountOnClosetActivityEvent ev) {
        // Sticky, so an event posted while the activity was stopped is delivered when onStart
        // registers again; it is removed after handling so it applies once. Without a cached count
        // nothing changes.
        if(GBAppConfig.getClosetCount() != null) {
            setOnTheRackTabSubtitleText(GBAppConfig.getClosetCount().getOnRackCount());
        }
        EventBus.getDefault().removeStickyEvent(ev);
    }

    /*
    * Opens the Recommendation Section launched from TTB
    * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusEvents.AddRecommendationFragmentEvent ev) {
        mIsLaunchedFromTTB = true;
        // Reuses the listener saved from an earlier TTB-launched recommendation click; it is null
        // if none happened.
        mRecommendationFragment = RecommendationFragment.newInstance("from_ttb",true,mAtHomeEventsListener);
        mIsRecommendationFragmentAttached = true;
        addFragment(R.id.recommandation_fragment_container, getSupportFragmentManager(), mRecommendationFragment, "RecommendationFragment");
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusEvents.MultipleReturnCompleted ev) {
        // Asks the component to re-evaluate its entry point, then refreshes at home and the rack
        // with showBeforeGettingResponse true, so the rack also updates before the response.
        if (ComponentManager.INSTANCE.getNextBoxCollectionComponent() != null && GBAppConfig.getClosetCount() != null) {
                ComponentManager.INSTANCE.getNextBoxCollectionComponent()
                        .toShowEntryPoint(getBaseContext(), String.valueOf(GBAppConfig.getClosetCount().getAtHomeCount()));
        }
        syncAndUpdateAtHomeAndOnRack(true, toShowDart());
        EventBus.getDefault().removeStickyEvent(ev);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the overlay flags, counts, section and deep-link flags that onCreate restores; the
        // sorting flag is saved but onCreate closes that panel.
        outState.putBoolean(BUNDLE_EXTRA_IS_RECOMMENDATION_FRAGMENT_ATTACHED, mIsRecommendationFragmentAttached);
        outState.putBoolean(BUNDLE_EXTRA_IS_LAUNCHED_FROM_TTB, mIsLaunchedFromTTB);
        outState.putBoolean(BUNDLE_EXTRA_IS_HISTORY_SORTING_ATTACHED, mHistorySortingAttached);
        outState.putBoolean(BUNDLE_EXTRA_IS_HISTORY_ATTACHED, mIsHistoryFragmentAttached);
        outState.putInt(BUNDLE_EXTRA_AT_HOME_COUNT, mAtHomeCount);
        outState.putInt(BUNDLE_EXTRA_ON_RACK_COUNT, monTheRackCount);
        outState.putInt(BUNDLE_EXTRA_CURRENT_SECTION_ID, mCurrentSectionId);
        outState.putBoolean(BUNDLE_EXTRA_IS_HISTORY_LAUNCHED_FROM_WEB, mIsHistoryFromWeb);
        outState.putBoolean(BUNDLE_EXTRA_IS_DEEP_LINK_PRESENT, isDeepLinkPresent);
        outState.putBoolean(BUNDLE_EXTRA_IS_ASSISTANT_DEEP_LINK_PRESENT, isAssistantDeepLinkPresent);
    }

    private PFHDataLoader mPfhDataLoader;

    /**
     * Created on first use, so onCreate's initial syncData and the PFH success handler share one
     * loader.
     */
    public PFHDataLoader getPfhDataLoader() {
        if(mPfhDataLoader == null) {
            mPfhDataLoader = new PFHDataLoader();
        }
        return mPfhDataLoader;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final EventBusEvents.PFHSuccessNotificationEvent pfhSuccessNotificationEvent) {
        // Removes the purchased garment from the loader's data when a PFH success is posted.
        getPfhDataLoader().removePfhGarment(pfhSuccessNotificationEvent.getReturnedFavoriteGarment());
    }


    /*
  Updates the item count of At Home section.
 */
    private void setAtHomeTabSubtitleText(int count) {
        // Changes the text only when the current text is non-empty, differs from count, and count
        // is at least 0. For example, text "3" with count 4 becomes "4" and " ITEMS", and the
        // shared ClosetCount is updated too. Non-numeric text makes Integer.valueOf throw.
        if((mAtHomeTabSubtitleCount != null) && (!GBUtils.isStringNullOrEmpty(mAtHomeTabSubtitleCount.getText().toString())) && (Integer.valueOf(mAtHomeTabSubtitleCount.getText().toString()) != count) && count >= 0) {
            mAtHomeCount = count;
            mAtHomeTabSubtitleCount.setText(""+count);
            mAtHomeTabSubtitleItemText.setText(getItemText(count));
            ClosetCount closetCount =  GBAppConfig.getClosetCount();
            if(closetCount != null) {
                closetCount.setAtHomeCount(count);
            }
        }
    }

    /*
  Updates the item count of On the Rack section.
 */
    private void setOnTheRackTabSubtitleText(int count) {
        // Same rules as the at-home setter; a negative count is ignored, leaving the old text and
        // the old stored count.
        if((mOnTheRackTabSubtitleCount != null) && (!GBUtils.isStringNullOrEmpty(mOnTheRackTabSubtitleCount.getText().toString())) && (Integer.valueOf(mOnTheRackTabSubtitleCount.getText().toString()) != count) && count >= 0) {
            monTheRackCount = count;
            mOnTheRackTabSubtitleCount.setText(""+count);
            mOnTheRackTabSubtitleItemText.setText(getItemText(count));
            ClosetCount closetCount =  GBAppConfig.getClosetCount();
            if(closetCount != null) {
                closetCount.setOnRackCount(count);
            }
        }
    }

    /**
     * When the entry point's value is true, one extra item is counted. For example, count 2 shows
     * "3" and " ITEMS"; a false or null value shows "2".
     */
    public void setAssistantTabSubtitleText(int count) {
        if((mAssistantTabSubtitleCount != null) && count >= 0) {
            if(toShowEntryPoint != null && toShowEntryPoint.getValue() != null && toShowEntryPoint.getValue()) {
                mAssistantTabSubtitleCount.setText("" + (count + 1));
                mAssistantTabSubtitleItemText.setText(getItemText(count + 1));
            } else {
                mAssistantTabSubtitleCount.setText("" + (count));
                mAssistantTabSubtitleItemText.setText(getItemText(count));
            }
        }

    }

    private TextView mAtHomeTabSubtitleItemText,mOnTheRackTabSubtitleItemText,mAssistantTabSubtitleItemText;

    /**
     * Count and item-text views are colored together; these helpers assume initializeTabs has run.
     */
    private void setAtHomeTabSubtitleColor(int id) {
        mAtHomeTabSubtitleCount.setTextColor(getContextCompatColor(id));
        mAtHomeTabSubtitleItemText.setTextColor(getContextCompatColor(id));
    }

    private void setOnTheRackTabSubtitleColor(int id) {
        mOnTheRackTabSubtitleCount.setTextColor(getContextCompatColor(id));
        mOnTheRackTabSubtitleItemText.setTextColor(getContextCompatColor(id));
    }

    private void setAssistantTabSubtitleColor(int id) {
        mAssistantTabSubtitleCount.setTextColor(getContextCompatColor(id));
        mAssistantTabSubtitleItemText.setTextColor(getContextCompatColor(id));
    }

    /**
     * Colors only the number, which the circle animation highlights while it plays.
     */
    private void setOnTheRackTabSubtitleItemCountColor(int id) {
        mOnTheRackTabSubtitleCount.setTextColor(getContextCompatColor(id));
    }

    private int getContextCompatColor(int id) {
        return ContextCompat.getColor(this, id);
    }

    /**
     * Scales by densityDpi / 160 and truncates; for example, 10 dp at 480 dpi gives 30 px.
     */
    private int convertDpToPixel(float dp){
        float fpixels = getResources().getDisplayMetrics().densityDpi / 160f;
        return (int) (dp * fpixels);
    }
    /*
    Plays a circle animation over the On the Rack count
     */
    private void showCircleAnimation(int pageNo){
        // A new view is created on each call; only pageNo 1 places it in the rack tab, so other
        // values build an animation on a view with no parent.
        final ImageView animView = new ImageView(this);
        animView.setImageResource(R.drawable.circle_animation);
        FrameLayout.LayoutParams params  = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int dp = convertDpToPixel(10f);
        switch (pageNo) {
            // Offsets the 10 dp circle so it centers on the count text inside the subtitle layout.
            case 1:params.leftMargin = mOnTheRackSubtitleLayout.getLeft()-dp+mOnTheRackTabSubtitleCount.getWidth()/2;
                params.topMargin = mOnTheRackSubtitleLayout.getTop()-dp+mOnTheRackTabSubtitleCount.getHeight()/2;
                mRootOnTheRack.addView(animView, params);
                setOnTheRackTabSubtitleItemCountColor(R.color.black);
                break;
        }

        animView.setVisibility(View.VISIBLE);
        // Scales from 20% to full size around the view's center; at the end the view is hidden and
        // the count goes back to closet_tabs_color.
        ScaleAnimation scale =new ScaleAnimation(0.2f, 1f, 0.2f, 1f, Animation.RELATIVE_TO_SELF , 0.5f, Animation.RELATIVE_TO_SELF , 0.5f);

        scale.setDuration(ClosetConstants.CLOSET_ANIMATION_DURATION_CIRCLE_ANIMATION);
        scale.setFillAfter(false);
        scale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animView.setVisibility(View.GONE);
                setOnTheRackTabSubtitleItemCountColor(R.color.closet_tabs_color);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animView.startAnimation(scale);

    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SizeEditorEvents.OpenSizeGuideEvent ev) {
        ev.getProductInfo();
        Intent intent = new Intent(this, SizeGuideActivity.class);
        intent.putExtra("product_info", ev.getProductInfo());
        intent.putExtra("BUNDLE_LAUNCH_SOURCE", ev.getSource());
        // Request code 1 links this launch to the branch in onActivityResult that forwards the
        // advised SKU.
        startActivityForResult(intent, 1);
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onSizeUpdated(SizeEditorEvents.UpdateSizeNotificationEvent ev) {
        // Shows an in-app notice with the new size and brand on the first child of the content
        // view.
        GBInAppNotificationData notificationData = new GBInAppNotificationData();
        notificationData.setCTAText(getString(R.string.size_editor_notification_cta_close));
        notificationData.setProgressText(getString(R.string.size_editor_notification_subtext, ev.getUpdatedSize()));
        notificationData.setStatusText(ev.getProductBrand());
        notificationData.setImageUrl(ev.getProductImageUrl());
        InAppNotification.showNotification(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0),
                notificationData, false, 0, null);
    }

    /**
     * Receives count changes from closet fragments and turns them into tab updates.
     */
    public class ClosetPageEventsListener implements ClosetFragment.IClosetPageEventsListener{

        @Override
        public void updateTabsSubtitles(int pageNo, ClosetResponseData.ClosetProductState productstatus) {
            LOG.debug("ClosetActivity >> inside updateTabsSubtitles() uuid is " + GBAppConfig.getUUID() +" updating sub titles");
            // The page and product arguments are not read; it only asks GlobalDataFetcher for a
            // fresh count.
            GlobalDataFetcher.updateClosetCount();
        }

        @Override
        public void updateClosetCountOnTitles(int atHomeCount) {
            setAtHomeTabSubtitleText(atHomeCount);
        }

                @Override
                public void updateTabSubtitleCountLocallyAndAnimate(int pageNo) {
                        // Only pageNo 1 increments the rack count, for example 4 becomes 5, before
                        // the text update and animation. Other values redraw the unchanged count
                        // and build an animation view that is never attached.
                        if (pageNo == 1) {
                                monTheRackCount++;
                            }
                        setOnTheRackTabSubtitleText(monTheRackCount);
                        showCircleAnimation(pageNo);
                    }

                @Override
                public void changeOnTheRackCount(boolean isIncrement) {
                        // Decrementing from 0 stores -1 in the field, while the setter ignores
                        // negative values, so the tab keeps showing its old number.
                        if (isIncrement) {
                                monTheRackCount++;
                            } else {
                                monTheRackCount--;
                            }
                        setOnTheRackTabSubtitleText(monTheRackCount);
                    }
            }
    /**
     * Counts above 1 give " ITEMS", and 0 or 1 give " ITEM"; the leading space separates the word
     * from the number.
     */
    private String getItemText(int count) {
        return (count > 1) ? " ITEMS" : " ITEM";
    }

    @Override
    public String getScreenTag() {
        // Tag string that this activity reports to its base class.
        return "Closet";
    }
}
