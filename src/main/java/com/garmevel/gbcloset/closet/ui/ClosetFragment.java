/*
 * Shows one closet section, at home or on the rack, in a RecyclerView and handles what the user
 * does with its garments. populateClosetSections or updateAtHomeSection fetches the closet for the
 * current user, and the reply goes through setAtHomeProducts or setOnTheRackProducts into an
 * AtHomeAdapter or OnTheRackAdapter, whose callbacks come back through the inner listener classes.
 * A rack delete opens an undo snackbar before sendDeleteRequest contacts the server, and a failed
 * delete puts the garment back through doUndoOperation. EventBus subscribers, registered from
 * onStart to onStop, handle screen touches, finished buy transactions, ad tile loads and
 * purchase-from-history analytics. The host must be a ClosetActivity, because several paths cast
 * getActivity() to it and read its listeners and its PFHDataLoader.
 */
package com.garmevel.gbcloset.closet.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatix.components.contracts.ComponentManager;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garmevel.gbcloset.EventBusEvents;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.adapters.AtHomeAdapter;
import com.garmevel.gbcloset.closet.adapters.OnTheRackAdapter;
import com.garmevel.gbcloset.closet.objects.ClosetConstants;
import com.garmevel.gbcloset.closet.objects.ClosetResponseData;
import com.garmevel.gbcloset.closet.objects.ClosetResponseData.ClosetProductState;
import com.garmevel.gbcloset.closet.objects.TTBQuote;
import com.garmevel.gbcloset.closet.purchasefromhistory.PFHDataLoader;
import com.garmevel.gbcloset.closet.purchasefromhistory.PricePFHSkuInfo;
import com.garmevel.gbcloset.closet.purchasefromhistory.PurchaseFromHistoryCollectionFragment;
import com.garmevel.gbcloset.closet.purchasefromhistory.PurchaseFromHistoryFragment;
import com.garmevel.gbcloset.closet.purchasefromhistory.objects.ReturnedFavoriteGarment;
import com.garmevel.gbcloset.closet.recommendation.ClosetRecommendationFragment;
import com.garmevel.gbcloset.closet.utils.ClosetUtils;
import com.garmevel.gbcloset.closet.utils.SortAtHomeGarments;
import com.garmevel.gbcloset.closet.utils.SortOnRackGarments;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.objects.response.EventInformation;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.common.ui.GBImageLoader;
import com.garmevel.gbcloset.common.ui.GBSnackBar;
import com.garmevel.gbcloset.common.ui.navigationmenu.BottomNavigationMenu;
import com.garmevel.gbcloset.common.utils.CustomFonts;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.common.utils.GlobalDataFetcher;
import com.garmevel.gbcloset.common.utils.PixelConverterUtils;
import com.garmevel.gbcloset.events.objects.GAMetricTypes;
import com.garmevel.gbcloset.events.objects.GBEventTypes;
import com.garmevel.gbcloset.events.objects.request.GBEvent;
import com.garmevel.gbcloset.events.utils.GBEventEmitter;
import com.garmevel.gbcloset.gbservices.GBServices;
import com.garmevel.gbcloset.loyalty.objects.RedeemCoupons;
import com.garmevel.gbcloset.product.objects.response.ClosetOperationResponse;
import com.garmevel.gbcloset.product.ui.ProductActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import platform.caastle.com.caastleinfa.analytics.events.objects.request.PriceTTBSkuInfo;
import platform.nordatix.com.caastleinfa.config.NordatixConfig;
import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

/**
 * Fragment showing one section of the closet (at home or on the rack).
 */
public class ClosetFragment extends GBFragment {

    /**
     * Logger for debug lines such as unknown click targets and the at-home reply dump.
     */
    private static final GBLogger LOG = new GBLogger(ClosetFragment.class);

    /**
     * Request code for OnHoldActivity; onActivityResult resyncs the closet when a result with this
     * code returns.
     */
    public static final int REQUEST_CODE = 101;
    private Typeface proximaNovaSemiBold;
    private Typeface proximaNovaBold;
    /**
     * Set to true only when the returned-favorites collection deep link has opened its fragment.
     */
    private Boolean isDeepLinkProcessed = false;
    /**
     * Keys are SKUs whose on-rack delete request has already gone out; sendDeleteRequest skips a
     * SKU it finds here, and onPause empties the map.
     */
    Map<String, Integer> deleteMap = new HashMap<>();
    /**
     * Event base from the latest at-home reply, attached to the GB and TTB events pushed here and
     * passed to the TTB screen and the return flow.
     */
    private EventInformation mEventInformation;
    private final String trackUrlDefault = GBEndpointConfig.getsTrackDefaultUrl();


    /**
     * Sticky, so an event posted before this fragment registers arrives when onStart registers it.
     * While the at-home adapter is null the method returns before removing the sticky event, so
     * the event waits for a later registration; once removed it is handled a single time.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void pushPFHGBEvent(EventBusEvents.PFHGBEvent pfhgbEvent) {

        if (mAtHomeAdapter == null) {
            return;
        }
        EventBus.getDefault().removeStickyEvent(pfhgbEvent);

        ReturnedFavoriteGarment returnedFavoriteGarment = pfhgbEvent.getReturnedFavoriteGarment();
        if (returnedFavoriteGarment == null) {
            return;
        }

        String sku = returnedFavoriteGarment.getSku();
        TTBQuote ttbQuote = returnedFavoriteGarment.getTtbQuote();

        if (ttbQuote == null) {
            return;
        }

        // Only a PFH_BUY event carries the garment's order id; other event types report order 0.
        long orderId = 0;
        if (pfhgbEvent.getGBEventType() == GBEventTypes.PFH_BUY) {
            orderId = returnedFavoriteGarment.getOrder_id();
        }
        // Missing price fields become "0" and a missing user discount becomes "-1", the same
        // defaults pushTTBGBEvent uses for TTB events.
        String price = GBUtils.getDefaultStringIfNullOrEmpty(ttbQuote.getTotal(), "0");
        String salePrice = GBUtils.getDefaultStringIfNullOrEmpty(ttbQuote.getRetailPrice(), "0");
        String rrPrice = GBUtils.getDefaultStringIfNullOrEmpty(ttbQuote.getMemberPrice(), "0");
        String promoDiscount = GBUtils.getDefaultStringIfNullOrEmpty(ttbQuote.getUserDiscount(), "-1");
        // A source equal to "history" is reported as UserHistory; any other source, null included,
        // is reported as RFRecommendations.
        String sourceName = GBUtils.getDefaultStringIfNullOrEmpty(
                TextUtils.equals(returnedFavoriteGarment.getSource(), "history") ? "UserHistory" : "RFRecommendations", "0");

        PricePFHSkuInfo pricePFHSkuInfo = new PricePFHSkuInfo(orderId, sku, price, salePrice,
                rrPrice, promoDiscount, null, sourceName);

        // The event is tagged with the host activity's screen tag and handed back to that activity
        // to send.
        GBEvent gbEvent = new GBEvent(GBEventEmitter.generateUUID(),
                ((GBActivity) getActivity()).getScreenTag(), pfhgbEvent.getGBEventType().getEventType());
        gbEvent.addSkuInfo(pricePFHSkuInfo);
        gbEvent.setEventBase(mEventInformation);

        ((GBActivity) getActivity()).pushGBEvent(gbEvent);
    }


    /**
     * @return the instance of ClosetFragment.
     */
    public static ClosetFragment newInstance(int stateId, String sectionName) {
        // The argument keys written here, section_name and statie_id, are the ones onViewCreated
        // reads back, so both sides must change together.
        ClosetFragment fragmentFirst = new ClosetFragment();
        Bundle args = new Bundle();
        args.putString("section_name", sectionName);
        args.putInt("statie_id", stateId);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }


    /**
     * Vertical layout manager that catches an IndexOutOfBoundsException thrown during layout, such
     * as RecyclerView raises when adapter contents and its recorded item count disagree; the stack
     * trace is printed and that layout pass is dropped instead of crashing.
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {

        WrapContentLinearLayoutManager(Context context, int orientation, boolean reverse) {
            super(context, orientation, reverse);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Context saved in onAttach; used to start OnHoldActivity and ProductActivity and to ask the
     * next-box-collection component whether to show its entry point.
     */
    private Context context;

    /**
     * At-home garments in SortAtHomeGarments order; replaced on each reply and handed to the
     * at-home adapter and to the return flow.
     */
    private ArrayList<ClosetProductState> mAtHomeProducts;
    private AtHomeAdapter mAtHomeAdapter;

    /**
     * On-rack garments in SortOnRackGarments order; an empty list switches the screen to the
     * not-found layout.
     */
    private List<ClosetProductState> mOnRackProducts;
    private OnTheRackAdapter mOnTheRackAdapter;

    private RecyclerView mRecyclerView;
    /**
     * Set only while a loaded ad tile is off screen; trackDFPVisit removes it from the list and
     * nulls it once the tile is counted.
     */
    private RecyclerScrollListener mRecyclerScrollListener;
    /**
     * Guest view holding the recommendation and purchase-from-history child views; the on-way and
     * delinquent guest layouts start hidden and setDisplayForGuest keeps them hidden.
     */
    private View mAtHomeLayoutForGuest;
    private View mAtHomeOnWayLayoutForGuest;
    private View mAtHomeDelinquentLayoutForGuest;
    /**
     * Shown in place of the list when the rack is empty, with a recommendation view inside it.
     */
    private RelativeLayout mItemsNotFoundOnRackLayout;
    private ProgressBar mTTBProgressBar;
    /**
     * Spinner shown while a closet request runs and hidden when its reply arrives, whether or not
     * the reply succeeded.
     */
    private ProgressBar mClosetSectionProgressBar;
    /** Instance of the {@link IClosetPageEventsListener}. */
    private IClosetPageEventsListener mClosetPageEventsListenerCallback;

