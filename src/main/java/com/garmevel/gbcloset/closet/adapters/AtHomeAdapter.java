/*
 * Drives the closet "at home" list: every row is one entry of an int array of view types, which
 * AtHomeAdapterPresenter builds from the product count, the index of the first returned garment,
 * the below-minimum flag, whether purchase-from-history data exists and whether the banner entry
 * is needed. Product rows map back to entries of the shared ClosetProductState list by counting
 * the product-type slots before them. Each row choice and the per-product expand state are rebuilt
 * in the constructor and in updateData, and shifted in removeProductFromAtHomeList. User actions
 * go out through IAtHomeEventsListener. The slot-upgrade row fetches targeting tags over the
 * network and then asks the ads SDK for a native custom-template ad.
 */
package com.garmevel.gbcloset.closet.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nordatix.components.contracts.ComponentManager;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.garmevel.gbcloset.EventBusEvents;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.objects.ClosetResponseData.ClosetProductState;
import com.garmevel.gbcloset.closet.purchasefromhistory.PFHDataLoader;
import com.garmevel.gbcloset.closet.purchasefromhistory.PurchaseFromHistoryFragment;
import com.garmevel.gbcloset.closet.recommendation.ClosetRecommendationFragment;
import com.garmevel.gbcloset.closet.ui.ClosetActivity;
import com.garmevel.gbcloset.collections.ui.FiltersFragment;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.remoteconfig.FirebaseRemoteConfigWrapper;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.ui.GBImageLoader;
import com.garmevel.gbcloset.common.utils.DateFormatUtils;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.common.utils.PixelConverterUtils;
import com.garmevel.gbcloset.common.utils.ScreenDispatcher;
import com.garmevel.gbcloset.product.objects.response.ProductInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

/**
 * Adapter for at Home garments recycler view.
 * Holds reference to google admanager view
 * */
