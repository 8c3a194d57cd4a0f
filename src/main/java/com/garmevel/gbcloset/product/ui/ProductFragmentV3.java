/*
 * Drives the product detail screen. onViewCreated reads the launch arguments and builds a
 * ProductModel from closet, size-advisor and event-handler helpers. It wraps the model in a
 * ProductFragmentPresenter, starts loading, and registers the presenter on the EventBus until
 * onDestroyView unregisters it. The presenter then calls back through the
 * IProductPageContract.View methods here, which set button states, titles, images, badges,
 * reviews, pricing and the collapsible details and reviews sections. Click listeners send taps
 * back to the presenter, and review statistics become fit fields that a positioned fit-insights
 * popup later reads. A nested-scroll listener links the page scroll to the embedded review list
 * and to the bottom navigation menu.
 */
package com.garmevel.gbcloset.product.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.objects.TTBQuote;
import com.garmevel.gbcloset.closet.purchasefromhistory.PurchaseFromHistoryConfirmationFragment;
import com.garmevel.gbcloset.closet.purchasefromhistory.objects.ReturnedFavoriteGarment;
import com.garmevel.gbcloset.closet.recommendation.ClosetRecommendationFragment;
import com.garmevel.gbcloset.collections.adapters.CollectionListDataAdapter;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.ui.GBImageLoader;
import com.garmevel.gbcloset.common.ui.navigationmenu.BottomNavigationMenu;
import com.garmevel.gbcloset.common.ui.sizeeditor.ISizeEditorListener;
import com.garmevel.gbcloset.common.ui.sizeeditor.SizeSelecterDialog;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.common.utils.PixelConverterUtils;
import com.garmevel.gbcloset.gbservices.GBServices;
import com.garmevel.gbcloset.login.ui.LoginActivityV1;
import com.garmevel.gbcloset.product.objects.ClosetDataModel;
import com.garmevel.gbcloset.product.objects.IProductNavigable;
import com.garmevel.gbcloset.product.objects.ProductEventsHandler;
import com.garmevel.gbcloset.product.objects.ProductModel;
import com.garmevel.gbcloset.product.objects.SizeAdvisorModel;
import com.garmevel.gbcloset.product.objects.response.ProductInfluencerBadgeDetails;
import com.garmevel.gbcloset.product.objects.response.ProductInfo;
import com.garmevel.gbcloset.product.objects.response.ProductReviewsSummary;
import com.garmevel.gbcloset.product.objects.response.SkusInCloset;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * Extends ProductFragment. The host activity must be a GBActivity that also implements
 * IProductFragmentListener, because both casts in this class run without checks.
 */
public class ProductFragmentV3 extends ProductFragment implements IProductPageContract.View {


    /**
     * Argument key under which the caller stores the IProductNavigable product read in
     * onViewCreated.
     */
    public static final String BUNDLE_PRODUCT = "BUNDLE_PRODUCT";
    /**
     * Assigned in onViewCreated. Every click listener and delayed task in this class calls into
     * it, so those paths need the view to have been created first.
     */
    IProductPageContract.Presenter mProductFragmentPresenter;
    private ProductModel productModel;
    private TextView textFitValue;
    private LinearLayout linearLayoutFitmentView;
    /**
     * Host activity cast in onCreate; the cast throws ClassCastException if the activity does not
     * implement the listener.
     */
    IProductFragmentListener mProductFragmentListener;
    /**
     * Row labels for the fit popup, set only when the matching bucket appears in the statistics;
     * they keep earlier values across calls.
     */
    private String large, small, trueToSize;
    /**
     * Fit statistics filled by setProductReviewContextData. The three percentages are reset to
     * zero on each call, but counts are only overwritten when their bucket appears.
     * finalFitInsightsPercent copies whichever bucket was chosen for the summary line.
     */
    private int trueToSizePercentage, smallCountPercentage, largeCountPercentage, trueToSizeCount, largeCount, smallCount, finalFitInsightsPercent;
    /**
     * Name of the chosen fit bucket, sent with the fit-insights analytics event.
     */
    private String finalFitInsightsValue;
    private TextView overallFitValueTrueSizeTextView;
    private TextView overallFitLabelTrueSizeTextView;
    private TextView overallFitValueSmallTextView;
    private TextView overallFitLabelSmallTextView;
    private TextView overallFitValueLargeTextView;
    private TextView overallFitLabelLargeTextView;
    private Typeface typeFaceProximaBold;
    private Typeface typeFaceProximaNova;
    /**
     * Most recently created fit popup; each tap on the fit value creates a new one.
     */
    private PopupWindow mPopupWindow;
    /**
     * Inflated fit popup layout, replaced on every tap and shared by initializePopupWindow,
     * initializeOverallFitUI and showArrow.
     */
    private View mRootView;
    /**
     * Read from the arguments, then passed to the review fragment and into the analytics event.
     */
    String collectionHandle;
    /**
     * Created the first time reviews are expanded and reused after that; the fling handler also
     * consults it.
     */
    private ProductReviewFragment mProductReviewsFragment = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProductFragmentListener = (IProductFragmentListener) getActivity();
        // Clears a static flag on CollectionListDataAdapter each time this fragment is created;
        // the flag is shared across the whole process.
        CollectionListDataAdapter.isQuickCloset = false;
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout that every later findViewById lookup in this class relies on.
        return inflater.inflate(R.layout.product_fragment_v2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments must be non-null; a fragment created without arguments throws
        // NullPointerException on the next line.
        Bundle bundle = getArguments();
        String launchedFrom = bundle.getString("launched_from", null);
        String collectionTitle = bundle.getString("collection_title", null);
        collectionHandle = bundle.getString("collection_handle", null);
        String recommendationAlgo = bundle.getString("recommendation_algo", null);
        // Only the exact string "true" counts; a missing key or any other value yields false.
        Boolean isCollectionSegmented = Objects.equals(bundle.getString("isCollectionSegmented"), "true");
        // -1 marks an unknown list position, and it is still stored in preferences below.
        int position = bundle.getInt("position", -1);
        ProductInfo.SKU highlightedSku = null;
        ProductInfo.SKU recommendedSku = null;
        IProductNavigable product = (IProductNavigable) bundle.getSerializable(BUNDLE_PRODUCT);
        linearLayoutFitmentView = view.findViewById(R.id.ll_fitment_value);
        textFitValue = view.findViewById(R.id.textFitValue);
        // On recreation, the saved highlighted and recommended SKUs go to the presenter so it can
        // restore them; on first launch both stay null.
        if (savedInstanceState != null) {
            highlightedSku = (ProductInfo.SKU) savedInstanceState.getSerializable("mHighlightedSku");
            recommendedSku = (ProductInfo.SKU) savedInstanceState.getSerializable("recommended_sku");
        }
        // Screen size in pixels; only the height feeds the container sizing below.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        //Bottom Navigatin Menu
        View bottomMenu = getActivity().findViewById(R.id.bottom_product_navigation_layout);
        //Header
        View header = getActivity().findViewById(R.id.product_activity_header);
        View headerDivider = getActivity().findViewById(R.id.header_view_divider);
        View addToClosetButttonLayout = getActivity().findViewById(R.id.ll_bottom_panel);
        // Screen height minus the header, divider and bottom panel heights, e.g. 1920 - (150 + 2 +
        // 168) = 1600 px. A view that has not been laid out yet reports 0, which leaves more of
        // the screen height.
        int heightOfMinusProductThumbnailView = height - (header.getHeight() + headerDivider.getHeight() + addToClosetButttonLayout.getHeight());
        View productDetailsView = view.findViewById(R.id.product_reviews_container);
        android.view.ViewGroup.LayoutParams productDetailsViewLayoutParams = productDetailsView.getLayoutParams();
        // Sizes the reviews container to the space between the header and the bottom panel.
        productDetailsViewLayoutParams.height = heightOfMinusProductThumbnailView - 0;

        ClosetDataModel closetDataModel = new ClosetDataModel();
        GBActivity activity = (GBActivity) getActivity();
        // True only for the literal launch source "pfh"; the null-or-empty check keeps equals from
        // running on a null string.
        final Boolean isFromPfh = !GBUtils.isStringNullOrEmpty(launchedFrom) && launchedFrom.equals("pfh");

        // The event handler carries the activity's source event id, emitter and screen tag plus
        // the collection context for analytics.
        final ProductEventsHandler productEvents = new ProductEventsHandler(activity.getSourceEventId(), activity.getGBEventEmitter(), activity.getScreenTag(),
                isFromPfh, collectionTitle, recommendationAlgo);
        final SizeAdvisorModel sizeAdvisorModel = new SizeAdvisorModel(getLoaderManager(), getContext());
        // Runs here because it looks up views through getView(), which is available once
        // onCreateView has returned.
        setProductScrollingBehaviour();
        // The model holds product data, closet state, size advice and events. It is shared with
        // the presenter, and its pending requests are cleared in onDestroyView.
        productModel = new ProductModel(product, collectionHandle, isCollectionSegmented, closetDataModel, sizeAdvisorModel, productEvents, isFromPfh);
        mProductFragmentPresenter = new ProductFragmentPresenter(productModel, this, highlightedSku, recommendedSku, launchedFrom, position);
        Preference preference = Preference.getInstance(getContext().getApplicationContext());
        // Stores the tapped list position, or -1 when none was passed.
        preference.setProductClickedIndex(position);
        // Starts loading; results come back through the View methods in this class.
        mProductFragmentPresenter.load(getActivity());
        // Must be balanced by the unregister in onDestroyView, because EventBus throws when a
        // subscriber that is already registered is registered again.
        EventBus.getDefault().register(mProductFragmentPresenter);
    }

