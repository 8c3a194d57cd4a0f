/*
 * Feeds a RecyclerView grid of products, followed by an optional sub-collection section, and can
 * splice an expanded quick-closet panel into the grid below a tapped product. itemViewTypes
 * mirrors the product list with one 0 per product, plus a single 5 at expandedPosition while a
 * panel is open. getItemViewType and getItemCount derive every adapter position from that list,
 * with a type-4 row right after it and a type-2 row for each sub-collection. Tapping the hanger
 * icon runs launchQuickClosetingView, which scrolls, collapses any open panel and inserts the new
 * type-5 entry; the panel's first bind fills a ProductViewHolder, and closing it shrinks the view
 * through removeAnimation before the entry is dropped. clickedPosition, expandedPosition and
 * positionToAnimate are the shared state these steps set and reset, and getActualPosition maps
 * adapter positions back to product indices while a panel is open.
 */
package com.garmevel.gbcloset.collections.adapters;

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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.utils.ClosetUtils;
import com.garmevel.gbcloset.collections.objects.Product;
import com.garmevel.gbcloset.collections.objects.response.SubCollection;
import com.garmevel.gbcloset.collections.ui.CollectionListFragment;
import com.garmevel.gbcloset.collections.ui.CollectionsActivity;
import com.garmevel.gbcloset.collections.ui.ICollectionViewScroller;
import com.garmevel.gbcloset.common.remoteconfig.FirebaseRemoteConfigWrapper;
import com.garmevel.gbcloset.common.remoteconfig.RemoteConfig;
import com.garmevel.gbcloset.common.ui.GBImageLoader;
import com.garmevel.gbcloset.common.utils.CustomFonts;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.product.objects.IProductNavigable;
import com.garmevel.gbcloset.product.ui.GBNestedScrollView;

import java.util.ArrayList;
import java.util.List;

import platform.caastle.com.caastleinfa.NordatixServices;
import platform.nordatix.com.caastleinfa.analytics.eventbuilders.EngineeringEventACGBuilder;
import platform.caastle.com.caastleinfa.analytics.events.objects.GBEventTypes;
import platform.caastle.com.caastleinfa.analytics.events.utils.GBEventEmitter;
import platform.nordatix.com.caastleinfa.config.NordatixConfig;

