/*
 * Shows a horizontal carousel of returned and recommended garments as the passive view of a
 * presenter. The constructor builds a PurchaseFromHistoryPresenter from this view and the given
 * loader. User actions go to that presenter, which calls back through the contract methods to
 * fill, update or empty the list, move the carousel, set the arrows and write the header text.
 * onCreateView must run before any of those callbacks, because getView and getContext read the
 * root view it stores. The nested adapter renders up to ten product tiles plus a learn-more tile,
 * and reports taps, buy touches and attach events back to the presenter.
 */
package com.garmevel.gbcloset.closet.purchasefromhistory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.adapters.AtHomeAdapter;
import com.garmevel.gbcloset.closet.objects.TTBQuote;
import com.garmevel.gbcloset.closet.purchasefromhistory.objects.ReturnedFavoriteGarment;
import com.garmevel.gbcloset.closet.ui.HistoryRatingBar;
import com.garmevel.gbcloset.common.appreviewdialog.AppReviewDialog;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.ui.GBImageLoader;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.loyalty.objects.RedeemCoupons;
import com.garmevel.gbcloset.product.ui.ProductActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PurchaseFromHistoryFragment implements IPurchaseFromHistoryContract.View {

    private GBLogger LOG = new GBLogger(this.getClass());
    /**
     * Created in the constructor and used for the whole life of this view; it is also the object
     * registered on the event bus.
     */
    private IPurchaseFromHistoryContract.Presenter mPurchaseFromHistoryPresenter;
    private View mRootView;
    private ImageView mLeftNavigationArrow, mRightNavigationArrow;
    private TextView mlearnMoreText;
    private FrameLayout mLeftNavigationArrowLayout, mRightNavigationArrowLayout;
    private AtHomeAdapter.IAtHomeEventsListener mClosetAtHomeEventsListener;
    /**
     * Compared against each garment's getSource() in the adapter; any source other than "history"
     * is rendered as a recommendation.
     */
    public static final String PFH_GARMENT_FROM_RECOMMENDATION = "recommendation";
    public static final String PFH_GARMENT_FROM_HISTORY = "history";
    public static final String GBEVENT_RF_SOURCE_USER_HISTORY = "UserHistory";
    public static final String GBEVENT_RF_SOURCE_RECOMMENDATION = "RFRecommendations";
    private boolean mDisableScrollLeft, mDisableScrollRight;

    /**
     * The presenter receives this view before any layout exists, so a view callback made before
     * onCreateView would find a null root view.
     */
    public PurchaseFromHistoryFragment(PFHDataLoader loader) {
        mPurchaseFromHistoryPresenter = new PurchaseFromHistoryPresenter(this, loader);
    }

    /**
     * Inflates the layout and caches the arrow and learn-more views. Each arrow image and its
     * surrounding frame forwards its own id to the presenter, and
     * updateViewOnNavigationArrowClicked treats each frame id the same as its arrow id.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.purchase_from_history_fragment, container, false);
        mLeftNavigationArrow = rootView.findViewById(R.id.iv_left_arrow);
        mRightNavigationArrow = rootView.findViewById(R.id.iv_right_arrow);
        mlearnMoreText = rootView.findViewById(R.id.learnMoreText);
        mLeftNavigationArrowLayout = rootView.findViewById(R.id.iv_left_arrow_layout);
        mRightNavigationArrowLayout = rootView.findViewById(R.id.iv_right_arrow_layout);


        mlearnMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracked separately from the learn-more tile inside the list, which sends the
                // "ClickRFSeeMoreTile" action instead.
                GBGoogleAnalytics.pushCustomEvent("Closet At Home", "Closet At Home", "ClickRFSeeMore", "");
                mPurchaseFromHistoryPresenter.onLearnMoreClick();
            }
        });

        mLeftNavigationArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPurchaseFromHistoryPresenter.onNavigationArrowClicked(R.id.iv_left_arrow);
            }
        });

        mRightNavigationArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPurchaseFromHistoryPresenter.onNavigationArrowClicked(R.id.iv_right_arrow);
            }
        });

        mLeftNavigationArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPurchaseFromHistoryPresenter.onNavigationArrowClicked(R.id.iv_left_arrow_layout);
            }
        });

        mRightNavigationArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPurchaseFromHistoryPresenter.onNavigationArrowClicked(R.id.iv_right_arrow_layout);
            }
        });

        // Kept so that getView and getContext work, since this class reads its views through the
        // stored root.
        this.mRootView = rootView;
        return mRootView;

    }

    public void onStart() {
        // Registration comes before the load so that the presenter is already subscribed when
        // loading starts. onStop must undo it: the default bus throws if the same subscriber is
        // registered twice, so each onStart needs a matching onStop.
        EventBus.getDefault().register(mPurchaseFromHistoryPresenter);
        mPurchaseFromHistoryPresenter.loadReturnedFavoriteGarments();
    }

    public void onStop() {
        EventBus.getDefault().unregister(mPurchaseFromHistoryPresenter);
    }

    @Override
    public void showLoadingProgressBar(boolean show) {
        getView().findViewById(R.id.pb_loading_progress_bar).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void populateGarmentsData(ArrayList<ReturnedFavoriteGarment> returnedFavoriteList) {
        // Installs a new horizontal layout manager and adapter and attaches listeners each time it
        // runs. updateGarmentData only calls it when no adapter is set yet, and otherwise swaps
        // the data into the existing adapter.
        RecyclerView pfhGarmentList = getView().findViewById(R.id.rv_pfh_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pfhGarmentList.setLayoutManager(layoutManager);

        // The link appears only when there are at least ten garments, which matches the adapter
        // adding a learn-more tile. With 9 garments it is gone, with 10 it is visible, and with
        // null it is gone.
        mlearnMoreText.setVisibility(returnedFavoriteList == null || returnedFavoriteList.size() < 10 ? View.GONE : View.VISIBLE);
        pfhGarmentList.setAdapter(new PFHGarmentAdapter(returnedFavoriteList, mPurchaseFromHistoryPresenter));

        pfhGarmentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires on every scroll state change, including settling to idle, so the presenter
                // hears about both drags and programmatic scrolls.
                mPurchaseFromHistoryPresenter.onScrolled();
            }
        });

        pfhGarmentList.addOnItemTouchListener(mOnItemTouchListener);
        // Asks the list's ancestors not to intercept the touch stream, so horizontal swipes stay
        // with the carousel.
        pfhGarmentList.requestDisallowInterceptTouchEvent(true);

    }

    @Override
    public void updateGarmentData(ArrayList<ReturnedFavoriteGarment> returnedFavoriteList) {
        RecyclerView pfhGarmentList = getView().findViewById(R.id.rv_pfh_list);

        // Only adapters created by populateGarmentsData are set on this list, so the cast holds
        // once an adapter exists.
        PFHGarmentAdapter adapter = (PFHGarmentAdapter) pfhGarmentList.getAdapter();
        if (adapter == null) {
            populateGarmentsData(returnedFavoriteList);
        } else {
            // The list and the learn-more link are updated together with the same ten-item
            // threshold used in populateGarmentsData.
            if (mlearnMoreText != null){
                mlearnMoreText.setVisibility(returnedFavoriteList == null || returnedFavoriteList.size() < 10 ? View.GONE : View.VISIBLE);
            }

            adapter.updateData(returnedFavoriteList);
        }

    }


    @Override
    public void showNoGarmentsUI(String message) {
        getView().findViewById(R.id.rl_product_list).setVisibility(View.GONE);
        TextView errorMessage = getView().findViewById(R.id.tv_no_garments_message);
        errorMessage.setVisibility(View.VISIBLE);

        if (message != null && message.length() > 0) {
            errorMessage.setText(message);
        }

        ((TextView)getView().findViewById(R.id.tv_total_items)).setText("0 items");

        // Hidden as well, so no link to a collection page shows next to an empty state.
        if (mlearnMoreText != null){
            mlearnMoreText.setVisibility(View.GONE);
        }

    }

    /**
     * May be left unset, in which case showBuyGarmentScreen silently does nothing.
     */
    public void setAtHomeEventListener(AtHomeAdapter.IAtHomeEventsListener listener) {
        mClosetAtHomeEventsListener = listener;
    }

    @Override
    public void showBuyGarmentScreen(ReturnedFavoriteGarment returnedFavoriteGarment) {
        if (mClosetAtHomeEventsListener != null) {
            mClosetAtHomeEventsListener.onBuyButtonClicked(returnedFavoriteGarment);
        }
    }

    @Override
    public int getCurrentlyVisibleProductIndex() {
        RecyclerView rv = getView().findViewById(R.id.rv_pfh_list);
        LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();

        return lm.findFirstCompletelyVisibleItemPosition();
    }

    @Override
    public void updateNavigationArrows(boolean disableLeftScroll, boolean disableRightScroll) {

        // Each arrow's enabled state equals the flag passed in: true makes the arrow enabled with
        // the black icon, false makes it disabled with the grey icon. Only the arrow images
        // change; the surrounding frames keep their click listeners.
        getView().findViewById(R.id.iv_left_arrow).setEnabled(disableLeftScroll);
        int resID = disableLeftScroll ? R.drawable.ic_slider_arrow_black_left : R.drawable.ic_slider_arrow_grey_left;
        getView().findViewById(R.id.iv_left_arrow).setBackgroundResource(resID);

        getView().findViewById(R.id.iv_right_arrow).setEnabled(disableRightScroll);
        resID = disableRightScroll ? R.drawable.ic_slider_arrow_black_right : R.drawable.ic_slider_arrow_grey_right;
        getView().findViewById(R.id.iv_right_arrow).setBackgroundResource(resID);

        // The two fields store the inverse of the flags passed in.
        mDisableScrollLeft = !disableLeftScroll;
        mDisableScrollRight = !disableRightScroll;
    }

    @Override
    public void updateTotalPFHGarmentsHeaderText(int increasedItemCount, int justAddedItemCount) {
        // Example: with 25 total items and 3 just added, the header reads "25 TOTAL ITEMS | 3 JUST
        // ADDED" with the second part in purple. When nothing was just added, the format has a
        // single %d and String.format ignores the unused second argument.
        String rawString = "<font color=\"#B2B2B2\">%d TOTAL ITEMS";
        if (justAddedItemCount > 0) {
            rawString += " | </font> <font color=\"#7D3491\">%d JUST ADDED</font>";
        }
        String textToDisplay = String.format(rawString, increasedItemCount, justAddedItemCount);

        ((TextView)getView().findViewById(R.id.tv_total_items)).setText(Html.fromHtml(textToDisplay));
    }

    @Override
    public void showAppRatingDialog() {
        // Delegates to the shared review dialog logic with "pfh" as the source key.
        AppReviewDialog.checkIfAppReviewDialogDisplayed(getContext(), "pfh");
    }

    /**
     * Moves one position from the index the presenter passes in. From index 4, left scrolls to 3
     * and right to 5. From 0, left gives -1 and does nothing. A NO_POSITION index of -1 goes right
     * to 0. Right has no upper bound check here.
     */
    @Override
    public void updateViewOnNavigationArrowClicked(int viewId, int currentIndex) {
        RecyclerView.LayoutManager layoutManager = null;

        switch (viewId) {
        case R.id.iv_left_arrow:
            currentIndex--;

            if (currentIndex >= 0) {
                layoutManager =  ((RecyclerView) getView().findViewById(R.id.rv_pfh_list)).getLayoutManager();
                layoutManager.scrollToPosition(currentIndex);
            }
            break;

        case R.id.iv_right_arrow:
            currentIndex++;

            layoutManager =  ((RecyclerView) getView().findViewById(R.id.rv_pfh_list)).getLayoutManager();
            layoutManager.scrollToPosition(currentIndex);
            break;

        case R.id.iv_left_arrow_layout:
            currentIndex--;

            if (currentIndex >= 0) {
                layoutManager =  ((RecyclerView) getView().findViewById(R.id.rv_pfh_list)).getLayoutManager();
                layoutManager.scrollToPosition(currentIndex);
            }
            break;

        case R.id.iv_right_arrow_layout:
            currentIndex++;
            layoutManager =  ((RecyclerView) getView().findViewById(R.id.rv_pfh_list)).getLayoutManager();
            layoutManager.scrollToPosition(currentIndex);
            break;

        }
    }

    @Override
    public void openPurchaseFromHistoryCollectionPage() {

        // The context must be a GBActivity, or the casts fail; the new fragment is added to
        // content_frame and tagged with its simple class name.
        PurchaseFromHistoryCollectionFragment fragment = new PurchaseFromHistoryCollectionFragment();
        ((GBActivity) getContext()).addFragment(R.id.content_frame, ((GBActivity) getContext()).getSupportFragmentManager(), fragment,
                fragment.getClass().getSimpleName());

    }


    /**
     * Intercepts and handles nothing, so the list's normal scrolling and child click handling stay
     * in effect.
     */
    private RecyclerView.OnItemTouchListener mOnItemTouchListener = new RecyclerView.OnItemTouchListener() {

        float lastPosX = 0.0f;

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

    };



    /**
     * Returns null until onCreateView has run, so every method that calls getView().findViewById
     * depends on that order.
     */
    public View getView() {
        return mRootView;
    }

    private Context getContext() {
        return mRootView.getContext();
    }

    /**
     * Renders two kinds of rows, product tiles and one learn-more tile, and routes every user
     * action to the shared presenter.
     */
    private static class PFHGarmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Held by reference, replaced whole by updateData, and also read by click handlers after
         * binding.
         */
        private ArrayList<ReturnedFavoriteGarment> mReturnedFavoriteGarments;
        private IPurchaseFromHistoryContract.Presenter mPurchaseFromHistoryPresenter;

        /**
         * View type ids returned by getItemViewType and matched in onCreateViewHolder and
         * onBindViewHolder.
         */
        private static final int productTile = 1;
        private static final int learnMoreTile = 2;

        private PFHGarmentAdapter(ArrayList<ReturnedFavoriteGarment> list, IPurchaseFromHistoryContract.Presenter presenter) {
            mReturnedFavoriteGarments = list;
            mPurchaseFromHistoryPresenter = presenter;
        }

        /**
         * Replaces the list and redraws every row, since there is no diff between the old and new
         * data.
         */
        private void updateData(ArrayList<ReturnedFavoriteGarment> returnedFavoriteGarments) {
            mReturnedFavoriteGarments = returnedFavoriteGarments;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType only produces the two known types, so the null fallback is not
            // reached by this adapter's own data.
            RecyclerView.ViewHolder holder = null;
            View rootView = null;

            switch (viewType) {

                case productTile:
                    rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pfh_garment_item, parent, false);
                    holder = new PFHProductHolder(rootView);
                    break;
                case learnMoreTile:
                    rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pfh_see_more_tile, parent, false);
                    holder = new LearnMoreHolder(rootView);
                    break;

                default:
                    break;

            }


            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Dispatches on the holder's type rather than the position, so the casts match the
            // holder created for that type.
            int viewType = holder.getItemViewType();
            switch (viewType) {

                case productTile:
                    onBindPFHViewHolder((PFHProductHolder) holder, position);
                    break;
                case learnMoreTile:
                    ((LearnMoreHolder) holder).seeMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the same presenter action as the header link, under a
                            // different analytics action name.
                            GBGoogleAnalytics.pushCustomEvent("Closet At Home", "Closet At Home", "ClickRFSeeMoreTile", "");
                            mPurchaseFromHistoryPresenter.onLearnMoreClick();
                        }
                    });
                    break;

                default:
                    break;

            }

        }

        /**
         * Every visible field is set on both sides of each branch, because recycled holders
         * otherwise keep values from an earlier garment.
         */
        private void onBindPFHViewHolder(final PFHProductHolder holder, final int position) {
            final ReturnedFavoriteGarment returnedFavoriteGarment = mReturnedFavoriteGarments.get(position);
            GBImageLoader.get(holder.mProductImage.getContext()).setImage(holder.mProductImage,
                    returnedFavoriteGarment.getProductInfo().getImageUrl(1, "COMPACT"),
                    holder.mProductImage.getContext());
            holder.mBrandText.setText(returnedFavoriteGarment.getProductInfo().getBrand().toUpperCase());
            // The underline flag is ORed in, so binding the same holder again leaves the flags
            // unchanged.
            holder.mSkuSizeText.setPaintFlags(holder.mSkuSizeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            // History garments show the rented size, the badge and the rating. Every other source
            // shows a suggested size and hides both views again, since they may have been shown on
            // a recycled holder.
            if (mReturnedFavoriteGarments.get(position).getSource().equals(PFH_GARMENT_FROM_HISTORY) ){
                holder.mSkuSizeText.setText(holder.mSkuSizeText.getContext().getString(R.string.rented_size_x, returnedFavoriteGarment.getSize()));
                holder.mInfluencerBadgeLayout.setVisibility(View.VISIBLE);
                holder.mRatingBar.setVisibility(View.VISIBLE);
                holder.mRatingBar.setRating(returnedFavoriteGarment.getFeedback().getRatingInteger());
            } else {
                holder.mSkuSizeText.setText(holder.mSkuSizeText.getContext().getString(R.string.suggested_size_x, returnedFavoriteGarment.getSize()));
                holder.mInfluencerBadgeLayout.setVisibility(View.GONE);
                holder.mRatingBar.setVisibility(View.GONE);
            }

            // Example: a total of 89 and a 40 percent discount render as a purple "$ 89" followed
            // by a small grey "(40% off retail)". Without a quote the text is cleared.
            if (returnedFavoriteGarment.getTtbQuote() != null) {
                String price = "<font color=\"#7D3491\"> $ " + returnedFavoriteGarment.getTtbQuote().getTotal() +"</font>" +
                        " <font color=\"#B2B2B2\"> <small>(" + returnedFavoriteGarment.getTtbQuote().getPercentDiscountOverRetail() + "% off retail)</small></font>";

                holder.mPrice.setText(Html.fromHtml(price));
            } else {
                holder.mPrice.setText(null);
            }


            holder.mJustAddedText.setVisibility(returnedFavoriteGarment.isHighlightBadge() ? View.VISIBLE : View.GONE);

            // Acts on ACTION_DOWN and returns true for every event, which consumes the touch, so
            // the button's own click handling never runs.
            holder.mBuyButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Buying needs a quote with a non-empty total; anything else shows the
                        // not-available toast instead of calling the presenter.
                        if (returnedFavoriteGarment.getTtbQuote() != null &&
                                !GBUtils.isStringNullOrEmpty(returnedFavoriteGarment.getTtbQuote().getTotal())) {
                            mPurchaseFromHistoryPresenter.onBuyButtonClicked(returnedFavoriteGarment);
                        } else {
                            Toast.makeText(holder.mBuyButton.getContext(),
                                    holder.mBuyButton.getResources().getString(R.string.pfh_garment_not_available_to_buy),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    return true;
                }
            });

            // Stored so that onViewAttachedToWindow can report which garment came on screen.
            holder.mPosition = position;
            holder.mPfhLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time, so the bounds check guards against
                    // the list having been replaced by a shorter one before the tap.
                    int productIndex = position;

                    if (mReturnedFavoriteGarments != null && productIndex >= 0 && productIndex < mReturnedFavoriteGarments.size()) {
                        Intent i = new Intent(v.getContext(), ProductActivity.class);
                        // The detail screen gets the tapped index together with the reduced list
                        // built by GBUtils, so it can page through the same garments.
                        i.putExtra("PRODUCT_INDEX", productIndex);
                        i.putExtra("PRODUCT_LIST", GBUtils.stripPFHProductListForCloset(mReturnedFavoriteGarments));
                        i.putExtra("PRODUCT_TO_NOT_FETCH", true);
                        i.putExtra("launched_from", "pfh");
                        holder.mPfhLayout.getContext().startActivity(i);
                        sendGAEventsForOpeningProductActivity(position);
                    } else {
                        Toast.makeText(holder.mBuyButton.getContext(),
                                holder.mBuyButton.getResources().getString(R.string.pfh_garment_not_available_to_buy),
                                Toast.LENGTH_SHORT).show();
                    }


                }
            });
        }

        /**
         * Example label: SKU AB1 from history, with a quote totalling 50, member price 60, retail
         * 200, discount 10 and no enabled rewards, gives "AB1, Returned, $50, $60, $200, 10, NO
         * REWARD OPTION".
         */
        private void sendGAEventsForOpeningProductActivity(int productIndex) {
            final ReturnedFavoriteGarment currentGarment = mReturnedFavoriteGarments.get(productIndex);
            // label: SKU, product source, total, member price, retail price, discount, reward options
            String productSource = PFH_GARMENT_FROM_HISTORY.equals(currentGarment.getSource()) ?
                    "Returned" : "Recommended" ;


            TTBQuote quote = currentGarment.getTtbQuote();
            String rewardOption = "";
            if (null != quote) {
                rewardOption = setRewardOption(quote);
            }

            // setRewardOption never returns an empty string, so this fallback only applies when
            // there is no quote.
            if ("".equals(rewardOption)) {
                rewardOption = ", NO REWARD OPTION";
            }
            String priceInfo = null != quote ? ", $" + quote.getTotal() + ", $" + quote.getMemberPrice() + ", $"
                    + quote.getRetailPrice() + ", " + quote.getUserDiscount() : "";
            GBGoogleAnalytics.pushCustomEvent("Closet At Home", "Closet At Home",
                    "TapPFHProduct", currentGarment.getSku() + ", " + productSource
                            + priceInfo + rewardOption);
        }

        /**
         * Collects the analytics label of each enabled quote option whose points map to a coupon
         * other than DOLLAR_ZERO, each label prefixed with ", ". A null list or no qualifying
         * option gives ", NO REWARD OPTION".
         */
        private String setRewardOption(TTBQuote quote) {
            ArrayList<TTBQuote.Quote> quotes = quote.getQuote();
            String rewardOption = "";
            StringBuilder rewardOptionStringBuilder = new StringBuilder();
            if (null != quotes) {
                for (TTBQuote.Quote q : quotes) {
                    if (q.isEnabled()) {
                        RedeemCoupons rewardType = RedeemCoupons.getRedeemCoupon(q.getPoints());
                        if (rewardType != RedeemCoupons.DOLLAR_ZERO) {
                            rewardOptionStringBuilder.append(", ").append(rewardType.getGALabel());
                        }
                    }
                }
                rewardOption = rewardOptionStringBuilder.toString();
            }
            return "".equals(rewardOption) ? ", NO REWARD OPTION" : rewardOption;
        }

        @Override
        public int getItemCount() {
            // With 10 or more items only the first 10 are shown, followed by a learn more tile
            if (mReturnedFavoriteGarments.size() >= 10) {
                // For example, 15 garments give 11 rows: positions 0 to 9 are products and
                // position 10 is the learn-more tile, while 7 garments give 7 product rows.
                return 11;
            }
            return mReturnedFavoriteGarments.size();
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Only product tiles report views, using the position recorded at bind time.
            if (holder instanceof PFHProductHolder) {
                PFHProductHolder productHolder = (PFHProductHolder) holder;
                mPurchaseFromHistoryPresenter.pushPfhViewEvent(productHolder.mPosition);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Position 10 exists only when getItemCount returns 11, that is, with ten or more
            // garments.
            if (position == 10) {
                return learnMoreTile;
            }
            return productTile;

        }

        /**
         * Holds the single text view whose click opens the collection page through the presenter.
         */
        class LearnMoreHolder extends RecyclerView.ViewHolder {

            private TextView seeMore;

            private LearnMoreHolder(View itemView) {
                super(itemView);
                seeMore = itemView.findViewById(R.id.pfhLearnMoreTile);


            }
        }

        /**
         * Caches the tile's views once at creation so binding does not look them up again;
         * mPosition is rewritten on every bind.
         */
        class PFHProductHolder extends RecyclerView.ViewHolder {
            private int mPosition;
            private ImageView mProductImage;
            private TextView mBrandText;
            private HistoryRatingBar mRatingBar;
            private TextView mSkuSizeText;
            private TextView mJustAddedText;
            private TextView mPrice;
            private Button mBuyButton;
            private View mPfhLayout;
            private View mInfluencerBadgeLayout;

            private PFHProductHolder(View rootView) {
                super(rootView);
                mProductImage = rootView.findViewById(R.id.iv_product_image);
                mBrandText = rootView.findViewById(R.id.tv_brand);
                mRatingBar = rootView.findViewById(R.id.rb_rating);
                mSkuSizeText = rootView.findViewById(R.id.tv_sku_size);
                mJustAddedText = rootView.findViewById(R.id.tv_just_added);
                mPrice = rootView.findViewById(R.id.tv_price);
                mBuyButton = rootView.findViewById(R.id.bt_buy);
                mPfhLayout = rootView.findViewById(R.id.pfh_layout);
                mInfluencerBadgeLayout = rootView.findViewById(R.id.influencer_badge_layout);
            }
        }
    }
}