    /** Instance of the {@link IClosetAtHomeEventsListener}. */
    private IClosetAtHomeEventsListener mClosetAtHomeEventsListener;

    /**
     * Garment last sent to the buy screen; kept across recreation through onSaveInstanceState and
     * onViewCreated, read by the one-argument pushTTBGBEvent and taken out of the list by
     * updateAtHomeAdapter.
     */
    private ClosetProductState mSelectedProductForBuy;

    /**
     * History count from app config; the adapters get mHistoryCount > 0 as their has-history flag.
     */
    private int mHistoryCount = 0;

    /**
     * Minimum garment count to ship from the latest setAtHomeProducts reply, compared with the
     * on-rack count to get isClosetMinimum; updateAtHomeSection and updateAtHomeAdapter reuse this
     * stored value.
     */
    private int mClosetMinimumToShip;

    /**
     * Built once in onActivityCreated and shown by showErrorSnackBar after a failed rack delete.
     */
    private Snackbar errorSnackbar;

    /**
     * Reward tiers the selected garment qualifies for, set by fetchApplicableRewardPoints and
     * reset to false at the end of pushTapTTBBuyCustomEvent so each buy tap starts from no tier.
     */
    private boolean mDollarFifteenEnabled = false;
    private boolean mDollarTenEnabled = false;
    private boolean mDollarFiveEnabled = false;
    /**
     * Limits the ViewDFPTile analytics event to one per fragment instance.
     */
    private boolean isViewDFPTileEventFired = false;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Emptying the map lets a SKU be sent for delete again once the fragment is resumed.
        deleteMap.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        deleteMap.put("test", 0);
        return inflater.inflate(R.layout.closet_section_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // The load-time trace started here is stopped when the first at-home or on-rack adapter is
        // set.
        GBServices.Companion.getGbPerformanceService().startPerformanceTracing(ClosetFragment.this.getScreenTraceTag(LOAD_TIME_TRACE));

        String sectionTitle = getArguments().getString("section_name");
        int stateId = getArguments().getInt("statie_id");

        mClosetLayout = view.findViewById(R.id.closet_layout);
        onHoldLayout = view.findViewById(R.id.closet_on_hold_cta);
        mRecyclerView = view.findViewById(R.id.closet_fragment_recycler_view);
        mItemsNotFoundOnRackLayout = view.findViewById(R.id.no_more_on_rack_products_found);
        View mOnRackRecommendationLayout = view.findViewById(R.id.on_rack_recommendation_card_layout);
        mAtHomeLayoutForGuest = view.findViewById(R.id.guest_at_home_layout);
        // The guest layouts start hidden; setDisplayForGuest shows the main one only on the guest
        // path.
        mAtHomeLayoutForGuest.setVisibility(View.GONE);
        mAtHomeOnWayLayoutForGuest = view.findViewById(R.id.guest_at_home_onway_layout);
        mAtHomeDelinquentLayoutForGuest = view.findViewById(R.id.guest_at_home_delinquent_layout);
        mAtHomeDelinquentLayoutForGuest.setVisibility(View.GONE);
        mAtHomeOnWayLayoutForGuest.setVisibility(View.GONE);

        mOnRackRecommendationLayout.setOnClickListener(mOnClickListener);

        // Opens the on-hold screen for a result so that onActivityResult can resync the closet
        // when the user comes back.
        onHoldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, OnHoldActivity.class);
                startActivityForResult(i, REQUEST_CODE);
            }
        });
        onHoldLayout.setVisibility(View.VISIBLE);

        // Tells RecyclerView its own size does not depend on adapter contents, so item changes do
        // not trigger a relayout of the list itself.
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Vertical delta from the latest onScrolled call, read when the list starts settling:
            // negative shows the bottom menu, positive hides it, and zero leaves it as it is.
            int dy;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The menu reacts only when the list starts settling, not while it is being
                // dragged.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    BottomNavigationMenu bottomNavigationMenu = ((GBActivity) getActivity()).getBottomNavigationMenu();
                    if (bottomNavigationMenu != null) {
                        if (dy < 0) {
                            bottomNavigationMenu.showMenu(true, true);
                        } else if (dy > 0) {
                            bottomNavigationMenu.showMenu(false, true);
                        }
                    } else {
                        // Without a menu the stored delta is reset to 0, so no menu call is made
                        // on this settle.
                        dy = 0;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                this.dy = dy;
            }
        });

        // Uses the layout manager that absorbs layout-time index errors, built with the
        // application context.
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false));

        mClosetSectionProgressBar = view.findViewById(R.id.load_more_progress_bar);

        // Both listeners come from the host, so the fragment must sit in a ClosetActivity when
        // this runs; any other host throws ClassCastException here.
        mClosetPageEventsListenerCallback = ((ClosetActivity) getActivity()).getClosetPageEventsListener();
        mClosetAtHomeEventsListener = ((ClosetActivity) getActivity()).getClosetAtHomeEventsListener();
        proximaNovaSemiBold = CustomFonts.proximaNovaSemiBold(getActivity().getApplicationContext());
        proximaNovaBold = CustomFonts.proximaNovaSemiBold(getActivity().getApplicationContext());
        // Restores the garment chosen for buy so TTB events and updateAtHomeAdapter still have it
        // after recreation.
        if (savedInstanceState != null) {
            mSelectedProductForBuy = (ClosetProductState) savedInstanceState.getSerializable("product_state");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here because it needs the fragment view; when getView() is null the error snackbar
        // is left unset.
        if (getView() != null) {
            errorSnackbar = GBSnackBar.showSnackbar(getActivity(), getView(), 60, ClosetConstants.CLOSET_ANIMATION_DURATION_ERROR_SNACKBAR, R.layout.snackbar_error_delete);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result from the on-hold screen, a cancel included, triggers
        // syncAndUpdateAllSection(true) on the host.
        if (requestCode == REQUEST_CODE) {
            if (getActivity() != null) {
                ((ClosetActivity) getActivity()).syncAndUpdateAllSection(true);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so intents and component lookups have a context even where getActivity() is not
        // used.
        this.context = context;
    }

    /**
     * Treats the host intent's action string as a deep link. Branch order matters:
     * "/returnedfavoritescollection" is tested before "/closet/returnedfavorites", which it
     * contains, and both before "/return", which matches either. Any exception, including a path
     * with too few segments or a null list, stops handling and leaves the action as it was.
     */
    private void processDeepLinkingAction() {

        try {
            String path = getActivity().getIntent().getAction();

            if (path != null) {

                if (path.contains("/buy")) {
                    // Segment 3 holds the SKU, counting the empty string before a leading slash:
                    // "/closet/buy/AB12".split("/") gives ["", "closet", "buy", "AB12"], so the
                    // SKU is "AB12".
                    String sku = path.split("/")[3];
                    ClosetProductState mClosetProductState = getProductBySku(sku);
                    if (mClosetProductState != null) {
                        AtHomeEventsListener atHomeEventsListener = new AtHomeEventsListener();
                        atHomeEventsListener.onBuyButtonClicked(mClosetProductState);
                        // Clearing the action keeps the same link from running again on the next
                        // call; it is cleared only when a matching at-home garment was found.
                        getActivity().getIntent().setAction(null);
                    }
                } else if (path.toLowerCase().contains("/returnedfavoritescollection")) {
                    // The collection screen is added to the activity's main fragment container on
                    // top of the closet.
                    PurchaseFromHistoryCollectionFragment historyCollectionFragment = new PurchaseFromHistoryCollectionFragment();
                    ((GBActivity) getContext()).addFragment(R.id.activity_main_fragment_container, ((GBActivity) getContext()).getSupportFragmentManager(), historyCollectionFragment,
                            historyCollectionFragment.getClass().getSimpleName());
                    isDeepLinkProcessed = true;
                    getActivity().getIntent().setAction(null);

                } else if (path.toLowerCase().contains("/closet/returnedfavorites")) {
                    RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
                    // Scrolls to each purchase-from-history row in turn, so the list ends at the
                    // last matching position.
                    for (int i = 0; i < adapter.getItemCount(); i++) {

                        if (adapter.getItemViewType(i) == ClosetConstants.TYPE_PURCHASE_FROM_HISTORY) {
                            mRecyclerView.scrollToPosition(i);
                        }
                    }

                } else if (path.contains("/return")) {
                    // Same segment rule as the buy branch; this branch and the track branch leave
                    // the action set.
                    String sku = path.split("/")[3];
                    ClosetProductState mClosetProductState = getProductBySku(sku);
                    if (mClosetProductState != null) {

                        AtHomeEventsListener atHomeEventsListener = new AtHomeEventsListener();
                        atHomeEventsListener.onReturnButtonClicked(mClosetProductState, mAtHomeProducts);
                    }
                } else if (path.contains("/track")) {
                    // Segment 2 holds the tracking id: "/track/9400X".split("/") gives ["",
                    // "track", "9400X"], so the id is "9400X".
                    String trackingId = path.split("/")[2];
                    ClosetProductState mClosetProductState = getProductByTrackingId(trackingId);
                    if (mClosetProductState != null) {
                        AtHomeEventsListener atHomeEventsListener = new AtHomeEventsListener();
                        atHomeEventsListener.onTrackClicked(mClosetProductState, false);
                    }

                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Compares a tracking id with each at-home garment's tracking URL after stripping a fixed
     * carrier tracking-page prefix, ignoring case; garments without a URL are skipped. Returns the
     * first match, or null when nothing matches.
     */
    private ClosetProductState getProductByTrackingId(String trackingId) {
        ClosetProductState requiredItem = null;

        for (ClosetProductState item : mAtHomeProducts) {

            String url = item.getTrackingUrl() == null ? null : item.getTrackingUrl().replace("https://tools.usps.com/go/TrackConfirmAction.action?tLabels=", "");
            if (url != null && url.equalsIgnoreCase(trackingId)) {
                return item;
            }

        }

        return requiredItem;

    }


    /**
     * Returns the first at-home garment whose SKU equals the given one ignoring case, or null;
     * garments with no SKU are skipped.
     */
    private ClosetProductState getProductBySku(String sku) {
        ClosetProductState requiredItem = null;

        for (ClosetProductState item : mAtHomeProducts) {
            if (item.getSku() != null && item.getSku().equalsIgnoreCase(sku)) {
                return item;
            }
        }

        return requiredItem;
    }


    /**
     * Method to populate the closet sections.
     * 
     * @param scope The scope of the closet request.
     * @param stateId The section to fill: 1 for at home, 2 for on the rack.
     */
    public void populateClosetSections(String scope, final int stateId, final boolean isNBCEnabled) {
        String uuid = null;

        try {
            uuid = Preference.getInstance(getActivity().getApplicationContext()).getUserUUID();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing UUID is reported to Crashlytics, and the request still goes out with an empty
        // string in place of {UUID}.
        if (uuid == null) {
            FirebaseCrashlytics.getInstance().recordException(new Throwable("Uuid is null Custom Crash"));
        }

        GBNetworkRequest request = new GBNetworkRequest(GBEndpointConfig.getClosetUrl().replace("{UUID}", (uuid == null ? "" : uuid)));
        request.addParameter("scope", scope);
        request.setType(GBHttpClient.GBRequestType.GET);
        // Caching is off so each call reads the server's current closet.
        request.setCacheEnabled(false);
        mClosetSectionProgressBar.setVisibility(View.VISIBLE);
        addNetworkRequestToPendingQueue(request);
        NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {

            @Override
            public void onDownloaded(GBDownloaderStatusCodes response, Object responseData) {
                // The reply can arrive after the fragment has left the screen; in that case it is
                // dropped and no view is touched.
                if (!isAdded() || isRemoving() || isDetached()) {
                    return;
                }
                // Hidden before the reply is checked, so a failed or rejected reply also clears
                // the spinner.
                mClosetSectionProgressBar.setVisibility(View.GONE);
                if (response == GBDownloaderStatusCodes.SUCCESS) {
                    ClosetResponseData responseObj = ((ClosetResponseData) responseData);
                    // Status codes 0 and 7 both count as a usable reply; any other status carrying
                    // a message is shown as a toast, and one without a message is ignored.
                    if (responseObj != null && responseObj.getStatus() != null
                            && (responseObj.getStatus().getStatusCode() == 0 || responseObj.getStatus().getStatusCode() == 7)) {
                        switch (stateId) {
                            case 1:
                                setAtHomeProducts(responseObj, false, isNBCEnabled);
                                break;
                            case 2:
                                // The rack passes isOverride true, so each rack load through here
                                // builds a new adapter; the at-home path keeps its adapter once
                                // created.
                                setOnTheRackProducts(responseObj, true, isNBCEnabled);
                                break;
                            default:
                                // DO Nothing
                                break;
                        }

                    } else if (responseObj != null && responseObj.getStatus() != null && !TextUtils.isEmpty(responseObj.getStatus().getMessage())) {
                        Toast.makeText(getActivity(), responseObj.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, ClosetResponseData.class);
    }

    /**
     * Replaces the at-home list with the garments from a closet reply, at-home garments first and
     * returned ones after them. A missing section leaves an empty list.
     */
    private void populateAtHomeProductsList(List<ClosetProductState> atHomeProducts) {
        mAtHomeProducts = new ArrayList<>();
        if (atHomeProducts != null) {
            mAtHomeProducts = new SortAtHomeGarments().sortByGarmentState(atHomeProducts);
        }
    }

    /**
     * Replaces the on-rack list with the garments from a closet reply. A missing section leaves an
     * empty list, which shows the not-found layout.
     */
    private void populateOnRackProductsList(List<ClosetProductState> onRackProducts) {
        mOnRackProducts = new ArrayList<>();
        if (onRackProducts != null) {
            mOnRackProducts.addAll(onRackProducts);
        }
    }

    /**
     * Stores the at-home list and closet figures from a reply, then shows either guest content or
     * the list. On the first bind the list stays invisible until the PFHDataLoader reports, and
     * the deep link runs both right away and again after that report; later binds only update the
     * existing adapter's data.
     */
    public void setAtHomeProducts(final ClosetResponseData responseObject, boolean isOverride, final boolean isNBCEnabled) {
        populateAtHomeProductsList(responseObject.getClosetGarmentsInfo().getAtHome());
        // Stored so later rebuilds in updateAtHomeSection and updateAtHomeAdapter compute the same
        // closet-minimum flag.
        mClosetMinimumToShip = responseObject.getClosetGarmentsInfo().getClosetMinimumToShip();
        if (GBAppConfig.getClosetCount() != null) {
            mHistoryCount = GBAppConfig.getClosetCount().getHistoryCount();
        }
        // Example: minimum to ship 5 with 3 on the rack gives true; with 5 on the rack it gives
        // false. Without closet counts in config the flag is false.
        final boolean isClosetMinimum = (GBAppConfig.getClosetCount() != null && mClosetMinimumToShip > GBAppConfig.getClosetCount().getOnRackCount());
        // Saved before the branch so guest and member paths both push events with this reply's
        // event base.
        mEventInformation = responseObject.getEventInformation();

        // An unattached fragment, a missing activity or a user status equal to the guest string
        // each take the guest path.
        if (!isAdded() || getActivity() == null || getActivity().getResources().getString(R.string.guest).equals(GBAppConfig.getUserStatus())) {
            mRecyclerView.setVisibility(View.GONE);
            setDisplayForGuest();
        } else {

            if (mAtHomeProducts == null) {
                mAtHomeProducts = new ArrayList<>();
            }


            mRecyclerView.setVisibility(View.VISIBLE);
            // The activity owns the purchase-from-history loader, so the adapter and the guest
            // view share its data.
            final PFHDataLoader pfhDataLoader = ((ClosetActivity) getActivity()).getPfhDataLoader();

            if (mAtHomeAdapter == null) {
                // The adapter gets the list object itself, so the rebind below with
                // mAtHomeProducts reflects the same garments.
                mAtHomeAdapter = new AtHomeAdapter(getActivity(), mAtHomeProducts, isClosetMinimum, mHistoryCount > 0, new AtHomeEventsListener(), pfhDataLoader, isNBCEnabled);
                GBServices.Companion.getGbPerformanceService().stopPerformanceTracing(ClosetFragment.this.getScreenTraceTag(LOAD_TIME_TRACE));
                mRecyclerView.setAdapter(mAtHomeAdapter);
                // Set to invisible here and to visible only in the loader callback below, once
                // purchase-from-history data has arrived.
                mRecyclerView.setVisibility(View.INVISIBLE);

                pfhDataLoader.attachListener(new IDownloadCompletedListener() {
                    @Override
                    public void onDownloaded(GBDownloaderStatusCodes response, Object responseData) {

                        // Handler on the looper of the thread running the callback; posting defers
                        // the rebind until the current message finishes.
                        Handler handler = new Handler();
                        final Runnable r = new Runnable() {
                            public void run() {
                                // Rebinds with the stored list and the flags captured at first
                                // load, shows the list and runs the deep link again now that the
                                // list is visible.
                                mAtHomeAdapter.updateData(mAtHomeProducts, isClosetMinimum, isNBCEnabled);
                                mRecyclerView.setAdapter(mAtHomeAdapter);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                processDeepLinkingAction();
                            }
                        };

                        handler.post(r);
                    }
                });
                // The completion listener is attached before the sync is started.
                pfhDataLoader.syncData(false);
            } else {

                // Later replies reuse the adapter, so its PFH listener is attached a single time.
                mAtHomeAdapter.updateData(mAtHomeProducts, isClosetMinimum, isNBCEnabled);

            }

            // Runs on each at-home bind; branches that cleared the intent action do nothing on
            // later runs.
            processDeepLinkingAction();

        }
    }

    /**
     * Builds the guest at-home view from a recommendation view and a purchase-from-history view,
     * each made by calling the child fragment's onCreateView and onStart directly and adding the
     * returned view to a container, with no fragment transaction. The history view gets an
     * AtHomeEventsListener, so its buy and track actions go through the same methods as member
     * actions.
     */
    private void setDisplayForGuest() {
        mAtHomeLayoutForGuest.setVisibility(View.VISIBLE);
        mAtHomeDelinquentLayoutForGuest.setVisibility(View.GONE);
        mAtHomeOnWayLayoutForGuest.setVisibility(View.GONE);
        ClosetRecommendationFragment closetRecommendationFragment = new ClosetRecommendationFragment((GBActivity) getActivity(), "Closet At Home");
        closetRecommendationFragment.setParentActivity((GBActivity) getActivity());
        // Without a context no recommendation view is inflated, though the guest layout is already
        // visible.
        if (getContext() != null) {
            View recommendationView = closetRecommendationFragment.onCreateView(LayoutInflater.from(getContext()), (ViewGroup) mAtHomeLayoutForGuest.findViewById(R.id.child_fragment_container), null);

            closetRecommendationFragment.onStart();

            FrameLayout recommendationContainer = mAtHomeLayoutForGuest.findViewById(R.id.child_fragment_container);
            recommendationContainer.addView(recommendationView);
        }

        // The history view needs the activity's PFHDataLoader, so it is built only while the
        // fragment is attached.
        if (isAdded() && getActivity() != null) {
            PFHDataLoader pfhDataLoader = ((ClosetActivity) getActivity()).getPfhDataLoader();
            PurchaseFromHistoryFragment purchaseFromHistoryFragment = new PurchaseFromHistoryFragment(pfhDataLoader);
            purchaseFromHistoryFragment.setAtHomeEventListener(new AtHomeEventsListener());
            if (getContext() != null) {
                View pfhView = purchaseFromHistoryFragment.onCreateView(LayoutInflater.from(getContext()), (ViewGroup) mAtHomeLayoutForGuest.findViewById(R.id.child_fragment_container_pfh), null);

                purchaseFromHistoryFragment.onStart();

                FrameLayout pfhContainer = mAtHomeLayoutForGuest.findViewById(R.id.child_fragment_container_pfh);
                pfhContainer.addView(pfhView);
            }
        }
    }


    /**
     * Binds the rack list from a reply. A non-empty list is sorted and shown, building a new
     * adapter when isOverride is true or none exists and otherwise updating the current one; an
     * empty or missing list hides the list and shows the not-found layout with a recommendation
     * view.
     */
    public void setOnTheRackProducts(final ClosetResponseData responseObject, boolean isOverride, final boolean isNBCEnabled) {
        mClosetSectionProgressBar.setVisibility(View.VISIBLE);
        populateOnRackProductsList(responseObject.getClosetGarmentsInfo().getOnRack());

        if (mOnRackProducts != null && mOnRackProducts.size() > 0) {
            SortOnRackGarments sortOnRackGarments = new SortOnRackGarments();
            mOnRackProducts = sortOnRackGarments.sortOnRackGarments(mOnRackProducts);
            mClosetSectionProgressBar.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mItemsNotFoundOnRackLayout.setVisibility(View.GONE);
            // A new adapter also stops the load-time trace begun in onViewCreated.
            if (isOverride || mOnTheRackAdapter == null) {
                GBServices.Companion.getGbPerformanceService().stopPerformanceTracing(ClosetFragment.this.getScreenTraceTag(LOAD_TIME_TRACE));
                mOnTheRackAdapter = new OnTheRackAdapter(getActivity(), mOnRackProducts, new OnTheRackEventsListener(), isNBCEnabled);
                mRecyclerView.setAdapter(mOnTheRackAdapter);
            } else {
                mOnTheRackAdapter.updateData(mOnRackProducts, isNBCEnabled);

            }
        } else {
            mClosetSectionProgressBar.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mItemsNotFoundOnRackLayout.setVisibility(View.VISIBLE);

            // The recommendation view is added to this container, which is then set to full width
            // and 350 dp high, converted to pixels for the device.
            RelativeLayout recommendationContainer = mItemsNotFoundOnRackLayout.findViewById(R.id.rl_recommendation);
            ClosetRecommendationFragment closetRecommendationFragment = new ClosetRecommendationFragment((GBActivity) getActivity(), "Closet On the Rack");
            View recommendationView = closetRecommendationFragment.onCreateView(LayoutInflater.from(getContext()), recommendationContainer, null);
            recommendationContainer.addView(recommendationView);
            recommendationContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) PixelConverterUtils.convertDpToPixel(350, getContext())));
            closetRecommendationFragment.onStart();

        }
    }

    /**
     * Shows the undo snackbar with the deleted garment's brand and compact image, and lowers the
     * on-rack tab count at once, before the server answers. The undo button calls dismiss(), a
     * manual dismissal that the callback in initializeUndoSnackBar does not treat as a commit, so
     * tapping undo sends no delete from that callback.
     */
    private void showCustomSnackBar(final Snackbar snackBar, final ClosetProductState deletedProduct, final int deletedItemPosition, final int deletedItemActualPosition) {
        mClosetPageEventsListenerCallback.changeOnTheRackCount(false);

        snackBar.show();
        View mSnackbarView = snackBar.getView();

        TextView snackBarButtonTextView = mSnackbarView.findViewById(R.id.snackbar_click_action);
        TextView snackBarHeading = mSnackbarView.findViewById(R.id.snackbar_text_heading);
        ImageView snackBarImageView = mSnackbarView.findViewById(R.id.snackbar_image);
        snackBarHeading.setText(deletedProduct.getProductInfo().getBrand());
        GBImageLoader.get(getContext()).setImage(snackBarImageView, deletedProduct.getProductInfo().getImageUrl(1, "COMPACT"), getContext());

        snackBarButtonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first hides the snackbar, so the timer and the touch handler, which
                // act only on a shown snackbar, skip this delete.
                snackBar.dismiss();
                doUndoOperation(deletedProduct, deletedItemPosition, deletedItemActualPosition);
            }
        });

    }

    /**
     * Call to action that opens OnHoldActivity; made visible in onViewCreated.
     */
    private ConstraintLayout onHoldLayout;
    /**
     * Parent the undo snackbar is attached to.
     */
    private RelativeLayout mClosetLayout;

    /**
     * Current undo snackbar; the touch handler tests touches against it, and sendDeleteRequest's
     * reply nulls it when the reply belongs to the pending delete.
     */
    private Snackbar snackbar;

    /**
     * The pending rack delete, kept so a touch outside the snackbar can commit it;
     * sendDeleteRequest's reply clears it when it still names the same garment.
     */
    private ClosetProductState deletedProduct;
    private int deletedItemPosition;
    /**
     * Index in the full rack list, used to put the garment back in the adapter on undo;
     * deletedItemPosition is the view position used for scrolling and for the insert notification.
     */
    private int deletedItemActualPosition;
    /**
     * Rack item count reported with the delete; doUndoOperation scrolls to the restored row when
     * this count is below its view position.
     */
    private int deletedSize;

    /**
     * Opens the undo window for a rack delete. The delete is committed by whichever comes first: a
     * swipe on the snackbar, a touch outside it, a newer undo snackbar, or the 2000 ms timer. sendDeleteRequest drops
     * repeats for the same SKU.
     */
    private void initializeUndoSnackBar(int deletedSize, ClosetProductState deletedProduct, int deletedPosition, int deletedActualPosition) {
        this.deletedProduct = deletedProduct;
        deletedItemPosition = deletedPosition;
        deletedItemActualPosition = deletedActualPosition;
        this.deletedSize = deletedSize;

        // Stored in the field so the touch handler checks touches against the newest undo
        // snackbar.
        snackbar = GBSnackBar.showSnackbar(getActivity(), mClosetLayout, 90, ClosetConstants.TEN_SECONDS_DURATION, R.layout.snackbar_layout_closet_delete_undo);

        snackbar.addCallback(new Snackbar.Callback() {

            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                // A swipe, or a newer snackbar replacing this one, commits the delete here. The
                // undo button, the timer and an outside touch handle the delete themselves.
                if (event == Snackbar.Callback.DISMISS_EVENT_SWIPE || event == Snackbar.Callback.DISMISS_EVENT_CONSECUTIVE) {
                    handleDeletingFromServer(deletedProduct, deletedPosition, deletedActualPosition);
                }
                if (ClosetFragment.this.snackbar != null) {
                    ClosetFragment.this.snackbar.removeCallback(this);
                }
            }

        });

        showCustomSnackBar(snackbar, deletedProduct, deletedPosition, deletedActualPosition);

        // The timer checks the snackbar it was made for, not the field, so a newer delete's
        // snackbar is left to its own timer.
        final Snackbar undoSnackbar = snackbar;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only a snackbar still on screen commits here; one already dismissed by undo,
                // swipe or touch was handled by that path.
                if (undoSnackbar != null && undoSnackbar.isShown()) {
                    undoSnackbar.dismiss();
                    handleDeletingFromServer(deletedProduct, deletedPosition, deletedActualPosition);
                }
            }
        }, ClosetConstants.CLOSET_ANIMATION_DURATION_UNDO_SNACKBAR);
    }

    /**
     * Puts a rack garment back after undo or a failed delete: the tab count rises and the adapter
     * gets the item at its list index right away, the view work follows 500 ms later, and a
     * further 1000 ms after that the rows from the insert point are rebound. Without a rack
     * adapter only the closet count refresh runs.
     */
    private void doUndoOperation(final ClosetProductState deletedProduct, final int deletedPosition, final int deletedActualPosition) {
        mClosetPageEventsListenerCallback.changeOnTheRackCount(true);
        if (mOnTheRackAdapter != null) {
            mOnTheRackAdapter.addUndoItem(deletedProduct, deletedActualPosition);
            Handler handler = new Handler();
            final Runnable r = new Runnable() {
                public void run() {
                    // The list may be hidden because deleting the last garment switched to the
                    // not-found layout.
                    if (mRecyclerView.getVisibility() == View.GONE) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                    // A garment restored at the top is scrolled into view.
                    if (deletedPosition == 0) {
                        mRecyclerView.scrollToPosition(0);
                    }

                    // Example: deletedSize 3 with view position 5 scrolls to 5; view position 2
                    // leaves the scroll where it is. deletedSize is the field set by
                    // initializeUndoSnackBar.
                    if (deletedSize < deletedPosition) {
                        mRecyclerView.scrollToPosition(deletedPosition);
                    }
                    // Notifies at the view position, while addUndoItem above used the list index.
                    mOnTheRackAdapter.notifyItemInserted(deletedPosition);
                    if (getActivity() != null) {
                        ((ClosetActivity) getActivity()).syncAndUpdateAllSection(false);
                    }
                    Handler handler = new Handler();
                    final Runnable r = new Runnable() {
                        public void run() {
                            // Rebinds rows from the insert point to the list size so rows shifted
                            // by the insert show their new positions.
                            mOnTheRackAdapter.notifyItemRangeChanged(deletedPosition, mOnTheRackAdapter.getProductListSize());
                        }
                    };

                    handler.postDelayed(r, 1000);
                }
            };

            handler.postDelayed(r, 500);

            // Analytics label is the SKU followed by the user UUID, comma separated.
            GBGoogleAnalytics.pushCustomEvent("Closet On the Rack", "Closet On the Rack", "TapUndoDelete", deletedProduct.getSku() + ", " + GBAppConfig.getUUID());
        }
        // Runs whether or not a rack adapter exists, so the closet count refresh happens in both
        // cases.
        GlobalDataFetcher.updateClosetCount();
    }


    /**
     * Synchronized together with sendDeleteRequest on this fragment; a null garment sends nothing.
     */
    private synchronized void handleDeletingFromServer(final ClosetProductState deletedProduct, final int deletedPosition, final int deletedActualPosition) {
        if (null != deletedProduct) {
            sendDeleteRequest(deletedProduct, deletedPosition,deletedActualPosition);
        }
    }

    /**
     * The SKU goes into deleteMap before the request is built, so a second commit for the same SKU
     * returns here; the entry stays after the reply, whatever its outcome, until onPause clears
     * the map. Example: a swipe commit and a touch commit for SKU A give one request.
     */
    private synchronized void sendDeleteRequest(final ClosetProductState deletedProduct, final int deletedPosition, final int deletedActualPosition) {
        if(deleteMap.get(deletedProduct.getSku()) !=null)  {
            return; //do not want to send delete twice
        }
        deleteMap.put(deletedProduct.getSku(),1);

        // Builds the delete for the "onRack" list of this SKU through ClosetUtils.
        GBNetworkRequest request = ClosetUtils.generateDeleteRequestFromCloset(getActivity(), deletedProduct.getSku(), "onRack",
                2);
        NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {

            @Override
            public void onDownloaded(GBDownloaderStatusCodes response, Object responseData) {

                ClosetOperationResponse responseObject = (ClosetOperationResponse) responseData;

                boolean isDeletedFromServer;
                // On API 19 and below a transport success alone counts as deleted; newer versions
                // also need a reply whose status code is 0.
                if (Build.VERSION.SDK_INT <= 19) {
                    isDeletedFromServer = (response == GBDownloaderStatusCodes.SUCCESS);
                } else {
                    isDeletedFromServer = ((response == GBDownloaderStatusCodes.SUCCESS) && ((null != responseObject) && (null != responseObject.getStatus()) && (0 == responseObject.getStatus()
                            .getStatusCode())));
                }

                if (isDeletedFromServer) {
                    // A confirmed delete reports the closet update to analytics against the closet
                    // minimum.
                    GBGoogleAnalytics.attachCountListenerForBelowClosetMinimum(getClass(),
                            "Closet On the Rack", "Closet On the Rack", "ClosetUpdate",
                            "type=TapOnTheRackDelete");

                } else {
                    // A failed delete restores the garment first, then shows the error snackbar
                    // after a short delay.
                    doUndoOperation(deletedProduct, deletedPosition, deletedActualPosition);
                    Handler handler = new Handler();
                    final Runnable r = new Runnable() {
                        public void run() {

                            showErrorSnackBar();

                        }
                    };

                    handler.postDelayed(r, ClosetConstants.CLOSET_ANIMATION_DELAY_ERROR_SNACKBAR);
                }
                // Compared by reference, so only a reply for the pending garment clears it; a
                // newer pending delete started meanwhile keeps its state.
                if (ClosetFragment.this.deletedProduct == deletedProduct) {
                    ClosetFragment.this.deletedProduct = null;
                    snackbar = null;
                }

                // The closet count refresh and the assistant update run after success and failure
                // alike.
                GlobalDataFetcher.updateClosetCount();
                // Posted sticky so a closet-assistant subscriber that registers later still
                // receives the update.
                EventBus.getDefault().postSticky(new EventBusEvents.UpdateClosetAssistant(true, "bcm"));
            }
        }, ClosetOperationResponse.class);

    }

    /**
     * Shows the prebuilt error snackbar; its action button only dismisses it.
     */
    private void showErrorSnackBar() {
        errorSnackbar.show();
        View mErrorSnackbarView = errorSnackbar.getView();
        TextView snackBarButtonTextView = mErrorSnackbarView.findViewById(R.id.snackbar_error_action);
        snackBarButtonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorSnackbar.dismiss();
            }
        });
    }

    /**
     * Click listener for the recommendation card views.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.on_rack_recommendation_card_layout:
                    if (mClosetAtHomeEventsListener != null) {
                        mClosetAtHomeEventsListener.onRecommendationCardClicked("from_on_rack", false, null);
                    }
                    break;

                case R.id.at_home_recommendation_card_layout:
                case R.id.at_home_recommendation_view_items:
                    break;

                default:
                    LOG.debug("ClosetFragment >> onClick() wrong view");
                    break;
            }
        }
    };

    /**
     * Receives rack adapter events: switches between the list and the not-found layout by the
     * remaining count, updates tab subtitles and analytics, and starts the undo flow for deletes.
     */
    class OnTheRackEventsListener implements OnTheRackAdapter.IOnTheRackEventsListener {

        /**
         * @inheritDoc
         */
        @Override
        public void onHoldButtonClicked(int numberOfItemsInOnRackList, ClosetProductState mSelectedProductState) {

            // Example: holding the last rack garment passes 0, which hides the list and shows the
            // not-found layout.
            if (numberOfItemsInOnRackList > 0) {
                mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.GONE);
                mItemsNotFoundOnRackLayout.setVisibility(View.VISIBLE);
            }
            GBGoogleAnalytics.pushCustomMetric("Closet On the Rack", GAMetricTypes.GBMoveFromRackToHoldCount, 1);

            // The subtitle update for the held garment reaches the host before the count
            // animation.
            mClosetPageEventsListenerCallback.updateTabsSubtitles(1, mSelectedProductState);
            mClosetPageEventsListenerCallback.updateTabSubtitleCountLocallyAndAnimate(2);
            GBGoogleAnalytics.attachCountListenerForBelowClosetMinimum(getClass(),
                    "Closet On the Rack", "Closet On the Rack", "ClosetUpdate",
                    "type=TapOnTheRackHold");

        }

        /**
         * @inheritDoc
         */
        @Override
        public void onRackItemClick(View view, int clickedItemPosition, List<ClosetProductState> mProductsList) {
            startProductActivity(clickedItemPosition, mProductsList);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void onDeleteButtonClicked(int numberOfItemsInOnRackList, ClosetProductState deletedProduct, int deletedItemViewPosition, int deletedItemActualPosition) {
            // Delete with undo: the tab count and the server call are handled by the snackbar flow
            // that starts below.
            if (numberOfItemsInOnRackList > 0) {
                mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.GONE);
                mItemsNotFoundOnRackLayout.setVisibility(View.VISIBLE);
            }

            GBGoogleAnalytics.pushCustomMetric("Closet On the Rack", GAMetricTypes.GBMoveFromRackToRemovedCount, 1);
            // The remaining count travels with the delete so an undo can decide whether to scroll.
            initializeUndoSnackBar(numberOfItemsInOnRackList, deletedProduct, deletedItemViewPosition, deletedItemActualPosition);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void onDeleteButtonClicked(int numberOfItemsInOnRackList) {
            // Delete without an undo snackbar: subtitles are updated at once, and this method
            // starts no server request.
            if (numberOfItemsInOnRackList > 0) {
                mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.GONE);
                mItemsNotFoundOnRackLayout.setVisibility(View.VISIBLE);
            }

            GBGoogleAnalytics.pushCustomMetric("Closet On the Rack", GAMetricTypes.GBMoveFromRackToRemovedCount, 1);
            mClosetPageEventsListenerCallback.updateTabsSubtitles(1, null);
            GBGoogleAnalytics.attachCountListenerForBelowClosetMinimum(getClass(),
                    "Closet On the Rack", "Closet On the Rack", "ClosetUpdate",
                    "type=TapOnTheRackDelete");
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onRecommendationViewClicked() {
            // Same host call as the on-rack card click in mOnClickListener.
            mClosetAtHomeEventsListener.onRecommendationCardClicked("from_on_rack", false, null);

        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void launchNBCOnRack(String sourceScreenName) {
            // The NBC screen is told which screen opened it through the sourceScreenName extra.
            Intent intent = new Intent(getActivity(), ClosetNBCActivity.class);
            intent.putExtra("sourceScreenName", sourceScreenName);

            startActivity(intent);

        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onSizeToEditClicked(int clickedItemPosition) {

            // Smooth scroll that stops with the target row at the top of the list instead of at
            // the nearest edge.
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(ClosetFragment.this.getContext()) {
                @Override
                protected int getVerticalSnapPreference() {
                    return LinearSmoothScroller.SNAP_TO_START;
                }
            };
            smoothScroller.setTargetPosition(clickedItemPosition);
            mRecyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onProductPriorityChanged(int newPriorityPosition) { }
    }

    /**
     * Class to handle the connection between {@link AtHomeAdapter} event listener and this class.
     */
    class AtHomeEventsListener implements AtHomeAdapter.IAtHomeEventsListener {

        /**
         * @inheritDoc
         */
        @Override
        public void onRecommendationScrollClick() {
            LOG.debug("Scroll to bottom of recycler view");
            mClosetAtHomeEventsListener.onRecommendationCardClicked("from_at_home", false, null);
        }

        /**
         * Buys only garments whose quote has a non-empty total; others get a not-available toast.
         * Returned favorites go to the host's purchase-from-history buy flow, and other garments
         * open TTBFragment in the recommendation container.
         */
        @Override
        public void onBuyButtonClicked(ClosetProductState mSelectedProductState) {

            if (mSelectedProductState.getTtbQuote() != null && !GBUtils.isStringNullOrEmpty(mSelectedProductState.getTtbQuote()
                    .getTotal())) {
                if (mSelectedProductState instanceof ReturnedFavoriteGarment) {
                    mClosetAtHomeEventsListener.onAtHomePurchaseFromHistoryBuyItemClicked((ReturnedFavoriteGarment) mSelectedProductState);
                } else {
                    // Stored before pushTTBGBEvent(TTB_CLICK), which reads the selection from this
                    // field.
                    mSelectedProductForBuy = mSelectedProductState;
                    // Computes reward tiers and sends the TTBTapBuy analytics event before the TTB
                    // screen opens.
                    pushTapTTBBuyCustomEvent(mSelectedProductState);
                    pushTTBGBEvent(GBEventTypes.TTB_CLICK);
                    TTBFragment ttbFragment = new TTBFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("product_state", mSelectedProductState);
                    try {
                        // A failed referral lookup only logs; the screen still opens without a
                        // referral id.
                        bundle.putString("referral_id", ((ClosetActivity) getActivity()).getReferralId());
                    } catch (Exception e) {
                        e.printStackTrace();
                        LOG.debug("ClosetFragment >>  exception in fetching referralId");
                    }

                    // The product handle is passed only when the garment has product info with a
                    // non-empty handle.
                    if (mSelectedProductState.getProductInfo() != null && !TextUtils.isEmpty(mSelectedProductState.getProductInfo().getProductHandle())) {
                        bundle.putString("product_handle", mSelectedProductState.getProductInfo().getProductHandle());
                    }
                    // The TTB screen gets the event base of the latest at-home reply.
                    bundle.putSerializable("event_information", mEventInformation);
                    ttbFragment.setArguments(bundle);
                    ((GBActivity) getActivity()).addFragment(R.id.recommandation_fragment_container, getActivity().getSupportFragmentManager(), ttbFragment, "TTBFragment");

                }
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.pfh_garment_not_available_to_buy), Toast.LENGTH_SHORT).show();

            }
        }

        /**
         * @inheritDoc
         */
        @Override
        public void onTrackClicked(ClosetProductState mSelectedProductState, boolean isEveryPackageDeliveredCase) {
            // Builds the URL, carrier and number passed to the host. Whether getTrackingUrl is
            // null decides if the shipment fields are used at all; without it the values are empty
            // strings. In the every-package-delivered case the number is empty and no analytics
            // event is sent.
            String trackingNumber;
            String shipmentCarrier;
            String trackingUrl;
            if (!isEveryPackageDeliveredCase) {
                if (mSelectedProductState.getTrackingUrl() != null) {
                    trackingNumber = mSelectedProductState.getShipmentTrackingCode();
                    trackingUrl = mSelectedProductState.getShipmentTrackingUrl();
                    shipmentCarrier = mSelectedProductState.getShipmentCarrier();
                } else {
                    trackingNumber = "";
                    trackingUrl = "";
                    shipmentCarrier = "";
                }
                // Analytics label holds the SKU, the tracking URL and the tracking number.
                GBGoogleAnalytics.pushCustomEvent("Closet At Home", "Closet At Home", "TapTrackIt", mSelectedProductState.getSku() + ", trackingUrl:" + trackingUrl + ","
                    + "trackingNumber:" + trackingNumber);
            } else {
                if (mSelectedProductState.getTrackingUrl() != null) {
                    trackingUrl = mSelectedProductState.getShipmentTrackingUrl();
                    shipmentCarrier = mSelectedProductState.getShipmentCarrier();
                } else {
                    trackingUrl = "";
                    shipmentCarrier = "";
                }
                trackingNumber = "";
            }
            mClosetAtHomeEventsListener.onTrackClick(trackingUrl, shipmentCarrier, trackingNumber);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void onReturnButtonClicked(ClosetProductState mSelectedProductState,
                ArrayList<ClosetProductState> mAtHomeProducts) {
            // A single return tap passes no comma-separated SKU list.
            mClosetAtHomeEventsListener.onReturnButtonClicked(null, mSelectedProductState, mAtHomeProducts, mEventInformation);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void onAtHomeItemClick(View view, int clickedItemPosition, List<ClosetProductState> mProductsList) {
            // Same product-screen launch as a rack item click.
            startProductActivity(clickedItemPosition, mProductsList);
        }

        @Override
        public void onAtHomeSlotUpgradeOptionClicked() {
            mClosetAtHomeEventsListener.onAtHomeSlotUpgradeOptionClicked();
        }

        @Override
        public void onBuyItemView(ClosetProductState mSelectedProductState) {
            // View events report the garment shown, not the stored buy selection.
            pushTTBGBEvent(GBEventTypes.TTB_VIEW, mSelectedProductState);
        }

        /**
         * @inheritDoc
         */
        @Override
        public void launchNBCAtHome(String sourceScreenName) {

            Intent intent = new Intent(getActivity(), ClosetNBCActivity.class);
            intent.putExtra("sourceScreenName", sourceScreenName);

            startActivity(intent);
        }

        @Override
        public void onHistoryLinkClicked() {
            LOG.debug("ClosetFragment >> onHistoryLinkClicked() from at home section");
            mClosetAtHomeEventsListener.onGarmentsHistoryViewClicked();
        }

        @Override
        public void onBrowseNewArrivalsClicked() {
            mClosetAtHomeEventsListener.onBrowsesNewArrivalsCardClicked();
        }
    }


    /**
     * It updates the values only for {@link AtHomeAdapter} data.
     */
    private void updateAtHomeAdapter(final boolean isNBCEnabled) {

        // localProductList refers to the same list object as mAtHomeProducts, so removals change
        // the field directly.
        final ArrayList<ClosetProductState> localProductList = mAtHomeProducts;

        for (int index = 0; index < mAtHomeProducts.size(); index++) {
            if (mAtHomeProducts.get(index).getSku().equals(mSelectedProductForBuy.getSku())) {
                localProductList.remove(index);
            }
        }

        // Same closet-minimum rule as setAtHomeProducts, using the stored minimum.
        final boolean isClosetMinimum = (GBAppConfig.getClosetCount() != null && mClosetMinimumToShip > GBAppConfig.getClosetCount().getOnRackCount());

        mAtHomeProducts = localProductList;
        SortAtHomeGarments sortAtHomeGarments = new SortAtHomeGarments();
        // Re-sorted so the remaining garments keep the at-home order.
        mAtHomeProducts = sortAtHomeGarments.sortByGarmentState(mAtHomeProducts);

        if (getActivity().getResources().getString(R.string.guest).equals(GBAppConfig.getUserStatus())) {
            mRecyclerView.setVisibility(View.GONE);
            setDisplayForGuest();
        } else {

            if (mAtHomeProducts == null) {
                mAtHomeProducts = new ArrayList<>();
            }

            // A new adapter replaces the old one rather than updating it.
            mAtHomeAdapter = new AtHomeAdapter(getActivity(), mAtHomeProducts, isClosetMinimum, mHistoryCount > 0, new AtHomeEventsListener(), ((ClosetActivity) getActivity())
                    .getPfhDataLoader(), isNBCEnabled);
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.setAdapter(mAtHomeAdapter);
            mAtHomeAdapter.notifyDataSetChanged();
        }
        // The host title shows the list size after the removal.
        mClosetPageEventsListenerCallback.updateClosetCountOnTitles(mAtHomeProducts.size());

    }

    /**
     * Sends the TTBTapBuy {@link GBGoogleAnalytics} event.
     *
     * @param mSelectedProductState The {@link ClosetProductState}
     */
    private void pushTapTTBBuyCustomEvent(final ClosetProductState mSelectedProductState) {
        // Reward flags must be computed before the action string reads them.
        fetchApplicableRewardPoints(mSelectedProductState);

        // Each price is prefixed with the dollar_sign string resource.
        final String salePrice = getActivity().getResources().getString(R.string.dollar_sign) + mSelectedProductState.getTtbQuote().getRetailPrice();
        final String rrPrice = getActivity().getResources().getString(R.string.dollar_sign) + mSelectedProductState.getTtbQuote().getMemberPrice();
        final String price = getActivity().getResources().getString(R.string.dollar_sign) + mSelectedProductState.getTtbQuote().getTotal();
        String action;
        // The highest enabled tier decides the labels: fifteen lists the five, ten and fifteen
        // labels; ten lists five and ten; five lists five alone; no tier writes NO REWARD OPTION.
        // Fields are SKU, total, member price, retail price and user discount, comma separated.
        if (mDollarFifteenEnabled) {
            action = mSelectedProductState.getSku() + "," + price + "," + rrPrice + "," + salePrice + "," + mSelectedProductState.getTtbQuote().getUserDiscount() + ", " + RedeemCoupons.DOLLAR_FIVE
                    .getGALabel() + ", " + RedeemCoupons.DOLLAR_TEN.getGALabel() + ", "
                    + RedeemCoupons.DOLLAR_FIFTEEN.getGALabel();
            GBGoogleAnalytics.pushCustomEvent("Closet At Home", "Closet At Home", "TTBTapBuy", action);
        } else if (mDollarTenEnabled) {
            action = mSelectedProductState.getSku() + "," + price + "," + rrPrice + "," + salePrice + "," + mSelectedProductState.getTtbQuote().getUserDiscount() + ", " + RedeemCoupons.DOLLAR_FIVE
                    .getGALabel() + ", " + RedeemCoupons.DOLLAR_TEN.getGALabel();
            GBGoogleAnalytics.pushCustomEvent("Closet At Home", "Closet At Home", "TTBTapBuy", action);
        } else if (mDollarFiveEnabled) {
            action = mSelectedProductState.getSku() + "," + price + "," + rrPrice + "," + salePrice + "," + mSelectedProductState.getTtbQuote().getUserDiscount() + ", " + RedeemCoupons.DOLLAR_FIVE
                    .getGALabel();
            GBGoogleAnalytics.pushCustomEvent("Closet At Home", "Closet At Home", "TTBTapBuy", action);
        } else {
            action = mSelectedProductState.getSku() + "," + price + "," + rrPrice + "," + salePrice + "," + mSelectedProductState.getTtbQuote().getUserDiscount() + ", " + "NO REWARD OPTION";
            GBGoogleAnalytics.pushCustomEvent("Closet At Home", "Closet At Home", "TTBTapBuy", action);
        }

        // Reset so the next tap's labels depend only on its own quotes.
        mDollarFifteenEnabled = false;
        mDollarTenEnabled = false;
        mDollarFiveEnabled = false;
    }

    /**
     * Sets the tier flag for each quote whose reward is 5, 10 or 15: enabled and the total
     * strictly above that amount. Example: total "12.50" with enabled quotes of 5, 10 and 15 gives
     * five and ten true, fifteen false. A later quote with the same amount overrides an earlier
     * one, and a total that is not a number throws NumberFormatException.
     */
    private void fetchApplicableRewardPoints(final ClosetProductState mSelectedProductState) {
        if (mSelectedProductState.getTtbQuote().getQuote() != null) {
            ArrayList<TTBQuote.Quote> quoteList = mSelectedProductState.getTtbQuote().getQuote();
            if (quoteList != null && quoteList.size() > 0) {
                for (TTBQuote.Quote quote : quoteList) {
                    if (quote.getRewardQuantity() == 5) {
                        mDollarFiveEnabled = quote.isEnabled() &&
                            Float.parseFloat(mSelectedProductState.getTtbQuote().getTotal()) > 5;
                    }
                    if (quote.getRewardQuantity() == 10) {
                        mDollarTenEnabled = quote.isEnabled() &&
                            Float.parseFloat(mSelectedProductState.getTtbQuote().getTotal()) > 10;
                    }
                    if (quote.getRewardQuantity() == 15) {
                        mDollarFifteenEnabled = quote.isEnabled() &&
                            Float.parseFloat(mSelectedProductState.getTtbQuote().getTotal()) > 15;
                    }
                }
            }
        }

    }

    /**
     * Example: retail 50 and discount 5 give 45.
     */
    private float getFinalPrice(float retailPrice, float userDiscount) {
        return retailPrice - userDiscount;
    }

    /**
     * Refetches only the at-home scope and binds a fresh AtHomeAdapter while keeping the first
     * visible row. Closet minimum and history count are not read from this reply; the values
     * stored by the last setAtHomeProducts are used.
     */
    public void updateAtHomeSection(final boolean isNBCEnabled) {

        String uuid = null;

        try {
            uuid = Preference.getInstance(getActivity().getApplicationContext()).getUserUUID();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (uuid == null) {
            FirebaseCrashlytics.getInstance().recordException(new Throwable("Uuid is null Custom Crash"));
        }

        GBNetworkRequest request = new GBNetworkRequest(GBEndpointConfig.getClosetUrl().replace("{UUID}", (uuid == null ? "" : uuid)));
        request.addParameter("scope", "atHome");
        // The spinner is hidden once the reply reaches an attached fragment.
        mClosetSectionProgressBar.setVisibility(View.VISIBLE);

        NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {


            @Override
            public void onDownloaded(GBDownloaderStatusCodes response, Object responseData) {

                // Only attachment is checked here; populateClosetSections also drops replies while
                // the fragment is removing or detached.
                if (!isAdded()) {
                    return;
                }
                mClosetSectionProgressBar.setVisibility(View.GONE);

                if (response == GBDownloaderStatusCodes.SUCCESS) {
                    ClosetResponseData responseObj = ((ClosetResponseData) responseData);
                    // Status codes 0 and 7 are accepted as in populateClosetSections; other
                    // statuses leave the list unchanged.
                    if (responseObj.getStatus() != null
                            && (responseObj.getStatus().getStatusCode() == 0 || responseObj.getStatus().getStatusCode() == 7)) {
                        LOG.debug(responseObj.toString());
                        // Replaces the list before the guest check, so the title count below uses
                        // the new reply either way.
                        populateAtHomeProductsList(responseObj.getClosetGarmentsInfo().getAtHome());
                        if (getActivity().getResources().getString(R.string.guest).equals(GBAppConfig.getUserStatus())) {
                            mRecyclerView.setVisibility(View.GONE);
                            setDisplayForGuest();
                        } else {
                            final boolean isClosetMinimum = (GBAppConfig.getClosetCount() != null && mClosetMinimumToShip > GBAppConfig.getClosetCount().getOnRackCount());
                            if (mAtHomeProducts == null) {
                                mAtHomeProducts = new ArrayList<>();
                            }

                            // -1 means no position to restore; findFirstVisibleItemPosition also
                            // returns -1 for an empty list.
                            int index = -1;
                            if (mRecyclerView != null && mRecyclerView.getLayoutManager() != null) {
                                LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                                index = mLayoutManager.findFirstVisibleItemPosition();
                            }

                            SortAtHomeGarments sortAtHomeGarments = new SortAtHomeGarments();
                            mAtHomeProducts = sortAtHomeGarments.sortByGarmentState(mAtHomeProducts);
                            mAtHomeAdapter = new AtHomeAdapter(getActivity(), mAtHomeProducts, isClosetMinimum, mHistoryCount > 0, new AtHomeEventsListener(), ((ClosetActivity) getActivity())
                                    .getPfhDataLoader(), isNBCEnabled);

                            mRecyclerView.setVisibility(View.VISIBLE);
                            mRecyclerView.setAdapter(mAtHomeAdapter);

                            // Example: row 4 at the top before the refetch is scrolled back to
                            // once the new adapter is set.
                            if (index != -1) {
                                mRecyclerView.getLayoutManager().scrollToPosition(index);
                            }

                        }
                        if (mClosetPageEventsListenerCallback != null) {
                            mClosetPageEventsListenerCallback.updateClosetCountOnTitles(mAtHomeProducts.size());
                        }
                    }
                }
            }
        }, ClosetResponseData.class);

    }

    /**
     * Method to start the {@link ProductActivity}.
     *
     * @param clickedItemPosition The int position of the position clicked.
     * @param mProductsList The {@link ClosetProductState} {@link List}.
     */
    private void startProductActivity(int clickedItemPosition, List<ClosetProductState> mProductsList) {
        // A null list or a position outside it opens nothing. The list is copied into a new
        // ArrayList, stripped by GBUtils.stripProductListForCloset and sent with the clicked
        // index.
        if (mProductsList != null && clickedItemPosition >= 0 && clickedItemPosition < mProductsList.size()) {
            Intent intent = new Intent(context, ProductActivity.class);
            ArrayList<ClosetProductState> productListRef = new ArrayList<>();
            productListRef.addAll(mProductsList);
            intent.putExtra("PRODUCT_INDEX", clickedItemPosition);
            intent.putExtra("PRODUCT_LIST", GBUtils.stripProductListForCloset(productListRef));
            // Sends a true PRODUCT_TO_NOT_FETCH flag with the product list.
            intent.putExtra("PRODUCT_TO_NOT_FETCH", true);
            // With the BottomNavigationMenuV2 visible variation active, the product screen opens
            // with no transition animation.
            if (GBServices.Companion.getAbTestingService().isVariationActive("BottomNavigationMenuV2", "BottomNavigationMenuVisible")) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
            context.startActivity(intent);
        }
    }


    // RecyclerView Scroll listener for DFP impression TTB Closet DFP-Tile
    class RecyclerScrollListener extends RecyclerView.OnScrollListener {

        /**
         * Layout manager whose completely visible range is checked on each scroll.
         */
        private final LinearLayoutManager layoutManager;
        /**
         * Adapter position of the loaded ad tile.
         */
        private final int dfpPosition;
        /**
         * Tag appended to the slot1- analytics label.
         */
        private final String dfpGATag;

        /**
         * @param mLayoutManager The {@link LinearLayoutManager} of the list.
         * @param contextDfpPosition int position of the DFP.
         * @param gATag String for Google Analytics
         */
        RecyclerScrollListener(LinearLayoutManager mLayoutManager, int contextDfpPosition, String gATag) {
            layoutManager = mLayoutManager;
            dfpPosition = contextDfpPosition;
            dfpGATag = gATag;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Check slot-1 dfp visible or not while scrolling the recyclerview
            int visibleTopPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            int visibleBottomPosition = layoutManager.findLastCompletelyVisibleItemPosition();

            // Counts only a completely visible tile. Example: rows 2 to 5 fully visible with the
            // tile at 4 triggers; a tile at 6 waits for more scrolling.
            if (dfpPosition >= visibleTopPosition && dfpPosition <= visibleBottomPosition) {
                trackDFPVisit(dfpGATag);
            }

        }
    }

    // Method to track dfp tile impression
    private void trackDFPVisit(final String dfpGATag) {

        // With focus the impression is recorded now; without it a focus listener records it when
        // the list gains focus. Both paths remove the scroll listener and the focus listener, and
        // isViewDFPTileEventFired allows a single event.
        if (mRecyclerView.hasFocus()) {
            if (mRecyclerScrollListener != null) {
                mRecyclerView.removeOnScrollListener(mRecyclerScrollListener);
                mRecyclerScrollListener = null;
            }
            mRecyclerView.setOnFocusChangeListener(null);

            if (!isViewDFPTileEventFired) {
                isViewDFPTileEventFired = true;
                GBGoogleAnalytics.pushCustomEvent("Closet At Home", "Closet At Home",
                        "ViewDFPTile", "slot1-" + dfpGATag);
            }
        } else {
            mRecyclerView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (mRecyclerScrollListener != null) {
                            mRecyclerView.removeOnScrollListener(mRecyclerScrollListener);
                            mRecyclerScrollListener = null;
                        }
                        mRecyclerView.setOnFocusChangeListener(null);
                        if (!isViewDFPTileEventFired) {
                            isViewDFPTileEventFired = true;
                            GBGoogleAnalytics.pushCustomEvent("Closet At Home", "Closet At Home",
                                    "ViewDFPTile", "slot1-" + dfpGATag);
                        }
                    }
                }
            });
        }
    }

    /**
     * Listen to {@link EventBusEvents.ClosetTouchEvent}.
     *
     * @param event The {@link EventBusEvents.ClosetTouchEvent}
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusEvents.ClosetTouchEvent event) {
        // A touch outside the undo snackbar's hit rectangle dismisses it and commits the pending
        // delete; touches inside are left to the snackbar's own button.
        if (snackbar != null && snackbar.isShown()) {
            Rect bounds = new Rect();
            snackbar.getView().getHitRect(bounds);
            boolean snackbarGotTouched = bounds.contains((int) event.getMotionEvent().getX(), (int) event.getMotionEvent().getY());
            if (!snackbarGotTouched) {
                // Rechecks the pending garment, which sendDeleteRequest's reply may already have
                // cleared.
                if (snackbar != null && snackbar.isShown() && deletedProduct != null) {
                    snackbar.dismiss();
                    handleDeletingFromServer(deletedProduct, deletedItemPosition, deletedItemActualPosition);
                }
            }

        }
    }

    /**
     * Listen to {@link EventBusEvents.TTBTransactionCompleted}.
     *
     * @param transactionCompleted The {@link EventBusEvents.TTBTransactionCompleted}
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusEvents.TTBTransactionCompleted transactionCompleted) {
        // The NBC flag comes from the next-box-collection component given the at-home count;
        // without the component or closet counts it stays false.
        boolean isNBCEnabled = false;

        if (ComponentManager.INSTANCE.getNextBoxCollectionComponent() != null && GBAppConfig.getClosetCount() != null) {
            isNBCEnabled = (boolean) ComponentManager.INSTANCE.getNextBoxCollectionComponent()
                    .toShowEntryPoint(context, String.valueOf(GBAppConfig.getClosetCount().getAtHomeCount())).getValue();
        }

        if (transactionCompleted.isSucceeded()) {
            // Removes the bought garment locally first, then refetches the at-home section.
            removeBoughtTTBProductLocally(transactionCompleted.getTTBProduct());
            // Did the TTB transaction
            updateAtHomeSection(isNBCEnabled);
        } else {
            // Update adapter
            updateAtHomeAdapter(isNBCEnabled);
        }

        // reset the subscription
        EventBus.getDefault().removeStickyEvent(transactionCompleted);
    }

    /**
     * Remove the bought product locally
     *
     * @param TTBProduct The {@link ClosetProductState}
     */
    private void removeBoughtTTBProductLocally(ClosetProductState TTBProduct) {
        // Removes only the first garment with the bought SKU and tells the adapter the same index;
        // an empty or null list is left alone.
        if (mAtHomeProducts != null && mAtHomeProducts.size() > 0) {

            for (int index = 0; index < mAtHomeProducts.size(); index++) {
                if (mAtHomeProducts.get(index).getSku().equals(TTBProduct.getSku())) {
                    mAtHomeProducts.remove(index);

                    if (mAtHomeAdapter != null) {
                        mAtHomeAdapter.removeProductFromAtHomeList(index, TTBProduct, true);
                    }
                    break;
                }
            }

        }
    }

    /**
     * Push the event to GBEvents API.
     *
     * @param gbEventType The event action e.g. {@link GBEventTypes#TTB_VIEW}/{@link GBEventTypes#TTB_CLICK}/{@link GBEventTypes#TTB_BUY}.
     */
    private void pushTTBGBEvent(GBEventTypes gbEventType) {
        // Uses the stored buy selection, so it sends nothing before a garment has been chosen.
        pushTTBGBEvent(gbEventType, mSelectedProductForBuy);
    }

    /**
     * Push the event to GBEvents API.
     *
     * @param gbEventType The event action e.g. {@link GBEventTypes#TTB_VIEW}/{@link GBEventTypes#TTB_CLICK}/{@link GBEventTypes#TTB_BUY}.
     * @param selectedProductForBuy The {@link ClosetProductState}
     */
    private void pushTTBGBEvent(GBEventTypes gbEventType, ClosetProductState selectedProductForBuy) {

        // No selection or no quote means no event.
        if (selectedProductForBuy == null) {
            return;
        }

        String sku = selectedProductForBuy.getSku();
        TTBQuote quote = selectedProductForBuy.getTtbQuote();

        if (quote == null) {
            return;
        }

        // Only TTB_BUY reports the garment's order id; other types report 0.
        long orderId = 0;
        if (gbEventType == GBEventTypes.TTB_BUY) {
            orderId = selectedProductForBuy.getOrder_id();
        }

        // Same defaults as the PFH event: "0" for missing prices and "-1" for a missing discount.
        String total = GBUtils.getDefaultStringIfNullOrEmpty(quote.getTotal(), "0");
        String retailPrice = GBUtils.getDefaultStringIfNullOrEmpty(quote.getRetailPrice(), "0");
        String memberPrice = GBUtils.getDefaultStringIfNullOrEmpty(quote.getMemberPrice(), "0");
        String userDiscount = GBUtils.getDefaultStringIfNullOrEmpty(quote.getUserDiscount(), "-1");

        PriceTTBSkuInfo priceTTBSkuInfo;
        // View events leave out retail price, member price and the user UUID; click events add
        // them with source Closet At Home; any other type, TTB_BUY included, is reported with
        // source TTB - Confirmation.
        if (gbEventType == GBEventTypes.TTB_VIEW) {
            priceTTBSkuInfo = new PriceTTBSkuInfo(orderId, sku, total, null, null, userDiscount, null, "Closet At Home", null);
        } else if (gbEventType == GBEventTypes.TTB_CLICK) {
            priceTTBSkuInfo = new PriceTTBSkuInfo(orderId, sku, total, retailPrice, memberPrice, userDiscount, null, "Closet At Home", NordatixConfig.userConfig.getUuid());
        } else {
            priceTTBSkuInfo = new PriceTTBSkuInfo(orderId, sku, total, retailPrice, memberPrice, userDiscount, null, "TTB - Confirmation", NordatixConfig.userConfig.getUuid());
        }

        ((GBActivity) getActivity()).pushTTBGBEvent(gbEventType, priceTTBSkuInfo, mEventInformation);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onViewCreated.
        outState.putSerializable("product_state", mSelectedProductForBuy);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed from start to stop, so sticky events posted while stopped arrive at the next
        // onStart.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mAtHomeAdapter != null)  {
            // Stops the at-home adapter's purchase-from-history notifications along with the
            // fragment.
            mAtHomeAdapter.stopPFHNotificationEvent();
        }
    }

    /**
     * Listen to {@link EventBusEvents.DFPLoadedEvent}.
     *
     * @param response The {@link EventBusEvents.DFPLoadedEvent}
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusEvents.DFPLoadedEvent response) {
        // Before the at-home adapter exists the event stays sticky and is handled on a later
        // registration.
        if (mAtHomeAdapter != null) {
            int dfpPositionInContext0 = response.getDfpIndex();

            // To show only first visible dfp impression, set focus change appropriately
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();

            // Check slot-1 dfp visible or not while scrolling the recyclerview
            if (dfpPositionInContext0 < firstVisibleItemPosition || dfpPositionInContext0 > lastVisibleItemPosition) {
                // The tile is not fully on screen, so a scroll listener waits for it.
                mRecyclerScrollListener = new RecyclerScrollListener(layoutManager, dfpPositionInContext0, response.getDfpTag());
                mRecyclerView.addOnScrollListener(mRecyclerScrollListener);
            } else {
                trackDFPVisit(response.getDfpTag());
            }

            // remove sticky so we dont get this back again and again on fragment create/resume
            EventBus.getDefault().removeStickyEvent(response);
        }
    }

    /**
     * Host callbacks for tab titles and counts. The undo snackbar calls
     * changeOnTheRackCount(false) to lower the rack count, and undo calls it with true to raise it
     * again.
     */
    public interface IClosetPageEventsListener {
        /**
         * To handle the events from the {@link ClosetFragment}.
         * 
         * @param gateToBeUpdated the list which has to be updated.
         * @param mSelectedProductState The selected {@link ClosetProductState}
         */
        void updateTabsSubtitles(int gateToBeUpdated, ClosetProductState mSelectedProductState);

        /**
         * This method is used to update number of items and animate.
         * 
         * @param subtitleLabelToBeUpdated the list which has to be updated.
         */
        void updateTabSubtitleCountLocallyAndAnimate(int subtitleLabelToBeUpdated);

        /**
         * Update the Tab and Title as per the count received from the API.
         * 
         */
        void updateClosetCountOnTitles(int atHomeGarmentsCount);

        /**
         * Update the count of items in the OnRack tab header.
         * 
         * @param isReduce boolean sent depending upon whether the numbers have to be reduced or added.
         *        false for reducing and true to add.
         */
        void changeOnTheRackCount(boolean isReduce);
    }

    /**
     * Interface to listen to the at home section events of the closet.
     */
    public interface IClosetAtHomeEventsListener {
        /**
         * Called when the browse new arrivals card is clicked.
         */
        void onBrowsesNewArrivalsCardClicked();

        /**
         * Called when the user has clicked on a recommendation card.
         */
        void onRecommendationCardClicked(String fromSection, boolean isEveryPackageDeliveredCase, AtHomeAdapter.IAtHomeEventsListener callbackToAtHomeEvent);

        /**
         * Receives a returned favorite whose quote has a non-empty total.
         */
        void onAtHomePurchaseFromHistoryBuyItemClicked(ReturnedFavoriteGarment returnedFavoriteGarment);

        /**
         * Gets empty strings when the garment has no tracking URL, and an empty number in the
         * every-package-delivered case.
         */
        void onTrackClick(String trackingUrl, String trackingCompanyName, String trackingNumber);

        /**
         * Called when the garments history view is clicked.
         */
        void onGarmentsHistoryViewClicked();

        /**
         * Called when the user has clicked return from the at home section.
         *
         * @param closetProductState The selected {@link ClosetProductState}
         * @param mAtHomeProducts The {@link ArrayList} of {@link ClosetProductState}
         * @param eventInformation The {@link EventInformation}
         */
        void onReturnButtonClicked(String returnItemsSkuInCommaSeparated, ClosetProductState closetProductState, ArrayList<ClosetProductState> mAtHomeProducts,
                EventInformation eventInformation);

        /**
         * Forwarded unchanged from the at-home adapter's slot upgrade option.
         */
        void onAtHomeSlotUpgradeOptionClicked();

        void openCrossSellAfterTTB(ClosetProductState selectedProductState, int selectedProductIndex);
    }
}