public class CollectionListDataAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final GBLogger LOG = new GBLogger(
            CollectionListDataAdapter.class);
    private static final int FADE_DURATION = 250; // in milliseconds
    /**
     * Length in milliseconds of the height-collapse animation that removeAnimation runs when the
     * quick-closet panel closes.
     */
    private static final int SCROLL_ANIMATION_DURATION = 700;
    private Context mContext;
    /**
     * The same list object the constructor receives; getProduct hands it back, and
     * changeItemViewTypesList expects it to have grown in place.
     */
    private List<Product> mProductsList;
    private ArrayList<SubCollection> mSubCollections;
    private ICollectionViewScroller collectionViewScroller;
    private Typeface boldTypeFace, regularTypeFace;

    private CollectionListItemAnimator mCollectionListItemAnimator;

    /**
     * Adapter position of a type-5 row that was just inserted and has not been filled yet, or -1;
     * while it is 0 or more, launchQuickClosetingView ignores new hanger taps.
     */
    private int positionToAnimate = -1;
    /**
     * Adapter position of the open quick-closet row, or -1 when none is open; every index that
     * getActualPosition shifts is measured against it.
     */
    private int expandedPosition = -1;
    /**
     * Product index whose panel is open, or -1. The panel row always comes after this product, so
     * the value is also that product's adapter position.
     */
    private int clickedPosition = -1;

    /**
     * One view type per grid slot: 0 for each product and 5 for the open panel. Its size marks
     * where the sub-collection section begins.
     */
    private ArrayList<Integer> itemViewTypes = new ArrayList<Integer>();

    /**
     * Static, so it is shared by every adapter instance; the hanger click sets it to true and
     * nothing here resets it.
     */
    public static Boolean isQuickCloset = false;
    /**
     * Read once in the constructor, so a remote-config change made afterward does not affect this
     * adapter.
     */
    private boolean isRemoteSwitchOnForQC = false;

    public CollectionListDataAdapter(Context context,
                                     List<Product> productsList, ArrayList<SubCollection> subCollections,
                                     ICollectionViewScroller collectionViewScroller,
                                     CollectionListItemAnimator animator) {
        LOG.debug(" CollectionListDataAdapter >> CollectionListDataadapter created");
        mContext = context;
        mProductsList = productsList;
        mSubCollections = subCollections;
        this.collectionViewScroller = collectionViewScroller;
        mCollectionListItemAnimator = animator;
        isRemoteSwitchOnForQC = FirebaseRemoteConfigWrapper.isQuickClosettingEnabled();

        // productsList must be non-null here; the grid starts with one type-0 entry per product
        // and no panel open.
        initializeItemViewTypes(mProductsList.size());
    }

    private void initializeItemViewTypes(int itemCount) {
        for (int i = 0; i < itemCount; i++) {
            itemViewTypes.add(0);
        }
    }

    public List<Product> getProduct() {
        return mProductsList;
    }

    /**
     * Brings itemViewTypes up to date after products have been appended to the shared list, by
     * appending type-0 entries without ever removing any. The open panel's extra entry is added
     * back into the count: with 30 products, 20 products already tracked and a panel open (21
     * entries), 30 - 21 + 1 = 10 entries are appended at positions 21 to 30. When the count is
     * zero or negative nothing changes, and no notify call is made here.
     */
    public void changeItemViewTypesList() {
        int listChangeCount = mProductsList.size() - itemViewTypes.size();
        int fromPosition = itemViewTypes.size();
        if (expandedPosition > -1) {
            listChangeCount++;
        }

        if (listChangeCount > 0) {
            for (int i = 0; i < listChangeCount; i++) {
                // Index fromPosition + i is always the current end of the list, so each call
                // appends.
                itemViewTypes.add(fromPosition + i,
                        0);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == 0) {
            // Converts the adapter position to a product index so that rows after an open panel
            // still show the right product. The click listeners below capture this index, and it
            // stays correct when rows shift without being rebound.
            final int actualPosition = getActualPosition(position);
            final CollectionListViewHolder collectionListViewHolder = (CollectionListViewHolder) holder;
            if (mProductsList != null && mProductsList.size() > 0) {
                // The default hanger drawable is reset on every bind because a recycled holder may
                // still show the "added" drawable from an earlier product.
                collectionListViewHolder.quickClosetingIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.hanger_x));
                collectionListViewHolder.productBrandName.setText(mProductsList
                        .get(actualPosition).getBrand());
                collectionListViewHolder.productTitle.setText(mProductsList.get(
                        actualPosition).getTitle());
                collectionListViewHolder.ratingBar.setRating(mProductsList.get(
                        actualPosition).getAvgRating());

                // Leave room for the applied filter bar above the first row
                if (collectionViewScroller.isAppliedFilterVisible() && (position == 0 || position == 1)) {
                    // Positions 0 and 1 form the first row of the two-column grid, so both get the
                    // spacer.
                    collectionListViewHolder.appliedFilterSpace.setVisibility(View.VISIBLE);
                } else {
                    collectionListViewHolder.appliedFilterSpace.setVisibility(View.GONE);
                }

                String compactURL = GBUtils.getCompactURL(mProductsList.get(
                        actualPosition).getImgUrl());
                GBImageLoader.get(mContext).setImage(
                        collectionListViewHolder.productImage, compactURL,
                        mContext);

                // Only the first badge in the product's list is considered.
                showProductInfluenceBadges(collectionListViewHolder, actualPosition);

                if (isRemoteSwitchOnForQC) {
                    collectionListViewHolder.quickClosetingIcon.setVisibility(View.VISIBLE);
                } else {
                    collectionListViewHolder.quickClosetingIcon.setVisibility(View.INVISIBLE);
                }
                // Only ever switches to the "added" drawable; the reset at the start of this bind
                // covers products that are not added.
                if (mProductsList.get(actualPosition).isAddedToClosetStatus()) {
                    collectionListViewHolder.quickClosetingIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.hanger_after_add_to_closet));
                }
                collectionListViewHolder.quickClosetingIcon
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isQuickCloset = true;
                                // The layout position at click time is passed, not the bound
                                // position, so that launchQuickClosetingView sees where the row is
                                // now.
                                CollectionListFragment.isFalseScroll = true;
                                launchQuickClosetingView(holder.getLayoutPosition(), collectionViewScroller.getCollectionType().getHandle(), mProductsList.get(actualPosition).getProductHandle());

                                /** Closet Flow Analytics **/
                                String id = CollectionListFragment.id;
                                if (id != null) {

                                    // Stays 0 when no tenant config is loaded.
                                    int namespaceId = 0;

                                    if (NordatixConfig.tenantConfig != null
                                            && NordatixConfig.tenantConfig.getTenantConfigResponseData() != null) {

                                        namespaceId = NordatixConfig.tenantConfig.getTenantConfigResponseData().getTenant().getNamespaceId();

                                    }
                                    // A new event id is stored in the static CollectionsActivity
                                    // field before sending, so that later screens can reference
                                    // this click.
                                    CollectionsActivity.Source_Event_ID_FOR_PDP = GBEventEmitter.generateUUID();
                                    // The event is sent only when CollectionListFragment.id is
                                    // set. It reports a 1-based grid position, so product index 0
                                    // is sent as 1, and uses the product's first style color.
                                    NordatixServices.analyticsService.send(
                                            new EngineeringEventACGBuilder()
                                                    .setEventBase(CollectionsActivity.Source_Event_ID,
                                                            CollectionsActivity.Source_Event_ID_FOR_PDP,
                                                            ClosetUtils.currentGBEventTimeStamp(),
                                                            GBEventTypes.HANGER_CLICK.toString(),
                                                            namespaceId,
                                                            id,
                                                            1,
                                                            NordatixConfig.userConfig.getUuid(),
                                                            (actualPosition + 1),        //Position
                                                            "app.android",
                                                            mProductsList.get(actualPosition).getStyleColors().get(0))
                                                    .build()
                                    );
                                }
                            }
                        });
                collectionListViewHolder.baseLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A plain card tap opens the product screen using the product index, not
                        // the adapter position.
                        collectionViewScroller.launchProductActivity(actualPosition, false, null);
                    }
                });
            }
        } else if (holder.getItemViewType() == 2) {
            CollectionListViewHolder collectionListViewHolder = (CollectionListViewHolder) holder;
            if (mSubCollections != null && mSubCollections.size() > 0) {
                // Position itemViewTypes.size() is the type-4 row, so the tile index skips it:
                // with 10 grid entries, position 11 shows sub-collection 0.
                GBImageLoader.get(mContext).setImage(collectionListViewHolder.collectionCategoryImage, mSubCollections.get((position - itemViewTypes.size() - 1)).getImageUrl(), mContext);
                collectionListViewHolder.collectionCategoryImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SubCollection subCollection = mSubCollections.get((position - itemViewTypes.size() - 1));
                        // adding to analytics
                        String subCollectionPageName = "Collection - " + collectionViewScroller.getCollectionType().getTitle();

                        // The analytics label joins the sub-collection title and the app UUID with
                        // a colon.
                        GBGoogleAnalytics.pushCustomEvent(subCollectionPageName, subCollectionPageName, "ClickOnNASubCollectionLink", subCollection.getTitle() + ":" + GBAppConfig.getUUID());
                        // The tile switches tabs to the sub-collection's handle instead of opening
                        // a product.
                        collectionViewScroller.switchCollectionTabs(subCollection.getHandle());
                    }
                });
            } else {
                GBImageLoader.get(mContext).setImage(collectionListViewHolder.collectionCategoryImage, mSubCollections.get(position - (itemViewTypes.size())).getImageUrl(), mContext);
            }
        } else if (holder.getItemViewType() == 5) {
            // Refresh only the selected row
            if (position == positionToAnimate) {
                final ProductViewHolder productViewHolder = (ProductViewHolder) holder;
                // Clears whatever a recycled panel holder showed before it is refilled below.
                productViewHolder.clearPreviousData();
                final IProductNavigable product = mProductsList.get(clickedPosition);

                if (clickedPosition > -1) {
                    // Filling the view is deferred by 500 ms and uses the product index taken
                    // when it was posted.
                    final int productIndex = clickedPosition;
                    // The delayed runnable shows the product captured at bind time, together with
                    // the image URL of the index captured here.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            productViewHolder.show(product, collectionViewScroller.getCollectionType(),
                                    collectionViewScroller.getSizeAdvisorModel(), collectionViewScroller.getProductEventHandler(),
                                    mProductsList.get(productIndex).getImgUrl(), false, collectionViewScroller.isQCRatingVisible(), productIndex);
                        }
                    }, 500);
                }

                productViewHolder.setProductViewListener(new ProductViewHolder.IProductViewListener() {
                    @Override
                    public void onClose(boolean closing, boolean selected) {
                        // closing marks a tap on the cross icon, which is logged only to
                        // analytics; selected decides whether the product is marked as added.
                        if (closing) {
                            GBGoogleAnalytics.pushCustomEvent("Collections", "Collections", "TapQCCrossIcon", "");
                        }

                        if (selected) {
                            // clickedPosition always lies before expandedPosition, so the mapping
                            // leaves it unchanged and it serves as both product index and adapter
                            // position.
                            final int pos = getActualPosition(clickedPosition);
                            mProductsList.get(pos).setAddedToClosetStatus(true);
                            // Rebinding the product row swaps its hanger to the "added" drawable.
                            notifyItemChanged(clickedPosition);

                        } else {
                            if (!mProductsList.get(clickedPosition).isAddedToClosetStatus())
                                mProductsList.get(clickedPosition).setAddedToClosetStatus(false);
                        }
                        // Every close path collapses the panel, whether or not anything was
                        // selected.
                        removeAnimation(productViewHolder.getView());
                    }

                    @Override
                    public void onLoadFinished() {
                        // Brings the newly loaded panel into view before it fades in.
                        if (expandedPosition >= 0) {
                            collectionViewScroller.scrollToPosition(expandedPosition);
                        }

                        insertAnimation(productViewHolder.getView());
                        // The last two products sit in the bottom row of the grid, and for them
                        // the panel renders its extra space element.
                        if (clickedPosition == mProductsList.size() - 1 || clickedPosition == mProductsList.size() - 2) {
                            productViewHolder.renderSpaceElementVisible();
                        }

                    }

                    @Override
                    public void onLoadStarted() {
                    }

                    @Override
                    public void onClickViewProductDetails() {
                        GBGoogleAnalytics.pushCustomEvent("Collections", "Collections", "TapQCProductDetailsLink", "");
                        // The second argument is true here, where the plain card tap passes false.
                        collectionViewScroller.launchProductActivity(clickedPosition, true, null);
                    }

                    @Override
                    public void onClickProductReviewsText() {
                        // Builds a path such as "/products/123/reviews" from the product id, which
                        // the launched product screen receives.
                        String urlPath = "/products/" + mProductsList.get(clickedPosition).getProductId() + "/reviews";
                        collectionViewScroller.launchProductActivity(clickedPosition, true, urlPath);
                    }

                    @Override
                    public void adjustSizeSelectorPosition(int scrollTo) {
                        // Forwards the panel's requested scroll offset with a fixed second
                        // argument of 200.
                        collectionViewScroller.scrollDownToPositionDp(scrollTo, 200);
                    }
                });
                // Reset after the first fill, so later rebinds of this row (for example after
                // scrolling) skip the block above, and hanger taps are accepted again.
                positionToAnimate = -1;
            }
        }
    }

    /**
     * Maps an adapter position to a product index: with a panel at 6, positions 0 to 6 map to
     * themselves and position 7 maps to product 6. The panel row itself is never passed in here.
     */
    private int getActualPosition(int position) {
        // If list item under SBS expanded, then adjusting position otherwise
        // return same position
        return expandedPosition > -1 && position > expandedPosition ? position - 1
                : position;
    }

    private void launchQuickClosetingView(final int position, final String collectionHandle, final String productHandle) {
        // If any layout swap animation under progress or same row clicked then ignore click event
        if (position < 0 || positionToAnimate >= 0)
            return;
        // Computed against the panel that is still open, so the result is a product index even
        // though that panel is about to be removed.
        final int actualPosition = getActualPosition(position);
        // Tapping the hanger of the product whose panel is already open does nothing.
        if (clickedPosition == actualPosition)
            return;

        LOG.debug("Scrolling to position : " + position);

        // Hide the persona bar while scrolling to the clicked item
        collectionViewScroller.togglePersonaBarVisibility(false);
        // The grid is scrolled first, and the swap waits 500 ms so it starts after that scroll.
        collectionViewScroller.scrollToPosition(position);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any open panel is removed before the new one is placed. After that, product
                // indices and adapter positions match, which the placement math below relies on.
                if (expandedPosition >= 0) {
                    itemViewTypes.remove(expandedPosition);
                    // Removal runs without the remove animation so the old panel disappears at
                    // once; the animation is turned back on after the insert.
                    mCollectionListItemAnimator.disableRemoveAnimation(true); // Disabling remove animation during this action
                    notifyItemRemoved(expandedPosition);
                }

                // isRunning with a listener defers the callback until the item animator is idle,
                // which is immediate if nothing is animating.
                mCollectionListItemAnimator.isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                    @Override
                    public void onAnimationsFinished() {
                        clickedPosition = actualPosition;
                        // In the two-column grid, an even index is a left cell, so the panel goes
                        // after its right-hand neighbour: product 4 puts the panel at 6, and
                        // product 5 also puts it at 6.
                        boolean isLeftItem = (actualPosition % 2 == 0);

                        expandedPosition = isLeftItem ? actualPosition + 2 : actualPosition + 1;
                        boolean scroll = false;
                        // Special Case: When last item in the list is clicked
                        if (clickedPosition == mProductsList.size() - 1) {
                            scroll = true;
                            // For the last product, +2 would point past the end of itemViewTypes,
                            // and ArrayList.add would throw. With 7 products, clicking product 6
                            // gives 8, which is corrected to 7.
                            expandedPosition = actualPosition + 1;
                        }
                        // Special Case: When second last item in the list is clicked
                        else if (clickedPosition == mProductsList.size() - 2) {
                            // The second-to-last product keeps its computed slot and is only
                            // scrolled into view after the insert.
                            scroll = true;
                        }
                        // Marks the new row so that its first bind fills the panel.
                        positionToAnimate = expandedPosition;
                        itemViewTypes.add(expandedPosition, 5);
                        notifyItemInserted(expandedPosition);
                        // Reported to analytics as a 1-based position.
                        int garmentPosition = clickedPosition + 1;

                        String customGAEvent = "collectionHandle=" + collectionHandle + ", " + "productHandle=" + productHandle
                                + ", garmentPosition=" + garmentPosition;
                        GBGoogleAnalytics.pushCustomEvent("Collections", "Collections", "TapQCIcon", customGAEvent);
                        mCollectionListItemAnimator.disableRemoveAnimation(false); // Enabling remove animation during this action

                        if (scroll) {
                            // Waits for the insert animation to finish before scrolling back to
                            // the clicked product.
                            mCollectionListItemAnimator.isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                                @Override
                                public void onAnimationsFinished() {
                                    collectionViewScroller.scrollToPosition(clickedPosition);

                                }
                            });

                        }

                    }
                });
            }
        }, 500);
    }

    private void removeAnimation(final View v) {
        // Scrolls back to the clicked product before the panel starts shrinking.
        collectionViewScroller.scrollToPosition(clickedPosition);

        // The starting height is kept so it can be restored once the animation ends.
        final int initialHeight = v.getHeight();
        final ValueAnimator animator =
                ValueAnimator.ofInt(initialHeight, 0);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Integer value = (Integer) valueAnimator.getAnimatedValue();
                // Each frame writes the animated height into the layout params and requests a new
                // layout, so the panel shrinks smoothly to 0.
                v.getLayoutParams().height = value.intValue();
                v.requestLayout();
            }
        });

        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Skipped when the panel has already been cleared, for example by
                // removeAllExpandedQCViewsOnScrolling, while the animation was running.
                if (expandedPosition > -1) {
                    // Restores the height because the holder is recycled; otherwise a later panel
                    // would keep a height of 0.
                    v.getLayoutParams().height = initialHeight;
                    // The position is saved before the indices are reset to -1, since the notify
                    // call below needs it.
                    int removePosition = expandedPosition;
                    itemViewTypes.remove(removePosition);
                    clickedPosition = -1;
                    expandedPosition = -1;
                    positionToAnimate = -1;
                    notifyItemRemoved(removePosition);
                    // Show the persona bar again once the expanded view is gone
                    collectionViewScroller.togglePersonaBarVisibility(true);

                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator, boolean arg1) {
            }
        });

        animator.setDuration(SCROLL_ANIMATION_DURATION);
        animator.start();
    }

    /**
     * Fades the panel view in from transparent to opaque over FADE_DURATION. Its inner scroll view
     * and root layout are hidden while the fade runs and shown when it ends.
     */
    private void insertAnimation(final View v) {
        final GBNestedScrollView gbNestedScrollView = v.findViewById(R.id.scroll_view);
        final RelativeLayout relativeLayout = v.findViewById(R.id.rl_root_view);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(FADE_DURATION);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                gbNestedScrollView.setVisibility(View.INVISIBLE);
                relativeLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                gbNestedScrollView.setVisibility(View.VISIBLE);
                relativeLayout.setVisibility(View.VISIBLE);
            }
        });
        v.startAnimation(alphaAnimation);
    }

    /**
     * Clears badge text and backgrounds that a recycled holder may still show from its previous
     * product. Visibility is left unchanged here.
     */
    private void initializeProductInfluenceBadges(CollectionListViewHolder collectionListViewHolder) {
        collectionListViewHolder.influenceBadgeRectangularTextView.setText(null);
        collectionListViewHolder.influenceBadgeLayout.setBackground(null);
        collectionListViewHolder.influenceBadgeRectangularTextView.setBackground(null);
        collectionListViewHolder.influenceBadgeTriangularTextView.setText(null);
        collectionListViewHolder.influenceBadgeTriangularTextView.setBackground(null);
        collectionListViewHolder.firstFitReviewBadgeLabelFirstLine.setText(null);
        collectionListViewHolder.firstFitReviewBadgeLabelFirstLine.setBackground(null);
        collectionListViewHolder.firstFitReviewBadgeLabelSecondLine.setText(null);
        collectionListViewHolder.firstFitReviewBadgeLabelSecondLine.setBackground(null);
    }

    private void showProductInfluenceBadges(CollectionListViewHolder collectionListViewHolder, int actualPosition) {
        initializeProductInfluenceBadges(collectionListViewHolder);
        if (mProductsList.get(actualPosition).getProductInfluencerBadgesList() != null && mProductsList.get(actualPosition).getProductInfluencerBadgesList().size() > 0) {
            // The badge kind is found by comparing its tag with string resources. Color.parseColor
            // throws IllegalArgumentException if the color string cannot be parsed.
            if (mProductsList.get(actualPosition).getProductInfluencerBadgesList().get(0).getBadge().equals(mContext.getResources().getString(R.string.exclusive_badge_tag))) {
                collectionListViewHolder.influenceBadgeLayout.setVisibility(View.VISIBLE);
                // An exclusive badge uses the rectangular label in bold on the badge color,
                // together with its triangular piece.
                setProductBadgeUIProperties(collectionListViewHolder.influenceBadgeRectangularTextView, mProductsList.get(actualPosition).getProductInfluencerBadgesList().get(0).getLabel(), Color.parseColor(mProductsList.get(actualPosition).getProductInfluencerBadgesList().get(0).getColor()), R.color.white, boldTypeFace, collectionListViewHolder.influenceBadgeTriangularTextView, R.drawable.influencer_badge_exclusive_triangular_background);
            }
            if (mProductsList.get(actualPosition).getProductInfluencerBadgesList().get(0).getBadge().equals(mContext.getResources().getString(R.string.first_review_favorite_badge_tag))) {
                LOG.info(mProductsList.get(actualPosition).getTitle() + "WHITE");
                // The label is split at its last space into two lines, so "ab cd ef" gives "ab cd"
                // and "ef". A label with no space leaves the first line empty.
                String firstString = mProductsList.get(actualPosition).getProductInfluencerBadgesList().get(0).getLabel().substring(0, Math.max(0, mProductsList.get(actualPosition).getProductInfluencerBadgesList().get(0).getLabel().lastIndexOf(" ")));
                String secondString = mProductsList.get(actualPosition).getProductInfluencerBadgesList().get(0).getLabel().substring(mProductsList.get(actualPosition).getProductInfluencerBadgesList().get(0).getLabel().lastIndexOf(" ") + 1);
                collectionListViewHolder.influenceBadgeLayout.setVisibility(View.VISIBLE);
                // Both lines share the badge color; the first line is regular weight and the
                // second bold, and both use the same triangular background.
                setProductBadgeUIProperties(collectionListViewHolder.firstFitReviewBadgeLabelFirstLine, firstString, Color.parseColor(mProductsList.get(actualPosition).getProductInfluencerBadgesList().get(0).getColor()), R.color.white, regularTypeFace, collectionListViewHolder.influenceBadgeTriangularTextView, R.drawable.influencer_badge_first_review_favorite_triangular_background);
                setProductBadgeUIProperties(collectionListViewHolder.firstFitReviewBadgeLabelSecondLine, secondString, Color.parseColor(mProductsList.get(actualPosition).getProductInfluencerBadgesList().get(0).getColor()), R.color.white, boldTypeFace, collectionListViewHolder.influenceBadgeTriangularTextView, R.drawable.influencer_badge_first_review_favorite_triangular_background);
            }
        } else {
            // Products with no badges hide every badge view. The views become visible again only
            // through setProductBadgeUIProperties or the exclusive and favorite branches.
            collectionListViewHolder.influenceBadgeRectangularTextView.setVisibility(View.INVISIBLE);
            collectionListViewHolder.influenceBadgeLayout.setVisibility(View.INVISIBLE);
            collectionListViewHolder.influenceBadgeTriangularTextView.setVisibility(View.INVISIBLE);
            collectionListViewHolder.firstFitReviewBadgeLabelFirstLine.setVisibility(View.INVISIBLE);
            collectionListViewHolder.firstFitReviewBadgeLabelSecondLine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Drops the open panel at once, with no animation, and rebinds the whole list. Unlike
     * removeAnimation, it does not show the persona bar again.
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

    @Override
    public long getItemId(int position) {
        // Defers to the base adapter, which returns RecyclerView.NO_ID by default.
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Grid slots take their stored type. The slot just after the grid is the type-4 row, and
        // every later position is a type-2 sub-collection tile.
        if (position < itemViewTypes.size()) {
            return itemViewTypes.get(position);
        } else if (position == itemViewTypes.size()) {
            return 4;
        } else {
            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All four layouts are inflated on every call, and only the one that matches viewType is
        // wrapped in a holder.
        View collectionListItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_list_item, parent, false);
        View collectionSummaryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.collections_summary_tabs_layout, parent, false);
        View qcProductView = LayoutInflater.from(parent.getContext()).inflate(R.layout.qc_product_view, parent, false);
        View subcollectionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.subcollection_text_view, parent, false);
        switch (viewType) {
            case 0:
                return new CollectionListViewHolder(collectionListItemView, 0);
            case 2:
                // Type 2 uses the summary layout, and the holder looks up the category image in
                // it.
                return new CollectionListViewHolder(collectionSummaryView, 2);
            case 4:
                // Type 4 uses the sub-collection text layout; its holder looks up no views.
                return new CollectionListViewHolder(subcollectionView, 4);
            case 5:
                return new ProductViewHolder(qcProductView);
            // Any type not listed falls back to a product cell.
            default:
                return new CollectionListViewHolder(collectionListItemView, 0);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        if (mSubCollections != null && mSubCollections.size() > 0) {
            // With 10 grid entries and 3 sub-collections there are 14 positions: the grid, one
            // type-4 row, then three tiles. Without sub-collections, the type-4 row is left out as
            // well.
            return itemViewTypes.size() + mSubCollections.size() + 1;
        } else {
            return itemViewTypes.size();
        }
    }

    /**
     * Holds the views of a product cell (type 0) or a sub-collection tile (type 2). Which fields
     * are set depends on the itemType passed in, so the others stay null.
     */
    class CollectionListViewHolder extends RecyclerView.ViewHolder {
        private RatingBar ratingBar;
        private ImageView productImage;
        private ImageView quickClosetingIcon;
        private ImageView collectionCategoryImage;
        private TextView productBrandName;
        private TextView productTitle;
        private FrameLayout influenceBadgeLayout;
        private TextView influenceBadgeRectangularTextView;
        private TextView influenceBadgeTriangularTextView;
        /**
         * Package-private, unlike the other view fields, and filled with the two halves of the
         * favorite badge label.
         */
        TextView firstFitReviewBadgeLabelFirstLine;
        TextView firstFitReviewBadgeLabelSecondLine;
        /**
         * Shown only in the first grid row when the applied-filter bar is visible.
         */
        private Space appliedFilterSpace;
        private RelativeLayout baseLayout;

        CollectionListViewHolder(View v, int itemType) {
            super(v);
            if (itemType == 0) {
                ratingBar = v.findViewById(R.id.product_rating);
                productImage = v.findViewById(R.id.product_imageview);
                quickClosetingIcon = v.findViewById(R.id.quickCloset);
                productBrandName = v.findViewById(R.id.product_brand_name_textview);
                productTitle = v.findViewById(R.id.product_title_textview);
                influenceBadgeLayout = v.findViewById(R.id.influencer_badge_layout);
                influenceBadgeRectangularTextView = v.findViewById(R.id.influencer_badge_rectangle);
                influenceBadgeTriangularTextView = v.findViewById(R.id.influencer_badge_triangle);
                firstFitReviewBadgeLabelFirstLine = v.findViewById(R.id.first_fit_review_influencer_badge_label1);
                firstFitReviewBadgeLabelSecondLine = v.findViewById(R.id.first_fit_review_influencer_badge_label2);
                appliedFilterSpace = v.findViewById(R.id.applied_filter_space);
                baseLayout = v.findViewById(R.id.collection_item_layout);
                // Sets the adapter's shared typefaces. A product holder is always created before
                // any product bind, so these are set before showProductInfluenceBadges uses them.
                boldTypeFace = CustomFonts.proximaNovaBold(mContext);
                regularTypeFace = CustomFonts.proximaNovaRegular(mContext);

                // Handling condition to make hanger visible and invisible
                RemoteConfig.INSTANCE.applyEnvelopeVisibilityConfig(quickClosetingIcon);

            } else if (itemType == 2) {
                collectionCategoryImage = v.findViewById(R.id.collection_category_imageview);
                // Stretches the tile image to fill its view bounds.
                collectionCategoryImage.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }
    }

    /**
     * Shows a badge label with its background color, text, text color and typeface, and also shows
     * the companion triangular view with the given drawable. textColor and background are resource
     * ids, resolved through ContextCompat.
     */
    private void setProductBadgeUIProperties(TextView influencerBadgeTextView, String influencerBadgeText, int backhroundColor, int textColor, Typeface typeFace, TextView textView,
                                             int background) {
        influencerBadgeTextView.setVisibility(View.VISIBLE);
        influencerBadgeTextView.setBackgroundColor(backhroundColor);
        influencerBadgeTextView.setText(influencerBadgeText);
        influencerBadgeTextView.setTextColor(ContextCompat.getColor(mContext, textColor));
        influencerBadgeTextView.setTypeface(typeFace);
        textView.setVisibility(View.VISIBLE);
        textView.setBackground(ContextCompat.getDrawable(mContext, background));
    }
}
