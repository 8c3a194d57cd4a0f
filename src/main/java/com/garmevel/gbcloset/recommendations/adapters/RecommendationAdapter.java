/*
 * Drives a recommendation grid whose rows hold two garments, and can open an inline
 * quick-closeting panel under the row of a tapped garment. The list itemViewTypes holds one entry
 * per adapter row and sets both the item count and each row's view type. While a panel is open,
 * every adapter position after it is one more than the garment index it shows. Tapping a hanger
 * icon calls launchQuickClosetingView, which inserts a panel entry. onBindViewHolder then fills
 * the panel through a ProductViewHolder, and closing it runs removeAnimation to drop the entry
 * again. Rows appear only after setRecommendationList has filled itemViewTypes.
 */
package com.garmevel.gbcloset.recommendations.adapters;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.collections.adapters.CollectionListItemAnimator;
import com.garmevel.gbcloset.collections.adapters.ProductViewHolder;
import com.garmevel.gbcloset.collections.ui.ICollectionViewScroller;
import com.garmevel.gbcloset.common.remoteconfig.FirebaseRemoteConfigWrapper;
import com.garmevel.gbcloset.common.ui.GBImageLoader;
import com.garmevel.gbcloset.common.utils.CustomFonts;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.product.objects.IProductNavigable;
import com.garmevel.gbcloset.product.ui.GBNestedScrollView;
import com.garmevel.gbcloset.recommendations.objects.response.Recommendation;
import com.garmevel.gbcloset.recommendations.ui.RecommendationFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * RecommendationAdapter connecting the recommendation grid items and recommendation object.
 */
