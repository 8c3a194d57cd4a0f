/*
 * Runs the on-the-rack closet list: a RecyclerView adapter that mixes product rows with extra
 * cards (an optional dart entry point at the top, a recommendation scroller, a recommendation
 * section and a link to the on-hold screen) and maps each adapter position to a product index.
 * Product rows let the user toggle priority, move an item on hold, delete it, expand its action
 * buttons or edit its size. Network calls go through NetworkService, and a confirmed removal plays
 * an overlay animation before the item leaves mProductStateList and the listener is told.
 * mProductStateList, mProductExpandedStates and mPrioritySwitchStateMap are shared by all rows and
 * indexed by product index, so any change to the list must keep the expanded-state list the same
 * length. Results are also broadcast as EventBus events and analytics events.
 */
package com.garmevel.gbcloset.closet.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatix.components.contracts.ComponentManager;
import com.garmevel.gbcloset.EventBusEvents;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.animation.SlideAnimation;
import com.garmevel.gbcloset.closet.objects.ClosetConstants;
import com.garmevel.gbcloset.closet.objects.ClosetResponseData;
import com.garmevel.gbcloset.closet.objects.response.UpdateOrderResponse;
import com.garmevel.gbcloset.closet.recommendation.ClosetRecommendationFragment;
import com.garmevel.gbcloset.closet.ui.ClosetActivity;
import com.garmevel.gbcloset.closet.ui.OnHoldActivity;
import com.garmevel.gbcloset.closet.utils.ClosetUtils;
import com.garmevel.gbcloset.closet.utils.SortOnRackGarments;
import com.garmevel.gbcloset.collections.ui.FiltersFragment;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.remoteconfig.FirebaseRemoteConfigWrapper;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.ui.GBImageLoader;
import com.garmevel.gbcloset.common.ui.sizeeditor.ISizeEditorListener;
import com.garmevel.gbcloset.common.ui.sizeeditor.SizeEditorDialog;
import com.garmevel.gbcloset.common.ui.sizeeditor.SizeEditorEvents;
import com.garmevel.gbcloset.common.utils.DateFormatUtils;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.product.objects.response.ClosetOperationResponse;
import com.garmevel.gbcloset.product.objects.response.ProductInfo;
import com.garmevel.gbcloset.product.objects.response.SkusInCloset;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

/**
 * View types are computed from the position on every call rather than stored per item, so the type
 * of every later position shifts whenever the product list grows or shrinks.
 */
