/*
 * A RecyclerView view holder that draws an expanded product panel inside a collection list and
 * serves as the view side of IProductPageContract. show() builds a ProductModel and a
 * ProductFragmentPresenter bound to this holder, stores the clicked position in preferences,
 * starts loading and registers the presenter on the default EventBus. The presenter then calls
 * back into the contract methods to toggle loading, fill images, badges, titles, ratings and
 * button states. Taps on size, add-to-closet, thumbnails and fit insights go to the presenter,
 * while closing, loading and scroll requests go to the IProductViewListener owner. Each onClose
 * call here is followed by removeProductNetworkRequests, which clears pending model requests and
 * unregisters the presenter.
 */
package com.garmevel.gbcloset.collections.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.objects.TTBQuote;
import com.garmevel.gbcloset.closet.purchasefromhistory.objects.ReturnedFavoriteGarment;
import com.garmevel.gbcloset.closet.recommendation.ClosetRecommendationFragment;
import com.garmevel.gbcloset.collections.objects.CollectionType;
import com.garmevel.gbcloset.collections.ui.CollectionListFragment;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.ui.GBImageLoader;
import com.garmevel.gbcloset.common.ui.GBSnackBar;
import com.garmevel.gbcloset.common.ui.sizeeditor.ISizeEditorListener;
import com.garmevel.gbcloset.common.ui.sizeeditor.SizeSelecterDialog;
import com.garmevel.gbcloset.common.utils.CustomFonts;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.common.utils.GBUtils;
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
import com.garmevel.gbcloset.product.ui.GBNestedScrollView;
import com.garmevel.gbcloset.product.ui.IProductPageContract;
import com.garmevel.gbcloset.product.ui.ProductFragment;
import com.garmevel.gbcloset.product.ui.ProductFragmentPresenter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Most widgets are looked up by id from the item view on each call. The fit-insight fields below
 * are parsed or cached state that lives between calls for the product currently bound by show().
 */
public class ProductViewHolder extends RecyclerView.ViewHolder implements IProductPageContract.View {

    /**
     * The item view handed to the constructor. Every id lookup and the Context used for resources,
     * images and intents come from it.
     */
    private View rootView;
    /**
     * Product image URL from show(). It is read only when the fetch-error snackbar shows a compact
     * thumbnail.
     */
    private String imageUrl;
    /**
     * The close icon and the loading callbacks check this for null. The review, details,
     * size-position and error handlers call it directly, so it must be set before those can fire.
     */
    private IProductViewListener productViewListener;
    /**
     * The six label and value views belong to the fit popup layout, not the item view.
     * initializeOverallFitUI reassigns them from the newly inflated popup each time it opens.
     */
    private TextView overallFitLabelTrueSizeTextView;
    private TextView overallFitLabelSmallTextView;
    private TextView overallFitLabelLargeTextView;

    private TextView overallFitValueTrueSizeTextView;
    private TextView overallFitValueSmallTextView;
    private TextView overallFitValueLargeTextView;

    /**
     * Underlined summary link such as "Small (60%)". It is filled by setProductReviewContextData
     * and anchors the fit popup.
     */
    private TextView overallFitValueTextView;
    /**
     * Review counts per fit bucket, copied from the overall-fit distribution. They are not reset
     * between parses, so a count can outlive its bucket. The popup only shows a row when both its
     * count and its percentage are positive.
     */
    private int trueToSizeCount;
    private int smallCount;
    private int largeCount;

    /**
     * Rounded percentages per bucket. They are reset to 0 at the start of each parse, so a product
     * with no fit data leaves all three at 0.
     */
    private int trueToSizePercentage;
    private int smallCountPercentage;
    private int largeCountPercentage;

    /**
     * Row labels for the popup. Each is set only when its bucket appears in the distribution.
     */
    private String trueToSize;
    private String small;
    private String large;

    /**
     * Content view of the fit popup, inflated again on every tap of the fit summary. The placement
     * math and showArrow read its measured arrow sizes.
     */
    private View mRootView;
    /**
     * Holds the popup most recently built by initializePopupWindow.
     */
    private PopupWindow mPopupWindow;
    /**
     * Created in show() and shared with the presenter. It supplies the review statistics and
     * collection handle read here, and it owns the pending network requests that
     * removeProductNetworkRequests clears.
     */
    private ProductModel productModel;

    /**
     * Used only for the debug lines that log computed scroll offsets.
     */
    private GBLogger LOG = new GBLogger(getClass());
    /**
     * Last rating and review count shown. They stay 0 until setRating or setReviewText runs, and
     * they are only sent with the reviews analytics event.
     */
    private float averageRatings = 0;
    private int reviewsCount = 0;

    /**
     * When false, setRating and setReviewText hide the whole rating and review row instead of
     * filling it.
     */
    private boolean isQuickClosetRatingVisible;

    private LinearLayout linearLayoutFitTextAndValue;

    /**
     * The bucket chosen for the summary text and its percentage, both sent with the fit-insights
     * analytics event.
     */
    private String finalFitInsightsValue;
    private int finalFitInsightsPercent;

    /**
     * A new presenter is built on every show(). It is registered on EventBus there and
     * unregistered in removeProductNetworkRequests.
     */
    private IProductPageContract.Presenter productPresenter;
    /**
     * Either "quick_closet_recommendations" or "quick_closet", depending on the
     * isFromRecommendations flag passed to show().
     */
    private String launchingSource;