public class RecommendationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final GBLogger LOG = new GBLogger(RecommendationAdapter.class);
    /**
     * Put in front of each garment's medium image URL before the URL is handed to the image
     * loader.
     */
    private static final String mProtocol = "https:";
    /**
     * Length in milliseconds of the fade-in that insertAnimation plays when a quick-closeting
     * panel has loaded.
     */
    private static final int FADE_DURATION = 250;
    /**
     * Length in milliseconds of the height collapse that removeAnimation plays when a panel
     * closes.
     */
    private static final int SCROLL_ANIMATION_DURATION = 700;
    private final RecommendationFragment.IRecommendationListener mRecommendationListener;
    private final Context mContext;
    private List<Recommendation.Garment> mRecommendationList;
    private Typeface mTypeFaceProximaBold;
    private Typeface typeFaceProximaNova;
    private ICollectionViewScroller recommendationScroller;
    /**
     * Adapter position of a panel that is waiting for its first bind, or -1. While it is 0 or
     * more, launchQuickClosetingView ignores taps, so it also blocks a second panel from opening
     * mid-insert.
     */
    private int positionToAnimate = -1;
    private final String mLaunchedFrom;
    /**
     * Adapter position of the open quick-closeting panel, or -1 when no panel is open.
     */
    private int expandedPosition = -1;
    /**
     * Garment index (not adapter position) whose panel is open, or -1. The panel's product data
     * and its close callbacks are read from this index.
     */
    private int clickedPosition = -1;
    /**
     * One view type per adapter row: a grid entry for each garment, plus at most one panel entry
     * at expandedPosition.
     */
    private ArrayList<Integer> itemViewTypes = new ArrayList<>();
    /**
     * Read once at construction, so a later change to the remote switch does not reach this
     * adapter.
     */
    private boolean isRemoteSwitchOnForQC = false;
    private CollectionListItemAnimator mCollectionListItemAnimator;

    /**
     * constructor of RecommendationAdapter.
     *
     * @param context                    Context.
     * @param recommendationList         recommendation garment list.
     * @param recommendationListener     recommendation listener.
     * @param launchedFrom               screen the recommendations were launched from.
     * @param mScroller                  scroller of the recommendation list.
     * @param collectionListItemAnimator item animator of the recommendation list.
     */
    public RecommendationAdapter(Context context, List<Recommendation.Garment> recommendationList,
        RecommendationFragment.IRecommendationListener recommendationListener, String launchedFrom, ICollectionViewScroller mScroller, CollectionListItemAnimator collectionListItemAnimator) {
        LOG.debug("RecommendationAdapter created");
        mContext = context;
        mRecommendationList = recommendationList;
        mRecommendationListener = recommendationListener;
        recommendationScroller = mScroller;
        mLaunchedFrom = launchedFrom;
        mCollectionListItemAnimator = collectionListItemAnimator;
        // Together with launchedFrom, this flag decides in onBindViewHolder whether the hanger
        // icon is made visible.
        isRemoteSwitchOnForQC = FirebaseRemoteConfigWrapper.isQuickClosettingEnabled();
    }

    /**
     * Appends one grid-view entry per garment to itemViewTypes without clearing what is already
     * there. getItemCount returns this list's size.
     */
    private void initializeItemViewTypes(int size) {
        for (int index = 0; index < size; index++) {
            // recommendation grid item
            itemViewTypes.add(RecommendationFragment.sCaseGridView);
        }
        LOG.debug("Item View Types List initialized with size >>>>> " + itemViewTypes.size());
    }

    public void setRecommendationList(List<Recommendation.Garment> recommendationList) {
        mRecommendationList = recommendationList;
        // The constructor leaves itemViewTypes empty, so the grid shows no rows until this call
        // fills it.
        initializeItemViewTypes(mRecommendationList.size());
    }

    /**
     * Closes an open panel at once, with no collapse animation. It drops the panel's entry, resets
     * all three position markers and redraws every row.
     */
    public void removeAllExpandedQCViewsOnScrolling() {
        if (expandedPosition > -1) {
            itemViewTypes.remove(expandedPosition);
            clickedPosition = -1;
            expandedPosition = -1;
            positionToAnimate = -1;
            notifyDataSetChanged();
        }
    }

    /**
     * View holder of a recommendation grid item.
     */
    class RecommendationViewHolder extends RecyclerView.ViewHolder {

        /**
         * Garment index of the last bind. onViewAttachedToWindow reports this index to the
         * listener, not the adapter position.
         */
        private int mListPosition = 0;
        private ImageView mGarmentImage;
        private TextView mGarmentVendor;
        private TextView mTitle;
        private ImageView quickClosetingIcon;
        private RelativeLayout baseLayout;
        // product influencer badge ui containers
        private FrameLayout influencerBadgeLayout;
        private TextView influencerBadgeRectangularTextView;
        private TextView influencerBadgeTriangularTextView;
        private TextView firstFitReviewBadgeLabelFirstLine;
        private TextView firstFitReviewBadgeLabelSecondLine;

        /**
         * Only the grid view type looks up child views. The typefaces are stored in adapter
         * fields, so showProductInfluencerbadges can use them once any grid holder exists.
         */
        RecommendationViewHolder(View itemView, int VIEW_TYPE) {
            super(itemView);
            if (VIEW_TYPE == RecommendationFragment.sCaseGridView) {
                mGarmentImage = itemView.findViewById(R.id.product_image);
                mGarmentVendor = itemView.findViewById(R.id.product_brand_name_text_view);
                mTitle = itemView.findViewById(R.id.product_title_text_view);

                influencerBadgeLayout = itemView.findViewById(R.id.influencer_badge_layout_recommendation);
                influencerBadgeRectangularTextView = itemView.findViewById(R.id.influencer_badge_rectangle_recommendation);
                influencerBadgeTriangularTextView = itemView.findViewById(R.id.influencer_badge_triangle_recommendation);
                firstFitReviewBadgeLabelFirstLine = itemView.findViewById(R.id.first_fit_review_influencer_badge_label1_recommendation);
                firstFitReviewBadgeLabelSecondLine = itemView.findViewById(R.id.first_fit_review_influencer_badge_label2_recommendation);

                quickClosetingIcon = itemView.findViewById(R.id.quickcloset_recommendation);

                mTypeFaceProximaBold = CustomFonts.proximaNovaBold(mContext);

                baseLayout = itemView.findViewById(R.id.recommendation_item_layout);

                typeFaceProximaNova = CustomFonts.proximaNovaRegular(mContext);
            }
        }
    }

    /*
    * get actual postion of recommendation item, ignoring expanded Qc view
    */
    private int getActualPosition(int position) {
        // Rows after the open panel sit one place later than their garment. With the panel at 6,
        // adapter position 7 maps to garment 6, while positions up to 6 are returned as they are.
        if (expandedPosition > -1 && position > expandedPosition) {
            return position - 1;
        }
        return position;
    }

    private void launchQuickClosetingView(final int position, final String collectionHandle, final String productHandle) {

        // A negative position comes from a holder that has no layout position. A pending panel
        // insert (positionToAnimate of 0 or more) also blocks a new tap.
        if (position < 0 || positionToAnimate >= 0) {
            return;
        }

        // The position comes from getLayoutPosition and may lie past an open panel, so it is
        // turned back into a garment index first.
        final int actualProductIndexClicked = getActualPosition(position);
        // Tapping the hanger of the garment whose panel is already open does nothing.
        if (clickedPosition == actualProductIndexClicked) {
            return;
        }
        LOG.debug("Scrolling to position : " + position);

        // Hides the persona bar and brings the tapped row into view before the panel is rebuilt.
        // removeAnimation shows the bar again on close.
        recommendationScroller.togglePersonaBarVisibility(false);
        recommendationScroller.scrollToPosition(position);

        // Waits 500 ms so the scroll can settle. The Handler posts to the looper of the thread
        // that built it.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                // An open panel is removed first, with its remove animation turned off. After
                // that, adapter positions match garment indices again, which the calculation below
                // relies on.
                if (expandedPosition >= 0) {
                    itemViewTypes.remove(expandedPosition);
                    mCollectionListItemAnimator.disableRemoveAnimation(true);
                    notifyItemRemoved(expandedPosition);
                }

                // The insert runs only once the item animator reports no running animations, so
                // the removal above has finished before the new entry goes in.
                mCollectionListItemAnimator.isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                    @Override
                    public void onAnimationsFinished() {
                        clickedPosition = actualProductIndexClicked;

                        // calculating next even item position based on clicked position
                        boolean scroll = false;
                        // The panel goes after the clicked garment's row of two. An even index is
                        // the left item, so garment 4 gives position 6; an odd index is the right
                        // item, so garment 5 also gives 6.
                        expandedPosition = (clickedPosition % 2) == 0 ? clickedPosition + 2 : clickedPosition + 1;

                        // For the last garment the even rule would point past the end. With 7
                        // garments and garment 6 tapped it would give 8, so the panel goes at 7
                        // instead. The last two garments also get a follow-up scroll.
                        if (clickedPosition == mRecommendationList.size() - 1) {
                            expandedPosition = clickedPosition + 1;
                            scroll = true;
                        }
                        else if (clickedPosition == mRecommendationList.size() - 2) {
                            // The second-to-last garment keeps the computed position. With 8
                            // garments and garment 6 tapped, position 8 is exactly the end of the
                            // list.
                            scroll = true;
                        }
                        // Marks the new panel for its first bind. onBindViewHolder fills a panel
                        // only at this position and then resets the marker.
                        positionToAnimate = expandedPosition;

                        // quick closeting view
                        itemViewTypes.add(expandedPosition, RecommendationFragment.sCaseQCProductView);
                        notifyItemInserted(expandedPosition);

                        // The analytics event reports a 1-based garment position, so garment 0 is
                        // logged as 1.
                        int garmentPosition = clickedPosition + 1;
                        String eventLabel = "collectionHandle=" + collectionHandle + ", productHandle=" + productHandle
                                + ", garmentPosition=" + garmentPosition;

                        GBGoogleAnalytics.pushCustomEvent("Collections", "Collections", "TapQCIcon", eventLabel);

                        // Turns remove animations back on, since they were switched off above to
                        // clear the previous panel.
                        mCollectionListItemAnimator.disableRemoveAnimation(false);

                        // Near the end of the list, once the insert animation has finished, the
                        // clicked garment is scrolled back into view.
                        if (scroll) {
                            mCollectionListItemAnimator.isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                                @Override
                                public void onAnimationsFinished() {
                                    recommendationScroller.scrollToPosition(clickedPosition);
                                }
                            });
                        }
                    }
                });
            }
        }, 500);
    }

    /**
     * Collapses the panel view's height to zero over SCROLL_ANIMATION_DURATION. After that it
     * takes the panel out of the adapter.
     */
    private void removeAnimation(final View view) {

        // Scrolls to the clicked garment first. clickedPosition comes before expandedPosition, so
        // its adapter position equals its garment index.
        recommendationScroller.scrollToPosition(clickedPosition);
        final int initialHeight = view.getHeight();

        ValueAnimator anim = ValueAnimator.ofInt(initialHeight, 0);

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame writes the animated height into the layout params and asks for a new
                // layout, so the row shrinks in place.
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = val;
                view.requestLayout();
            }
        });

        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {}

            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}

            // The guard skips the removal when the panel was already closed during the animation,
            // for example by removeAllExpandedQCViewsOnScrolling.
            @Override
            public void onAnimationEnd(Animator animation) {
                if (expandedPosition > -1) {
                    ViewGroup.LayoutParams param = view.getLayoutParams();
                    // Puts the original height back on the view. Otherwise a recycled holder would
                    // keep a height of zero.
                    param.height = initialHeight;
                    final int positionToClose = expandedPosition;
                    // Copies the position before the markers are reset, because notifyItemRemoved
                    // still needs it after expandedPosition becomes -1.
                    itemViewTypes.remove(positionToClose);
                    clickedPosition = -1;
                    expandedPosition = -1;
                    positionToAnimate = -1;
                    notifyItemRemoved(positionToClose);
                    recommendationScroller.togglePersonaBarVisibility(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {}
        });

        anim.setDuration(SCROLL_ANIMATION_DURATION);
        anim.start();
    }

    /**
     * Fades the panel in from transparent to opaque. Its scroll view and root layout stay
     * invisible until the fade ends, so partly loaded content is not shown.
     */
    private void insertAnimation(final View view) {
        final GBNestedScrollView nestedScrollView = view.findViewById(R.id.scroll_view);
        final RelativeLayout rootView = view.findViewById(R.id.rl_root_view);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(FADE_DURATION);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                nestedScrollView.setVisibility(View.INVISIBLE);
                rootView.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                nestedScrollView.setVisibility(View.VISIBLE);
                rootView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        view.startAnimation(alphaAnimation);
    }


    // Initializing product influencer badges
    private void initializeProductInfluencerBadges(RecommendationViewHolder holder){
        // Clears the text and backgrounds left by the previous bind, because recycled holders keep
        // them. It does not reset visibility.
        holder.influencerBadgeRectangularTextView.setText(null);
        holder.influencerBadgeLayout.setBackground(null);
        holder.influencerBadgeRectangularTextView.setBackground(null);

        holder.influencerBadgeTriangularTextView.setText(null);
        holder.influencerBadgeTriangularTextView.setBackground(null);

        holder.firstFitReviewBadgeLabelFirstLine.setText(null);
        holder.firstFitReviewBadgeLabelFirstLine.setBackground(null);

        holder.firstFitReviewBadgeLabelSecondLine.setText(null);
        holder.firstFitReviewBadgeLabelSecondLine.setBackground(null);

    }


    /**
     * This method is used to show the badges for exclusive product and most worn badge
     *
     * @param holder Recommendation holder object
     * @param position recommendation position
     */
    private void showProductInfluencerbadges(RecommendationViewHolder holder, int position) {

        // Only the first badge in the list is shown. Its tag is compared with the string resources
        // for the exclusive badge and the first-review-favorite badge.
        initializeProductInfluencerBadges(holder);

        if (mRecommendationList.get(position).getProductInfluencerBadgesList() != null && mRecommendationList.get(position).getProductInfluencerBadgesList().size() > 0) {

            if (mRecommendationList.get(position).getProductInfluencerBadgesList().get(0).getBadge().equals(mContext.getResources().getString(R.string.exclusive_badge_tag))) {
                LOG.info(mRecommendationList.get(position).getTitle() + " BLACK");
                holder.influencerBadgeLayout.setVisibility(View.VISIBLE);
                // The exclusive badge uses the bold typeface on the rectangular label. Its color
                // string must be in a form that Color.parseColor accepts, or the call throws
                // IllegalArgumentException.
                setProductBadgeUIProperties(holder.influencerBadgeRectangularTextView, mRecommendationList.get(position).getProductInfluencerBadgesList().get(0).getLabel(), Color.parseColor(mRecommendationList.get(position).getProductInfluencerBadgesList().get(0).getColor()), R.color.white, mTypeFaceProximaBold, holder.influencerBadgeTriangularTextView, R.drawable.influencer_badge_exclusive_triangular_background);
            }

            if (mRecommendationList.get(position).getProductInfluencerBadgesList().get(0).getBadge().equals(mContext.getResources().getString(R.string.first_review_favorite_badge_tag))) {
                LOG.info(mRecommendationList.get(position).getTitle() + "WHITE");
                // The label is split at its last space, so "A B C" becomes "A B" on the first line
                // and "C" in bold on the second. A label with no space leaves the first line empty.
                String firstLine = mRecommendationList.get(position).getProductInfluencerBadgesList().get(0).getLabel().substring(0, Math.max(0, mRecommendationList.get(position).getProductInfluencerBadgesList().get(0).getLabel().lastIndexOf(" ")));
                // When the label has no space, lastIndexOf gives -1, so this substring starts at 0
                // and the whole label goes on the second line.
                String secondLine = mRecommendationList.get(position).getProductInfluencerBadgesList().get(0).getLabel().substring(mRecommendationList.get(position).getProductInfluencerBadgesList().get(0).getLabel().lastIndexOf(" ") + 1);

                // Both lines share the badge color and the same triangle drawable. The first line
                // uses the regular typeface and the second line the bold one.
                holder.influencerBadgeLayout.setVisibility(View.VISIBLE);
                setProductBadgeUIProperties(holder.firstFitReviewBadgeLabelFirstLine, firstLine, Color.parseColor(mRecommendationList.get(position).getProductInfluencerBadgesList().get(0).getColor()), R.color.white, typeFaceProximaNova, holder.influencerBadgeTriangularTextView, R.drawable.influencer_badge_first_review_favorite_triangular_background);
                setProductBadgeUIProperties(holder.firstFitReviewBadgeLabelSecondLine,  secondLine, Color.parseColor(mRecommendationList.get(position).getProductInfluencerBadgesList().get(0).getColor()), R.color.white, mTypeFaceProximaBold, holder.influencerBadgeTriangularTextView, R.drawable.influencer_badge_first_review_favorite_triangular_background);
            }

        } else {
            // With no badges, every badge view is set invisible rather than gone, so the layout
            // keeps its space.
            holder.influencerBadgeRectangularTextView.setVisibility(View.INVISIBLE);
            holder.influencerBadgeLayout.setVisibility(View.INVISIBLE);
            holder.influencerBadgeTriangularTextView.setVisibility(View.INVISIBLE);
            holder.firstFitReviewBadgeLabelFirstLine.setVisibility(View.INVISIBLE);
            holder.firstFitReviewBadgeLabelSecondLine.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts are inflated on every call, and the holder built below uses only the one
        // that matches viewType.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommendation_grid_item, parent, false);
        View qcView = LayoutInflater.from(parent.getContext()).inflate(R.layout.qc_product_view, parent, false);
        RecyclerView.ViewHolder vh;

        // sCaseQCProductView gets the quick-closeting holder; every other type gets a grid item.
        if (viewType == RecommendationFragment.sCaseQCProductView) {
            vh = new ProductViewHolder(qcView);

        } else {
            vh = new RecommendationViewHolder(v, RecommendationFragment.sCaseGridView);
        }
        return vh;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // The cast holds because onCreateViewHolder builds only ProductViewHolder and
        // RecommendationViewHolder instances. Clearing the image background lets a detached grid
        // row drop its image.
        if (!(holder instanceof ProductViewHolder)) {
            ((RecommendationViewHolder) holder).mGarmentImage.setBackground(null);
        }

        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Fires on every attach, so a grid row that scrolls back into view is reported again with
        // its garment index.
        if (null != mRecommendationListener && !(holder instanceof ProductViewHolder)) {
            mRecommendationListener.onRecommendationView(((RecommendationViewHolder) holder).mListPosition);
        }

        super.onViewAttachedToWindow(holder);
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the per-row type list, so positions must stay in step with itemViewTypes. Any
        // insert or removal there is paired with a notify call.
        return itemViewTypes.get(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Grid rows show the garment at the shifted index. A panel row is filled only on the bind
        // that follows its insertion.
        if (holder.getItemViewType() == RecommendationFragment.sCaseGridView) {
            if (null != mRecommendationList && mRecommendationList.size() > 0) {
                final RecommendationViewHolder recommendationHolder = (RecommendationViewHolder) holder;
                // Converts the adapter position to a garment index, so rows after an open panel
                // show the right garment.
                final int exactPosition = getActualPosition(position);
                // Resets the hanger to its default image on every bind, since a recycled holder
                // may still carry the after-add image.
                recommendationHolder.quickClosetingIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.hanger_x));

                recommendationHolder.mGarmentVendor.setText(mRecommendationList.get(exactPosition).getBrand().toUpperCase());

                recommendationHolder.mTitle.setText(mRecommendationList.get(exactPosition).getTitle());

                String imageUrl = mRecommendationList.get(exactPosition).getImageMedium();
                String updatedImageUrl = mProtocol + imageUrl;
                // The image load is decided by the raw URL. An empty or null value clears the
                // image instead of loading only the prefix.
                if (null != imageUrl && imageUrl.length() > 0) {
                    GBImageLoader.get(mContext).setImage(recommendationHolder.mGarmentImage, updatedImageUrl, mContext);
                } else {
                    GBImageLoader.get(mContext).setImage(recommendationHolder.mGarmentImage, null, mContext);
                }

                // Saved here so onViewAttachedToWindow can report this garment later.
                recommendationHolder.mListPosition = exactPosition;

                showProductInfluencerbadges(recommendationHolder, exactPosition);

                // The icon is only ever made visible here, never hidden. Where these conditions
                // fail, it keeps the visibility it already has.
                if (mLaunchedFrom.equals("from_collection_of_collections") && isRemoteSwitchOnForQC) {
                    recommendationHolder.quickClosetingIcon.setVisibility(View.VISIBLE);
                }

                //To show the hangar selected state for those products which have been added to closet from quickclosetting view
                if (mRecommendationList.get(exactPosition).isAddedToClosetStatus()) {
                    // Replaces the default hanger for garments that onClose has marked as added to
                    // the closet.
                    recommendationHolder.quickClosetingIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.hanger_after_add_to_closet));
                }

                // setting on click listener for quick closeting icon
                recommendationHolder.quickClosetingIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than bind time, because
                        // opening or closing a panel shifts rows without rebinding them.
                        launchQuickClosetingView(holder.getLayoutPosition(), null, mRecommendationList.get(exactPosition).getProductHandle());
                    }
                });

                recommendationHolder.baseLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Opens the product screen for the garment index captured at bind time.
                        recommendationScroller.launchProductActivity(exactPosition, false, null);
                    }
                });
            }
        } else if (holder.getItemViewType() == RecommendationFragment.sCaseQCProductView && position == positionToAnimate) {

            // clearPreviousData empties content left by the holder's earlier use before the new
            // product is shown.
            final ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            productViewHolder.clearPreviousData();
            // clickedPosition is a garment index, and launchQuickClosetingView sets it before it
            // inserts the panel entry.
            final IProductNavigable product = mRecommendationList.get(clickedPosition);

            final int productIndex = clickedPosition;
            // The product is shown after a 500 ms delay. Its algorithm name is passed to the
            // scroller first, then its large image and index are handed to show.
            if (clickedPosition > -1) {

                // Product content is filled in 500 ms later, using the garment index taken at
                // bind time.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // set algo used for product whose qc needs to be shown
                        recommendationScroller.setRecommendationAlgoName(mRecommendationList.get(productIndex).getRecommendationAlgorithmType());

                        // Passes the scroller's collection type, size advisor model, event handler
                        // and rating visibility along with the product, its image and its index.
                        productViewHolder.show(product, recommendationScroller.getCollectionType(), recommendationScroller.getSizeAdvisorModel(),
                                recommendationScroller.getProductEventHandler(), mRecommendationList.get(productIndex).getImageLarge(), true, recommendationScroller.isQCRatingVisible(), productIndex);
                    }
                }, 500);

            }

            // The panel's callbacks read clickedPosition when they fire, so they always act on the
            // garment whose panel is open.
            productViewHolder.setProductViewListener(new ProductViewHolder.IProductViewListener() {

                @Override
                public void onLoadStarted() {
                }

                @Override
                public void onLoadFinished() {
                    // After loading, the panel is scrolled into view when one is open, and then
                    // faded in.
                    if (expandedPosition >= 0) {

                        recommendationScroller.scrollToPosition(expandedPosition);
                    }
                    insertAnimation(productViewHolder.getView());
                    // These are the same last-two-garments cases that launchQuickClosetingView
                    // scrolls for. They get an extra spacer element in the panel.
                    if (clickedPosition == mRecommendationList.size() - 1 || clickedPosition == mRecommendationList.size() - 2) {
                        productViewHolder.renderSpaceElementVisible();
                    }
                }

                @Override
                public void onClose(boolean isQcCrossClicked, boolean isAddedToCloset) {
                    // The cross-icon analytics event is sent only when the user closed the panel
                    // with its cross.
                    if (isQcCrossClicked) {
                        GBGoogleAnalytics.pushCustomEvent("Collections", "Collections", "TapQCCrossIcon", "");
                    }
                    // Marks the garment and rebinds its grid row, so the hanger switches to its
                    // after-add image. The row sits before the panel, so its garment index is also
                    // its adapter position.
                    if (isAddedToCloset) {
                        mRecommendationList.get(clickedPosition).setAddedToClosetStatus(true);
                        notifyItemChanged(clickedPosition);
                    } else {
                        if (!mRecommendationList.get(clickedPosition).isAddedToClosetStatus()) {
                            mRecommendationList.get(clickedPosition).setAddedToClosetStatus(false);
                        }
                    }
                    // The collapse runs in every close case. The panel entry is removed only when
                    // that animation ends.
                    removeAnimation(productViewHolder.getView());
                }

                @Override
                public void onClickViewProductDetails() {
                    GBGoogleAnalytics.pushCustomEvent("Collections", "Collections", "TapQCProductDetailsLink", "");
                    recommendationScroller.launchProductActivity(clickedPosition, true, null);
                }

                @Override
                public void onClickProductReviewsText() {
                    // Builds a destination path from the product id. With id 42 the path is
                    // /products/42/reviews, and it is passed with the clicked garment to the
                    // product screen.
                    String productReviewDestinationUrl = "/products/" + mRecommendationList.get(clickedPosition).getProductId() + "/reviews";
                    recommendationScroller.launchProductActivity(clickedPosition, true, productReviewDestinationUrl);
                }

                @Override
                public void adjustSizeSelectorPosition(int selectorSpaceFromTop) {
                    // Forwards the size selector's distance from the top to the scroller, with 200
                    // as the second argument.
                    recommendationScroller.scrollDownToPositionDp(selectorSpaceFromTop, 200);
                }

            });
            // Resetting the marker lets launchQuickClosetingView accept taps again. It also keeps
            // later binds of this panel row from filling it a second time.
            positionToAnimate = -1;
        }
    }

    /**
     * The badge background is an ARGB color int, while textColor is a color resource id resolved
     * through the context. The triangle view is also made visible with the given drawable.
     */
    private void setProductBadgeUIProperties(TextView textView, String badgeLabel, int badgeBackgroundColor, int textColor, Typeface typeface, TextView influencerBadgeTriangularTextView, int triangleUIBackground){
        textView.setVisibility(View.VISIBLE);
        textView.setBackgroundColor(badgeBackgroundColor);
        textView.setText(badgeLabel);
        textView.setTextColor(ContextCompat.getColor(mContext, textColor));
        textView.setTypeface(typeface);

        influencerBadgeTriangularTextView.setVisibility(View.VISIBLE);
        influencerBadgeTriangularTextView.setBackground(ContextCompat.getDrawable(mContext, triangleUIBackground));
    }


    @Override
    public int getItemCount() {
        // Counts panel entries as well as grid entries, so the count is one more than the number
        // of garments while a panel is open.
        return itemViewTypes.size();
    }
}