    /**
     * Hands nested scrolls to the review list while the reviews header is still below the visible
     * top, and toggles the bottom menu by vertical scroll direction. Returns early when there is
     * no root view or host activity.
     */
    public void setProductScrollingBehaviour() {

        final View rootView = getView();
        if (rootView == null) {
            return;
        }

        final View rl_product_reviews = rootView.findViewById(R.id.rl_product_reviews);
        final GBNestedScrollView scrollView = rootView.findViewById(R.id.scroll_view);

        GBActivity act = (GBActivity) getActivity();

        if (act == null) {
            return;
        }

        final BottomNavigationMenu bottomMenu = act.getBottomNavigationMenu();
        // Minimum vertical change, 10 dp converted to pixels, before the menu reacts.
        final int SCROLL_THRESHOLD = (int) PixelConverterUtils.convertDpToPixel(10, getContext());

        scrollView.setNestedScrollListener(new GBNestedScrollView.INestedScrollListener() {
            @Override
            public boolean onNestedScrollStart(View target) {
                boolean shouldScroll = false;
                // Nested scrolling is claimed only while reviews are expanded and the scroll
                // position is above the reviews header's Y. For example, scrollY 800 with header Y
                // 1200 claims it, while scrollY 1300 does not.
                if (rootView.findViewById(R.id.product_reviews_container).getVisibility() == View.VISIBLE) {
                    LOG.debug("rl_product_reviews.getY() : " + rl_product_reviews.getY() + " mScrollView.getY() " + scrollView.getScrollY()
                            + " mScrollView.MaxScrollAmount() : " + scrollView.getMaxScrollAmount() + " mScrollView.getHeight() : " + scrollView.getHeight());
                    if (scrollView.getScrollY() < rl_product_reviews.getY()) {
                        shouldScroll = true;
                    }
                }
                return shouldScroll;

            }


            @Override
            public boolean onPreNestedFling(View target, float velocity) {
                // Claims the fling only while a review fragment exists and its list is away from
                // its top, so a fling scrolls the reviews before the page.
                return mProductReviewsFragment != null && !mProductReviewsFragment.isScrolledToTop();

            }

            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {

                // Skips when there is no menu or the horizontal shift exceeds 10 px, so sideways
                // motion does not toggle the menu.
                if (bottomMenu == null || Math.abs(x - oldX) > 10) {
                    return;
                }

                int scrollDiff = y - oldY;

                // With a threshold of 30 px, scrolling from 100 to 140 gives +40 and passes false.
                // Scrolling from 140 to 100 gives -40 and passes true. Changes within 30 px either
                // way do nothing.
                if (scrollDiff > SCROLL_THRESHOLD) {
                    bottomMenu.showMenu(false, true);
                } else if (scrollDiff < -SCROLL_THRESHOLD) {
                    bottomMenu.showMenu(true, true);
                }
            }
        });
    }

    @Override
    public void updateSelectSizeText(String sizeText) {
        Button tvSizeAvailable = getView().findViewById(R.id.tv_size_available);
        // The size text may contain HTML markup, which Html.fromHtml renders.
        tvSizeAvailable.setText(Html.fromHtml(sizeText));
    }