    public ProductViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
    }

    /**
     * Should be set before show(), because loading callbacks may arrive as soon as the presenter
     * starts loading.
     */
    public void setProductViewListener(IProductViewListener listener) {
        this.productViewListener = listener;
    }

    /**
     * Binds one product to this holder. It builds the model and presenter, records the position,
     * starts loading, wires the close icon and then registers the presenter on EventBus. Calling
     * clearPreviousData beforehand returns the holder to a blank loading state.
     */
    public void show(IProductNavigable productNavigable, CollectionType collection, SizeAdvisorModel sizeAdvisorModel,
            ProductEventsHandler productEventsHandler, String imageUrl, boolean isFromRecommendations, boolean isQuickClosetRatingVisible,
            int position) {

        this.imageUrl = imageUrl;
        this.isQuickClosetRatingVisible = isQuickClosetRatingVisible;

        // A null collection becomes the handle "none", so the model always gets a non-null handle.
        String collectionHandle = collection != null ? collection.getHandle() : "none";

        productModel = new ProductModel(productNavigable, collectionHandle, false, new ClosetDataModel(), sizeAdvisorModel, productEventsHandler, false);

        if (isFromRecommendations) {
            launchingSource = "quick_closet_recommendations";
        } else {
            launchingSource = "quick_closet";
        }
        // The presenter receives this holder as its view and the list position. The two nulls fill
        // constructor slots this holder has no values for.
        productPresenter = new ProductFragmentPresenter(productModel, this, null, null, launchingSource, position);

        Preference preference = Preference.getInstance(getContext().getApplicationContext());
        // Stored in preferences through the application context, so the stored index does not
        // depend on this item view's lifetime.
        preference.setProductClickedIndex(position);
        productPresenter.load(getContext());

        View closeExpandedViewIcon = getView().findViewById(R.id.qc_close_expanded_view_icon);
        closeExpandedViewIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The static flags on CollectionListFragment are set before onClose runs, so they
                // are already in place when the listener reacts.
                CollectionListFragment.isFalseScroll = false;
                CollectionListFragment.QCClosedJustNow = true;
                if (productViewListener != null) {
                    // The first argument is true only here, for a close from the icon. Every other
                    // close in this class passes false.
                    productViewListener.onClose(true, false);
                    removeProductNetworkRequests();
                }
            }
        });
        // This must be balanced by removeProductNetworkRequests. Each close path in this class
        // calls it, so the presenter stops receiving events once the panel closes.
        EventBus.getDefault().register(productPresenter);
    }

    /**
     * Returns a recycled holder to the blank loading state. Layout becomes full width and wrap
     * height with a 100 px minimum, the spinner shows, content and spacer are hidden, images and
     * titles are emptied, and the size and add buttons are disabled and restyled to their
     * defaults.
     */
    public void clearPreviousData() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(params);
        // The minimum is in raw pixels, so the collapsed height is not density-scaled.
        rootView.setMinimumHeight(100);

        View productContainerView = rootView.findViewById(R.id.product_root);
        productContainerView.setVisibility(View.VISIBLE);

        View progress = rootView.findViewById(R.id.progress_bar);
        progress.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.scroll_view).setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_root_view).setVisibility(View.GONE);
        rootView.findViewById(R.id.space_element).setVisibility(View.GONE);

        // Clearing the bitmaps stops the previous product's pictures from showing while the new
        // ones load.
        ImageView iv;

        iv = rootView.findViewById(R.id.product_large_image);
        iv.setImageBitmap(null);

        iv = rootView.findViewById(R.id.product_small_image1);
        iv.setImageBitmap(null);

        iv = rootView.findViewById(R.id.product_small_image2);
        iv.setImageBitmap(null);

        iv = rootView.findViewById(R.id.product_small_image3);
        iv.setImageBitmap(null);

        TextView tv;
        tv = (TextView) rootView.findViewById(R.id.tv_product_search_title);
        tv.setText("");

        tv = (TextView) rootView.findViewById(R.id.expanded_view_title);
        tv.setText("");

        Button btn = rootView.findViewById(R.id.tv_size_available);
        btn.setText(getContext().getString(R.string.size_available_v2));
        rootView.findViewById(R.id.tv_size_available).setClickable(false);
        rootView.findViewById(R.id.tv_size_available).setEnabled(false);

        rootView.findViewById(R.id.btn_add_to_closet).setEnabled(false);
        rootView.findViewById(R.id.btn_add_to_closet).setClickable(false);

        unhighlightSelectSizeText();
        disableClosetButtonState();
    }

    public View getView() {
        return rootView;
    }

    private Context getContext() {
        return rootView.getContext();
    }

    /**
     * This must run before attachClickListeners. It is the only place that assigns
     * linearLayoutFitTextAndValue, which setProductReviewContextData changes when
     * attachListenerToProductDetails runs.
     */
    @Override
    public void initializeProductDetailsCta() {
        TextView productDetailsCta = getView().findViewById(R.id.product_details_cta);
        productDetailsCta.setPaintFlags(productDetailsCta.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        overallFitValueTextView = getView().findViewById(R.id.OverallFit_value_textView);
        linearLayoutFitTextAndValue = getView().findViewById(R.id.OverallFit_text_layout);
        // The fit summary copies the details link's paint flags plus underline, so both links
        // share the same text decoration.
        overallFitValueTextView.setPaintFlags(productDetailsCta.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void updateSelectSizeText(String text) {
        Button tv = getView().findViewById(R.id.tv_size_available);
        // The text is parsed as HTML, so the presenter can send markup such as bold size names.
        tv.setText(Html.fromHtml(text));
    }

    /**
     * Together with the two methods below, this gives the size button three styles: purple for a
     * highlight, blue for the purchase-from-history highlight, and grey with a plain border for
     * the default.
     */
    @Override
    public void highlightSelectSizeText() {
        Button tv = getView().findViewById(R.id.tv_size_available);
        tv.setTextColor(ContextCompat.getColor(getContext(), R.color.purple));
        tv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_button_purple_border));
    }

    @Override
    public void highlightSelectSizeTextPFH() {
        Button tv = getView().findViewById(R.id.tv_size_available);
        tv.setTextColor(ContextCompat.getColor(getContext(), R.color.pfh_layout_blue));
        tv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_button_pfh_blue_border));
    }

    @Override
    public void unhighlightSelectSizeText() {
        Button tv = getView().findViewById(R.id.tv_size_available);
        tv.setTextColor(ContextCompat.getColor(getContext(), R.color.advisor_grey));
        tv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_button));
    }

    /**
     * This hides the content, shows the spinner and then tells the listener that loading began.
     */
    @Override
    public void showLoadingDialog() {
        View progress = getView().findViewById(R.id.progress_bar);
        progress.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.scroll_view).setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_root_view).setVisibility(View.GONE);

        if (productViewListener != null) {
            productViewListener.onLoadStarted();
        }
    }

    @Override
    public void hideLoadingDialog() {
        View progress = getView().findViewById(R.id.progress_bar);
        progress.setVisibility(View.GONE);

        GBNestedScrollView scrollView = getView().findViewById(R.id.scroll_view);
        RelativeLayout rlRoot = getView().findViewById(R.id.rl_root_view);
        // The content is left INVISIBLE rather than VISIBLE, so it keeps its layout space but
        // stays hidden. Nothing in this class sets scroll_view or rl_root_view to VISIBLE.
        scrollView.setVisibility(View.INVISIBLE);
        rlRoot.setVisibility(View.INVISIBLE);
        rlRoot.findViewById(R.id.space_element).setVisibility(View.GONE);
        if (productViewListener != null) {
            productViewListener.onLoadFinished();
        }
    }

    @Override
    public void disableClosetingButtons() {
        rootView.findViewById(R.id.tv_size_available).setClickable(false);
        rootView.findViewById(R.id.tv_size_available).setEnabled(false);

        rootView.findViewById(R.id.btn_add_to_closet).setEnabled(false);
        rootView.findViewById(R.id.btn_add_to_closet).setClickable(false);
    }

    /**
     * One of five button states set here: add to closet (enabled, full opacity), in the closet
     * (disabled), buy for purchase from history, disabled default, and pending (half opacity while
     * adding).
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
        addToClosetButton.setEnabled(false);
    }

    /**
     * The in-the-closet state keeps the button disabled, so it cannot start another add.
     */
    public void setClosetButtonStateToInTheCloset() {
        Button addToClosetButton = getView().findViewById(R.id.btn_add_to_closet);
        Drawable drawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.add_to_closet_button_backgroud, null);
        addToClosetButton.setBackground(drawable);
        addToClosetButton.setTextColor(Color.WHITE);
        addToClosetButton.setText(R.string.in_the_closet);
        addToClosetButton.setAlpha(1.0f);
        addToClosetButton.setEnabled(false);

        addToClosetButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.add_to_closet_button_backgroud));
    }

    /**
     * Only the text and background change. The enabled state, alpha and text color stay as an
     * earlier state left them.
     */
    public void setClosetButtonStateToPFH() {
        Button addToClosetButton = getView().findViewById(R.id.btn_add_to_closet);

        addToClosetButton.setText(R.string.buy_it);
        addToClosetButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.add_to_closet_background_pfh));
    }

    public void disableClosetButtonState() {
        Button addToClosetButton = getView().findViewById(R.id.btn_add_to_closet);
        addToClosetButton.setAlpha(1.0f);
        addToClosetButton.setTextColor(Color.WHITE);
        addToClosetButton.setEnabled(false);
        addToClosetButton.setText(R.string.add_to_closet);

        addToClosetButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.add_to_closet_button_backgroud));
    }

    /**
     * Half alpha and the adding text show an add in progress. The button stays disabled until the
     * presenter picks another state.
     */
    public void updateButtonStateToPendingState() {
        Button addToClosetButton = getView().findViewById(R.id.btn_add_to_closet);
        addToClosetButton.setAlpha(0.5f);
        addToClosetButton.setText(R.string.size_editor_adding);
        addToClosetButton.setEnabled(false);

        addToClosetButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.add_to_closet_button_backgroud_selected));
    }

    @Override
    public void updatePricingInfoForPFH(TTBQuote ttbQuote) {

    }

    @Override
    public void getReviewStatisticsFromProductSummary(ProductReviewsSummary productReviewsSummary) {

    }

    @Override
    public void showReviews(ProductInfo productInfo, ProductReviewsSummary productReviewsSummary) {
        makeProductReviewsVisible(true, productInfo, productReviewsSummary);
    }

    @Override
    public void showProductDetails() {
        makeProductDetailsVisible(true);
    }

    /**
     * The dialog is anchored to the size button and told the source screen is "collection". The
     * add button is hidden while the dialog is open and becomes visible again only through
     * showAddToClosetButton.
     */
    @Override
    public void showSizeSelector(ProductInfo productInfo, SkusInCloset sku, int maxQuantity, final ISizeEditorListener sizeEditorListener,
            ClosetDataModel closetDataModel, boolean isEditMode) {
        Button tv = getView().findViewById(R.id.tv_size_available);
        SizeSelecterDialog dialog = new SizeSelecterDialog(this.getSourceScreenNameForSizeAdvisor(), tv, productInfo, sku, maxQuantity, sizeEditorListener,
                closetDataModel, isEditMode);
        Button addToClosetButton = getView().findViewById(R.id.btn_add_to_closet);
        addToClosetButton.setVisibility(View.INVISIBLE);
        dialog.show();
    }

    /**
     * This constant names this screen to the size advisor. It is also the first argument of the
     * SizeSelecterDialog built in showSizeSelector.
     */
    @Override
    public String getSourceScreenNameForSizeAdvisor() {
        return "collection";
    }

    @Override
    public Button getSelectSizeButton() {
        return (Button) getView().findViewById(R.id.tv_size_available);
    }

    @Override
    public void goToThankYouPage() {
    }

    /**
     * This is called by the presenter for the main image and by thumbnail taps with each
     * thumbnail's full-size URL.
     */
    @Override
    public void setProductImage(String imageUrl) {
        ImageView largeImage = getView().findViewById(R.id.product_large_image);
        GBImageLoader.get(getContext()).setImage(largeImage, imageUrl, getContext());
    }

    /**
     * The array must hold at least three URLs, because indexes 0 to 2 are read without a length
     * check.
     */
    @Override
    public void setProductThumbnails(String[] imageUrls) {
        ImageView smallImage1 = getView().findViewById(R.id.product_small_image1);
        ImageView smallImage2 = getView().findViewById(R.id.product_small_image2);
        ImageView smallImage3 = getView().findViewById(R.id.product_small_image3);

        GBImageLoader.get(getContext()).setImage(smallImage1, imageUrls[0], getContext());
        GBImageLoader.get(getContext()).setImage(smallImage2, imageUrls[1], getContext());
        GBImageLoader.get(getContext()).setImage(smallImage3, imageUrls[2], getContext());
    }

    /**
     * The rectangle background is an already resolved color int, while textColor and
     * triangleBackground are resource ids resolved here through ContextCompat.
     */
    @Override
    public void setProductBadgeUIProperties(RelativeLayout productBadgeLayout, TextView productBadgeRectangle, String label, int badgeRectangleBGColor,
            int textColor, Typeface typeface, TextView productBadgeTriangle, int triangleBackground) {
        productBadgeLayout.setVisibility(View.VISIBLE);
        productBadgeRectangle.setVisibility(View.VISIBLE);
        productBadgeRectangle.setBackgroundColor(badgeRectangleBGColor);

        productBadgeRectangle.setText(label);
        productBadgeRectangle.setTextColor(ContextCompat.getColor(getContext(), textColor));
        productBadgeRectangle.setTypeface(typeface);

        productBadgeTriangle.setVisibility(View.VISIBLE);
        productBadgeTriangle.setBackground(ContextCompat.getDrawable(getContext(), triangleBackground));
    }

    @Override
    public void showInfluenceBadgeLayout() {
        RelativeLayout productBadgeLayout = getView().findViewById(R.id.product_badge_layout);
        productBadgeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSizeBadgeLayout(ProductInfluencerBadgeDetails details) {
        RelativeLayout productBadgeLayout = getView().findViewById(R.id.size_badge_layout);
        TextView productBadgeRectangle = getView().findViewById(R.id.size_influencer_badge_rectangle);
        TextView productBadgeTriangle = getView().findViewById(R.id.size_influencer_badge_triangle);
        productBadgeLayout.setVisibility(View.VISIBLE);
        // Color.parseColor throws IllegalArgumentException if the badge color is not a format it
        // accepts, such as "#RRGGBB".
        setProductBadgeUIProperties(productBadgeLayout, productBadgeRectangle, details.getLabel(), Color.parseColor(details.getColor()), R.color.white,
                CustomFonts.proximaNovaBold(getContext()), productBadgeTriangle, R.drawable.influencer_badge_size_up_down_triangular_background);
    }

    @Override
    public void setExclusiveProductBadgeLayout(ProductInfluencerBadgeDetails details) {
        RelativeLayout productBadgeLayout = getView().findViewById(R.id.exclusive_badge_layout);
        TextView productBadgeRectangle = getView().findViewById(R.id.exclusive_influencer_badge_rectangle);
        TextView productBadgeTriangle = getView().findViewById(R.id.exclusive_influencer_badge_triangle);
        productBadgeLayout.setVisibility(View.VISIBLE);
        setProductBadgeUIProperties(productBadgeLayout, productBadgeRectangle, details.getLabel(), Color.parseColor(details.getColor()), R.color.white,
                CustomFonts.proximaNovaBold(getContext()), productBadgeTriangle, R.drawable.influencer_badge_exclusive_triangular_background);
    }

    @Override
    public void setFirstFitReviewProductBadgeLayout(ProductInfluencerBadgeDetails details) {
        RelativeLayout productBadgeLayout = getView().findViewById(R.id.first_fit_review_badge_layout);

        // The label is split at its last space into a regular first line and a bold second line,
        // so "First Fit Review" becomes "First Fit" and "Review". A label with no space leaves the
        // first line empty.
        String firstString = details.getLabel().substring(0, Math.max(0, details.getLabel().lastIndexOf(" ")));
        String secondString = details.getLabel().substring(details.getLabel().lastIndexOf(" ") + 1);

        TextView firstLevelLabel = getView().findViewById(R.id.first_fit_review_influencer_badge_label1);
        TextView secondLevelLabel = getView().findViewById(R.id.first_fit_review_influencer_badge_label2);
        TextView productBadgeTriangle = getView().findViewById(R.id.first_fit_review_influencer_badge_triangle);
        productBadgeLayout.setVisibility(View.VISIBLE);
        // Both calls share the same layout, color and triangle. They differ only in the label
        // view, text and typeface: regular for the first line, bold for the second.
        setProductBadgeUIProperties(productBadgeLayout, firstLevelLabel, firstString, Color.parseColor(details.getColor()), R.color.white,
                CustomFonts.proximaNovaRegular(getContext()), productBadgeTriangle, R.drawable.influencer_badge_first_review_favorite_triangular_background);
        setProductBadgeUIProperties(productBadgeLayout, secondLevelLabel, secondString, Color.parseColor(details.getColor()), R.color.white,
                CustomFonts.proximaNovaBold(getContext()), productBadgeTriangle, R.drawable.influencer_badge_first_review_favorite_triangular_background);
    }

    /**
     * Run once loading finishes. attachListenerToProductDetails also parses fit data, so
     * initializeProductDetailsCta must have run first. The last call attaches nothing: it scrolls
     * to the product title straight away.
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
    }

    private void attachListenerToNavigateToSizeSelectButton() {
        GBNestedScrollView sv = getView().findViewById(R.id.scroll_view);
        View tv = sv.findViewById(R.id.tv_product_search_title);
        // An animated 100 ms scroll and an immediate scrollTo both target the title's y, which
        // getY gives relative to its parent.
        sv.scrollToWihAnimation(0, (int) tv.getY(), 100L);
        sv.scrollTo(0, (int) tv.getY());
    }

    private void attachListenerToAddToClosetButton() {
        Button addToClosetButton = getView().findViewById(R.id.btn_add_to_closet);
        addToClosetButton.setEnabled(true);
        addToClosetButton.setClickable(true);
        addToClosetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabling the button before calling the presenter means a quick second tap
                // cannot start a second add while the first is pending.
                disableAddToClosetButton();
                productPresenter.onAddToClosetButtonClicked();
            }
        });
    }

    private void attachListenerToReviewText() {
        RelativeLayout reviewTextContainer = getView().findViewById(R.id.rating_review_view_qc);
        reviewTextContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The event carries whatever review count and average were last stored, or 0 if
                // setReviewText or setRating has not run.
                GBGoogleAnalytics.pushCustomEvent("Collections", "Collections", "TapQCReviews",
                        "reviewCount=" + reviewsCount + ", averageHeartRatings=" + averageRatings);

                productViewListener.onClickProductReviewsText();
            }
        });
    }

    private void attachListenerToProductDetails() {
        TextView productDetailsCta = getView().findViewById(R.id.product_details_cta);
        productDetailsCta.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                productViewListener.onClickViewProductDetails();
            }
        });

        overallFitValueTextView = getView().findViewById(R.id.OverallFit_value_textView);
        // Parsing happens here, so the summary text and the percentages checked below reflect the
        // current model.
        setProductReviewContextData();
        // The fit popup opens only when at least one bucket has a positive percentage. With all
        // three at 0, the summary is hidden and no listener is attached.
        if (trueToSizePercentage > 0 || smallCountPercentage > 0 || largeCountPercentage > 0) {
            overallFitValueTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    GBGoogleAnalytics.pushCustomEvent("Collections", "Collections", "TapQCFitInsights",
                            "collectionHandle=" + productModel.getCollectionHandle() + ", GBCollectionHandle=" + productModel.getCollectionHandle()
                                    + ", productHandle=" + productModel.getProductContainerNodeResponse().getProductInfo().getProductHandle()
                                    + ", fitInsightsValue=" + finalFitInsightsValue + ", fitInsightsPercent=" + finalFitInsightsPercent);
                    // A fresh layout is inflated on each tap, so rows hidden in an earlier popup
                    // start visible again.
                    mRootView = LayoutInflater.from(getContext()).inflate(R.layout.overallfit_dialog, null);
                    initializePopupWindow(LinearLayout.LayoutParams.MATCH_PARENT, overallFitValueTextView);
                }
            });
        }
    }

    /**
     * Builds and shows the fit popup at the given width. It fills the rows, measures the content
     * at its natural size, compares that height with the space around the anchor, picks which
     * arrow to show and where to center it, and then shows the popup at a computed y on screen.
     */
    private void initializePopupWindow(int width, TextView anchorView) {
        PopupWindow popWindow = new PopupWindow(mRootView, width, LinearLayout.LayoutParams.WRAP_CONTENT);

        initializeOverallFitUI(mRootView);

        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);
        // With clipping off, the popup may extend past the screen edges when the computed y is
        // near them.
        popWindow.setClippingEnabled(false);

        // A background drawable is set so the popup window handles touches outside its content.
        popWindow.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.transparent_background)));
        mPopupWindow = popWindow;

        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE events are consumed here by returning true, so they do not reach
                // the popup's own handling. All other events pass through.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });

        // Code to find the position of the anchor

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight());

        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measuring with UNSPECIFIED specs gives the content's natural height before it is shown.
        // The placement below uses that height.
        mRootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int popWindowHeight = mRootView.getMeasuredHeight();
        // The full display height in pixels, read from the default display.
        int displayHeight = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();

        boolean isPopUpOnTop;
        int upArrowHeight, viewUpAdjustHeight, popBubbleHeight;

        // calculation for the top position of the popup Box
        int spaceAbove = displayHeight - anchorRect.top - mRootView.findViewById(R.id.up_arrow).getMeasuredHeight();
        int spaceBelow = anchorRect.bottom - mRootView.findViewById(R.id.up_arrow).getMeasuredHeight();

        // If neither side fits, the anchor's position relative to mid-screen decides. Later
        // branches can override this choice, because they call showArrow again.
        if (spaceAbove > popWindowHeight) {
            isPopUpOnTop = true;
        } else if (spaceBelow > popWindowHeight) {
            isPopUpOnTop = false;
        } else if (anchorRect.bottom < (displayHeight / 2)) {
            isPopUpOnTop = true;
        } else {
            isPopUpOnTop = false;
        }

        upArrowHeight = mRootView.findViewById(R.id.up_arrow).getMeasuredHeight();
        // Half the arrow height, truncated. An arrow of 30 px gives 15, and 31 px also gives 15.
        viewUpAdjustHeight = (int) (upArrowHeight * 0.5);
        // Example: a popup 400 px tall with a 30 px arrow gives a bubble height of 400 - 30 - 15 =
        // 355.
        popBubbleHeight = popWindowHeight - upArrowHeight - viewUpAdjustHeight;
        showArrow(isPopUpOnTop, anchorRect.centerX());
        // Example: display 1920, anchor top 1500, arrow 30, popup 400. Then spaceAbove = 390,
        // which is less than 400, so the down arrow shows and the popup's y is 1500 - 355 = 1145,
        // which places it above the anchor.
        if (spaceAbove < popWindowHeight) {
            showArrow(true, anchorRect.centerX());
            popWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, anchorRect.top - popBubbleHeight);
        } else if (spaceBelow < popWindowHeight) {
            /*
             * Logs the scroll offset the popup would need below the anchor
             */
            anchorView.getLocationOnScreen(location);
            int buttonPosY = location[1] + anchorView.getHeight();
            int popupPosY = displayHeight - popWindowHeight;
            // Example: button bottom at 1700 with a 50 px button height, popup 400 on a 1920
            // display. popupPosY is 1520, so scrollByPos = 1700 - 1520 + 25 = 205. The value is
            // only logged.
            int scrollByPos = buttonPosY - popupPosY + (anchorView.getHeight() / 2);
            LOG.debug("scrollByPos : " + scrollByPos + ", buttonPosY:" + buttonPosY + ", popupPosY :  " + popupPosY);
            mRootView.findViewById(R.id.down_arrow).setVisibility(View.GONE);
            showArrow(false, anchorRect.centerX());
            // Here the up arrow shows and the popup starts half an arrow height above the anchor's
            // bottom edge, so it hangs below the anchor.
            popWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, anchorRect.bottom - viewUpAdjustHeight);

        } else {
            // Both sides fit, so the arrow chosen by the first showArrow call stays and the popup
            // goes above the anchor.
            popWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, anchorRect.top - popBubbleHeight);
        }
    }

    /**
     * Scales by the physical horizontal dpi over 160 rather than by the density factor. With an
     * xdpi of 320, 10 dp gives 20 px.
     */
    public int dpToPx(int dp) {
        Resources r = getContext().getResources();
        int px = Math.round(dp * (r.getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * Fills the three fit rows of a newly inflated popup. A row stays only when both its
     * percentage and its count are positive. Otherwise the whole row layout is hidden. Each
     * percentage becomes the progress bar value.
     */
    private void initializeOverallFitUI(View view) {
        overallFitLabelTrueSizeTextView = view.findViewById(R.id.overallFit_label_truesize_textView);
        overallFitValueTrueSizeTextView = view.findViewById(R.id.overallFit_value_truesize_textView);
        overallFitLabelSmallTextView = view.findViewById(R.id.overallFit_label_small_textView);
        overallFitValueSmallTextView = view.findViewById(R.id.overallFit_value_small_textView);
        overallFitLabelLargeTextView = view.findViewById(R.id.overallFit_label_large_textView);
        overallFitValueLargeTextView = view.findViewById(R.id.overallFit_value_large_textView);

        ProgressBar progressBarTrueSize = view.findViewById(R.id.progress_bar_true_to_fit);
        ProgressBar progressBarSmall = view.findViewById(R.id.progress_bar_small);
        ProgressBar progressBarLarge = view.findViewById(R.id.progress_bar_large);

        overallFitLabelTrueSizeTextView.setText(trueToSize);

        if (trueToSizePercentage > 0 && trueToSizeCount > 0) {
            progressBarTrueSize.setProgress(trueToSizePercentage);
            overallFitValueTrueSizeTextView.setText("( " + trueToSizeCount + " )");
        } else {
            view.findViewById(R.id.rl_tts).setVisibility(View.GONE);
        }

        overallFitLabelSmallTextView.setText(small);
        if (smallCountPercentage > 0 && smallCount > 0) {
            overallFitValueSmallTextView.setText("( " + smallCount + " )");
            progressBarSmall.setProgress(smallCountPercentage);
        } else {
            view.findViewById(R.id.rl_small).setVisibility(View.GONE);
        }

        overallFitLabelLargeTextView.setText(large);
        if (largeCountPercentage > 0 && largeCount > 0) {
            progressBarLarge.setProgress(largeCountPercentage);
            overallFitValueLargeTextView.setText("( " + largeCount + " )");
        } else {
            view.findViewById(R.id.rl_large).setVisibility(View.GONE);
        }

    }

    /**
     * The flag works in reverse to its name: true shows the down arrow and hides the up arrow. The
     * visible arrow's left margin centers it on requestedX. For example, a center x of 540 with a
     * 40 px arrow gives a margin of 520. This lines up with screen x only when the popup spans the
     * full width.
     */
    private void showArrow(boolean showUpArrow, int requestedX) {
        final View upArrow = mRootView.findViewById(R.id.up_arrow);
        final View downArrow = mRootView.findViewById(R.id.down_arrow);

        final int arrowWidth = upArrow.getMeasuredWidth();
        upArrow.setVisibility(showUpArrow ? View.GONE : View.VISIBLE);
        downArrow.setVisibility(showUpArrow ? View.VISIBLE : View.GONE);

        View showArrow = showUpArrow ? downArrow : upArrow;
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();
        param.leftMargin = requestedX - arrowWidth / 2;
    }

    /**
     * Enables the size button and routes taps to the presenter. clearPreviousData and
     * disableClosetingButtons turn it off again.
     */
    private void attachListenerToSizeSelector() {
        Button sizeAvialbletextView = getView().findViewById(R.id.tv_size_available);
        sizeAvialbletextView.setClickable(true);
        sizeAvialbletextView.setEnabled(true);
        sizeAvialbletextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                productPresenter.onSizeSelectorClick();
            }
        });
    }

    @Override
    public void setSelectSizeButtonListenerNull() {
        Button sizeAvialbletextView = getView().findViewById(R.id.tv_size_available);
        sizeAvialbletextView.setOnClickListener(null);
    }

    /**
     * Runs 20 ms later on a Handler for the calling thread's looper, and does nothing if the size
     * dialog is no longer visible by then.
     */
    @Override
    public void adjustPageToSizeSelector() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!productPresenter.isSizeSelectorDialogVisible()) {
                    return;
                }
                int displayHeight = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
                // code to adjust the scrollview position
                int[] location = new int[2];
                TextView anchorView = getView().findViewById(R.id.tv_size_available);
                anchorView.getLocationOnScreen(location);
                int buttonPosY = location[1] + anchorView.getHeight();
                int popupPosY = displayHeight - productPresenter.getSizeSelectorDialogHeight();
                // Example: button top at 1300 and height 100 give a bottom of 1400. A dialog 800
                // px tall on a 1920 display starts at 1120, so the listener is asked to scroll by
                // 1400 - 1120 + 50 = 330.
                int scrollByPos = buttonPosY - popupPosY + (anchorView.getHeight() / 2);
                LOG.debug("scrollByPos : " + scrollByPos + ", buttonPosY:" + buttonPosY + ", popupPosY :  " + popupPosY);

                // The listener is not null-checked here, so it must be set whenever the size
                // dialog can open.
                productViewListener.adjustSizeSelectorPosition(scrollByPos);
            }

        }, 20);
    }

    private void attachListenerToProductReviews() {
    }

    /**
     * Walks the overall-fit distribution and takes count and rounded percentage for the values
     * "TrueToSize", "Large" and "Small", matched exactly. Any other value is ignored, and a
     * repeated value overwrites the earlier one. Only the review statistics and what lies below
     * them are null-checked, so the container response and its review info must exist.
     */
    private void setProductReviewContextData() {

        trueToSizePercentage = 0;
        smallCountPercentage = 0;
        largeCountPercentage = 0;
        int argnOverallFit = 0;

        // When the model or its statistics are missing, the percentages stay 0 and the summary is
        // hidden below.
        if (productModel != null && productModel.getProductContainerNodeResponse().getReviewInfo().getReviewStatistics() != null) {
            if (productModel.getProductContainerNodeResponse().getReviewInfo().getReviewStatistics().getContextDataDistribution() != null
                    && productModel.getProductContainerNodeResponse().getReviewInfo().getReviewStatistics().getContextDataDistribution()
                            .getOverallFit() != null) {
                argnOverallFit = productModel.getProductContainerNodeResponse().getReviewInfo().getReviewStatistics().getContextDataDistribution()
                        .getOverallFit().getValues().size();
            }

            for (int i = 0; i < argnOverallFit; i++) {
                if (productModel.getProductContainerNodeResponse().getReviewInfo().getReviewStatistics().getContextDataDistribution()
                        .getOverallFit().getValues().get(i).getValue() != null) {
                    if (productModel.getProductContainerNodeResponse().getReviewInfo().getReviewStatistics().getContextDataDistribution()
                            .getOverallFit().getValues().get(i).getValue().equals("TrueToSize")) {
                        trueToSize = "TRUE TO SIZE";
                        trueToSizeCount = productModel.getProductContainerNodeResponse().getReviewInfo().getReviewStatistics()
                                .getContextDataDistribution().getOverallFit().getValues().get(i).getCount();
                        trueToSizePercentage = Math.round(productModel.getProductContainerNodeResponse().getReviewInfo().getReviewStatistics()
                                .getContextDataDistribution().getOverallFit().getValues().get(i).getPercentage());
                    } else if (productModel.getProductContainerNodeResponse().getReviewInfo().getReviewStatistics().getContextDataDistribution()
                            .getOverallFit().getValues().get(i).getValue().equals("Large")) {
                        large = "LARGE";
                        largeCount = productModel.getProductContainerNodeResponse().getReviewInfo().getReviewStatistics()
                                .getContextDataDistribution().getOverallFit().getValues().get(i).getCount();
                        largeCountPercentage = Math.round(productModel.getProductContainerNodeResponse().getReviewInfo().getReviewStatistics()
                                .getContextDataDistribution().getOverallFit().getValues().get(i).getPercentage());
                    } else if (productModel.getProductContainerNodeResponse().getReviewInfo().getReviewStatistics().getContextDataDistribution()
                            .getOverallFit().getValues().get(i).getValue().equals("Small")) {
                        small = "SMALL";
                        smallCount = productModel.getProductContainerNodeResponse().getReviewInfo().getReviewStatistics()
                                .getContextDataDistribution().getOverallFit().getValues().get(i).getCount();
                        smallCountPercentage = Math.round(productModel.getProductContainerNodeResponse().getReviewInfo().getReviewStatistics()
                                .getContextDataDistribution().getOverallFit().getValues().get(i).getPercentage());
                    }
                }
            }
        }

        // Order decides, not size: true to size wins whenever it is positive, then small, then
        // large. With TrueToSize 0, Small 60.4 and Large 39.6, the text reads "Small (60%)".
        if (trueToSizePercentage > 0) {
            linearLayoutFitTextAndValue.setVisibility(View.VISIBLE);
            overallFitValueTextView.setVisibility(View.VISIBLE);
            finalFitInsightsValue = "True to size";
            finalFitInsightsPercent = trueToSizePercentage;
            overallFitValueTextView.setText("True to size" + " (" + trueToSizePercentage + "%" + ")");
        } else if (smallCountPercentage > 0) {
            linearLayoutFitTextAndValue.setVisibility(View.VISIBLE);
            overallFitValueTextView.setVisibility(View.VISIBLE);
            finalFitInsightsValue = "Small";
            finalFitInsightsPercent = smallCountPercentage;
            overallFitValueTextView.setText("Small" + " (" + smallCountPercentage + "%" + ")");
        } else if (largeCountPercentage > 0) {
            linearLayoutFitTextAndValue.setVisibility(View.VISIBLE);
            overallFitValueTextView.setVisibility(View.VISIBLE);
            finalFitInsightsValue = "Large";
            finalFitInsightsPercent = largeCountPercentage;
            overallFitValueTextView.setText("Large" + " (" + largeCountPercentage + "%" + ")");
        } else {
            linearLayoutFitTextAndValue.setVisibility(View.GONE);
            overallFitValueTextView.setVisibility(View.GONE);
        }
    }

    private void attachListenerToSizeGuide() {
    }

    /**
     * Opens the login screen from the item view's context, with the extra that marks it as opened
     * from the catalogue.
     */
    @Override
    public void launchLogin() {
        Intent reviewIntent = new Intent(getContext(), LoginActivityV1.class);
        reviewIntent.putExtra(LoginActivityV1.COMING_VIA_CATALOGUE_INTENT_EXTRA, true);
        getContext().startActivity(reviewIntent);
    }

    @Override
    public void showProductInfoFetchErrorMessage(String message, String source) {
        // Switching on a String throws NullPointerException for a null source, so source must be
        // non-null.
        switch (source) {
        // Both known error sources show their own snackbar layout, close the panel with a non-icon
        // close and then drop pending requests. Any other source only shows the message as a short
        // toast and leaves the panel open.
        case "error_fetch_product_info":
            Snackbar errorSnackbar = GBSnackBar.showSnackbar(getContext(), getView(), 92, 10000, R.layout.qc_error_fetch_product_info_snackbar);
            showCustomSnackBar(errorSnackbar, source);
            productViewListener.onClose(false, false);
            removeProductNetworkRequests();
            break;
        case "error_add_to_closet":
            Snackbar errorAddToClosetSnackbar = GBSnackBar.showSnackbar(getContext(), getView(), 92, 10000, R.layout.qc_error_add_to_closet_snackbar);
            showCustomSnackBar(errorAddToClosetSnackbar, source);
            productViewListener.onClose(false, false);
            removeProductNetworkRequests();
            break;
        default:
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            break;
        }
    }

    /**
     * Clears the model's pending requests and unregisters the presenter from EventBus. Without
     * this, a closed panel's presenter would keep receiving events.
     */
    private void removeProductNetworkRequests() {
        productModel.clearPendingProductNetworkRequests();
        EventBus.getDefault().unregister(productPresenter);
    }

    /**
     * The snackbar is shown first, then the message, optional image and underlined dismiss action
     * are found in its view. The custom layout must contain those ids.
     */
    private void showCustomSnackBar(final Snackbar snackbarObj, String source) {
        snackbarObj.show();
        View customSnckbarObj = snackbarObj.getView();

        TextView clickActionView = customSnckbarObj.findViewById(R.id.qc_snackbar_click_action);
        clickActionView.setPaintFlags(clickActionView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        TextView messageTextView = customSnckbarObj.findViewById(R.id.qc_error_message);
        if (source.equals("error_fetch_product_info")) {
            ImageView productImageView = customSnckbarObj.findViewById(R.id.qc_snackbar_image);
            messageTextView.setText(R.string.qc_load_product_info_error);
            // The thumbnail uses the compact form of the image URL that was passed to show().
            String compactURL = GBUtils.getCompactURL(imageUrl);
            GBImageLoader.get(getContext()).setImage(productImageView, compactURL, getContext());
        } else if (source.equals("error_add_to_closet")) {
            messageTextView.setText(R.string.qc_add_to_closet_error);
        }

        clickActionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                snackbarObj.dismiss();
            }
        });
    }

    @Override
    public void setProductTitle(String title) {
        TextView productTitle = getView().findViewById(R.id.tv_product_search_title);
        productTitle.setText(title);
    }

    @Override
    public void setShowNoSkuText(int productnoSkuTextId) {
        TextView productNoSkuText = getView().findViewById(R.id.product_no_sku_text);
        productNoSkuText.setVisibility(View.VISIBLE);
        productNoSkuText.setText(productnoSkuTextId);
    }

    @Override
    public void hideShowNoSkuText() {
        TextView productNoSkuText = getView().findViewById(R.id.product_no_sku_text);
        productNoSkuText.setVisibility(View.GONE);
    }

    /**
     * Builds the underlined review count link. A count above 1 gives the number and the plural
     * resource text. Exactly 1 removes every "s" from that resource text, so a resource reading
     * "Reviews" becomes "1 review" after lowercasing. A count of 0 or less gives empty text.
     */
    public void setReviewText(ProductReviewsSummary productReviewsSummary) {
        if (!isQuickClosetRatingVisible) {
            ((RelativeLayout) getView().findViewById(R.id.rating_review_view_qc)).setVisibility(View.GONE);
            return;
        }

        TextView reviewTextView = getView().findViewById(R.id.tv_reviews_qc);

        String reviewCountString = "";
        int count = productReviewsSummary.getTotalReviews();
        if (count > 1) {
            reviewCountString = productReviewsSummary.getTotalReviews() + " " + getResource().getString(R.string.product_reviews);
        } else if (productReviewsSummary.getTotalReviews() == 1) {
            reviewCountString = "1 " + getResource().getString(R.string.product_reviews).replace("s", "");
        }

        // toLowerCase uses the default locale, so the result can change with the device language.
        SpannableString content = new SpannableString(reviewCountString.toLowerCase());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        reviewTextView.setText(content);
        // Stored only so the reviews analytics event can report it.
        reviewsCount = productReviewsSummary.getTotalReviews();
    }

    @Override
    public void setProductReviewText(ProductReviewsSummary productReviewsSummary) {
        /*
         * Implementation of interface function
         */

    }

    @Override
    public void showProductGallery(ProductInfo productInfo, List<ProductInfluencerBadgeDetails> list) {
        /*
         * Implementation of interface function
         */
    }

    @Override
    public boolean activityStatus() {
        /*
         * Implementation of Interface function
         */
        return false;
    }

    @Override
    public void showImageLoadingDialog() {
        /*
         * Implementation of Interface function
         */
    }

    @Override
    public void addPFHFragment(ReturnedFavoriteGarment returnedFavoriteGarment, Boolean isDummy) {
        /*
         * Implementation of Interface function
         */
    }

    /**
     * Reviews have nothing to collapse here, so only the details section changes.
     */
    private void collapseAll() {
        makeProductDetailsVisible(false);
        makeProductReviewsVisible(false, null, null);
    }

    public boolean isProductReviewVisible() {
        View productReviewContainer = getView().findViewById(R.id.product_reviews_container);
        return productReviewContainer.getVisibility() == View.VISIBLE;
    }

    public boolean isProductDetailsVisible() {
        TextView productDetails = getView().findViewById(R.id.tv_product_details);
        return productDetails.getVisibility() == View.VISIBLE;
    }

    public void makeProductReviewsVisible(boolean makeVisible, ProductInfo productInfo, ProductReviewsSummary productReviewsSummary) {

    }

    /**
     * Expanding first collapses everything, which briefly sets the details GONE, and then shows
     * them with a minus icon and scrolls to the details block. Collapsing hides them and switches
     * back to the plus icon.
     */
    public void makeProductDetailsVisible(boolean makeVisible) {
        ImageView imageView = getView().findViewById(R.id.iv_product_details_toggle_btn);
        TextView productDetails = getView().findViewById(R.id.tv_product_details);
        if (makeVisible) {
            collapseAll();
            imageView.setImageResource(R.drawable.minus);
            productDetails.setVisibility(View.VISIBLE);
            View rl_product_container = getView().findViewById(R.id.rl_product_details);
            ((GBNestedScrollView) getView().findViewById(R.id.scroll_view)).scrollToWihAnimation(0, (int) rl_product_container.getY(), 100);
        } else {
            productDetails.setVisibility(View.GONE);
            imageView.setImageResource(R.drawable.plus);
        }
    }

    /**
     * Attaches the same presenter call as attachListenerToSizeSelector but leaves the button's
     * clickable and enabled state unchanged.
     */
    private void initializeSizeSelector() {
        TextView tv = getView().findViewById(R.id.tv_size_available);
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                productPresenter.onSizeSelectorClick();
            }
        });
    }

    @Override
    public void disableSubscribeButton() {

    }

    @Override
    public void setProductDetails(String productDescription) {

    }

    @Override
    public void setRating(ProductInfo productInfo) {

    }

    @Override
    public void hideRecommendationLayout() {

    }

    @Override
    public void showRecommendationLayout() {

    }

    /**
     * This is also what setReviewText uses to read the review string.
     */
    @Override
    public Resources getResource() {
        return getContext().getResources();
    }

    /**
     * The array must hold at least three full-size URLs. Each thumbnail is bound to the URL with
     * its own index.
     */
    @Override
    public void attachListenerToGallery(String[] largeImageUrls) {
        ImageView smallImage1 = getView().findViewById(R.id.product_small_image1);
        ImageView smallImage2 = getView().findViewById(R.id.product_small_image2);
        ImageView smallImage3 = getView().findViewById(R.id.product_small_image3);

        final String fullUrl1 = largeImageUrls[0];
        final String fullUrl2 = largeImageUrls[1];
        final String fullUrl3 = largeImageUrls[2];

        attachListenerToImageToLaunchGallery(smallImage1, 0, fullUrl1);
        attachListenerToImageToLaunchGallery(smallImage2, 1, fullUrl2);
        attachListenerToImageToLaunchGallery(smallImage3, 2, fullUrl3);
    }

    @Override
    public void setHeadingText(String headingText) {
        TextView headingTextView = getView().findViewById(R.id.expanded_view_title);
        // toUpperCase uses the default locale.
        headingTextView.setText(headingText.toUpperCase());
    }

    /**
     * A tap swaps the large image to that thumbnail's full-size URL at once and then tells the
     * presenter which index was chosen.
     */
    private void attachListenerToImageToLaunchGallery(ImageView image, final int index, final String fullURL) {
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                setProductImage(fullURL);
                productPresenter.onProductThumbnailClicked(index);
            }
        });
    }

    /**
     * The average is stored for analytics only when the rating row is visible. Otherwise the row
     * is hidden and averageRatings keeps its earlier value.
     */
    @Override
    public void setRating(Float averageHeartRatings) {
        if (isQuickClosetRatingVisible) {
            RatingBar ratingView = getView().findViewById(R.id.product_rating_qc);
            ratingView.setRating(averageHeartRatings);
            averageRatings = averageHeartRatings;
        } else {
            ((RelativeLayout) getView().findViewById(R.id.rating_review_view_qc)).setVisibility(View.GONE);
        }
    }

    @Override
    public void enableSizeSelectionButton(boolean enable) {
        Button sizeAvailable = getView().findViewById(R.id.tv_size_available);
        sizeAvailable.setClickable(enable);
        sizeAvailable.setEnabled(enable);
    }

    @Override
    public void refreshLayout() {
        getView().requestLayout();
    }

    /**
     * The second argument reports whether the product was added. This is the only path where
     * onClose can receive true for it.
     */
    @Override
    public void closeQCViewAfterAddToCloset(boolean isProductAdded) {
        productViewListener.onClose(false, isProductAdded);
        removeProductNetworkRequests();
    }

    /**
     * This holder has no recommendation section, so callers always get null.
     */
    @Override
    public ClosetRecommendationFragment setRecommendationLayout(String s) {
        return null;
    }

    /**
     * This undoes the GONE set on the spacer by clearPreviousData and hideLoadingDialog.
     */
    public void renderSpaceElementVisible() {
        Space spaceElement = getView().findViewById(R.id.space_element);
        spaceElement.setVisibility(View.VISIBLE);
    }

    @Override
    public Intent makeIntent() {
        // The item view's context must be a GBActivity itself. Any other context, including a
        // wrapper, makes this cast throw ClassCastException.
        return ((GBActivity) getContext()).getIntent();
    }

    @Override
    public ProductFragment.IProductFragmentListener getProductFragmentListener() {
        return null;
    }

    @Override
    public Bundle getBundle() {
        /*
         * Implementation of Interface function
         */
        return new Bundle();
    }

    /**
     * Callbacks from the panel to the list that hosts it. They cover detail and review taps,
     * loading start and end, a pixel scroll offset for the size dialog, and closing.
     */
    public interface IProductViewListener {
        void onClickViewProductDetails();

        void onClickProductReviewsText();

        void onLoadStarted();

        void onLoadFinished();

        /**
         * scrollByPos is the pixel offset computed in adjustPageToSizeSelector. A positive value
         * means the size button's bottom would sit under the dialog.
         */
        void adjustSizeSelectorPosition(int scrollByPos);

        /**
         * isTouchBtn is true only for the close icon. isProductAddedToCloset is true only when
         * closeQCViewAfterAddToCloset receives true.
         */
        void onClose(boolean isTouchBtn, boolean isProductAddedToCloset);
    }
}