public class OnTheRackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private GBLogger LOG = new GBLogger(OnTheRackAdapter.class);

    /**
     * Count of extra cards used in the position arithmetic; it is recomputed from the current list
     * size in the constructor, getItemCount and getItemViewType, so its stored value follows the
     * latest list.
     */
    private int mExtraCards = 1;
    /**
     * Products in display order; an index here is a product index, not an adapter position.
     * updateData can replace the list object, so no reference to it should be kept elsewhere.
     */
    private List<ClosetResponseData.ClosetProductState> mProductStateList;
    private IOnTheRackEventsListener mCallback;
    /**
     * Priority switch state keyed by product index; onBindViewHolder rewrites an entry from the
     * product's prioritized string before setting the switch, so for bound rows the map mirrors
     * the model.
     */
    private SparseBooleanArray mPrioritySwitchStateMap;
    private Context mContext;
    /**
     * One flag per product index telling whether the row's hold and delete buttons are shown;
     * every place that adds to or removes from mProductStateList also rebuilds or shrinks this
     * list.
     */
    private List<Boolean> mProductExpandedStates = new ArrayList<Boolean>();
    /**
     * Scratch value for an expand-arrow tap; it is reloaded from mProductExpandedStates on each
     * tap, so it carries nothing from one row to another.
     */
    private boolean isExpandArrowClick = false;

    /**
     * When true, adapter position 0 is the dart card and getItemViewType and getItemCount account
     * for one more position.
     */
    private boolean toShowDart = false;

    /**
     * Set by addUndoItem and cleared by the first product row bound after it, so exactly one row
     * plays the undo scale animation per undo.
     */
    private boolean showUndoAnimationOnItem = false;

    /**
     * Keeps a second size editor from opening; it is set after dialog.show() and cleared only by
     * the dialog's onDismiss callback.
     */
    private boolean mIsSizeEditorShowing;

    /**
     * This is used for showing each product rows view.
     */
    public class ClosetOnRackProductView extends RecyclerView.ViewHolder {
        private ImageView productImageView;
        private Button holdButton;
        private Button deleteButton;
        private TextView productAddedTextView;
        private TextView productTitleTextView;
        private TextView productSizeTextView;
        private TextView productBrandTextView;
        private SwitchCompat prioritySwitch;
        private ImageView expandArrow;
        /**
         * Container for the hold and delete buttons, shown or hidden by the expand arrow and
         * restored from mProductExpandedStates on bind.
         */
        private RelativeLayout mOnTheRackButtons;
        /**
         * Truck icon that onBindViewHolder shows only for expedited products.
         */
        private ImageView onRackNBCShippingTruckIcon;

        /**
         * Dim layer and icon-with-text overlay shown while a hold or delete animation runs;
         * changeOverlayVisibility always toggles the two together.
         */
        private View grayOverlay;
        private View moveToOnHoldOverlay;
        /**
         * Image and text inside the overlay, set for the specific action just before the animation
         * starts.
         */
        private ImageView animationOverlayImageView;
        private TextView animationOverlayText;

        /**
         * Runs on creation of each product rows view.
         *
         * @param itemView view for each product row in on rack item list view
         */
        public ClosetOnRackProductView(View itemView) {
            super(itemView);
            // All listeners below are attached once per holder and read getLayoutPosition when
            // tapped, because a recycled holder shows a different product after each bind.
            productImageView = itemView.findViewById(R.id.productImage);
            productBrandTextView = itemView.findViewById(R.id.product_brand_text_view);
            productTitleTextView = itemView.findViewById(R.id.product_desc_text_view);
            expandArrow = itemView.findViewById(R.id.expand_arrow);
            productSizeTextView = itemView.findViewById(R.id.product_size_text_view);
            productAddedTextView = itemView.findViewById(R.id.added_date_text_view);
            holdButton = itemView.findViewById(R.id.closet_onrack_hold_button);
            deleteButton = itemView.findViewById(R.id.closet_onrack_delete_button);
            prioritySwitch = itemView.findViewById(R.id.item_priority_switch);
            mOnTheRackButtons = itemView.findViewById(R.id.closet_action_button_sections);
            onRackNBCShippingTruckIcon = itemView.findViewById(R.id.on_rack_nbc_shipping_truck);

            productImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the product index together with the whole list, so the listener
                    // resolves the product itself.
                    mCallback.onRackItemClick(view, positionToProductPosition(getLayoutPosition()), mProductStateList);
                }
            });

            grayOverlay = itemView.findViewById(R.id.gray_overlay);
            // consumes clicks so the row underneath the overlay cannot be tapped
            grayOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            moveToOnHoldOverlay = itemView.findViewById(R.id.move_to_on_hold_overlay);
            animationOverlayImageView = itemView.findViewById(R.id.overlay_image);
            animationOverlayText = itemView.findViewById(R.id.overlay_text);

            LOG.debug("OnTheRackAdapter >> ClosetOnRackProductView() created on the rack product view inside on the rack page ");

            // Only user taps are acted on: isPressed is false when the switch is changed from
            // code, as in onBindViewHolder or the response handler below, so those changes send no
            // request.
            prioritySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                    if (buttonView.isPressed()) {
                        // When offline, a toast is shown and no request is sent.
                        if (NetworkService.getConnectivityInfo().isConnected(mContext) == false) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.no_network_msg), Toast.LENGTH_SHORT).show();
                        } else {
                            // The product index is captured at tap time; the response handler
                            // later uses this value rather than the holder's position at reply
                            // time.
                            final int onClickPosition = positionToProductPosition(getLayoutPosition());

                            String sku = mProductStateList.get(onClickPosition).getSku();
                            GBNetworkRequest request = new GBNetworkRequest();

                            // The update-order URL holds a {UUID} placeholder that is filled with
                            // the user UUID kept in preferences.
                            String url = GBEndpointConfig.getUpdateOrderURL()
                                    .replace("{UUID}", Preference.getInstance(mContext).getUserUUID());
                            request.setBaseUrl(url);

                            LOG.debug("OnTheRackAdapter >> onCheckedChanged() sending request to change product priority for URL " + url);

                            request.setType(GBHttpClient.GBRequestType.POST);

                            // The switch has already flipped, so isChecked() gives the new value:
                            // checked sends a JSON body with value 1 and the SKU under skuList,
                            // unchecked sends value 0.
                            if (prioritySwitch.isChecked()) {
                                request.setPostData(getPostData(1, sku));
                                GBGoogleAnalytics.pushCustomEvent("Closet On the Rack", "Closet On the Rack", "TapPrioritize", GBAppConfig.getUUID() + "," + sku + "," + "On");
                            } else {
                                request.setPostData(getPostData(0, sku));
                                GBGoogleAnalytics.pushCustomEvent("Closet On the Rack", "Closet On the Rack", "TapPrioritize", GBAppConfig.getUUID() + "," + sku + "," + "Off");
                            }

                            request.setContentType("application/json");
                            NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {
                                @Override
                                public void onDownloaded(GBDownloaderStatusCodes errorCode, Object responseData) {
                                    // A SUCCESS code means only that the call completed; the
                                    // body's status must also be 0 for the change to stand.
                                    if (errorCode == GBDownloaderStatusCodes.SUCCESS) {
                                        UpdateOrderResponse response = (UpdateOrderResponse) responseData;

                                        if (response.getStatus() == 0) { // successfully updated priority
                                            ClosetResponseData.ClosetProductState productState = mProductStateList.get(onClickPosition);

                                            LOG.debug("OnTheRackAdapter >> onCheckedChanged() for position " + onClickPosition);

                                            // The switch still shows the tapped value; the model's
                                            // prioritized string and the map are brought in line
                                            // with it.
                                            if (prioritySwitch.isChecked()) {
                                                prioritySwitch.setChecked(true);
                                                prioritySwitch.setSelected(true);
                                                productState.setPrioritized("true");
                                                mPrioritySwitchStateMap.put(onClickPosition, true);
                                            } else {
                                                productState.setPrioritized("false");
                                                prioritySwitch.setChecked(false);
                                                prioritySwitch.setSelected(false);
                                                mPrioritySwitchStateMap.put(onClickPosition, false);
                                            }
                                            // Removing and re-adding the same object at the same
                                            // index keeps the list order as it was.
                                            mProductStateList.remove(onClickPosition);
                                            mProductStateList.add(onClickPosition, productState);

                                            // A sticky event asks the closet assistant to refresh
                                            // with "nextBox"; being sticky, it also reaches
                                            // subscribers that register afterwards.
                                            EventBus.getDefault().postSticky(new EventBusEvents.UpdateClosetAssistant(true, "nextBox"));
                                        } else { // unsuccessful in updating priority
                                            Toast.makeText(mContext, mContext.getResources().getString(R.string.priority_change_error), Toast.LENGTH_SHORT).show();

                                            // revert back the status
                                            if (prioritySwitch.isChecked()) {
                                                // The server refused the change, so the switch is
                                                // flipped back from its current value; because this
                                                // is set from code, isPressed is false and no new
                                                // request goes out.
                                                prioritySwitch.setChecked(false);
                                                prioritySwitch.setSelected(false);
                                                mPrioritySwitchStateMap.put(onClickPosition, false);
                                            } else {
                                                prioritySwitch.setChecked(true);
                                                prioritySwitch.setSelected(true);
                                                mPrioritySwitchStateMap.put(onClickPosition, true);
                                            }
                                        }
                                    } else { // unsuccessful in updating priority
                                        // On a transport failure the toast is shown, and the
                                        // switch and mPrioritySwitchStateMap go back to the
                                        // value before the tap.
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.priority_change_error), Toast.LENGTH_SHORT).show();
                                        prioritySwitch.setChecked(!isChecked);
                                        prioritySwitch.setSelected(!isChecked);
                                        mPrioritySwitchStateMap.put(onClickPosition, !isChecked);
                                    }
                                }
                            }, UpdateOrderResponse.class);
                        }
                    }
                }
            });

            holdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both the adapter position and the product index are captured; their
                    // difference is the number of non-product cards above this row, which the
                    // delayed removal reuses.
                    final int position = getLayoutPosition();
                    final int actualPositionOfProduct = positionToProductPosition(position);
                    // Ignores taps on a holder that no longer maps to a product; a holder that is
                    // not laid out has position -1, which converts to product index -1.
                    if (actualPositionOfProduct >= 0 && actualPositionOfProduct < mProductStateList.size()) {
                        // A one-element array lets the delayed runnable hand out the removed item,
                        // since an inner class can only capture effectively final locals.
                        final ClosetResponseData.ClosetProductState[] removedItem = new ClosetResponseData.ClosetProductState[1];
                        final ClosetResponseData.ClosetProductState item = mProductStateList.get(actualPositionOfProduct);
                        final String sku = item.getSku();

                        GBGoogleAnalytics.pushCustomEvent("Closet On the Rack", "Closet On the Rack", "TapOnTheRackHold", GBAppConfig.getUUID() + "," + sku);

                        String status = "onHold";

                        // Builds the request that moves this SKU to the onHold status.
                        GBNetworkRequest networkRequest = ClosetUtils.generateMoveGarmentRequest(sku, status);

                        // Hold and delete are disabled until the reply arrives, so a second action
                        // cannot start on the same row; the callback re-enables them first
                        // whatever the outcome.
                        updateButtonsState(false);

                        NetworkService.getDownloader().executeRequest(networkRequest, new IDownloadCompletedListener() {
                            @Override
                            public void onDownloaded(GBDownloaderStatusCodes errorCode, Object responseData) {
                                updateButtonsState(true);
                                if (errorCode == GBDownloaderStatusCodes.SUCCESS) {
                                    ClosetOperationResponse response = (ClosetOperationResponse) responseData;
                                    // Only body status code 0 starts the animation and removal;
                                    // any other code, or a null body, leaves the row as it was
                                    // with no message.
                                    if (response != null && response.getStatus().getStatusCode() == 0) {
                                        showAnimationForOverlayItemsForMoveToOnHold();
                                        // Removal waits CLOSET_ANIMATION_TOTAL_DURATION so the
                                        // overlay and slide animations finish on the row before it
                                        // goes.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The item is looked up again, since the user can keep on moving others meanwhile.
                                                int index = mProductStateList.indexOf(item);
                                                if (index >= 0) {
                                                    // Maps the product's current index back to an
                                                    // adapter position using the offset captured at tap
                                                    // time: tapped at position 3 with product index 1
                                                    // gives offset 2, so if the product is now at index
                                                    // 0 its row is at position 2.
                                                    int itemPosition = position - actualPositionOfProduct + index;
                                                    // mProductExpandedStates holds one expand flag per product
                                                    // and must shrink with mProductStateList to stay
                                                    // index-aligned.
                                                    mProductExpandedStates.remove(index);
                                                    changeOverlayVisibility(false);
                                                    removedItem[0] = mProductStateList.remove(index);
                                                    // notifyItemRemoved animates the row out;
                                                    // notifyItemRangeChanged rebinds the rows after it,
                                                    // whose product indexes have dropped by one.
                                                    notifyItemRemoved(itemPosition);
                                                    notifyItemRangeChanged(itemPosition, mProductStateList.size());
                                                    // The listener receives the product count after
                                                    // removal and the removed item.
                                                    mCallback.onHoldButtonClicked(mProductStateList.size(), removedItem[0]);
                                                }
                                            }
                                        }, ClosetConstants.CLOSET_ANIMATION_TOTAL_DURATION);
                                        // The slide-out starts on this holder's itemView after
                                        // CLOSET_ANIMATION_DURATION_DELAY_FOR_SLIDE_ANIMATION,
                                        // while the overlay is still shown.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                itemView.startAnimation(SlideAnimation.moveToRightAnimation());
                                            }
                                        }, ClosetConstants.CLOSET_ANIMATION_DURATION_DELAY_FOR_SLIDE_ANIMATION);

                                        // Posted as soon as the animations are scheduled, before
                                        // the row is actually removed.
                                        EventBus.getDefault().postSticky(new EventBusEvents.UpdateClosetAssistant(true, "bcm"));
                                    }
                                } else { // something went wrong
                                    // Transport failures show a toast; the buttons were already
                                    // re-enabled at the top of the callback.
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.move_to_on_hold_error), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, ClosetOperationResponse.class);
                    }
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getLayoutPosition();
                    int actualPositionOfProduct = positionToProductPosition(position);
                    if (actualPositionOfProduct >= 0 && actualPositionOfProduct < mProductStateList.size()) {
                        final String sku = mProductStateList.get(actualPositionOfProduct).getSku();

                        GBGoogleAnalytics.pushCustomEvent("Closet On the Rack", "Closet On the Rack", "TapOnTheRackDelete", GBAppConfig.getUUID() + "," + sku);
                        // Nothing is sent to the network here: deleteGarment takes the adapter
                        // position, plays the overlay, removes the item locally and hands it to
                        // onDeleteButtonClicked.
                        deleteGarment(position);
                    }
                }
            });

            expandArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getLayoutPosition();

                    // A holder that is no longer laid out reports -1 and is ignored.
                    if (position < 0) {
                        return;
                    }

                    // isExpandArrowClick is loaded from this row's stored state, then the tap
                    // flips it. The result is stored per product in
                    // mProductExpandedStates so rebinding restores it.
                    int productPosition = positionToProductPosition(position);
                    // Reads false when the product index is outside mProductExpandedStates, so
                    // such a row expands on tap.
                    isExpandArrowClick = productPosition < mProductExpandedStates.size() && mProductExpandedStates.get(productPosition);
                    if (!isExpandArrowClick) {
                        LOG.debug("OnTheRackAdapter >> onClick() called of expand arrow icon ");
                        isExpandArrowClick = true;
                        mOnTheRackButtons.setVisibility(View.VISIBLE);
                        expandArrow.setImageResource(R.drawable.expand_arrow_grey);
                    } else {
                        LOG.debug("OnTheRackAdapter >> onClick() called of collapse arrow icon ");
                        isExpandArrowClick = false;
                        mOnTheRackButtons.setVisibility(View.GONE);
                        expandArrow.setImageResource(R.drawable.expand_arrow);
                    }
                    // The write is skipped for an out-of-range index, so that tap changes the view
                    // but stores nothing for rebinding.
                    if (productPosition < mProductExpandedStates.size()) {
                        mProductExpandedStates.set(productPosition, isExpandArrowClick);
                    }
                }
            });

            attachSizeEditorListener();
        }



        /**
         * Makes the size text open a SizeEditorDialog for this row's product, with the product's
         * current SKU preselected.
         */
        private void attachSizeEditorListener() {

            View.OnClickListener openPopupListener = new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The flag lives on the adapter, so taps on any row are ignored while a dialog
                    // from any row is open.
                    if (mIsSizeEditorShowing) {
                        return;
                    }
                    int position = getLayoutPosition();
                    if (position < 0) {
                        return;
                    }

                    // we want to call onSizeToEditClicked here only if sdk version is greater than Marshmallow
                    // SDK Version > 23 -> Show a delay before showing popup
                    if (Build.VERSION.SDK_INT > 23) {
                        // The listener receives the adapter position, not the product index; the
                        // position is copied into a final local for the delayed runnable.
                        mCallback.onSizeToEditClicked(position);

                        final int clickedPosition = position;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                openPopupDialog(clickedPosition);
                            }
                        }, 200);
                    } else {
                        openPopupDialog(position);
                    }
                }

                // Builds and shows the dialog for an adapter position; it returns without a dialog
                // when the position maps past the end of the product list.
                private void openPopupDialog(final int clickedPosition) {
                    final int productPosition = positionToProductPosition(clickedPosition);
                    if (productPosition >= mProductStateList.size()) {
                        return;
                    }
                    final ClosetResponseData.ClosetProductState state = mProductStateList.get(productPosition);
                    final ProductInfo info = mProductStateList.get(productPosition).getProductInfo();
                    // selectedIndex ends as the index of the SKU matching the product's current
                    // SKU, the last one if several match, and stays -1 when none does.
                    int selectedIndex = -1;
                    for (int i = 0; i < info.getSkus().size(); i++) {
                        ProductInfo.SKU sku = info.getSkus().get(i);
                        if (sku.getSku().equals(state.getSku())) {
                            selectedIndex = i;
                        }
                    }

                    GBGoogleAnalytics.pushCustomEvent("Closet On the Rack", "Closet On the Rack", "ClickSize", state.getSku() + "," + info.getSkus().get(selectedIndex).getVariantSize());
                    // Kept so later analytics can report the size the product had before editing,
                    // even after info's SKU list is replaced.
                    final int originalIndex = selectedIndex;

                    // The dialog gets the size text view, the product info, a SkusInCloset marking
                    // every SKU now on the rack, and the preselected index.
                    SizeEditorDialog dialog = new SizeEditorDialog("on-rack", productSizeTextView, info, getSkusInCloset(), selectedIndex, new ISizeEditorListener() {
                        @Override
                        public void onSizeAdded(ProductInfo productInfo, int skuIndex, boolean success) {
                            // not used here
                        }

                        @Override
                        public void onSizeSelected(ProductInfo updatedInfo, int selectedIndex) {
                            // state now refers to updatedInfo while info still refers to the old
                            // object used by the other callbacks; copying the SKU list into info
                            // keeps their index lookups in line with the new list.
                            state.setProductInfo(updatedInfo);
                            info.setSkus(updatedInfo.getSkus());
                            state.setSku(updatedInfo.getSkus().get(selectedIndex).getSku());

                            String variantSize = info.getSkus().get(selectedIndex).getVariantSize();

                            GBGoogleAnalytics.pushCustomEvent("Closet On the Rack", "Closet On the Rack", "ClickUpdateSize", state.getSku() + "," + info.getSkus().get(originalIndex).getSize() + "," + variantSize);

                            // The size text is redrawn at once with the new size, underlined as in
                            // onBindViewHolder.
                            productSizeTextView.setText(Html.fromHtml("<u>" + mContext.getResources().getString(R.string.on_rack_size_text) + " " + variantSize + "</u>"));
                            // A non-sticky event carries the compact image URL, vendor and new
                            // size for the size-update notification.
                            EventBus.getDefault().post(new SizeEditorEvents.UpdateSizeNotificationEvent(updatedInfo.getImageUrl(1, "COMPACT"), updatedInfo.getProductVendor(), variantSize));
                        }

                        @Override
                        public void onSizeRemoved(ProductInfo productInfo, int index) {
                            // index refers to the removed size within info's SKU list.
                            String variantSize = info.getSkus().get(index).getVariantSize();

                            GBGoogleAnalytics.pushCustomEvent("Closet On the Rack", "Closet On the Rack", "ClickUpdateSize", state.getSku() + "," + info.getSkus().get(originalIndex).getSize() + "," + variantSize);

                            // Removing the size removes the whole garment; the adapter position is
                            // read now, when the dialog reports the removal, not when it was
                            // opened.
                            int position = getLayoutPosition();

                            deleteGarment(position);
                        }

                        @Override
                        public void onSizeGuideOpened(ProductInfo productInfo) {
                            GBGoogleAnalytics.pushCustomEvent("Closet On the Rack", "Closet On the Rack", "ClickSizeGuide", info.getProductStyle() + "," + info.getBrand());
                        }

                        @Override
                        public void onDismiss() {
                            mIsSizeEditorShowing = false;
                        }
                    });
                    dialog.show();
                    // Set after show(); the dialog's onDismiss callback clears it.
                    mIsSizeEditorShowing = true;

                }

            };

            productSizeTextView.setOnClickListener(openPopupListener);
        }

        /**
         * Fades in the gray overlay and keeps it after the animation ends (fillAfter), while the
         * icon overlay fades in and grows from half size about its centre, both over
         * CLOSET_ANIMATION_DURATION_FOR_OVERLAY.
         */
        private void showAnimationForOverlayItems() {
            changeOverlayVisibility(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(ClosetConstants.CLOSET_ANIMATION_DURATION_FOR_OVERLAY);
            alphaAnimation.setFillAfter(true);
            grayOverlay.startAnimation(alphaAnimation);
            AnimationSet overlaySet = new AnimationSet(true);
            AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
            overlaySet.addAnimation(alpha);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            overlaySet.addAnimation(scaleAnimation);
            overlaySet.setDuration(ClosetConstants.CLOSET_ANIMATION_DURATION_FOR_OVERLAY);
            moveToOnHoldOverlay.startAnimation(overlaySet);
        }

        /**
         * Removes a product row after the delete overlay animation; position is an adapter
         * position, and its offset from the product index is captured so the row can be found
         * again after the delay.
         */
        private void deleteGarment(final int position) {
            final int actualPositionOfProduct = positionToProductPosition(position);
            String sku = mProductStateList.get(actualPositionOfProduct).getSku();

            final ClosetResponseData.ClosetProductState removedItem = mProductStateList.get(actualPositionOfProduct);

            // add the overlay item on top of the product item
            showAnimationForOverlayItemsForDelete();
            // Removal waits CLOSET_ANIMATION_TOTAL_DURATION_FOR_DELETE so the overlay plays first;
            // the item is then found with indexOf instead of the stale index.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The item is looked up again, since the user can keep on deleting others meanwhile.
                    int index = mProductStateList.indexOf(removedItem);
                    if (index >= 0) {
                        int itemPosition = position - actualPositionOfProduct + index;
                        mProductExpandedStates.remove(index);
                        changeOverlayVisibility(false);
                        mProductStateList.remove(index);
                        notifyItemRemoved(itemPosition);
                        notifyItemRangeChanged(itemPosition, mProductStateList.size());
                        // Unlike the hold path, the listener also gets the adapter position and
                        // the product index the item had; the latter is the kind of index
                        // addUndoItem takes.
                        mCallback.onDeleteButtonClicked(mProductStateList.size(), removedItem, itemPosition, index);
                    }
                }
            }, ClosetConstants.CLOSET_ANIMATION_TOTAL_DURATION_FOR_DELETE);
        }

        private void showAnimationForOverlayItemsForDelete() {
            // Sets the overlay's text and icon for deletion, then runs the shared overlay
            // animation.
            animationOverlayText.setText("REMOVING\nGARMENT");
            animationOverlayImageView.setImageResource(R.drawable.delete_rack);
            showAnimationForOverlayItems();
        }

        /**
         * Sets the overlay's text and icon for moving on hold, then runs the shared overlay
         * animation.
         */
        private void showAnimationForOverlayItemsForMoveToOnHold() {
            animationOverlayText.setText("MOVING TO\nON HOLD");
            animationOverlayImageView.setImageResource(R.drawable.on_hold_icon);
            showAnimationForOverlayItems();
        }

        /**
         * Both overlays are hidden just before the row is removed, so the holder is not reused
         * with the overlay still showing.
         */
        private void changeOverlayVisibility(boolean mIsVisible) {
            if (mIsVisible) {
                grayOverlay.setVisibility(View.VISIBLE);
                moveToOnHoldOverlay.setVisibility(View.VISIBLE);
            } else {
                grayOverlay.setVisibility(View.GONE);
                moveToOnHoldOverlay.setVisibility(View.GONE);
            }
        }

        /**
         * Enables or disables hold and delete together; the hold path uses it around its network
         * call.
         */
        private void updateButtonsState(boolean state) {
            if (state) {
                holdButton.setEnabled(true);
                holdButton.setClickable(true);
                deleteButton.setEnabled(true);
                deleteButton.setClickable(true);
            } else {
                holdButton.setEnabled(false);
                holdButton.setClickable(false);
                deleteButton.setEnabled(false);
                deleteButton.setClickable(false);
            }
        }

        /**
         * Drops the bitmap shown by the product image view.
         */
        public void releaseMemory() {
            if (productImageView != null) {
                productImageView.setImageBitmap(null);
            }
        }
    }

    /**
     * Holder for the dart entry-point view built in onCreateViewHolder; onBindViewHolder does
     * nothing for it.
     */
    class DartViewHolder extends RecyclerView.ViewHolder {
        public DartViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the card that opens OnHoldActivity when tapped; all of its setup happens in the
     * constructor.
     */
    class HoldGarmentsLinkViewHolder extends RecyclerView.ViewHolder {

        HoldGarmentsLinkViewHolder(View itemView) {
            super(itemView);
            LOG.debug("OnTheRackAdapter >> HoldGarmentsLinkViewHolder() created hold garments link tile inside on the rack page ");
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GBGoogleAnalytics.pushCustomEvent("Closet On the Rack", "Closet On the Rack", "TapOnHoldLink", "");
                    Intent onHoldIntent = new Intent(mContext, OnHoldActivity.class);
                    mContext.startActivity(onHoldIntent);
                }
            });
        }
    }

    /**
     * Wraps the view produced by a ClosetRecommendationFragment; onBindViewHolder does nothing for
     * it.
     */
    class RecommendationSectionViewHolder extends RecyclerView.ViewHolder {

        RecommendationSectionViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the recommendation card, which forwards taps to onRecommendationViewClicked.
     */
    class RecommendationLinkViewHolder extends RecyclerView.ViewHolder {

        private View recommendationCard;
        private TextView mRecommendedText;
        private TextView mRecommendedItemsCount;

        public RecommendationLinkViewHolder(View itemView) {
            super(itemView);

            // With an empty product list the card's margins are set to zero, but only when the
            // holder is created; a holder created while products existed keeps its margins.
            if (mProductStateList != null && mProductStateList.size() == 0) {
                recommendationCard = itemView.findViewById(R.id.ttb_product_retail_price_divider_up);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) recommendationCard.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                recommendationCard.setLayoutParams(lp);
            }

            mRecommendedText = itemView.findViewById(R.id.recommended_for_you_text);
            mRecommendedItemsCount = itemView.findViewById(R.id.recommended_for_you_items);

            LOG.debug("OnTheRackAdapter >> RecommendationLinkViewHolder() created recommendation tile inside on the rack page ");

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallback.onRecommendationViewClicked();
                }
            });

        }

    }

    /**
     * Stable split: expedited products first, then the rest, each group keeping its original
     * order, so [A, B(expedited), C, D(expedited)] becomes [B, D, A, C]. It always returns a new
     * list, so the list passed in is not the one the adapter changes later.
     */
    private List<ClosetResponseData.ClosetProductState> reOrderList(List<ClosetResponseData.ClosetProductState> prodStateList) {
        List<ClosetResponseData.ClosetProductState> expeditedList = new ArrayList<>();
        List<ClosetResponseData.ClosetProductState> notExpeditedList = new ArrayList<>();
        List<ClosetResponseData.ClosetProductState> finalList = new ArrayList<>();

        for (int i = 0; i < prodStateList.size(); i++) {
            if (prodStateList.get(i).getExpedited()) {
                expeditedList.add(prodStateList.get(i));
            } else {
                notExpeditedList.add(prodStateList.get(i));
            }
        }

        finalList.addAll(expeditedList);
        finalList.addAll(notExpeditedList);

        return finalList;
    }

    /**
     * Callbacks from rows and cards to the hosting screen; list sizes passed are product counts,
     * without the extra cards.
     */
    public interface IOnTheRackEventsListener {
        void onDeleteButtonClicked(int listSize);

        /**
         * listSize is the product count after the item was removed.
         */
        void onHoldButtonClicked(int listSize, ClosetResponseData.ClosetProductState removedItem);

        /**
         * position is the adapter position the row had and actualPos its product index, both taken
         * just before removal.
         */
        void onDeleteButtonClicked(int listSize, ClosetResponseData.ClosetProductState removedItem, int position, int actualPos);

        void onProductPriorityChanged(int size);

        void onRackItemClick(View view, int position, List<ClosetResponseData.ClosetProductState> list);

        void onRecommendationViewClicked();

        void launchNBCOnRack(String origin);

        /**
         * position is an adapter position, not a product index.
         */
        void onSizeToEditClicked(int position);
    }

    /**
     * The list is reordered into a new list, all expand flags start false and the priority map
     * starts all off; the map's initial capacity comes from the incoming list size.
     */
    public OnTheRackAdapter(Context context, List<ClosetResponseData.ClosetProductState> list, IOnTheRackEventsListener callback, boolean shouldShowDart) {
        super();

        LOG.debug("OnTheRackAdapter >> constructor called");

        this.mCallback = callback;
        mProductStateList = reOrderList(list);
        mProductExpandedStates.clear();
        for (int i = 0; i < mProductStateList.size(); i++) {
            mProductExpandedStates.add(false);
        }
        toShowDart = shouldShowDart;
        mPrioritySwitchStateMap = new SparseBooleanArray(list.size());
        mContext = context;

        // Same size rule as getItemCount, which computes it again on every call.
        if (mProductStateList.size() == 1) {
            mExtraCards = ClosetConstants.ClosetSectionsCards.ONE_EXTRA_CARD.ordinal();
        } else if (mProductStateList.size() == 2) {
            mExtraCards = ClosetConstants.ClosetSectionsCards.ONE_EXTRA_CARD.ordinal();
        } else {
            mExtraCards = ClosetConstants.ClosetSectionsCards.TWO_EXTRA_CARDS.ordinal();
        }

        // Runs after mProductStateList is set, because it loops over that list.
        initializePrioritySwitchMap();
    }

    /**
     * Builds a SkusInCloset that marks the SKU of each product currently on the rack.
     */
    private SkusInCloset getSkusInCloset() {
        SkusInCloset skuInCloset = new SkusInCloset();
        for (int i = 0; i < mProductStateList.size(); i++) {
            skuInCloset.putSkuStatus(mProductStateList.get(i).getSku(), true);
        }
        return skuInCloset;
    }

    /**
     * Resets the priority switch state of every item to off.
     */
    public void initializePrioritySwitchMap() {
        // Only product indexes 0 to size-1 are written; any entries beyond that left by a longer
        // earlier list stay as they were.
        for (int i = 0; i < mProductStateList.size(); i++) {
            mPrioritySwitchStateMap.put(i, false);
        }
    }

    /**
     * Builds the priority request body: value is 1 or 0 and skuList holds one SKU string. Returns
     * null if building the JSON throws.
     */
    private String getPostData(int prioritized, String sku) {
        try {
            JSONObject data = new JSONObject();
            data.put("value", prioritized);
            data.put("skuList", sku);

            return data.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Turns an adapter position into a product index by counting product rows from 0 through
     * position, minus one. With the dart shown and a long list, positions run 0 dart, 1 product, 2
     * scroller, 3 product, so position 3 gives 1. Position -1 runs no iterations and gives -1, and
     * a card position gives the index of the last product before it. The cost grows with position,
     * since getItemViewType runs for each row.
     */
    private int positionToProductPosition(int position) {
        int count = -1;
        for (int i = 0; i <= position; i++) {
            int type = getItemViewType(i);
            if (type == ClosetConstants.TYPE_PRODUCT_VIEW) {
                count++;
            }
        }
        return count;
    }



    /**
     * Creates one holder per view type; any view type not listed returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view types: 0 product, 1 hold garments link, 2 recommendation link, 8 recommendation section, 11 dart
        switch (viewType) {
            case ClosetConstants.TYPE_PRODUCT_VIEW:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.closet_on_the_rack_product_layout, parent, false);
                return new ClosetOnRackProductView(view1);
            case ClosetConstants.TYPE_VIEW_HOLD_GARMENTS_LINK:
                return new HoldGarmentsLinkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.closet_on_hold_cta_layout, parent, false));
            case ClosetConstants.TYPE_RECOMMENDATION_SCROLLER:
                return new RecommendationLinkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.closet_recommendation_scroller_layout, parent, false));
            case ClosetConstants.TYPE_RECOMMENDATION_SECTION:
                // The recommendation section is a fragment run by hand: it is constructed,
                // onCreateView is called directly and onStart is run, and only the resulting view
                // is kept. mContext must be a GBActivity, otherwise the cast throws
                // ClassCastException.
                ClosetRecommendationFragment recommendationFragment = new ClosetRecommendationFragment((GBActivity) mContext, "Closet On the Rack");
                recommendationFragment.setParentActivity((GBActivity) mContext);
                View generatedView = recommendationFragment.onCreateView(LayoutInflater.from(parent.getContext()), parent, null);
                recommendationFragment.onStart();

                return new RecommendationSectionViewHolder(generatedView);
            case ClosetConstants.TYPE_DART:

                // NBC entry point
                View nbcEntryPoint = ComponentManager.INSTANCE.getNextBoxCollectionComponent().getEntryPointWithFilter(null, mContext, "Closet On the Rack", String.valueOf(GBAppConfig.getClosetCount().getAtHomeCount()), new FiltersFragment(), ClosetActivity.queryParameters);
                nbcEntryPoint.setMinimumWidth(parent.getWidth());

                // The action button opens NBC through the callback instead of handling the tap
                // here.
                nbcEntryPoint.findViewById(R.id.expedite_entry_point_action_button).setOnClickListener(v -> {
                    mCallback.launchNBCOnRack("Closet On the Rack");
                });

                return new DartViewHolder(nbcEntryPoint);
        }

        return null;
    }

    /**
     * Only product rows are bound; the card holders do all their setup in their constructors, so a
     * recycled card is shown as it was.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder.getItemViewType() == ClosetConstants.TYPE_PRODUCT_VIEW) {
            ClosetOnRackProductView view = ((ClosetOnRackProductView) holder);
            int productPosition = positionToProductPosition(position);

            if (mProductStateList.size() <= productPosition) {
                // no product for this position
                return;
            }

            final ClosetResponseData.ClosetProductState productState = mProductStateList.get(productPosition);

            // getExpedited may be null, and only true shows the truck icon; when the remote-config
            // envelope flag is off, the icon's background is cleared but the icon stays visible.
            if (productState.getExpedited() != null && productState.getExpedited() == true) {
                if (!FirebaseRemoteConfigWrapper.isEnvelopeVisible()) {
                    view.onRackNBCShippingTruckIcon.setBackground(null);
                }
                view.onRackNBCShippingTruckIcon.setVisibility(View.VISIBLE);
            } else {
                view.onRackNBCShippingTruckIcon.setVisibility(View.GONE);
            }

            ProductInfo pInfo = productState.getProductInfo();

            if (pInfo != null) {
                // The image, brand, title and size are filled only when product info exists.
                String url = mProductStateList.get(productPosition).getProductInfo().getImageUrl(1, "COMPACT");
                GBImageLoader imageLoader = GBImageLoader.get(mContext);
                imageLoader.setImage(view.productImageView, url, mContext);

                view.productBrandTextView.setText(pInfo.getProductVendor());
                view.productTitleTextView.setText(pInfo.getProductTitle());

                // When getVariantSize returns null the size text is left as it was.
                String sizeText = ProductInfo.getVariantSize(pInfo, productState.getSku());

                if (sizeText != null) {
                    view.productSizeTextView.setText(Html.fromHtml("<u>" + mContext.getResources().getString(R.string.on_rack_size_text) + " " + sizeText + "</u>"));
                }
            }

            String formattedDate = DateFormatUtils.getFormattedDateString(mProductStateList.get(productPosition).getDate_added());
            view.productAddedTextView.setText(" " + formattedDate);

            String switchValue = mProductStateList.get(productPosition).getPrioritized();
            LOG.debug("OnTheRackAdapter >> onBindViewHolder() position " + productPosition + " for product with priority value = " + switchValue);

            // A prioritized value other than "true", null included, binds as off; the switch is
            // set from code here, so the isPressed check stops its listener from sending a
            // request.
            if (switchValue != null) {
                mPrioritySwitchStateMap.put(productPosition, switchValue.equals("true"));
            } else {
                mPrioritySwitchStateMap.put(productPosition, false);
            }
            view.prioritySwitch.setChecked(mPrioritySwitchStateMap.get(productPosition));

            // Requires mProductExpandedStates to have an entry for every product index.
            if (mProductExpandedStates.get(productPosition)) {
                view.mOnTheRackButtons.setVisibility(View.VISIBLE);
                view.expandArrow.setImageResource(R.drawable.expand_arrow_grey);
            } else {
                view.mOnTheRackButtons.setVisibility(View.GONE);
                view.expandArrow.setImageResource(R.drawable.expand_arrow);
            }

            if (showUndoAnimationOnItem) {
                SlideAnimation.setScaleAnimationForUndoItem(holder.itemView);
                showUndoAnimationOnItem = false;
            }

        }
    }

    /**
     * Based on the position and number of products in list, viewtype of each item is returned.
     *
     * @param position the position of each item
     * @return view type of each item based on position
     */
    @Override
    public int getItemViewType(int position) {
        // The dart card comes first when it is enabled; the position is then lowered by one, so
        // the rest of the layout reads the same with or without it.
        if (position == 0 && toShowDart) {
            return ClosetConstants.TYPE_DART;
        }

        if (toShowDart) {
            position--;
        }

        // Two layouts: short lists (at most LIST_SIZE_TWO.ordinal() products) put all products
        // first, then the recommendation section, then the hold link; longer lists put the
        // recommendation scroller at position 1, after the first product.
        if (mProductStateList.size() <= ClosetConstants.ClosetListSize.LIST_SIZE_TWO.ordinal()) {
            // Both short-list branches give the same mapping and only check in a different order;
            // mExtraCards is forced to 1 in both.
            if (mProductStateList.size() == ClosetConstants.ClosetListSize.LIST_SIZE_ONE.ordinal()) {
                mExtraCards = 1;
                // With one product: position 0 is the product, 1 the recommendation section, 2 the
                // hold link.
                if (position == mProductStateList.size()) {
                    return ClosetConstants.TYPE_RECOMMENDATION_SECTION;
                } else if (position == mProductStateList.size() + mExtraCards) {
                    return ClosetConstants.TYPE_VIEW_HOLD_GARMENTS_LINK;
                } else {
                    return ClosetConstants.TYPE_PRODUCT_VIEW;
                }

            } else {
                mExtraCards = 1;
                if (position == mProductStateList.size() + mExtraCards) {
                    return ClosetConstants.TYPE_VIEW_HOLD_GARMENTS_LINK;
                } else if (position == mProductStateList.size()) {
                    return ClosetConstants.TYPE_RECOMMENDATION_SECTION;
                } else {
                    return ClosetConstants.TYPE_PRODUCT_VIEW;
                }

            }
        } else {
            // For a longer list, 1 is always the scroller, size plus mExtraCards is the hold link,
            // the position just before it is the section, and every other position is a product.
            if (position == 1) {
                return ClosetConstants.TYPE_RECOMMENDATION_SCROLLER;
            } else if (position == mProductStateList.size() + mExtraCards) {
                return ClosetConstants.TYPE_VIEW_HOLD_GARMENTS_LINK;
            } else if (position == mProductStateList.size() + mExtraCards - 1) {
                return ClosetConstants.TYPE_RECOMMENDATION_SECTION;
            } else {
                return ClosetConstants.TYPE_PRODUCT_VIEW;
            }
        }

    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Returns the number of items in the closet on the rack list.
     *
     * @return total size of garments in the list
     */
    @Override
    public int getItemCount() {
        // mExtraCards is recomputed from the current size on every call, so it follows removals
        // made through notifyItemRemoved. The count is products plus the hold link plus
        // mExtraCards, plus one more when the dart is shown.
        if (mProductStateList.size() == 1) {
            mExtraCards = ClosetConstants.ClosetSectionsCards.ONE_EXTRA_CARD.ordinal();
        } else if (mProductStateList.size() == 2) {
            mExtraCards = ClosetConstants.ClosetSectionsCards.ONE_EXTRA_CARD.ordinal();
        } else {
            mExtraCards = ClosetConstants.ClosetSectionsCards.TWO_EXTRA_CARDS.ordinal();
        }
        if (toShowDart) {
            return mProductStateList.size() + 1 + mExtraCards + 1;
        }
        return mProductStateList.size() + 1 + mExtraCards;
    }

    /**
     * Adds a product item to this adapter and sorts the list again.
     *
     * @param deletedProduct product item to add back
     */
    public void updateData(ClosetResponseData.ClosetProductState deletedProduct) {
        // Appends the item and re-sorts with SortOnRackGarments, whose result replaces the list
        // object; every row goes back to collapsed and the whole list rebinds.
        mProductExpandedStates.clear();
        mProductStateList.add(deletedProduct);
        mProductStateList = new SortOnRackGarments().sortOnRackGarments(mProductStateList);

        for (int i = 0; i < mProductStateList.size(); i++) {
            mProductExpandedStates.add(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the data set shown in this adapter.
     *
     * @param productInfoList the new product list
     */
    public void updateData(List<ClosetResponseData.ClosetProductState> productInfoList, boolean shouldShowDart) {
        // Replaces the list with an expedited-first copy, sets whether the dart is shown,
        // collapses all rows and rebinds everything.
        mProductExpandedStates.clear();
        toShowDart = shouldShowDart;
        mProductStateList = reOrderList(productInfoList);
        for (int i = 0; i < mProductStateList.size(); i++) {
            mProductExpandedStates.add(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Inserts the item at a product index, not an adapter position, resets every row to collapsed
     * and arms the undo animation for the next product row bound. No notify method is called here,
     * so the new row appears only once the RecyclerView is notified.
     */
    public void addUndoItem(ClosetResponseData.ClosetProductState undoItem, int position) {
        mProductExpandedStates.clear();
        mProductStateList.add(position, undoItem);

        for (int i = 0; i < mProductStateList.size(); i++) {
            mProductExpandedStates.add(false);
        }
        showUndoAnimationOnItem = true;
    }

    /**
     * Returns the product count without the extra cards, or -1 when there is no list.
     */
    public int getProductListSize() {
        if (mProductStateList != null) {
            return mProductStateList.size();
        } else {
            return -1;
        }
    }
}