    /**
     * Purple text and border mark the size button for attention. The PFH variant below uses blue
     * instead, and unhighlightSelectSizeText restores grey on the plain round background.
     */
    @Override
    public void highlightSelectSizeText() {
        Button tvSizeAvailable = getView().findViewById(R.id.tv_size_available);
        tvSizeAvailable.setTextColor(ContextCompat.getColor(getContext(), R.color.purple));
        tvSizeAvailable.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_button_purple_border));
    }

    @Override
    public void highlightSelectSizeTextPFH() {
        Button tvSizeAvailable = getView().findViewById(R.id.tv_size_available);
        tvSizeAvailable.setTextColor(ContextCompat.getColor(getContext(), R.color.pfh_layout_blue));
        tvSizeAvailable.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_button_pfh_blue_border));

    }

    @Override
    public void unhighlightSelectSizeText() {
        Button textSize = getView().findViewById(R.id.tv_size_available);
        textSize.setTextColor(ContextCompat.getColor(getContext(), R.color.advisor_grey));
        textSize.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_button));
    }

    @Override
    public void showLoadingDialog() {
        ProgressBar progressBar = getView().findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showImageLoadingDialog() {
        ProgressBar progressBar = getView().findViewById(R.id.image_loading_progress_bar);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Guarded by isAdded because loading can finish after the fragment has left its activity; the
     * show methods have no such guard.
     */
    @Override
    public void hideLoadingDialog() {
        if (isAdded()) {
            ProgressBar progressBar = getView().findViewById(R.id.progress_bar);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProductGallery(ProductInfo productInfo, List<ProductInfluencerBadgeDetails> influencerBadges) {
        // The gallery opens at index 0 from here; thumbnails pass their own index through
        // onProductThumbnailClicked.
        mProductFragmentListener.launchProductGallery(productInfo, 0, influencerBadges);
    }

    @Override
    public void disableSubscribeButton() {
        ImageButton fabSubscribe = this.getView().findViewById(R.id.fab_subscribe);
        fabSubscribe.setVisibility(View.GONE);
    }

    /**
     * Enabled, white-on-selected state with the add label. disableClosetButtonState uses the same
     * label but disabled on the plain background, the in-closet state disables it with the
     * in-closet label, and the pending state dims it to half alpha.
     */
    @Override
    public void setClosetButtonStateToAddToCloset() {

        Button addToClosetButton = getView().findViewById(R.id.btn_add_to_closet);
        addToClosetButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.add_to_closet_button_backgroud_selected));
        addToClosetButton.setTextColor(Color.WHITE);
        addToClosetButton.setText(R.string.add_to_closet);
        addToClosetButton.setEnabled(true);
        addToClosetButton.setAlpha(1.0f);

    }

    @Override
    public void showAddToClosetButton() {
        Button addToClosetButton = getView().findViewById(R.id.btn_add_to_closet);
        addToClosetButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAddToClosetButton() {
        Button addToClosetButton = getView().findViewById(R.id.btn_add_to_closet);
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        addToClosetButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void enableAddToClosetButton() {
        Button addToClosetButton = getView().findViewById(R.id.btn_add_to_closet);
        addToClosetButton.setEnabled(true);
        addToClosetButton.setAlpha(1.0f);
    }

    @Override
    public void disableAddToClosetButton() {
        Button addToClosetButton = getView().findViewById(R.id.btn_add_to_closet);
        // Only disables the button; alpha, text and background stay as they were.
        addToClosetButton.setEnabled(false);
    }

    @Override
    public void setClosetButtonStateToInTheCloset() {

        Button addToClosetButton = getView().findViewById(R.id.btn_add_to_closet);
        addToClosetButton.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.add_to_closet_button_backgroud, null));
        addToClosetButton.setTextColor(Color.WHITE);
        addToClosetButton.setText(R.string.in_the_closet);
        addToClosetButton.setAlpha(1.0f);
        addToClosetButton.setEnabled(false);
        addToClosetButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.add_to_closet_button_backgroud));
    }

    /**
     * Switches the label and background to the buy flow but leaves the enabled state and alpha
     * unchanged.
     */
    @Override
    public void setClosetButtonStateToPFH() {
        Button addToClosetButton = getView().findViewById(R.id.btn_add_to_closet);
        addToClosetButton.setText(R.string.buy_it);
        addToClosetButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.add_to_closet_background_pfh));
    }

    @Override
    public void disableClosetButtonState() {
        Button addToClosetButton = getView().findViewById(R.id.btn_add_to_closet);
        addToClosetButton.setAlpha(1.0f);
        addToClosetButton.setTextColor(Color.WHITE);
        addToClosetButton.setEnabled(false);
        addToClosetButton.setText(R.string.add_to_closet);
        addToClosetButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.add_to_closet_button_backgroud));
    }

    @Override
    public void updateButtonStateToPendingState() {
        Button addToClosetButton = getView().findViewById(R.id.btn_add_to_closet);
        // Half alpha plus the adding label show a request in flight; the button stays disabled
        // until the presenter applies another state.
        addToClosetButton.setAlpha(0.5f);
        addToClosetButton.setText(R.string.size_editor_adding);
        addToClosetButton.setEnabled(false);
        addToClosetButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.add_to_closet_button_backgroud_selected));
    }

    @Override
    public void showReviews(ProductInfo product, ProductReviewsSummary productReviewsSummary) {
        // Delegates to makeProductReviewsVisible, which collapses both sections before expanding
        // reviews.
        makeProductReviewsVisible(true, product, productReviewsSummary);
    }

    @Override
    public void showProductDetails() {
        makeProductDetailsVisible(true);
    }

    @Override
    public void showSizeSelector(ProductInfo product, SkusInCloset skusInCloset, int selectedSkuID, ISizeEditorListener sizeSelectorListener, ClosetDataModel closetDataModel, boolean shouldShowDialog) {
        final Button sizeButton = getView().findViewById(R.id.tv_size_available);
        // The dialog gets the size button, the current SKU id and the closet data; the source
        // screen name passed is always "product".
        final SizeSelecterDialog dialog = new SizeSelecterDialog(getSourceScreenNameForSizeAdvisor(), sizeButton, product, skusInCloset,
                selectedSkuID, sizeSelectorListener, closetDataModel, shouldShowDialog);
        // Hides add-to-closet while the selector is open; showAddToClosetButton makes it visible
        // again.
        getView().findViewById(R.id.btn_add_to_closet).setVisibility(View.INVISIBLE);
        dialog.show();
    }

    @Override
    public Button getSelectSizeButton() {
        final Button sizeButton = getView().findViewById(R.id.tv_size_available);
        return sizeButton;
    }

    @Override
    public void setProductImage(String imageUrl) {
        ImageView productImage = getView().findViewById(R.id.product_large_image);
        GBImageLoader.get(getContext()).setImage(productImage, imageUrl, getContext());
        // A tap on the large image goes to the presenter, which decides what opens.
        productImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mProductFragmentPresenter.onProductImageClicked();
            }
        });

    }

    @Override
    public void setProductThumbnails(String[] thumbnailUrls) {
        ImageView productThumbnail1 = getView().findViewById(R.id.product_small_image1);
        ImageView productThumbnail2 = getView().findViewById(R.id.product_small_image2);
        ImageView productThumbnail3 = getView().findViewById(R.id.product_small_image3);

        // Needs at least three URLs; a shorter array throws ArrayIndexOutOfBoundsException once
        // the missing index is reached.
        GBImageLoader.get(getContext()).setImage(productThumbnail1, thumbnailUrls[0], getContext());
        GBImageLoader.get(getContext()).setImage(productThumbnail2, thumbnailUrls[1], getContext());
        GBImageLoader.get(getContext()).setImage(productThumbnail3, thumbnailUrls[2], getContext());
    }

    @Override
    public void setProductBadgeUIProperties(final RelativeLayout parentLayout, final TextView rectangularBadgeView, final String label, final int badgeBackgroundColor, final int textColor, final Typeface labelFontType, final TextView triangularBadgeView, final int triangularBadgeBackgroundDrawable) {
        parentLayout.setVisibility(View.VISIBLE);
        rectangularBadgeView.setVisibility(View.VISIBLE);
        rectangularBadgeView.setBackgroundColor(badgeBackgroundColor);
        rectangularBadgeView.setText(label);
        rectangularBadgeView.setTextColor(ContextCompat.getColor(getContext(), textColor));
        rectangularBadgeView.setTypeface(labelFontType);
        triangularBadgeView.setVisibility(View.VISIBLE);
        triangularBadgeView.setBackground(ContextCompat.getDrawable(getContext(), triangularBadgeBackgroundDrawable));
    }

    @Override
    public void showInfluenceBadgeLayout() {
        final RelativeLayout badgeLayout = getView().findViewById(R.id.product_badge_layout);
        badgeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSizeBadgeLayout(final ProductInfluencerBadgeDetails badgeDetails) {
        final RelativeLayout badgeLayout = getView().findViewById(R.id.size_badge_layout);
        final TextView rectangularBadgeView = getView().findViewById(R.id.size_influencer_badge_rectangle);
        final TextView triangularBadgeView = getView().findViewById(R.id.size_influencer_badge_triangle);
        badgeLayout.setVisibility(View.VISIBLE);
        // Color.parseColor throws IllegalArgumentException when the badge color string is neither
        // a #-prefixed hex value nor a known color name.
        setProductBadgeUIProperties(badgeLayout, rectangularBadgeView, badgeDetails.getLabel(), Color.parseColor(badgeDetails.getColor()), R.color.white, typeFaceProximaBold,
                triangularBadgeView, R.drawable.influencer_badge_size_up_down_triangular_background);
    }

    @Override
    public void setExclusiveProductBadgeLayout(final ProductInfluencerBadgeDetails badgeDetails) {
        final RelativeLayout badgeLayout = getView().findViewById(R.id.exclusive_badge_layout);
        final TextView rectangularBadgeView = getView().findViewById(R.id.exclusive_influencer_badge_rectangle);
        final TextView triangularBadgeView = getView().findViewById(R.id.exclusive_influencer_badge_triangle);
        badgeLayout.setVisibility(View.VISIBLE);
        setProductBadgeUIProperties(badgeLayout, rectangularBadgeView, badgeDetails.getLabel(), Color.parseColor(badgeDetails.getColor()), R.color.white, typeFaceProximaBold,
                triangularBadgeView, R.drawable.influencer_badge_exclusive_triangular_background);
    }

    @Override
    public void setFirstFitReviewProductBadgeLayout(final ProductInfluencerBadgeDetails badgeDetails) {
        final RelativeLayout badgeLayout = getView().findViewById(R.id.first_fit_review_badge_layout);
        // The label is split at its last space, so "First Fit Review" becomes "First Fit" and
        // "Review". A label with no space leaves the first line empty.
        final String firstLabel = badgeDetails.getLabel().substring(0, Math.max(0, badgeDetails.getLabel().lastIndexOf(" ")));
        // lastIndexOf returns -1 when there is no space, so +1 gives 0 and the whole label goes to
        // the second line.
        final String secondLabel = badgeDetails.getLabel().substring(badgeDetails.getLabel().lastIndexOf(" ") + 1);
        final TextView rectangularBadgeLabel1 = getView().findViewById(R.id.first_fit_review_influencer_badge_label1);
        final TextView rectangularBadgeLabel2 = getView().findViewById(R.id.first_fit_review_influencer_badge_label2);
        final TextView triangularBadgeView = getView().findViewById(R.id.first_fit_review_influencer_badge_triangle);
        badgeLayout.setVisibility(View.VISIBLE);
        // Both halves share the background color and the triangle, so the triangle drawable is
        // applied twice. The first half uses the regular face and the second the bold one.
        setProductBadgeUIProperties(badgeLayout, rectangularBadgeLabel1, firstLabel, Color.parseColor(badgeDetails.getColor()), R.color.white, typeFaceProximaNova,
                triangularBadgeView, R.drawable.influencer_badge_first_review_favorite_triangular_background);
        setProductBadgeUIProperties(badgeLayout, rectangularBadgeLabel2, secondLabel, Color.parseColor(badgeDetails.getColor()), R.color.white, typeFaceProximaBold,
                triangularBadgeView, R.drawable.influencer_badge_first_review_favorite_triangular_background);

    }

    @Override
    public void setProductDetails(String productDetails) {
        TextView tvProductDetails = getView().findViewById(R.id.tv_product_details);
        // Details arrive as HTML and are rendered with their markup.
        tvProductDetails.setText(Html.fromHtml(productDetails));
    }

    @Override
    public void setProductTitle(String productTitle) {
        TextView tvProductTitle = getView().findViewById(R.id.tv_product_search_title);
        tvProductTitle.setText(productTitle);
    }

    @Override
    public void setShowNoSkuText(int stringId) {
        TextView noSkuText = getView().findViewById(R.id.product_no_sku_text);
        noSkuText.setVisibility(View.VISIBLE);
        // Takes a string resource id, not literal text.
        noSkuText.setText(stringId);
    }

    @Override
    public void hideShowNoSkuText() {
        TextView noSkuText = getView().findViewById(R.id.product_no_sku_text);
        noSkuText.setVisibility(View.GONE);
    }

    @Override
    public void setProductReviewText(ProductReviewsSummary productReviewsSummary) {
        TextView txtReviewLabel = getView().findViewById(R.id.tv_product_reviews);

        // Appends the count in parentheses only when it is positive, e.g. 12 reviews gives the
        // label followed by " (12)".
        if (productReviewsSummary.getTotalReviews() > 0) {
            txtReviewLabel.setText(getString(R.string.product_reviews_sentencecase) + " (" + productReviewsSummary.getTotalReviews() + ")");
        } else {
            txtReviewLabel.setText(getString(R.string.product_reviews_sentencecase));
        }
    }

    @Override
    public void setReviewText(ProductReviewsSummary productReviewsSummary) {
        // The empty default covers a count of zero or below and leaves the underlined link blank.
        String reviews = "";
        if (productReviewsSummary.getTotalReviews() > 1) {
            reviews = productReviewsSummary.getTotalReviews() + " " + getString(R.string.product_reviews);
        } else if (productReviewsSummary.getTotalReviews() == 1) {
            // For a single review, every lowercase s is removed from the plural resource text to
            // form the singular.
            reviews = 1 + " " + getString(R.string.product_reviews).replace("s", "");
        }

        // Lowercased and underlined along its whole length; a tap on this view goes to
        // onReviewLinkClicked.
        SpannableString content = new SpannableString(reviews.toLowerCase());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        TextView tvReviews = getView().findViewById(R.id.tv_reviews);
        tvReviews.setText(content);
    }

    @Override
    public void setRating(ProductInfo productInfo) {
        // This overload writes the product's search title into the title view; the Float overload
        // sets the stars.
        TextView tvProductTitle = getView().findViewById(R.id.tv_product_search_title);
        tvProductTitle.setText(productInfo.getProductSearchTitle());
    }

    @Override
    public void setRating(Float rating) {
        final RatingBar ratingBar = getView().findViewById(R.id.product_rating);
        // Unboxing the Float throws NullPointerException if the rating is null.
        ratingBar.setRating(rating);
    }

    @Override
    public void showRecommendationLayout() {
        // The container and its divider are toggled together, so the divider appears only
        // alongside the recommendations.
        FrameLayout layout = getView().findViewById(R.id.recommendation_fragment_container);
        View view = getView().findViewById(R.id.view_product_reviews_divider);
        layout.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRecommendationLayout() {
        FrameLayout layout = getView().findViewById(R.id.recommendation_fragment_container);
        View view = getView().findViewById(R.id.view_product_reviews_divider);
        layout.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
    }

    @Override
    public ClosetRecommendationFragment setRecommendationLayout(String sampleProductHandle) {
        // Builds the recommendation view by calling onCreateView directly and adds it to the
        // container, with no FragmentManager transaction. The caller receives the instance to
        // drive it.
        ClosetRecommendationFragment closetRecommendationFragment = new ClosetRecommendationFragment((GBActivity) getActivity(), "Product", sampleProductHandle);
        ViewGroup container = getView().findViewById(R.id.recommendation_fragment_container);
        container.addView(closetRecommendationFragment.onCreateView(LayoutInflater.from(getContext()), container, null));
        return closetRecommendationFragment;
    }

    @Override
    public void attachListenerToGallery(String[] thumbnailUrls) {
        ImageView productThumbnail1 = getView().findViewById(R.id.product_small_image1);
        ImageView productThumbnail2 = getView().findViewById(R.id.product_small_image2);
        ImageView productThumbnail3 = getView().findViewById(R.id.product_small_image3);

        // Indices 0 to 2 follow the order of the three thumbnail views.
        attachListenerToImageToLaunchGallery(productThumbnail1, 0);
        attachListenerToImageToLaunchGallery(productThumbnail2, 1);
        attachListenerToImageToLaunchGallery(productThumbnail3, 2);

    }

    /**
     * position is final so the anonymous listener can capture it.
     */
    private void attachListenerToImageToLaunchGallery(ImageView thumbnail, final int position) {
        thumbnail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mProductFragmentPresenter.onProductThumbnailClicked(position);
            }
        });
    }

    /**
     * Wires each tap target to its presenter callback and must run after the view exists. The
     * fit-value listener is attached only if fit statistics are already set; see
     * attachListenerToOverallFitValue.
     */
    @Override
    public void attachClickListeners() {
        attachListenerToReviewText();
        attachListenerToProductReviews();
        attachListenerToProductDetails();
        attachListenerToSizeSelector();
        attachListenerToSizeGuide();
        attachListenerToAddToClosetButton();
        attachListenerToNavigateToSizeSelectButton();
        attachListenerToSubscribeButton();
        attachListenerToOverallFitValue();
    }

    private void attachListenerToOverallFitValue() {
        final TextView overallFitValueTextView = getView().findViewById(R.id.textFitValue);
        // The underline is always added, but the tap listener is attached only if a fit bucket has
        // a positive percentage when this runs. Statistics applied later do not add it.
        overallFitValueTextView.setPaintFlags(overallFitValueTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        if (trueToSizePercentage > 0 || smallCountPercentage > 0 || largeCountPercentage > 0) {
            overallFitValueTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The analytics payload repeats the collection handle under two keys and adds
                    // the product handle and the chosen fit bucket with its percent.
                    GBGoogleAnalytics.pushCustomEvent("Product", "Product", "TapFitInsightsTop", "collectionHandle=" + collectionHandle + ", GBCollectionHandle=" + collectionHandle + ", productHandle=" + productModel.getProductContainerNodeResponse().getProductInfo().getProductHandle() + ", fitInsightsValue=" + finalFitInsightsValue + ", fitInsightsPercent=" + finalFitInsightsPercent);
                    // A fresh popup layout is inflated on each tap, so rows hidden in an earlier
                    // popup do not carry over.
                    mRootView = LayoutInflater.from(ProductFragmentV3.this.getContext()).inflate(R.layout.overallfit_dialog, null);
                    // MATCH_PARENT makes the popup span the screen width.
                    initializePopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, overallFitValueTextView);

                }
            });
        }

    }

    /**
     * Builds a focusable popup that closes on outside taps. It places the popup below or above the
     * anchor based on the anchor's screen rectangle and the popup's measured height.
     */
    private void initializePopupWindow(int width, final TextView anchorView) {

        final PopupWindow popupWindow = new PopupWindow(mRootView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        initializeOverallFitUI(mRootView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(ProductFragmentV3.this.getContext().getResources().getColor(
                R.color.transparent_background)));

        mPopupWindow = popupWindow;
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns true for ACTION_OUTSIDE so those events go no further; other touches
                // return false and are handled normally.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // Anchor bounds in screen coordinates, e.g. location (40, 900) and size 300x60 give
        // Rect(40, 900, 340, 960).
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(),
                location[1] + anchorView.getHeight());

        mRootView.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        // UNSPECIFIED specs let the layout report its natural size before it is shown, since it
        // has not been laid out yet.
        mRootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int rootViewHeight = mRootView.getMeasuredHeight();
        final WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int screenHeight = wm.getDefaultDisplay().getHeight();
        // Room from the anchor top to the screen bottom, and from the screen top to the anchor
        // bottom, each minus the up arrow height. The arrow has only been measured, not laid out,
        // so its getHeight is 0 here.
        int dist = screenHeight - anchorRect.top - mRootView.findViewById(R.id.up_arrow).getHeight();
        int distance = anchorRect.bottom - mRootView.findViewById(R.id.up_arrow).getHeight();

        boolean top = true;
        // Prefers a side with room for the whole popup; when neither side fits, the anchor's
        // position relative to mid-screen decides. Example: screen 1920, popup 400, anchor top 900
        // gives 1020 of room, so top stays true.
        if (dist > rootViewHeight) {
            top = true;
        } else if (distance > rootViewHeight) {
            top = false;
        } else {
            if (anchorRect.bottom < (screenHeight / 2)) {
                top = true; // put whole window below the buttom edge of the anchor
            } else {
                top = false; // put whole window up the top edge of the anchor
                int diff = anchorRect.top;
            }
        }

        // dd is the popup offset above the anchor top. A popup of 400 with an arrow of 20 gives a
        // half-margin of 10, so dd = 400 - 20 - 10 = 370.
        int arrowMargin = mRootView.findViewById(R.id.up_arrow).getMeasuredHeight();
        int arrowMarginPx = (int) (arrowMargin * 0.5);
        int dd = rootViewHeight - arrowMargin - arrowMarginPx;

        // Places the arrow at the anchor centre according to the chosen side; the branch below may
        // switch it.
        showArrow(top, anchorRect.centerX());

        // When the room above the anchor is less than the popup height, the popup opens just below
        // the anchor with the down arrow hidden and the up arrow shown. Its y is the anchor bottom
        // minus half the arrow height, e.g. 960 - 10 = 950.
        if (distance < rootViewHeight) {
            anchorView.getLocationOnScreen(location);
            int buttonPosY = location[1] + anchorView.getHeight();
            int popupPosY = screenHeight - rootViewHeight;
            int scrollByPos = (buttonPosY - popupPosY) + (anchorView.getHeight() / 2);
            LOG.debug("scrollByPos : " + scrollByPos + ", buttonPosY:" + buttonPosY + ", popupPosY :  " + popupPosY);
            View pointerView = mRootView.findViewById(R.id.down_arrow);
            pointerView.setVisibility(View.GONE);
            showArrow(false, anchorRect.centerX());
            popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, anchorRect.bottom - arrowMarginPx);
        } else {
            // Otherwise the popup goes dd above the anchor top, e.g. 900 - 370 = 530.
            popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, anchorRect.top - dd);
        }
    }

    /**
     * Binds the popup rows to the fit fields. A row is hidden when its percentage or its count is
     * 0. The bars take the rounded percentage directly, against ProgressBar's default maximum of
     * 100.
     */
    private void initializeOverallFitUI(View rootView) {
        overallFitLabelTrueSizeTextView = rootView.findViewById(R.id.overallFit_label_truesize_textView);
        overallFitValueTrueSizeTextView = rootView.findViewById(R.id.overallFit_value_truesize_textView);
        overallFitLabelSmallTextView = rootView.findViewById(R.id.overallFit_label_small_textView);
        overallFitValueSmallTextView = rootView.findViewById(R.id.overallFit_value_small_textView);
        overallFitLabelLargeTextView = rootView.findViewById(R.id.overallFit_label_large_textView);
        overallFitValueLargeTextView = rootView.findViewById(R.id.overallFit_value_large_textView);
        final ProgressBar progressBarTrueToFit = rootView.findViewById(R.id.progress_bar_true_to_fit);
        final ProgressBar progressBarSmall = rootView.findViewById(R.id.progress_bar_small);
        final ProgressBar progressBarLarge = rootView.findViewById(R.id.progress_bar_large);
        overallFitLabelTrueSizeTextView.setText(trueToSize);
        if (trueToSizePercentage > 0 && trueToSizeCount > 0) {
            progressBarTrueToFit.setProgress(trueToSizePercentage);
            overallFitValueTrueSizeTextView.setText("( " + trueToSizeCount + " )");
        } else {
            rootView.findViewById(R.id.rl_tts).setVisibility(View.GONE);
        }
        overallFitLabelSmallTextView.setText(small);
        if (smallCountPercentage > 0 && smallCount > 0) {
            overallFitValueSmallTextView.setText("( " + smallCount + " )");
            progressBarSmall.setProgress(smallCountPercentage);
        } else {
            rootView.findViewById(R.id.rl_small).setVisibility(View.GONE);
        }

        overallFitLabelLargeTextView.setText(large);
        if (largeCountPercentage > 0 && largeCount > 0) {
            progressBarLarge.setProgress(largeCountPercentage);
            overallFitValueLargeTextView.setText("( " + largeCount + " )");
        } else {
            rootView.findViewById(R.id.rl_large).setVisibility(View.GONE);
        }

    }

    /**
     * Converts using the horizontal physical dpi over 160, e.g. 10 dp at an xdpi of 320 gives 20
     * px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * When up is true the down arrow view is shown and the up arrow hidden, and the reverse when
     * false. The visible arrow's left margin centres it on requestedX, e.g. X 540 with width 40
     * gives margin 520. The width comes from measurement, so the popup must be measured first.
     */
    private void showArrow(boolean up, int requestedX) {
        final View upArrow = mRootView.findViewById(R.id.up_arrow);
        final View downArrow = mRootView.findViewById(R.id.down_arrow);
        final int arrowWidth = upArrow.getMeasuredWidth();
        upArrow.setVisibility(up ? View.GONE : View.VISIBLE);
        downArrow.setVisibility(up ? View.VISIBLE : View.GONE);

        final View showArrow = up ? downArrow : upArrow;
        final int arrowPos = requestedX - arrowWidth / 2;
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();
        param.leftMargin = arrowPos;
    }

    private void attachListenerToSubscribeButton() {

        ImageButton fabSubscribe = this.getView().findViewById(R.id.fab_subscribe);
        if (fabSubscribe == null) {
            return;
        }
        // When the BottomNavigationMenuV2 variation is active, the subscribe button is hidden and
        // gets no listener.
        if (GBServices.Companion.getAbTestingService().isVariationActive("BottomNavigationMenuV2", "BottomNavigationMenuVisible")) {
            fabSubscribe.setVisibility(View.GONE);
        } else {
            fabSubscribe.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The presenter is notified first, then the activity opens the subscribe
                    // screen.
                    mProductFragmentPresenter.onSubscribeButtonCLick();
                    ((GBActivity) getActivity()).launchSubscribeFragment();
                }
            });
        }
    }

    private void attachListenerToNavigateToSizeSelectButton() {
        ImageButton floatingSizeButton = this.getView().findViewById(R.id.iv_floating_button);
        // The floating button is set to GONE here, though its click listener is still attached
        // below.
        floatingSizeButton.setVisibility(View.GONE);
        final GBNestedScrollView scrollView = this.getView().findViewById(R.id.scroll_view);
        final Button addToClosetButton = this.getView().findViewById(R.id.btn_add_to_closet);
        floatingSizeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                View productTitleView = scrollView.findViewById(R.id.tv_product_search_title);
                // Animates toward the title's Y over 100 ms and also sets that scroll position
                // directly.
                scrollView.scrollToWihAnimation(0, (int) productTitleView.getY(), 100);
                scrollView.scrollTo(0, (int) productTitleView.getY());
                mProductFragmentPresenter.onNavigateToSizeSelectionButtonClicked();
            }
        });
    }

    private void attachListenerToAddToClosetButton() {
        Button addToClosetButton = this.getView().findViewById(R.id.btn_add_to_closet);
        addToClosetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mProductFragmentPresenter.onAddToClosetButtonClicked();
            }
        });
    }

    private void attachListenerToReviewText() {
        TextView reviewText = this.getView().findViewById(R.id.tv_reviews);
        reviewText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mProductFragmentPresenter.onReviewLinkClicked();
            }
        });
    }

    private void attachListenerToSizeGuide() {
        Button size_guide_button = this.getView().findViewById(R.id.size_guide_button);
        size_guide_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mProductFragmentPresenter.onSizeGuideButtonClicked();
            }
        });
    }

    private void attachListenerToSizeSelector() {
        Button sizeSelector = this.getView().findViewById(R.id.tv_size_available);
        sizeSelector.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mProductFragmentPresenter.onSizeSelectorClick();
            }
        });
    }

    private void attachListenerToProductDetails() {
        RelativeLayout productDetails = this.getView().findViewById(R.id.rl_product_details);
        productDetails.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mProductFragmentPresenter.onProductDetailsClicked();
            }
        });
    }

    private void attachListenerToProductReviews() {
        RelativeLayout productReviews = this.getView().findViewById(R.id.rl_product_reviews);
        productReviews.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mProductFragmentPresenter.onProductReviewClicked();
            }
        });
    }

    @Override
    public IProductFragmentListener getProductFragmentListener() {
        return mProductFragmentListener;
    }

    @Override
    public void setSelectSizeButtonListenerNull() {
        final Button sizeButton = getView().findViewById(R.id.tv_size_available);
        // Removes click handling from the size button; attachListenerToSizeSelector or
        // initializeSizeSelector attaches it again.
        sizeButton.setOnClickListener(null);
    }

    @Override
    public void refreshLayout() {
        getView().requestLayout();
    }

    @Override
    public Intent makeIntent() {
        // Returns the activity's existing intent rather than building a new one.
        return this.getActivity().getIntent();
    }

    @Override
    public void updatePricingInfoForPFH(final TTBQuote ttbQuote) {
        // Shows the PFH price block with the quote total and the dollar and percent savings over
        // retail.
        LinearLayout updatedPriceLayout = getView().findViewById(R.id.pfh_price_layout);
        TextView finalPriceText = getView().findViewById(R.id.pfh_final_price);
        TextView priceAndSavingsText = getView().findViewById(R.id.pfh_price_and_discount);
        updatedPriceLayout.setVisibility(View.VISIBLE);
        finalPriceText.setText(getString(R.string.dollar_old_price_string, ttbQuote.getTotal()));
        // getDollarDiscountOverRetail must be a numeric string; other text makes Float.parseFloat
        // throw NumberFormatException, and null throws NullPointerException.
        priceAndSavingsText.setText(getString(R.string.ttb_saved_dollar_text, "$", Float.parseFloat(ttbQuote.getDollarDiscountOverRetail()), ttbQuote.getPercentDiscountOverRetail()));
        priceAndSavingsText.setTextColor(ContextCompat.getColor(getContext(), R.color.pfh_layout_blue));
    }

    @Override
    public boolean isProductReviewVisible() {
        // These visibility checks let the presenter treat each section as a toggle.
        return getView().findViewById(R.id.product_reviews_container).getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isProductDetailsVisible() {
        return ((TextView) getView().findViewById(R.id.tv_product_details)).getVisibility() == View.VISIBLE;
    }

    @Override
    public void makeProductReviewsVisible(boolean visible, ProductInfo productInfo, ProductReviewsSummary productReviewsSummary) {
        final View productReviews = getView().findViewById(R.id.rl_product_reviews);
        final ImageView toggleButton = getView().findViewById(R.id.iv_product_reviews_toggle_btn);
        final View productReviewsContainer = getView().findViewById(R.id.product_reviews_container);
        final GBNestedScrollView scrollView = getView().findViewById(R.id.scroll_view);
        if (visible) {
            // collapseAll calls this method with false, which takes the else branch and so does
            // not recurse.
            collapseAll();
            toggleButton.setImageResource(R.drawable.minus);
            productReviewsContainer.setVisibility(View.VISIBLE);
            scrollView.removeOnLayoutChangeListener(null);
            if (mProductReviewsFragment == null) {
                final Display display = getActivity().getWindowManager().getDefaultDisplay();
                final Point size = new Point();
                display.getSize(size);
                int width = size.x;
                int height = size.y;
                //Header
                View header = getActivity().findViewById(R.id.product_activity_header);
                View headerDivider = getActivity().findViewById(R.id.header_view_divider);
                View addToClosetButttonLayout = getActivity().findViewById(R.id.ll_bottom_panel);

                // The 2.2 factor multiplies only the summed header and panel heights, e.g. 1920 -
                // 320 * 2.2 = 1216 px after truncation to int.
                int heightOfMinusProductThumbnailView = (int) (height - (header.getHeight() + headerDivider.getHeight() + addToClosetButttonLayout.getHeight()) * 2.2);
                android.view.ViewGroup.LayoutParams productReviewsLayout = productReviewsContainer.getLayoutParams();
                productReviewsLayout.height = heightOfMinusProductThumbnailView;
                mProductReviewsFragment = new ProductReviewFragment();
                Bundle reviewBundle = new Bundle();
                reviewBundle.putSerializable(ProductReviewFragment.BUNDLE_PRODUCT_INFO, productInfo);
                reviewBundle.putString("collection_handle", collectionHandle);
                reviewBundle.putSerializable(ProductReviewFragment.BUNDLE_PRODUCT_REVIEW_SUMMARY, productReviewsSummary);
                mProductReviewsFragment.setArguments(reviewBundle);
                // The transaction is skipped once the fragment has left its activity, but the
                // instance stays cached in the field.
                if (isAdded() && !isDetached()) {
                    ((GBActivity) getActivity()).replaceFragmentWithoutAddingToStack(mProductReviewsFragment, this.getChildFragmentManager(),
                            R.id.product_reviews_container, mProductReviewsFragment.getClass().getSimpleName());
                }
            }
            // One-shot listener: after the next layout, which includes the expanded container, it
            // smooth-scrolls to the reviews header and removes itself.
            scrollView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    scrollView.smoothScrollTo(0, (int) productReviews.getY());
                    scrollView.removeOnLayoutChangeListener(this);
                }
            });
        } else {
            LOG.debug("Product Reviews Visibility off...");
            productReviewsContainer.setVisibility(View.GONE);
            toggleButton.setImageResource(R.drawable.plus);
        }
    }

    @Override
    public void makeProductDetailsVisible(boolean visible) {
        final ImageView toggleButton = getView().findViewById(R.id.iv_product_details_toggle_btn);
        final TextView productDetails = getView().findViewById(R.id.tv_product_details);
        if (visible) {
            collapseAll();
            toggleButton.setImageResource(R.drawable.minus);
            productDetails.setVisibility(View.VISIBLE);
            final View rl_product_details = getView().findViewById(R.id.rl_product_details);
            final GBNestedScrollView scrollView = getView().findViewById(R.id.scroll_view);
            scrollView.scrollToWihAnimation(0, (int) rl_product_details.getY(), 100);

        } else {
            productDetails.setVisibility(View.GONE);
            toggleButton.setImageResource(R.drawable.plus);
        }
    }

    private void collapseAll() {
        // Both calls pass false, so neither one re-enters collapseAll.
        makeProductDetailsVisible(false);
        makeProductReviewsVisible(false, null, null);
    }

    @Override
    public Resources getResource() {
        return getResources();
    }

    @Override
    public void addPFHFragment(ReturnedFavoriteGarment returnedFavoriteGarment, Boolean isTrialSelected) {
        PurchaseFromHistoryConfirmationFragment purchaseFragment = PurchaseFromHistoryConfirmationFragment.newInstance(returnedFavoriteGarment,
                isTrialSelected, false, false, false, true);
        ((GBActivity) getActivity()).addFragment(R.id.parent_product_fragment, getActivity().getSupportFragmentManager(), purchaseFragment,
                purchaseFragment.getClass().getSimpleName());
    }

    @Override
    public boolean activityStatus() {
        // True when the fragment is detached, not added or being removed, meaning its views should
        // not be touched.
        return (isDetached() || !isAdded() || isRemoving());
    }

    /**
     * This and the other empty View methods below do nothing on this screen.
     */
    @Override
    public void goToThankYouPage() {
        /* No Action */
    }

    @Override
    public void initializeProductDetailsCta() {
        /* No Action */
    }

    @Override
    public void setHeadingText(String headingText) {
        /*No Action*/
    }

    /**
     * Wires the size button the same way as attachListenerToSizeSelector.
     */
    private void initializeSizeSelector() {
        Button sizeSelector = this.getView().findViewById(R.id.tv_size_available);
        sizeSelector.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mProductFragmentPresenter.onSizeSelectorClick();
            }
        });
    }

    @Override
    public void launchLogin() {
        Intent loginIntent = new Intent(getActivity(), LoginActivityV1.class);
        // Marks the login screen as opened from the catalogue before starting it.
        loginIntent.putExtra(LoginActivityV1.COMING_VIA_CATALOGUE_INTENT_EXTRA, true);
        startActivity(loginIntent);
    }

    @Override
    public void showProductInfoFetchErrorMessage(String titleText, String headingText) {
        // Only the title is shown, as a short toast; headingText is not displayed.
        Toast.makeText(getContext(), titleText, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void adjustPageToSizeSelector() {
        // The Handler posts to the calling thread's looper, and the 20 ms delay runs the check
        // after pending work on that looper.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Does nothing if the size selector dialog has closed in the meantime.
                if (!mProductFragmentPresenter.isSizeSelectorDialogVisible()) {
                    return;
                }
                final WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                int height = wm.getDefaultDisplay().getHeight();
                int[] location = new int[2];
                TextView sizeAvailableTextView = getView().findViewById(R.id.tv_size_available);
                sizeAvailableTextView.getLocationOnScreen(location);
                int buttonPosY = location[1] + sizeAvailableTextView.getHeight();
                int popupPosY = height - mProductFragmentPresenter.getSizeSelectorDialogHeight();
                // Leaves half the button height between its bottom and the dialog top. With screen
                // 1920 and dialog 800 the dialog top is 1120; a button at 1000 with height 100 has
                // its bottom at 1100, so the page scrolls (1100 - 1120) + 50 = 30 px. A negative
                // result scrolls up.
                int scrollByPos = (buttonPosY - popupPosY) + (sizeAvailableTextView.getHeight() / 2);
                LOG.debug("scrollByPos : " + scrollByPos + ", buttonPosY:" + buttonPosY + ", popupPosY :  " + popupPosY);
                ((GBNestedScrollView) getView().findViewById(R.id.scroll_view)).scrollByWithAnimation(0, scrollByPos, 200);
            }
        }, 20);
    }

    @Override
    public void onDestroyView() {
        // Cancels outstanding product requests and unregisters the presenter, matching the setup
        // in onViewCreated.
        super.onDestroyView();
        productModel.clearPendingProductNetworkRequests();
        EventBus.getDefault().unregister(mProductFragmentPresenter);
    }

    @Override
    public void enableSizeSelectionButton(boolean enability) {
        Button sizeSelectorButton = getView().findViewById(R.id.tv_size_available);
        sizeSelectorButton.setClickable(enability);
        sizeSelectorButton.setEnabled(enability);
    }

    @Override
    public Bundle getBundle() {
        // Returns a new empty Bundle on each call.
        return new Bundle();
    }

    @Override
    public String getSourceScreenNameForSizeAdvisor() {
        mProductFragmentPresenter.isLaunchedFromPfh();
        // Returns "product" whatever the launch source.
        return "product";
    }

    private void setProductReviewContextData(ProductReviewsSummary productReviewsSummary) {
        // Percentages are reset before parsing, so a summary without overall-fit data leaves every
        // bucket at 0 and hides the fit line. Counts and labels keep their earlier values.
        trueToSizePercentage = 0;
        smallCountPercentage = 0;
        largeCountPercentage = 0;
        if (productReviewsSummary != null && productReviewsSummary.getReviewStatistics() != null) {
            // Number of overall-fit entries, or 0 when the distribution or its overall-fit object
            // is absent.
            int getValuesSize = (productReviewsSummary.getReviewStatistics().getContextDataDistribution() != null && productReviewsSummary.getReviewStatistics().getContextDataDistribution().getOverallFit() != null) ? productReviewsSummary.getReviewStatistics().getContextDataDistribution().getOverallFit().getValues().size() : 0;
            for (int i = 0; i < getValuesSize; i++) {
                if (productReviewsSummary.getReviewStatistics().getContextDataDistribution().getOverallFit().getValues().get(i).getValue() != null) {
                    // Bucket names are matched exactly and case-sensitively, and other values are
                    // skipped. Percentages are rounded, e.g. 62.5 becomes 63. When a bucket
                    // appears twice, the later entry wins.
                    if (productReviewsSummary.getReviewStatistics().getContextDataDistribution().getOverallFit().getValues().get(i).getValue().equals("TrueToSize")) {
                        trueToSize = "TRUE TO SIZE";
                        trueToSizeCount = productReviewsSummary.getReviewStatistics().getContextDataDistribution().getOverallFit().getValues().get(i).getCount();
                        trueToSizePercentage = Math.round(productReviewsSummary.getReviewStatistics().getContextDataDistribution().getOverallFit().getValues().get(i).getPercentage());
                    } else if (productReviewsSummary.getReviewStatistics().getContextDataDistribution().getOverallFit().getValues().get(i).getValue().equals("Large")) {
                        large = "LARGE";
                        largeCount = productReviewsSummary.getReviewStatistics().getContextDataDistribution().getOverallFit().getValues().get(i).getCount();
                        largeCountPercentage = Math.round(productReviewsSummary.getReviewStatistics().getContextDataDistribution().getOverallFit().getValues().get(i).getPercentage());
                    } else if (productReviewsSummary.getReviewStatistics().getContextDataDistribution().getOverallFit().getValues().get(i).getValue().equals("Small")) {
                        small = "SMALL";
                        smallCount = productReviewsSummary.getReviewStatistics().getContextDataDistribution().getOverallFit().getValues().get(i).getCount();
                        smallCountPercentage = Math.round(productReviewsSummary.getReviewStatistics().getContextDataDistribution().getOverallFit().getValues().get(i).getPercentage());
                    }
                }
            }
        }
        // Picks the first positive percentage in the order true to size, small, large, not the
        // largest one. For example, true to size 20 and small 70 still shows "True to size (20%)".
        if (trueToSizePercentage > 0) {
            linearLayoutFitmentView.setVisibility(View.VISIBLE);
            textFitValue.setVisibility(View.VISIBLE);
            finalFitInsightsValue = "True to size";
            finalFitInsightsPercent = trueToSizePercentage;
            textFitValue.setText("True to size" + " (" + trueToSizePercentage + "%)");
        } else if (smallCountPercentage > 0) {
            linearLayoutFitmentView.setVisibility(View.VISIBLE);
            textFitValue.setVisibility(View.VISIBLE);
            finalFitInsightsValue = "Small";
            finalFitInsightsPercent = smallCountPercentage;
            textFitValue.setText("Small" + " (" + smallCountPercentage + "%)");
        } else if (largeCountPercentage > 0) {
            linearLayoutFitmentView.setVisibility(View.VISIBLE);
            textFitValue.setVisibility(View.VISIBLE);
            finalFitInsightsValue = "Large";
            finalFitInsightsPercent = largeCountPercentage;
            textFitValue.setText("Large" + " (" + largeCountPercentage + "%)");
        } else {
            // With no positive bucket the fit row is hidden, and finalFitInsightsValue keeps
            // whatever it held before.
            linearLayoutFitmentView.setVisibility(View.GONE);
            textFitValue.setVisibility(View.GONE);
        }
    }

    @Override
    public void getReviewStatisticsFromProductSummary(ProductReviewsSummary productReviewsSummary) {
        // Presenter entry point; fills the fit fields that the popup and the analytics event read.
        setProductReviewContextData(productReviewsSummary);
    }


    /**
     * Further no-op View methods for this screen.
     */
    @Override
    public void closeQCViewAfterAddToCloset(boolean isFreshRequest) {
        /*No Action*/
    }

    @Override
    public void disableClosetingButtons() {
       /*        No Action       */
    }

    @Nullable
    @Override
    public ProductInfo getProductInfo() {
        // Returns null here, so callers must handle missing product info.
        return null;
    }
}
