/*
 * Shows the closet's on-hold garments in a RecyclerView, one expandable row per product state, and
 * carries out each row's actions. The adapter keeps the product list together with a parallel list
 * of per-row expanded flags. Every bulk data change rebuilds the flags as all collapsed, and
 * onBindViewHolder reads both lists by position. Each row holder wires its own clicks: the arrow
 * flips the stored flag, the image forwards to the listener, move-to-rack sends a network request
 * and on success animates an overlay before removing the row, and delete animates and then removes
 * the row with no request. Both removals look the item up again after a delay and then report the
 * new count to the listener.
 */
package com.garmevel.gbcloset.closet.adapters;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.EventBusEvents;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.animation.SlideAnimation;
import com.garmevel.gbcloset.closet.objects.ClosetConstants;
import com.garmevel.gbcloset.closet.objects.ClosetResponseData;
import com.garmevel.gbcloset.closet.utils.ClosetUtils;
import com.garmevel.gbcloset.closet.utils.SortByDateBrandAndSKU;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.remoteconfig.FirebaseRemoteConfigWrapper;
import com.garmevel.gbcloset.common.ui.GBImageLoader;
import com.garmevel.gbcloset.common.utils.DateFormatUtils;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.product.objects.response.ClosetOperationResponse;
import com.garmevel.gbcloset.product.objects.response.ProductInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

/**
 * Has a single view type (0), so every holder created is a ClosetOnHoldProductView, and the casts
 * in onBindViewHolder depend on that.
 */