public class AtHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    // Item view types produced by AtHomeAdapterPresenter.getItemTypeList
    private static final int BLANK_VIEW_TYPE = -1;
    /**
     * Only this type counts toward product indices: positionToProductPosition and
     * removeProductFromAtHomeList both count slots equal to this value to move between adapter
     * positions and list indices.
     */
    private static final int PRODUCT_VIEW_TYPE = 0;
    private static final int PRODUCT_RECOMMENDATION_VIEW_TYPE = 2;
    private static final int CLOSET_STATE_VIEW_TYPE = 3;
    private static final int NOT_ENOUGH_GARMENTS_VIEW_TYPE = 4;
    private static final int AT_HOME_SLOT_UPGRADE_VIEW_TYPE = 6;
    private static final int PFH_ATTACH_VIEW_TYPE = 7;
    private static final int CLOSET_RECOMMENDATION_VIEW_TYPE = 8;
    private static final int GUEST_IN_TRANSIT_VIEW_TYPE = 9;
    /**
     * The two guest types share OnWayMessageViewHolder and the same layout, and differ only in
     * which guest layout onBindViewHolder shows.
     */
    private static final int GUEST_AT_HOME_VIEW_TYPE = 10;
    private static final int DART_BANNER_VIEW_TYPE = 11;

    /**
     * Used for inflating the fragment-backed rows, for resources and for the ad loader. Several
     * paths cast it to GBActivity or ClosetActivity, so it must be such an activity.
     */
    private final Context mContext;
    private final String trackUrl = "https://tools.usps.com/go/TrackConfirmAction.action?tLabels=";

    /**
     * Row layout of the list, indexed by adapter position. Its length is the item count, and it is
     * replaced whenever the product list changes.
     */
    private int[] itemViewTypes;
    /**
     * The only route by which row clicks and impressions leave the adapter. It is also handed to
     * the purchase-from-history fragment.
     */
    private IAtHomeEventsListener mCallback;
    /**
     * The caller's list, held by reference. removeProductFromAtHomeList removes from this same
     * object.
     */
    private ArrayList<ClosetProductState> mProductStateList;
    /**
     * Scratch value shared by every expand-arrow listener. Each click sets it and then copies it
     * into mProductState for that row.
     */
    private boolean mProductDetailsDisplayed = false;
    /**
     * Expanded/collapsed flag keyed by product index, not by adapter position. It is reset to
     * false for every index whenever the list is replaced.
     */
    private final SparseBooleanArray mProductState = new SparseBooleanArray();

    /**
     * Must be non-null: the constructor, updateData and removal all ask it isDataAvailable() to
     * decide whether a purchase-from-history row exists.
     */
    private final PFHDataLoader mPfhDataLoader;
    /**
     * Set each time a purchase-from-history row is created, so it holds only the most recently
     * created fragment. stopPFHNotificationEvent stops that one.
     */
    private PurchaseFromHistoryFragment purchaseFromHistoryFragment;
    /**
     * Passed to the presenter as the below-minimum flag. updateData fills it from its
     * showSlotUpgradeOption argument.
     */
    private boolean mIsBelowClosetMinimum;
    private boolean mIsDartEntryRequired;
    /**
     * Index of the first product with a non-empty return date, or the product count when none has
     * one. The presenter uses it to place rows.
     */
    private int mFirstReturnedNotifiedGarmentPositionInList;
    /**
     * Custom-targeting keys sent with the ad request in loadAdFromDFP.
     */
    private static final String DFP_KEY_DFP_TAGS = "dfpTags";
    private static final String DFP_KEY_USER_STATE = "user_state";
    /**
     * Both come from the last loaded ad. Once mDeepLinkForDFP is non-null, loadAdFromDFP stops
     * starting new loads.
     */
    private String mGAParameterForDFP;
    private String mDeepLinkForDFP;


    private final GBLogger LOG = new GBLogger(AtHomeAdapter.class);

    /**
     * Interface declaration for the triggering the callbacks from Adapter .
     * */
    public interface IAtHomeEventsListener
    {
        /**
         * Fired from onViewAttachedToWindow each time a product row becomes attached.
         */
        void onBuyItemView(ClosetProductState state);

        void onBuyButtonClicked(ClosetProductState state);

        /**
         * Receives the tapped product and the whole current list.
         */
        void onReturnButtonClicked(ClosetProductState state, ArrayList<ClosetProductState> allProducts);

        void onHistoryLinkClicked();

        /**
         * The position argument is a product index derived from the row's layout position, not the
         * adapter position.
         */
        void onAtHomeItemClick(View triggeredView, int position, List<ClosetProductState> allProducts);

        /**
         * The flag is true when the barcode image was tapped and false when the Track It button
         * was tapped.
         */
        void onTrackClicked(ClosetProductState state, boolean resourceID);

        void onBrowseNewArrivalsClicked();

        void onAtHomeSlotUpgradeOptionClicked();

        void onRecommendationScrollClick();


        /**
         * Called with the page name "Closet At Home" when the banner's action button is tapped.
         */
        void launchNBCAtHome(String pageName);
    }



    /**
     * productStateList must be non-null, since its size is read at once. Expand states are set to
     * false for every index before the presenter computes the row layout from the product count
     * and the other flags.
     */
    public AtHomeAdapter(Context context, ArrayList<ClosetProductState> productStateList, boolean isBCMPeriod,
            boolean isBCMAvailable, IAtHomeEventsListener closetActivity,
            PFHDataLoader pfhDataLoader,boolean isDartEntryRequired)
    {
        int mProductCount = productStateList.size();
        mIsBelowClosetMinimum = isBCMPeriod;
        mFirstReturnedNotifiedGarmentPositionInList = getFirstReturnedNotifiedGarmentPositionInList(productStateList);

        mCallback = closetActivity;
        mProductStateList = productStateList;
        for (int i = 0; i < mProductStateList.size(); i++)
        {
            mProductState.put(i, false);
        }

        mContext = context;

        mPfhDataLoader = pfhDataLoader;
        mIsDartEntryRequired = isDartEntryRequired;
        itemViewTypes = AtHomeAdapterPresenter.getItemTypeList(mProductCount, mFirstReturnedNotifiedGarmentPositionInList,
                mIsBelowClosetMinimum, mPfhDataLoader.isDataAvailable(),isDartEntryRequired);
    }

    /**
     * Scans in order and returns the first index whose entry is non-null with a non-empty return
     * date. Example: three items where only index 1 has a return date gives 1.
     */
    private int getFirstReturnedNotifiedGarmentPositionInList(ArrayList<ClosetProductState> productStateList)
    {
        int productCount = productStateList.size();
        for (int index = 0; index < productCount; index++)
        {
            if (!productStateList.isEmpty() && productStateList.get(index) != null && !TextUtils.isEmpty(productStateList.get(index).getDate_returned()))
            {
                return index;
            }
        }
        // The list size is never negative, so this returns the count itself. For example, three
        // items with no return date give 3, one past the last index.
        return Math.max(0, productCount);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Builds a holder for each view type. Types that are not listed here produce null.
        switch (viewType)
        {
            case BLANK_VIEW_TYPE:
                return new BlankSpaceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.closet_blank_space_layout, parent, false));
            case PRODUCT_VIEW_TYPE:
                return new ClosetProductViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.closet_at_home_product_layout, parent, false));
            case PRODUCT_RECOMMENDATION_VIEW_TYPE:
                return new RecommendationScrollerViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.closet_recommendation_scroller_layout, parent, false));
            case CLOSET_STATE_VIEW_TYPE:
                return new AtHomeHistoryLinkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.closet_history_selector_layout, parent, false));
            case NOT_ENOUGH_GARMENTS_VIEW_TYPE:
                return new NotEnoughGarmentsViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.closet_not_enough_garments_layout, parent, false));
            case AT_HOME_SLOT_UPGRADE_VIEW_TYPE:
                return new AtHomeSlotUpgradeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.slot_upgrade_new, parent, false));
            case PFH_ATTACH_VIEW_TYPE:
                // The fragment is driven by hand: its view is created through onCreateView and it
                // is started at once, without a fragment manager. The field keeps it so
                // stopPFHNotificationEvent can call onStop later.
                purchaseFromHistoryFragment = new PurchaseFromHistoryFragment(mPfhDataLoader);
                purchaseFromHistoryFragment.setAtHomeEventListener(mCallback);
                View cardView = purchaseFromHistoryFragment.onCreateView(LayoutInflater.from(parent.getContext()), parent, null);
                PurchaseFromHistoryViewHolder pfhNotificationView = new PurchaseFromHistoryViewHolder(cardView, purchaseFromHistoryFragment);
                purchaseFromHistoryFragment.onStart();
                return pfhNotificationView;

            case CLOSET_RECOMMENDATION_VIEW_TYPE:


                // Requires mContext to be a GBActivity; the fragment is created, parented,
                // inflated and started just like the purchase-from-history card.
                ClosetRecommendationFragment mRecommendationFragment = new ClosetRecommendationFragment((GBActivity)mContext, "Closet At Home");
                mRecommendationFragment.setParentActivity((GBActivity) mContext);
                View recommendationCardView = mRecommendationFragment.onCreateView(LayoutInflater.from(parent.getContext()), parent, null);
                mRecommendationFragment.onStart();
                return new RecommendationSectionViewHolder(recommendationCardView);

            case GUEST_AT_HOME_VIEW_TYPE:
                // Both guest types use this same blank-space layout. The holder looks up the two
                // guest layouts inside it.
                return  new OnWayMessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.closet_blank_space_layout, parent, false));
            case GUEST_IN_TRANSIT_VIEW_TYPE:
                return  new OnWayMessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.closet_blank_space_layout, parent, false));
            case DART_BANNER_VIEW_TYPE:
                // The banner view comes from the component manager, filtered with the current
                // at-home count and the activity's static query parameters. It is stretched to at
                // least the parent's width.
                View dartEntryPointView=ComponentManager.INSTANCE.getNextBoxCollectionComponent().getEntryPointWithFilter(null,mContext,
                 "Closet At Home",String.valueOf(GBAppConfig.getClosetCount().getAtHomeCount()),new FiltersFragment(), ClosetActivity.queryParameters);
                dartEntryPointView.setMinimumWidth(parent.getWidth());

                // The action button inside the banner opens the next-box flow through the
                // callback, not through the component's own handling.
                View dartBannerView = dartEntryPointView.findViewById(R.id.expedite_entry_point_action_button);
                dartBannerView.setOnClickListener(v -> mCallback.launchNBCAtHome("Closet At Home"));
                return new DartViewHolder(dartEntryPointView);


            default:
                return null;
        }
    }

    /**
     * Counts product-type slots from 0 through position inclusive, then subtracts one. Example:
     * types [3, 0, 0, 2, 0] at position 4 count three product slots, giving product index 2;
     * position 0 gives -1. The position must be below itemViewTypes.length, and a negative
     * position gives -1.
     */
    public int positionToProductPosition(int position)
    {
        int productPosition = -1;
        for (int pos = 0; pos <= position; pos++)
        {
            if (itemViewTypes[pos] == PRODUCT_VIEW_TYPE)
            {
                productPosition++;
            }
        }
        return productPosition;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        // Computed for every row type, but only the product branch uses it.
        final int productPosition = positionToProductPosition(position);
        switch (holder.getItemViewType())
        {
            case BLANK_VIEW_TYPE:
                break;
            case PRODUCT_VIEW_TYPE:
                // A product-type slot always counts itself, so -1 here means the position did not
                // map to a product.
                if (productPosition < 0)
                {
                    return;
                }
                // Divider rules: a single product never shows one; with two, only the first shows
                // it; with three or more, the first and last hide it and the middle rows show it.
                // Example: four products show dividers at indices 1 and 2 only.
                if( mProductStateList.size() <= 2) {
                    if(mProductStateList.size() == 1) {
                        ClosetProductViewHolder productViewHolder = (ClosetProductViewHolder) holder;
                        productViewHolder.mProductViewDivider.setVisibility(View.GONE);
                    } else if(productPosition != mProductStateList.size() - 1) {
                        ((ClosetProductViewHolder) holder).mProductViewDivider.setVisibility(View.VISIBLE);
                    } else {
                        ((ClosetProductViewHolder) holder).mProductViewDivider.setVisibility(View.GONE);
                    }
                } else {     // < =2 check ends here
                    if (productPosition == 0 || productPosition == mProductStateList.size() - 1)
                    {
                        ClosetProductViewHolder productViewHolder = (ClosetProductViewHolder) holder;
                        productViewHolder.mProductViewDivider.setVisibility(View.GONE);
                    }
                    else
                    {
                        ((ClosetProductViewHolder) holder).mProductViewDivider.setVisibility(View.VISIBLE);
                    }
                }

                // The trailing end layout is shown only under the last product.
                if (productPosition == mProductStateList.size() - 1)
                {
                    ClosetProductViewHolder productViewHolder = (ClosetProductViewHolder) holder;
                    productViewHolder.mEndLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    ((ClosetProductViewHolder) holder).mEndLayout.setVisibility(View.GONE);
                }

                ClosetProductState productItem = null;
                String productSize = null;
                ProductInfo productInfo = null;

                // Guards the get below. productPosition is assumed to be within the list, since
                // the presenter builds product slots from the list size.
                if (mProductStateList != null && !mProductStateList.isEmpty())
                {
                    productItem = mProductStateList.get(productPosition);
                }

                // getExpedited() is a Boolean that may be null; only an explicit true shows the
                // shipping icon. When remote config hides the envelope, the icon's background is
                // cleared but the icon itself still shows.
                if (productItem != null && productItem.getExpedited() != null && productItem.getExpedited())
                {
                    if (!FirebaseRemoteConfigWrapper.isEnvelopeVisible()) {
                        ((ClosetProductViewHolder) holder).atHomeNBCShippingIcon.setBackground(null);
                    }
                    ((ClosetProductViewHolder) holder).atHomeNBCShippingIcon.setVisibility(View.VISIBLE);
                }
                else
                {
                    ((ClosetProductViewHolder) holder).atHomeNBCShippingIcon.setVisibility(View.GONE);
                }

                if (productItem != null)
                {
                    productInfo = productItem.getProductInfo();
                }

                // Brand, title, image and size are filled only when product info exists. Otherwise
                // these views keep whatever a recycled holder last showed, and productSize stays
                // null.
                if (productInfo != null)
                {
                    ClosetProductViewHolder productViewHolder = (ClosetProductViewHolder) holder;

                    // Set product info on the product view.
                    productViewHolder.mProductBrand.setText(productInfo.getProductVendor());
                    productViewHolder.mProductDesc.setText(productInfo.getProductTitle());

                    // set product image
                    String productImageUrl = productInfo.getImageUrl(1, "COMPACT");
                    // Image 1 in the "COMPACT" form is requested. With no URL, the drawable is
                    // cleared so a recycled row does not keep the old picture.
                    if (productImageUrl != null)
                    {
                        GBImageLoader.get(mContext).setImage(productViewHolder.mProductImage, productImageUrl, mContext);
                    }
                    else
                    {
                        productViewHolder.mProductImage.setImageDrawable(null);
                    }

                    // set the size string
                    productSize = ProductInfo.getVariantSize(productInfo, productItem.getSku());

                }

                final ClosetProductViewHolder productViewHolder = (ClosetProductViewHolder) holder;

                // The callback gets the index recomputed from getLayoutPosition at click time, like
                // the button listeners in ClosetProductViewHolder.
                productViewHolder.mProductImage.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View triggeredView)
                    {
                        if (mProductStateList != null && !mProductStateList.isEmpty())
                        {
                            // The product index is recomputed from the current layout position, so
                            // the callback still gets the right entry after rows above it have
                            // been removed.
                            mCallback.onAtHomeItemClick(triggeredView, positionToProductPosition(productViewHolder.getLayoutPosition()), mProductStateList);
                        }
                    }
                });

                // A missing size blanks and hides the text. The expand-state block further down
                // makes the final call on whether it shows.
                if (productSize != null)
                {
                    productViewHolder.mProductSize.setText(mContext.getResources().getString(R.string.closet_size_text) + " " + productSize);
                }
                else
                {
                    productViewHolder.mProductSize.setText("");
                    productViewHolder.mProductSize.setVisibility(View.GONE);
                }

                // There are three exclusive states, checked in order: a return-notification date
                // wins over a price quote, and neither present falls through to the last branch. A
                // list with both set shows only the returned-notified layout.
                if (mProductStateList != null && !mProductStateList.isEmpty() && mProductStateList.get(productPosition).getCustomer_date_return_notification() != null)
                {
                    productViewHolder.mFinalPrice.setVisibility(View.GONE);
                    productViewHolder.mFinalPriceText.setVisibility(View.GONE);
                    productViewHolder.mRetailPriceDiscount.setVisibility(View.GONE);
                    productViewHolder.mActionButtonsSection.setVisibility(View.GONE);
                    productViewHolder.mBuyItButton.setVisibility(View.GONE);
                    productViewHolder.mReturnItButton.setVisibility(View.GONE);
                    productViewHolder.mPriceAvailableDate.setVisibility(View.GONE);
                    productViewHolder.mPriceAvailableText.setVisibility(View.GONE);
                    productViewHolder.mRetailPriceLayout.setVisibility(View.GONE);
                    productViewHolder.mReturnedNotifiedLayout.setVisibility(View.VISIBLE);
                    productViewHolder.mReturnNotifiedOnText.setVisibility(View.VISIBLE);
                    productViewHolder.mReturnNotifiedOnValue.setVisibility(View.VISIBLE);
                    // The barcode shows only for a non-null tracking number that differs from the
                    // fixed string compared here.
                    if (mProductStateList.get(productPosition).getReturn_tracking_number() != null && !mProductStateList.get(productPosition).getReturn_tracking_number().equals("0000-0000-0000-0000-0000-00"))
                    {
                        productViewHolder.mBarcodeImage.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        productViewHolder.mBarcodeImage.setVisibility(View.GONE);
                    }
                    // Shows the formatted return-notification date.
                    productViewHolder.mReturnNotifiedOnValue.setText(DateFormatUtils.getFormattedDateString(mProductStateList.get(productPosition).getCustomer_date_return_notification()));

                }
                else if (mProductStateList != null && !mProductStateList.isEmpty() && mProductStateList.get(productPosition).getTtbQuote() != null)
                {

                    productViewHolder.mReturnedNotifiedLayout.setVisibility(View.GONE);
                    productViewHolder.mReturnNotifiedOnText.setVisibility(View.GONE);
                    productViewHolder.mReturnNotifiedOnValue.setVisibility(View.GONE);
                    // With a quote present, Return It always shows. The price-available date
                    // decides whether Buy It and the price show or the availability date shows.
                    productViewHolder.mReturnItButton.setVisibility(View.VISIBLE);

                    String priceDate = mProductStateList.get(productPosition).getTtbQuote().getPriceAvailableDate();

                    // no discount price on if priceDate is present
                    if (priceDate == null || priceDate.equals(""))
                    {
                        // The price is the dollar-symbol string followed by the quote's total as
                        // returned. The discount text is set only when a percent is present.
                        productViewHolder.mFinalPrice.setText(mContext.getString(R.string.dollar_symbol) + mProductStateList.get(productPosition).getTtbQuote().getTotal());

                        if (mProductStateList.get(productPosition).getTtbQuote().getPercentDiscountOverRetail() != null)
                        {
                            productViewHolder.mRetailPriceDiscount.setText(mContext.getResources().getString(R.string.closet_at_home_buy_discount,
                                    mProductStateList.get(productPosition).getTtbQuote().getPercentDiscountOverRetail()));

                        }

                        productViewHolder.mFinalPrice.setVisibility(View.VISIBLE);
                        productViewHolder.mFinalPriceText.setVisibility(View.VISIBLE);
                        productViewHolder.mRetailPriceDiscount.setVisibility(View.VISIBLE);
                        productViewHolder.mBuyItButton.setVisibility(View.VISIBLE);
                        productViewHolder.mActionButtonsSection.setVisibility(View.VISIBLE);
                        productViewHolder.mRetailPriceLayout.setVisibility(View.VISIBLE);
                        productViewHolder.mPriceAvailableDate.setVisibility(View.GONE);
                        productViewHolder.mPriceAvailableText.setVisibility(View.GONE);

                        // Buy It stays visible but is disabled when the stored user status equals
                        // the "cancelled" resource string.
                        if (mContext.getResources().getString(R.string.cancelled).equals(GBAppConfig.getUserStatus())){
                            productViewHolder.mBuyItButton.setEnabled(false);
                        } else {
                            productViewHolder.mBuyItButton.setEnabled(true);
                        }

                    }

                    else
                    {
                        // A future pricing date replaces the price block: Buy It is hidden and the
                        // availability date is shown in its place.
                        productViewHolder.mPriceAvailableDate.setText(DateFormatUtils.getFormattedDateString(priceDate));
                        productViewHolder.mFinalPrice.setVisibility(View.GONE);
                        productViewHolder.mFinalPriceText.setVisibility(View.GONE);
                        productViewHolder.mRetailPriceDiscount.setVisibility(View.GONE);
                        productViewHolder.mRetailPriceLayout.setVisibility(View.GONE);
                        productViewHolder.mBuyItButton.setVisibility(View.GONE);
                        productViewHolder.mActionButtonsSection.setVisibility(View.VISIBLE);
                        productViewHolder.mPriceAvailableDate.setVisibility(View.VISIBLE);
                        productViewHolder.mPriceAvailableText.setVisibility(View.VISIBLE);

                    }
                }
                else
                {
                    // With no notification and no quote, both buttons show but Buy It is disabled
                    // and all pricing is hidden.
                    productViewHolder.mActionButtonsSection.setVisibility(View.VISIBLE);
                    productViewHolder.mReturnItButton.setVisibility(View.VISIBLE);
                    productViewHolder.mBuyItButton.setVisibility(View.VISIBLE);
                    productViewHolder.mReturnedNotifiedLayout.setVisibility(View.GONE);
                    productViewHolder.mReturnNotifiedOnText.setVisibility(View.GONE);
                    productViewHolder.mReturnNotifiedOnValue.setVisibility(View.GONE);
                    productViewHolder.mFinalPrice.setVisibility(View.GONE);
                    productViewHolder.mFinalPriceText.setVisibility(View.GONE);
                    productViewHolder.mRetailPriceDiscount.setVisibility(View.GONE);
                    productViewHolder.mPriceAvailableDate.setVisibility(View.GONE);
                    productViewHolder.mPriceAvailableText.setVisibility(View.GONE);
                    productViewHolder.mRetailPriceLayout.setVisibility(View.GONE);
                    productViewHolder.mBuyItButton.setEnabled(false);

                }
                // Set shipped date text on the product view.
                if (mProductStateList != null && !mProductStateList.isEmpty())
                {
                    // The shipped date is hidden when it is missing. Otherwise it is formatted and
                    // shown with a leading space.
                    if (mProductStateList.get(productPosition).getDate_shipped() == null)
                    {
                        productViewHolder.mShippedDate.setVisibility(View.GONE);
                    }
                    else
                    {
                        String dateShipped = DateFormatUtils.getFormattedDateString(mProductStateList.get(productPosition).getDate_shipped());
                        productViewHolder.mShippedDate.setText(" " + dateShipped);
                        productViewHolder.mShippedDate.setVisibility(View.VISIBLE);
                    }
                }
                // Expand the product details when expand arrow is clicked
                productViewHolder.mExpandArrow.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // This reads this row's entry in mProductState, toggles it through
                        // mProductDetailsDisplayed, and stores the result for this row's
                        // productPosition, recomputed from getLayoutPosition at click time.
                        int productPosition = positionToProductPosition(productViewHolder.getLayoutPosition());
                        // When the holder has no layout position, RecyclerView reports -1, the
                        // counting loop never runs and -1 comes back, so the click is ignored.
                        if (productPosition < 0)
                        {
                            return;
                        }
                        if (mProductState.get(productPosition))
                        {
                            // Collapsing hides the description, size and Track It button and
                            // restores the plain arrow.
                            mProductDetailsDisplayed = false;
                            ((ClosetProductViewHolder) holder).mExpandArrow.setImageResource(R.drawable.expand_arrow);
                            ((ClosetProductViewHolder) holder).mProductDesc.setVisibility(View.VISIBLE);
                            ((ClosetProductViewHolder) holder).mProductDesc.setVisibility(View.GONE);
                            ((ClosetProductViewHolder) holder).mProductSize.setVisibility(View.GONE);
                            ((ClosetProductViewHolder) holder).mTrackItButton.setVisibility(View.GONE);

                        }
                        else
                        {
                            mProductDetailsDisplayed = true;
                            ((ClosetProductViewHolder) holder).mExpandArrow.setImageResource(R.drawable.expand_arrow_grey);
                            ((ClosetProductViewHolder) holder).mProductDesc.setVisibility(View.VISIBLE);
                            ((ClosetProductViewHolder) holder).mProductSize.setVisibility(View.VISIBLE);
                            // Expanding hides Track It for a garment that already has a return
                            // date and shows it otherwise. Unlike the bind-time restore below,
                            // this path shows the size even when none was found.
                            if (mProductStateList != null && productPosition < mProductStateList.size() && !mProductStateList.isEmpty() && mProductStateList.get(productPosition) != null
                                    && !TextUtils.isEmpty(mProductStateList.get(productPosition).getDate_returned()))
                            {
                                ((ClosetProductViewHolder) holder).mTrackItButton.setVisibility(View.GONE);
                            }
                            else
                            {
                                ((ClosetProductViewHolder) holder).mTrackItButton.setVisibility(View.VISIBLE);
                            }
                        }
                        // Stored under the product index, so the state follows the product across
                        // rebinds of recycled holders.
                        mProductState.put(productPosition, mProductDetailsDisplayed);
                    }
                });

                // The restored expand state decides the final visibility of mProductDesc and
                // mProductSize. It runs after the size handling above, and keeps the size hidden
                // when no size was found.
                if (mProductState.get(productPosition))
                {
                    ((ClosetProductViewHolder) holder).mExpandArrow.setImageResource(R.drawable.expand_arrow_grey);
                    ((ClosetProductViewHolder) holder).mProductDesc.setVisibility(View.VISIBLE);
                    ((ClosetProductViewHolder) holder).mProductSize.setVisibility(productSize != null ? View.VISIBLE : View.GONE);
                    if (mProductStateList != null && !mProductStateList.isEmpty() && productPosition < mProductStateList.size() && mProductStateList.get(productPosition) != null
                            && !TextUtils.isEmpty(mProductStateList.get(productPosition).getDate_returned()))
                    {
                        ((ClosetProductViewHolder) holder).mTrackItButton.setVisibility(View.GONE);
                    }
                    else
                    {
                        ((ClosetProductViewHolder) holder).mTrackItButton.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    ((ClosetProductViewHolder) holder).mExpandArrow.setImageResource(R.drawable.expand_arrow);
                    ((ClosetProductViewHolder) holder).mProductDesc.setVisibility(View.VISIBLE);
                    ((ClosetProductViewHolder) holder).mProductDesc.setVisibility(View.GONE);
                    ((ClosetProductViewHolder) holder).mProductSize.setVisibility(View.GONE);
                    ((ClosetProductViewHolder) holder).mTrackItButton.setVisibility(View.GONE);

                }

                // Read by onViewAttachedToWindow to find which product became visible.
                productViewHolder.mListPosition = productPosition;
                break;
            case AT_HOME_SLOT_UPGRADE_VIEW_TYPE:
                AtHomeSlotUpgradeViewHolder atHomeViewHolder = (AtHomeSlotUpgradeViewHolder) holder;
                // The adapter position is stored as the image's tag. When the ad loads, fillUp
                // parses it back to an int for the loaded event.
                atHomeViewHolder.slotUpgradeImageViewFromDFP.setTag(position);
                break;
            case NOT_ENOUGH_GARMENTS_VIEW_TYPE:
                break;
            case DART_BANNER_VIEW_TYPE:
                break;
            case PFH_ATTACH_VIEW_TYPE:
                break;
            case PRODUCT_RECOMMENDATION_VIEW_TYPE:
                // Adds a 16dp bottom margin to the scroller when the following row is not a
                // product row, and zero margin when a product follows, so the spacing depends on
                // the next row.
                if (itemViewTypes.length > position)
                {
                    if (getItemViewType(position + 1) != PRODUCT_VIEW_TYPE)
                    {
                        RecommendationScrollerViewHolder productScroller = (RecommendationScrollerViewHolder) holder;

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) productScroller.recommendation_scroll_view.getLayoutParams();
                        int pixel = PixelConverterUtils.getPixelsFromDP(16.0F, productScroller.recommendation_scroll_view.getContext());
                        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, pixel);

                        productScroller.recommendation_scroll_view.setLayoutParams(layoutParams);

                    } else{

                        RecommendationScrollerViewHolder productScroller = (RecommendationScrollerViewHolder) holder;

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) productScroller.recommendation_scroll_view.getLayoutParams();
                        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, 0);


                        productScroller.recommendation_scroll_view.setLayoutParams(layoutParams);

                    }


                }
                break;
            case CLOSET_RECOMMENDATION_VIEW_TYPE:

                break;
            case GUEST_AT_HOME_VIEW_TYPE:

                // Guest at-home view: shows the at-home layout and hides the on-way one. The
                // in-transit case below does the reverse.
                OnWayMessageViewHolder bcmMessageViewHolder = (OnWayMessageViewHolder) holder;
                bcmMessageViewHolder.mAtHomeLayoutForGuest.setVisibility(View.VISIBLE);
                bcmMessageViewHolder.mAtHomeOnWayLayoutForGuest.setVisibility(View.GONE);
                break;
            case GUEST_IN_TRANSIT_VIEW_TYPE:
                OnWayMessageViewHolder onWayMessageViewHolder = (OnWayMessageViewHolder)holder;
                onWayMessageViewHolder.mAtHomeLayoutForGuest.setVisibility(View.GONE);
                onWayMessageViewHolder.mAtHomeOnWayLayoutForGuest.setVisibility(View.VISIBLE);
                break;
            default:
        }

    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder)
    {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemViewType(int position)
    {
        // Reads the presenter-built array; the position must be within its length.
        return itemViewTypes[position];
    }

    @Override
    public int getItemCount()
    {
        // The row count comes from the view-type array, not from the product list, so it includes
        // every non-product row.
        return itemViewTypes.length;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder)
    {
        // Impressions are reported only for product rows, using the index saved at bind time. The
        // bound check skips indices that are past the end after a removal.
        if (holder.getItemViewType() == PRODUCT_VIEW_TYPE)
        {
            ClosetProductViewHolder viewHolder = (ClosetProductViewHolder) holder;
            int productPosition = viewHolder.mListPosition;
            if (productPosition < mProductStateList.size())
            {
                ClosetProductState productState = mProductStateList.get(productPosition);
                mCallback.onBuyItemView(productState);
            }
        }
        super.onViewAttachedToWindow(holder);
    }

    /**
     * ViewHolder for the purchase from history card
     * */
    class PurchaseFromHistoryViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Keeps the fragment that owns this card's view together with the holder.
         */
        private final PurchaseFromHistoryFragment mPurchaseFromHistoryFragment;
        public PurchaseFromHistoryViewHolder(View itemView, PurchaseFromHistoryFragment purchaseFromHistoryFragment)
        {
            super(itemView);

            mPurchaseFromHistoryFragment = purchaseFromHistoryFragment;

        }

    }


    /**
     * Holds the views of one garment row. Its four click listeners each map getLayoutPosition back
     * to a product index at click time, check it against the list size, and pass that entry to the
     * callback.
     */
    class ClosetProductViewHolder extends RecyclerView.ViewHolder
    {

        private final ImageView mProductImage;
        private final TextView mProductBrand;
        private final ImageView mExpandArrow;
        private final TextView mProductDesc;
        private final TextView mProductSize;
        private final TextView mShippedDate;
        private final Button mTrackItButton;
        private final Button mReturnItButton;
        private final Button mBuyItButton;
        private final TextView mRetailPriceDiscount;
        private final TextView mFinalPrice;
        private final TextView mFinalPriceText;
        private final TextView mPriceAvailableText;
        private final TextView mPriceAvailableDate;
        private final TextView mReturnNotifiedOnText;
        private final TextView mReturnNotifiedOnValue;
        private final View mProductViewDivider;
        private final RelativeLayout mRetailPriceLayout;
        private final RelativeLayout mActionButtonsSection;
        private final LinearLayout mEndLayout;
        private final RelativeLayout mReturnedNotifiedLayout;
        private final ImageView mBarcodeImage;
        private final ImageView atHomeNBCShippingIcon;

        private View mRatingView;

        private ImageView ratingIcon_1, ratingIcon_2, ratingIcon_3, ratingIcon_4, ratingIcon_5;

        /**
         * Product index saved during bind, used when the row is attached to the window.
         */
        private int mListPosition;

        public ClosetProductViewHolder(View itemView)
        {
            super(itemView);
            mProductImage = itemView.findViewById(R.id.productImage);
            mProductBrand = itemView.findViewById(R.id.product_brand_text_view);
            mExpandArrow = itemView.findViewById(R.id.expand_arrow);
            mProductDesc = itemView.findViewById(R.id.product_desc_text_view);
            mProductSize = itemView.findViewById(R.id.product_size_text_view);
            mShippedDate = itemView.findViewById(R.id.shipped_date_text_view);
            mTrackItButton = itemView.findViewById(R.id.closet_trackit_button);
            mReturnItButton = itemView.findViewById(R.id.closet_returnit_button);
            mBuyItButton = itemView.findViewById(R.id.closet_buyit_button);
            mRetailPriceDiscount = itemView.findViewById(R.id.closet_retail_price_percent_discount);
            mFinalPrice = itemView.findViewById(R.id.closet_final_price_value);
            mFinalPriceText = itemView.findViewById(R.id.closet_final_price_text);
            mPriceAvailableText = itemView.findViewById(R.id.pricing_available_text_view);
            mPriceAvailableDate = itemView.findViewById(R.id.pricing_available_date);
            mReturnNotifiedOnText = itemView.findViewById(R.id.return_notified_on_text_view);
            mReturnNotifiedOnValue = itemView.findViewById(R.id.return_notified_on_text_value);
            mProductViewDivider = itemView.findViewById(R.id.ttb_product_retail_price_divider);
            mRetailPriceLayout = itemView.findViewById(R.id.closet_retail_price_section);
            mActionButtonsSection = itemView.findViewById(R.id.closet_action_button_sections);
            mEndLayout = itemView.findViewById(R.id.at_home_end_layout);
            mReturnedNotifiedLayout = itemView.findViewById(R.id.returned_date_info_layout);
            mBarcodeImage = itemView.findViewById(R.id.barcode_image);
            atHomeNBCShippingIcon = itemView.findViewById(R.id.atHome_nbc_shipping_truck);
            // A barcode tap and a Track It tap both go to onTrackClicked, with true and false as
            // the flag so the receiver can tell them apart.
            mBarcodeImage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int position = getLayoutPosition();
                    // The index is computed twice per click from the same layout position. Only
                    // the upper bound is checked here.
                    if (mProductStateList != null && mProductStateList.size() > 0 && positionToProductPosition(position) < mProductStateList.size())
                    {
                        mCallback.onTrackClicked(mProductStateList.get(positionToProductPosition(position)), true);
                    }
                }
            });

            // Attach listeners to the button.
            mTrackItButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Start the Track It flow.
                    int position = getLayoutPosition();
                    if (mProductStateList != null && mProductStateList.size() > 0 && positionToProductPosition(position) < mProductStateList.size())
                    {
                        mCallback.onTrackClicked(mProductStateList.get(positionToProductPosition(position)), false);
                    }
                }
            });
            mBuyItButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Start the BUY It flow.
                    int position = getLayoutPosition();
                    if (mProductStateList != null && mProductStateList.size() > 0 && positionToProductPosition(position) < mProductStateList.size())
                    {
                        mCallback.onBuyButtonClicked(mProductStateList.get(positionToProductPosition(position)));
                    }
                }
            });
            mReturnItButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Start the Return It flow.
                    int position = getLayoutPosition();
                    if (mProductStateList != null && mProductStateList.size() > 0 && positionToProductPosition(position) < mProductStateList.size())
                    {
                        // Return It passes the whole list along with the tapped product.
                        mCallback.onReturnButtonClicked(mProductStateList.get(positionToProductPosition(position)), mProductStateList);
                    }
                }
            });

        }

        /**
         * Drops the product bitmap from the image view.
         */
        public void releaseMemory()
        {
            if (mProductImage != null)
            {
                mProductImage.setImageBitmap(null);
            }
        }
    }


    /**
     * Empty-closet prompt whose button hands off to the browse-new-arrivals callback.
     */
    class NotEnoughGarmentsViewHolder extends RecyclerView.ViewHolder
    {
        private final Button mBrowseNewArrivals;

        public NotEnoughGarmentsViewHolder(View itemView)
        {
            super(itemView);
            mBrowseNewArrivals = itemView.findViewById(R.id.browse_new_arrivals_button);
            mBrowseNewArrivals.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    mCallback.onBrowseNewArrivalsClicked();
                }
            });
        }
    }

    /**
     * Creating this holder starts an ad load right away, so every newly created slot-upgrade
     * holder may issue its own request, until a deep link has been captured.
     */
    class AtHomeSlotUpgradeViewHolder extends RecyclerView.ViewHolder
    {
        private final ImageView slotUpgradeImageViewFromDFP;
        private final ProgressBar slotUpgradeProgressBar;
        public AtHomeSlotUpgradeViewHolder(View itemView)
        {
            super(itemView);
            slotUpgradeImageViewFromDFP = itemView.findViewById(R.id.slot_upgrade_image_from_dfp);
            slotUpgradeProgressBar = itemView.findViewById(R.id.slot_upgrade_progress_bar);
            // The load starts in the constructor, before onBindViewHolder sets the image tag.
            // fillUp posts its event only if the tag is set by the time the ad arrives.
            loadAdFromDFP(slotUpgradeImageViewFromDFP, slotUpgradeProgressBar );
        }
    }

    /**
     * Plain wrapper for the banner view built in onCreateViewHolder; it holds no state.
     */
    class DartViewHolder extends RecyclerView.ViewHolder{

        public DartViewHolder(View itemView){
            super(itemView);
        }
    }


    /**
     * Looks up the two guest layouts and fixes them at construction: the at-home one shown and the
     * on-way one hidden.
     */
    class BCMMessageViewHolder extends RecyclerView.ViewHolder
    {

        private final View mAtHomeLayoutForGuest;
        private final View mAtHomeOnWayLayoutForGuest;


        public BCMMessageViewHolder(View itemView)
        {
            super(itemView);
            mAtHomeLayoutForGuest = itemView.findViewById(R.id.guest_at_home_layout);
            mAtHomeOnWayLayoutForGuest = itemView.findViewById(R.id.guest_at_home_onway_layout);
            mAtHomeLayoutForGuest.setVisibility(View.VISIBLE);
            mAtHomeOnWayLayoutForGuest.setVisibility(View.GONE);

        }
    }

    /**
     * Looks up the two guest layouts but leaves their visibility to onBindViewHolder, which
     * switches them by view type.
     */
    class OnWayMessageViewHolder extends RecyclerView.ViewHolder
    {

        private final View mAtHomeLayoutForGuest;
        private final View mAtHomeOnWayLayoutForGuest;


        public OnWayMessageViewHolder(View itemView)
        {
            super(itemView);
            mAtHomeLayoutForGuest = itemView.findViewById(R.id.guest_at_home_layout);
            mAtHomeOnWayLayoutForGuest = itemView.findViewById(R.id.guest_at_home_onway_layout);

        }
    }

    /**
     * Wrapper for a spacer row; the blank type is never bound.
     */
    class BlankSpaceViewHolder extends RecyclerView.ViewHolder
    {

        public BlankSpaceViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    class AtHomeHistoryLinkViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView mAtHomeHistoryText;

        public AtHomeHistoryLinkViewHolder(View itemView)
        {
            super(itemView);
            mAtHomeHistoryText = itemView.findViewById(R.id.history_link_text);

            // The whole row is the tap target. An analytics event is pushed before the callback
            // opens the history.
            itemView.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View view)
                {
                    // Callback to the listener registered when the history link is clicked.
                    GBGoogleAnalytics.pushCustomEvent("Closet At Home", "Closet At Home",
                            "TapViewHistory", "");
                    mCallback.onHistoryLinkClicked();

                }
            });
        }

    }

    /**
     * Wrapper for the fragment-built recommendation card. Its declared fields are never assigned
     * in this class.
     */
    class RecommendationSectionViewHolder extends RecyclerView.ViewHolder
    {
        private TextView mRecommendedText, mRecommendedItemsCount;

        private View recommendationCard;

        public RecommendationSectionViewHolder(View itemView)
        {
            super(itemView);

        }

    }

    class RecommendationScrollerViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView mRecommendedText, mRecommendedItemsCount;

        private View recommendation_scroll_view;

        private View recommendationCard;

        public RecommendationScrollerViewHolder(View itemView)
        {
            super(itemView);
            // When there are no products, the upper divider's margins are zeroed and the bottom
            // divider is shown. This runs once per holder, at creation, not at bind.
            if (mProductStateList != null && mProductStateList.size() == 0){
                recommendationCard = itemView.findViewById(R.id.ttb_product_retail_price_divider_up);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recommendationCard.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                recommendationCard.setLayoutParams(layoutParams);
                View dividerBottom = itemView.findViewById(R.id.ttb_product_retail_price_divider_bottom);
                dividerBottom.setVisibility(View.VISIBLE);
            }

            mRecommendedText = itemView.findViewById(R.id.recommended_for_you_text);
            mRecommendedItemsCount = itemView.findViewById(R.id.recommended_for_you_items);
            recommendation_scroll_view = itemView.findViewById(R.id.recommendation_scroll_view);

            // The whole scroller row forwards taps to onRecommendationScrollClick.
            itemView.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View view)
                {
                    mCallback.onRecommendationScrollClick();

                }
            });

        }
    }


    /**
     * Replaces the list and resets every expand state to collapsed. It then rebuilds the row
     * layout from the new count, the first-returned index and the new flags, and redraws
     * everything. The pfhDataLoader is asked again, so a change in its data availability also
     * shows up here.
     */
    public void updateData(ArrayList<ClosetProductState> products, boolean showSlotUpgradeOption, boolean isDartEntryRequired)
    {
        mProductState.clear();
        mProductStateList = products;
        for (int i = 0; i < mProductStateList.size(); i++)
        {
            mProductState.put(i, false);
        }
        int productCount = mProductStateList.size();
        mIsBelowClosetMinimum = showSlotUpgradeOption;
        mIsDartEntryRequired = isDartEntryRequired;
        mFirstReturnedNotifiedGarmentPositionInList = getFirstReturnedNotifiedGarmentPositionInList(products);
        itemViewTypes = AtHomeAdapterPresenter.getItemTypeList(productCount, mFirstReturnedNotifiedGarmentPositionInList, mIsBelowClosetMinimum,
                mPfhDataLoader.isDataAvailable(),isDartEntryRequired);
        notifyDataSetChanged();

    }

    /**
     * Always returns false, so any caller that uses it treats new data as different.
     */
    public boolean isNewDataSameAsProductStateList(ArrayList<ClosetProductState> products)
    {

        return false;
    }


    /**
     * Removes one product, found by its hinted index when the SKU there matches, or else by the
     * first entry with the same SKU; it returns quietly when none matches. Expand states are
     * shifted down one place. Example: {0:false, 1:true, 2:false} with index 0 removed becomes
     * {0:true, 1:false}, and key 2 is deleted.
     */
    public void removeProductFromAtHomeList(int productPositionInList, ClosetProductState productState, boolean showSlotUpgradeOption)
    {
        int productPosition = -1;
        if (mProductStateList != null && mProductStateList.size()>0)
        {
            if (productPositionInList < mProductStateList.size() && mProductStateList.get(productPositionInList).getSku().equals(productState.getSku()))
            {
                productPosition = productPositionInList;

            } else{
                for (int index = 0; index < mProductStateList.size(); index++){
                    if (mProductStateList.get(index).getSku().equals(productState.getSku())){
                        productPosition = index;
                        break;
                    }
                }

                // No matching SKU anywhere: nothing is changed and no notification is sent.
                if (productPosition < 0)
                {
                    return;
                }
            }
            int adapterPosition = productPosition;
            // Maps the product index to its adapter position using the old layout, before the
            // rebuild. Example: types [3, 0, 0, 0] with product 1 give adapter position 2. If no
            // slot matches, the product index itself is used.
            for (int pos = 0, count = -1; pos < itemViewTypes.length; pos++)
            {
                if (itemViewTypes[pos] == PRODUCT_VIEW_TYPE && ++count == productPosition)
                {
                    adapterPosition = pos;
                    break;
                }
            }
            // The removal comes after the adapter position is found, because the rebuilt layout
            // would place the remaining products differently.
            mProductStateList.remove(productPosition);
            int productCount = mProductStateList.size();
            for (int index = productPosition; index < productCount; index++)
            {
                mProductState.put(index, mProductState.get(index + 1));
            }
            mProductState.delete(productCount);
            mFirstReturnedNotifiedGarmentPositionInList = getFirstReturnedNotifiedGarmentPositionInList(mProductStateList);
            // The layout is rebuilt with the stored flags. Only a single-item removal is reported,
            // so any other rows the presenter adds or drops are not announced separately.
            itemViewTypes = AtHomeAdapterPresenter.getItemTypeList(productCount, mFirstReturnedNotifiedGarmentPositionInList, mIsBelowClosetMinimum,
                    mPfhDataLoader.isDataAvailable(),mIsDartEntryRequired);
            notifyItemRemoved(adapterPosition);
        }
    }

    /**
     * Stops the most recently created purchase-from-history fragment, if one exists. Earlier
     * fragments replaced in the field are not reached.
     */
    public void stopPFHNotificationEvent() {
        if (null != purchaseFromHistoryFragment) {
            purchaseFromHistoryFragment.onStop();
        }
    }

    private void loadAdFromDFP(final ImageView slotUpgradeImageViewFromDFP, final ProgressBar slotUpgradeProgressBar)
    {
        // Skipped once a deep link has been captured from an earlier ad. Until then, each call
        // builds its own loader and starts its own request.
        if(mDeepLinkForDFP == null){
            // The loader asks for one native custom-template ad using the configured ad unit and
            // the template id from resources. Nothing is requested here: loadAd runs only after
            // the tag lookup below finishes.
            final AdLoader adLoader = new AdLoader.Builder(mContext.getApplicationContext(),
                    GBAppConfig.getDFPAdUnitId()).
                    forCustomTemplateAd(mContext.getString(R.string.slot_upgrade_native_template_id),
                    new NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener(){
                        @Override
                        public void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad)
                        {
                            // Records the impression, swaps the progress bar for the image, and
                            // then fills the image and its click handling.
                            ad.recordImpression();
                            slotUpgradeProgressBar.setVisibility(View.GONE);
                            slotUpgradeImageViewFromDFP.setVisibility(View.VISIBLE);
                            fillUp(ad, slotUpgradeImageViewFromDFP);

                        }

                        private void fillUp(final NativeCustomTemplateAd ad, final ImageView slotUpgradeImageViewFromDFP)
                        {

                            // Reads the "Image" asset for the picture, "Tag" for the analytics
                            // parameter and "DeepLink" for navigation. These land in adapter-wide
                            // fields, so the last loaded ad sets them for every slot.
                            slotUpgradeImageViewFromDFP.setImageDrawable(ad.getImage("Image").getDrawable());
                            mGAParameterForDFP = (String) ad.getText("Tag");

                            CharSequence deeplinkFromDFP = ad.getText("DeepLink");
                            if(deeplinkFromDFP != null){
                                mDeepLinkForDFP = (String) deeplinkFromDFP;
                            }

                            if(slotUpgradeImageViewFromDFP.getTag()!=null){
                                // The tag holds the adapter position set in onBindViewHolder. Its
                                // string form is parsed back to an int for the loaded event.
                                EventBus.getDefault().post(new EventBusEvents.DFPLoadedEvent(mGAParameterForDFP,Integer.parseInt(slotUpgradeImageViewFromDFP.getTag().toString())));
                            }
                            slotUpgradeImageViewFromDFP.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    // A tap does nothing unless a deep link is present. With one,
                                    // it sends analytics tagged "slot1-" plus the tag, reopens
                                    // ClosetActivity with the link as an extra, and reports the
                                    // click on the "Image" asset to the ad.
                                    if (!GBUtils.isStringNullOrEmpty(mDeepLinkForDFP))
                                    {
                                        GBGoogleAnalytics.pushCustomEvent("Closet At Home", "Closet At Home",
                                                "TapDFPTile", "slot1-" + mGAParameterForDFP);

                                        Intent intent = new Intent(mContext, ClosetActivity.class);
                                        intent.putExtra("deep_link_identifier", mDeepLinkForDFP);
                                        // mContext must be a ClosetActivity for this cast and for
                                        // the dispatch.
                                        ClosetActivity mainActivity = (ClosetActivity) mContext;
                                        ScreenDispatcher.startActivity(mContext, intent, null, mainActivity, false);
                                        ad.performClick("Image");
                                    }
                                }
                            });
                        }

                    }, new NativeCustomTemplateAd.OnCustomClickListener(){
                // Only logs; the navigation is handled by the image's own listener above.
                @Override
                public void onCustomClick(NativeCustomTemplateAd ad, String clickedId)
                {
                    LOG.debug("DFP ad's click event sent to DFP server");
                }
            }).build();




            // The tags URL has its "{UUID}" placeholder replaced with the user's UUID. The request
            // is cached and given high thread priority.
            GBNetworkRequest searchRequest = new GBNetworkRequest(GBEndpointConfig.getDFPTagsInfoUrl().replace("{UUID}", GBAppConfig.getUUID()));
            searchRequest.setCacheEnabled(true);
            searchRequest.setRequestThreadPriority(GBNetworkRequest.RequestThreadPriority.HIGH);
            NetworkService.getDownloader().executeRequest(searchRequest, new IDownloadCompletedListener()
                    {

                        @Override
                        public void onDownloaded(GBDownloaderStatusCodes statusCode, Object responsePayload)
                        {
                            // The user state is read when the response arrives and goes into every
                            // request variant below.
                            String state = GBAppConfig.getUserState();
                            // Tags are added only when the download succeeds, the payload is
                            // present and the service status code is 0. A failed download, a null
                            // payload, a non-zero code or any parse exception falls back to a
                            // request targeted by user state alone.
                            if (statusCode == GBDownloaderStatusCodes.SUCCESS && responsePayload != null)
                            {
                                String dfpTagData = (String) responsePayload;
                                try
                                {
                                    JSONObject responseJsonObject = new JSONObject(dfpTagData);
                                    // check the status of gb service response
                                    if (responseJsonObject.getJSONObject("status").getInt("code") == 0)
                                    {
                                        JSONObject userAttribute = responseJsonObject.getJSONObject("userAttribute");
                                        String tags = userAttribute.getString("attrValue");
                                        adLoader.loadAd(new AdManagerAdRequest.Builder()
                                                .addCustomTargeting(DFP_KEY_DFP_TAGS,tags)
                                                .addCustomTargeting(DFP_KEY_USER_STATE,state)
                                                .build());
                                    }
                                    else
                                    {
                                        adLoader.loadAd(new AdManagerAdRequest.Builder().addCustomTargeting(DFP_KEY_USER_STATE,state).build());
                                    }
                                } catch (Exception e)
                                {
                                    adLoader.loadAd(new AdManagerAdRequest.Builder().addCustomTargeting(DFP_KEY_USER_STATE,state).build());
                                }

                            }
                            else
                            {
                                adLoader.loadAd(new AdManagerAdRequest.Builder().addCustomTargeting(DFP_KEY_USER_STATE,state).build());
                            }
                        }

                    }, null);
        }
    }

}