public class OnHoldAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Holds the list reference passed to the constructor or to the list overload of updateData,
     * not a copy, so the adds and removes made here also change the caller's list object.
     */
    private List<ClosetResponseData.ClosetProductState> mProductStateList;
    /**
     * Index-aligned with mProductStateList: entry i says whether row i shows its title and delete
     * button. Every change to the product list's size must keep both lists the same length,
     * because onBindViewHolder, the arrow click and changeOverlayVisibility index this list by row
     * position.
     */
    private List<Boolean> mProductExpandedStates = new ArrayList<>();
    /**
     * Receives image clicks and the results of move and delete; remainingCount in its calls is the
     * list size after the row has been removed.
     */
    private IOnHoldEventsListener mCallback;

    private GBLogger LOG = new GBLogger(OnHoldAdapter.class);
    /**
     * Toggled by the expand arrow; the value stored for the clicked row in mProductExpandedStates is
     * what onBindViewHolder reads back.
     */
    private boolean isExpandArrowClick = false;
    /**
     * Set by addUndoItem and consumed by the next onBindViewHolder call, which plays the undo
     * scale animation on whichever row it binds and then clears the flag, so only one row
     * animates.
     */
    private boolean showUndoAnimationOnItem = false;

    /**
     * Callbacks to the hosting screen for row clicks and removals.
     */
    public interface IOnHoldEventsListener {
        void onHoldItemClick(View view, int position, List<ClosetResponseData.ClosetProductState> mProductStateList);
        void moveToRackButtonClicked(int remainingCount, ClosetResponseData.ClosetProductState item);
        void onDeleteButtonClicked(int remainingCount, ClosetResponseData.ClosetProductState item, int removedItemPosition);
        void onDeleteButtonClicked(int remainingCount);
    }

    /**
     * Starts with every row collapsed by adding one false per product, so the flags list matches
     * the product list in length. Calling size() here means productStateList must not be null.
     */
    public OnHoldAdapter(Context context, List<ClosetResponseData.ClosetProductState> productStateList,
                         IOnHoldEventsListener callback) {
        LOG.debug("OnHoldAdapter >> constructor called");
        mCallback = callback;
        mProductStateList = productStateList;
        mProductExpandedStates.clear();
        for (int i = 0; i < mProductStateList.size(); i++) {
            mProductExpandedStates.add(false);
        }
        mContext = context;
    }

    @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ClosetOnHoldProductView(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.closet_on_the_hold_product_layout, parent, false));
    }

    /**
     * Binds a row from the product at position. A position at or past the list end returns early
     * and leaves the holder showing whatever it was last bound to.
     */
    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 0) {
            if (mProductStateList.size() <= position) {
                return;
            }
            ClosetResponseData.ClosetProductState productState = mProductStateList.get(position);
            // getExpedited returns a Boolean, so it is null-checked before unboxing. Expedited
            // rows show the shipping icon, and its background is removed when the remote-config
            // envelope flag is off.
            if (productState.getExpedited() != null && productState.getExpedited()) {
                if (!FirebaseRemoteConfigWrapper.isEnvelopeVisible()) {
                    ((ClosetOnHoldProductView) holder).onHoldNBCShippingIcon.setBackground(null);
                }
                ((ClosetOnHoldProductView) holder).onHoldNBCShippingIcon.setVisibility(View.VISIBLE);
            } else {
                ((ClosetOnHoldProductView) holder).onHoldNBCShippingIcon.setVisibility(View.GONE);
            }

            ProductInfo productInfo = productState.getProductInfo();
            if (productInfo != null) {
                // Requests image index 1 in the "COMPACT" variant. A null URL clears the drawable,
                // so a recycled row does not keep the previous product's picture.
                String image450Url = mProductStateList.get(position).getProductInfo().getImageUrl(1, "COMPACT");
                if (image450Url != null) {
                    GBImageLoader.get(mContext).setImage(((ClosetOnHoldProductView) holder).productImageView, image450Url,
                            mContext);
                } else {
                    ((ClosetOnHoldProductView) holder).productImageView.setImageDrawable(null);
                }
                ((ClosetOnHoldProductView) holder).productBrandTextView
                                                       .setText(productInfo.getProductVendor());
                ((ClosetOnHoldProductView) holder).productTitleTextView
                                                       .setText(productInfo.getProductTitle());
                // The size line is cleared when the variant size for this SKU is not found.
                String size = ProductInfo.getVariantSize(productInfo, productState.getSku());
                // For example, with a variant size of "M" the text becomes the on_rack_size_text
                // string, a space, then "M".
                if (size != null) {
                    ((ClosetOnHoldProductView) holder).productSizeTextView
                                                           .setText(String.format("%s %s",
                                                                   mContext.getResources().getString(R.string.on_rack_size_text), size));
                } else {
                    ((ClosetOnHoldProductView) holder).productSizeTextView.setText("");
                }
            }

            // The formatted date is shown with a leading space.
            String dateFormat = DateFormatUtils.getFormattedDateString(mProductStateList.get(position).getDate_added());
            ((ClosetOnHoldProductView) holder).productAddedTextView.setText(
                    String.format(" %s", dateFormat));

            // Restores the expanded or collapsed look from the flags list on every bind, because a
            // recycled holder may still show the other state.
            if (mProductExpandedStates.get(position)) {
                ((ClosetOnHoldProductView) holder).productTitleTextView
                                                       .setVisibility(View.VISIBLE);
                ((ClosetOnHoldProductView) holder).deleteButton.setVisibility(View.VISIBLE);
                ((ClosetOnHoldProductView) holder).expandArrow.setImageResource(R.drawable.expand_arrow_grey);
            } else {
                ((ClosetOnHoldProductView) holder).productTitleTextView
                                                       .setVisibility(View.GONE);
                ((ClosetOnHoldProductView) holder).deleteButton.setVisibility(View.GONE);
                ((ClosetOnHoldProductView) holder).expandArrow.setImageResource(R.drawable.expand_arrow);
            }

            if (showUndoAnimationOnItem) {
                SlideAnimation.setScaleAnimationForUndoItem(holder.itemView);
                showUndoAnimationOnItem = false;
            }

        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Calls size() on the list, so a null list set through updateData would fail here.
     */
    @Override public int getItemCount() {
        return mProductStateList.size();
    }


    /**
     * Appends one product, re-sorts the whole list with SortByDateBrandAndSKU(1), and resets every
     * row to collapsed, because sorting moves products away from their old flag indices.
     * notifyDataSetChanged then redraws all rows.
     */
    public void updateData(ClosetResponseData.ClosetProductState productState) {
        mProductStateList.add(productState);
        Collections.sort(mProductStateList, new SortByDateBrandAndSKU(1));
        mProductExpandedStates.clear();
        for (int i = 0; i < mProductStateList.size(); i++) {
            mProductExpandedStates.add(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference instead of copying it, collapses all rows and redraws
     * everything.
     */
    public void updateData(List<ClosetResponseData.ClosetProductState> productStateList) {
        mProductStateList = productStateList;
        mProductExpandedStates.clear();
        for (int i = 0; i < mProductStateList.size(); i++) {
            mProductExpandedStates.add(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Reports a change only when both lists are non-empty and differ either in length or in the
     * SKU at some index. It returns false whenever either list is null or empty. Examples: old
     * [A,B] and new [A,C] gives true at index 1; old [A,B] and new [B,A] gives true at index 0;
     * old empty and new [A] gives false.
     */
    public boolean isNewDataDifferentFromPreviousData(List<ClosetResponseData.ClosetProductState> productStateList) {
        if (productStateList != null && productStateList.size() > 0) {
            if (mProductStateList != null && mProductStateList.size() > 0) {
                int newProductListSize = productStateList.size();
                if (newProductListSize != mProductStateList.size()) {
                    return true;
                } else {
                    // lists are of same length, lets see if each & every element is equal..
                    for (int i = 0; i < newProductListSize; i++) {
                        if (!productStateList.get(i).getSku().equals(mProductStateList.get(i).getSku())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reinserts an item at index, as the value reported by onDeleteButtonClicked, and rebuilds all
     * flags as collapsed. No notify call is made here, so the row appears only after RecyclerView
     * is notified elsewhere. The flag set here makes the next bound row play the undo animation.
     */
    public void addUndoItem(ClosetResponseData.ClosetProductState item, int index) {
        mProductExpandedStates.clear();
        // index must lie from 0 to the current size, otherwise List.add throws
        // IndexOutOfBoundsException.
        mProductStateList.add(index, item);
        for (int i = 0; i < mProductStateList.size(); i++) {
            mProductExpandedStates.add(false);
        }
        showUndoAnimationOnItem = true;
    }

    /**
     * Returns -1 when there is no list, which keeps it apart from 0 for an empty list.
     */
    public int getProductListSize() {
        if (mProductStateList != null) {
            return mProductStateList.size();
        }
        return -1;
    }

    /**
     * Row holder: looks up the row's views once and installs the row's click handlers, which read
     * the adapter's shared lists by the holder's current layout position.
     */
    class ClosetOnHoldProductView extends RecyclerView.ViewHolder {

        private ImageView productImageView;
        private TextView productBrandTextView;
        private TextView productTitleTextView;
        private ImageView expandArrow;
        private TextView productSizeTextView;
        private TextView productAddedTextView;
        private Button moveToRackButton;
        private Button deleteButton;
        private ImageView onHoldNBCShippingIcon;
        /**
         * Backdrop that covers the row during the removal animation; changeOverlayVisibility sets
         * its height to match the row's expanded state.
         */
        private View grayOverlay;
        /**
         * Container for the overlay icon and label. The same container is used for both move and
         * delete.
         */
        private View moveToRackOverlay;
        private ImageView animationOverlayImageView;
        private TextView animationOverlayText;

        public ClosetOnHoldProductView(View itemView) {
            super(itemView);
            productImageView = itemView.findViewById(R.id.productImage);
            productBrandTextView = itemView.findViewById(R.id.product_brand_text_view);
            productTitleTextView = itemView.findViewById(R.id.product_desc_text_view);
            expandArrow = itemView.findViewById(R.id.expand_arrow);
            productSizeTextView = itemView.findViewById(R.id.product_size_text_view);
            productAddedTextView = itemView.findViewById(R.id.added_date_text_view);
            moveToRackButton = itemView.findViewById(R.id.closet_move_to_rack_button);
            deleteButton = itemView.findViewById(R.id.closet_onhold_delete_button);
            onHoldNBCShippingIcon = itemView.findViewById(R.id.onHold_nbc_shipping_truck);
            grayOverlay = itemView.findViewById(R.id.gray_overlay);
            grayOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Do nothing..just to prevent background from getting clicked..
                }
            });
            moveToRackOverlay = itemView.findViewById(R.id.move_to_on_hold_overlay);
            animationOverlayImageView = itemView.findViewById(R.id.overlay_image);
            animationOverlayText = itemView.findViewById(R.id.overlay_text);

            LOG.debug("OnTheRackAdapter >> ClosetOnRackProductView() created on the rack product view inside on the rack page ");
            expandArrow.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // Layout position is read at click time rather than captured at bind time,
                    // because rows shift after removals.
                    int position = getLayoutPosition();
                    // The current state comes from the stored flag rather than from the views, and
                    // a position outside the flags list counts as collapsed. isExpandArrowClick is
                    // a field shared by all rows and is only used as scratch within this click.
                    isExpandArrowClick = position >= 0 && position < mProductExpandedStates.size() && mProductExpandedStates.get(position);
                    if (!isExpandArrowClick) {
                        LOG.debug("OnTheHoldAdapter >> onClick() called of expand arrow icon ");
                        isExpandArrowClick = true;
                        productTitleTextView.setVisibility(View.VISIBLE);
                        deleteButton.setVisibility(View.VISIBLE);
                        expandArrow.setImageResource(R.drawable.expand_arrow_grey);
                    } else {
                        LOG.debug("OnTheHoldAdapter >> onClick() called of collapse arrow icon ");
                        isExpandArrowClick = false;
                        productTitleTextView.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.GONE);
                        expandArrow.setImageResource(R.drawable.expand_arrow);
                    }

                    // Stores the new state so that later binds and changeOverlayVisibility see it.
                    if (position < mProductExpandedStates.size()) {
                        mProductExpandedStates.set(position, isExpandArrowClick);
                    }

                }
            });



            productImageView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    int position = getLayoutPosition();
                    // Passes the adapter's own list, not a copy, together with the clicked
                    // position.
                    mCallback.onHoldItemClick(v, position, mProductStateList);
                }
            });

            moveToRackButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    final int position = getLayoutPosition();
                    // Ignores a click on a row that is no longer laid out, or whose position is
                    // past the list end.
                    if ((position == RecyclerView.NO_POSITION) || (position > mProductStateList.size() - 1)) {
                        return;
                    }
                    final ClosetResponseData.ClosetProductState
                            item = mProductStateList.get(position);
                    // The item object is kept so the delayed removal can find it again by identity
                    // or equals, even if its index changes.
                    String sku = item.getSku();
                    // Track the event..
                    GBGoogleAnalytics.pushCustomEvent("Closet On Hold", "Closet On Hold", "TapOnHoldMoveToRack",
                            GBAppConfig.getUUID() + "," + sku);
                    GBNetworkRequest
                            gbNetworkRequest = ClosetUtils.generateMoveGarmentRequest(sku, "onRack");
                    // Disables both buttons until the response arrives, so a second tap cannot
                    // start another move or a delete while the request is pending.
                    updateButtonsState(false);

                    NetworkService.getDownloader().executeRequest(gbNetworkRequest,
                            new IDownloadCompletedListener() {
                                @Override public void onDownloaded(GBDownloaderStatusCodes responseCode, Object responseObj) {
                                    // The buttons are re-enabled on every response, whether it
                                    // succeeded or failed.
                                    updateButtonsState(true);
                                    ClosetOperationResponse respObjJSON = (ClosetOperationResponse) responseObj;
                                    // Success needs all three conditions: a SUCCESS code, a
                                    // non-null body and a status code of 0. Anything else shows a
                                    // toast and leaves the row in place.
                                    if (responseCode == GBDownloaderStatusCodes.SUCCESS && respObjJSON != null && respObjJSON.getStatus().getStatusCode() == 0) {
                                        showAnimationForOverlayItemsForMoveToRack(position);
                                        // Removal waits CLOSET_ANIMATION_TOTAL_DURATION so that
                                        // the overlay and slide animations can play on the row
                                        // first.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override public void run() {
                                                // The item is looked up again, as rows may have been
                                                // removed meanwhile; if it is gone, nothing is removed.
                                                int index = mProductStateList.indexOf(item);
                                                if (index >= 0) {
                                                    // The flag is removed at the same index as the
                                                    // product, which keeps the two lists aligned. The
                                                    // overlay is hidden and reset to the collapsed
                                                    // height so that a reused holder does not show it.
                                                    mProductExpandedStates.remove(index);
                                                    changeOverlayVisibility(false, -1); // changing the overlay heights..
                                                    mProductStateList.remove(index);
                                                    notifyItemRemoved(index);
                                                    // Rebinds the rows from index onward, so their
                                                    // positions and flags match the shifted data.
                                                    notifyItemRangeChanged(index, mProductStateList.size());
                                                    // The count passed to the listener is the list size
                                                    // after the removal.
                                                    mCallback.moveToRackButtonClicked(mProductStateList.size(), item);

                                                }
                                            }
                                        }, ClosetConstants.CLOSET_ANIMATION_TOTAL_DURATION);

                                        new android.os.Handler().postDelayed(
                                                new Runnable() {
                                                    public void run() {
                                                        // Slides the row out after
                                                        // CLOSET_ANIMATION_DURATION_DELAY_FOR_SLIDE_ANIMATION,
                                                        // while the removal waits for the longer total
                                                        // duration.
                                                        itemView.startAnimation(SlideAnimation.moveToLeftAnimation());
                                                    }
                                                },
                                                ClosetConstants.CLOSET_ANIMATION_DURATION_DELAY_FOR_SLIDE_ANIMATION);

                                        // Posts a sticky UpdateClosetAssistant event, so
                                        // subscribers that register later still receive the latest
                                        // one.
                                        EventBus.getDefault()
                                                .postSticky(new EventBusEvents.UpdateClosetAssistant(true, "bcm"));
                                    } else {
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.move_to_on_rack_error), Toast.LENGTH_SHORT)
                                                .show();
                                    }

                                }
                            }, ClosetOperationResponse.class);

                }
            });

            // Delete sends no request here: it plays the overlay animation, then removes the row
            // and gives the listener the item and its former index, which is the form addUndoItem
            // takes to put it back.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    final int position = getLayoutPosition();
                    final ClosetResponseData.ClosetProductState
                            item = mProductStateList.get(position);
                    String sku = item.getSku();
                    //Delete the item..
                    GBGoogleAnalytics.pushCustomEvent("Closet On Hold", "Closet On Hold", "TapOnHoldDelete",
                            GBAppConfig.getUUID() + "," + sku);
                    showAnimationForOverlayItemsForDelete(position);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // The item is looked up again after the delay; if it is already gone,
                            // nothing is removed and the listener is not called.
                            int index = mProductStateList.indexOf(item);
                            if (index >= 0) {
                                mProductExpandedStates.remove(index);
                                changeOverlayVisibility(false, -1); // changing the overlay heights..
                                mProductStateList.remove(index);
                                notifyItemRemoved(index);
                                notifyItemRangeChanged(index, mProductStateList.size());
                                mCallback.onDeleteButtonClicked(mProductStateList.size(), item, index);
                            }
                        }
                    }, ClosetConstants.CLOSET_ANIMATION_TOTAL_DURATION_FOR_DELETE);

                }
            });
        }

        /**
         * Fades the gray backdrop in and keeps it shown once the fade ends (fillAfter). Over the
         * same duration, the overlay icon and label fade in and grow from half size about their
         * center.
         */
        private void showAnimationForOverlayItems() {

            AlphaAnimation grayOverlayFadeIn = new AlphaAnimation(0f, 1f); // Fade in the gray background.
            grayOverlayFadeIn.setDuration(ClosetConstants.CLOSET_ANIMATION_DURATION_FOR_OVERLAY);
            grayOverlayFadeIn.setFillAfter(true);

            grayOverlay.startAnimation(grayOverlayFadeIn);

            // Passing true makes the set's interpolator apply to both child animations, and
            // setDuration on the set overrides their durations.
            AnimationSet scaleAndAlphaAnimation = new AnimationSet(true);
            AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1f); //Fade in the item.
            ScaleAnimation scalingAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); // Zoom In scaling animation.
            scaleAndAlphaAnimation.addAnimation(alphaAnim);
            scaleAndAlphaAnimation.addAnimation(scalingAnimation);
            scaleAndAlphaAnimation.setDuration(ClosetConstants.CLOSET_ANIMATION_DURATION_FOR_OVERLAY);

            moveToRackOverlay.startAnimation(scaleAndAlphaAnimation);

        }

        /**
         * The label and icon are set before the overlay becomes visible, so the old text never
         * flashes; move-to-rack below follows the same order.
         */
        private void showAnimationForOverlayItemsForDelete(int position) {

            animationOverlayText.setText("REMOVING\nGARMENT");
            animationOverlayImageView.setImageResource(R.drawable.delete_rack);
            changeOverlayVisibility(true, position);
            showAnimationForOverlayItems();

        }

        private void showAnimationForOverlayItemsForMoveToRack(int position) {

            animationOverlayText.setText("MOVING TO\nTHE RACK");
            animationOverlayImageView.setImageResource(R.drawable.move_rack);
            changeOverlayVisibility(true, position);
            showAnimationForOverlayItems();

        }

        /**
         * Shows the overlay at 235 dp for an expanded row and 175 dp otherwise, and hiding always
         * restores 175 dp. A position of -1 skips the flag lookup and picks the collapsed height.
         * For example, at a display density of 2.0, 235 dp is 470 px and 175 dp is 350 px; the int
         * cast truncates fractional pixels.
         */
        private void changeOverlayVisibility(boolean makeVisible, int position) {
            if (makeVisible) {
                grayOverlay.setVisibility(View.VISIBLE);
                moveToRackOverlay.setVisibility(View.VISIBLE);
                int heightInPixels;
                // Expanded items need a taller overlay..
                if (position != -1 && mProductExpandedStates.get(position)) {
                    heightInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            235, mContext.getResources().getDisplayMetrics());
                } else {
                    heightInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            175, mContext.getResources().getDisplayMetrics());
                }
                // The cast requires the overlay's parent to be a RelativeLayout, otherwise it
                // throws ClassCastException.
                RelativeLayout.LayoutParams grayOverlayLayoutParams = (RelativeLayout.LayoutParams) grayOverlay.getLayoutParams();
                grayOverlayLayoutParams.height = heightInPixels;
                grayOverlay.setLayoutParams(grayOverlayLayoutParams);
            } else {
                grayOverlay.setVisibility(View.GONE);
                moveToRackOverlay.setVisibility(View.GONE);
                int heightInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        175, mContext.getResources().getDisplayMetrics());
                RelativeLayout.LayoutParams grayOverlayLayoutParams = (RelativeLayout.LayoutParams) grayOverlay.getLayoutParams();
                grayOverlayLayoutParams.height = heightInPixels;
                grayOverlay.setLayoutParams(grayOverlayLayoutParams);
            }
        }

        /**
         * Enables or disables both row buttons together, setting enabled and clickable alike.
         */
        private void updateButtonsState(boolean isEnabled) {
            if (isEnabled) {
                moveToRackButton.setEnabled(true);
                moveToRackButton.setClickable(true);
                deleteButton.setEnabled(true);
                deleteButton.setClickable(true);
            } else {
                moveToRackButton.setEnabled(false);
                moveToRackButton.setClickable(false);
                deleteButton.setEnabled(false);
                deleteButton.setClickable(false);
            }
        }

        /**
         * Clears the image view's bitmap so the row no longer holds the picture.
         */
        public void releaseMemory() {
            if (productImageView != null) {
                productImageView.setImageBitmap(null);
            }

        }
    }
}
