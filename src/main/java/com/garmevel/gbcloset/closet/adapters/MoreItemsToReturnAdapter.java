/*
 * Shows a list of closet products as rows, each with brand, title, image, size, shipped date and a
 * return button. The constructor keeps the caller's list, and RecyclerView then calls
 * onCreateViewHolder to inflate a row and cache its views, and onBindViewHolder to fill that row
 * from the ClosetProductState at a position. Pressing a row's button hands that row's product
 * state to the listener. Rows are reused, so binding resets every field it may have set before.
 */
package com.garmevel.gbcloset.closet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.objects.ClosetResponseData.ClosetProductState;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.ui.GBImageLoader;
import com.garmevel.gbcloset.common.utils.DateFormatUtils;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.product.objects.response.ProductInfo;

import java.util.ArrayList;
import java.util.List;

public class MoreItemsToReturnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final GBLogger LOG = new GBLogger(MoreItemsToReturnAdapter.class);

    /**
     * The empty list is replaced in the constructor by the caller's list reference, so adding to
     * or removing from that list changes what getItemCount reports.
     */
    private List<ClosetProductState> mProducts = new ArrayList<>();

    private final Context mContext;

    /**
     * May be null, in which case the return button does nothing when pressed.
     */
    private final IMoreItemsToReturnAdapterListener mListener;

    private final Preference preference;

    /**
     * This interface is used for the returnIt button click callback.
     */
    public interface IMoreItemsToReturnAdapterListener {
        /**
         * @param productState sku state
         */
        void onReturnButtonClicked(ClosetProductState productState);
    }

    /**
     * @param iContext      - context of the closet screen
     * @param iSkuStates    - list of the product states to show
     * @param iListener     listener for callback
     */

    public MoreItemsToReturnAdapter(Context iContext, List<ClosetProductState> iSkuStates, IMoreItemsToReturnAdapterListener iListener) {
        LOG.debug("MoreItemsToReturnAdapter >> constructor called");
        // The list is held by reference, not copied, and a null list would make getItemCount throw
        // a NullPointerException.
        mProducts = iSkuStates;
        mContext = iContext;
        mListener = iListener;
        preference = Preference.getInstance(iContext);
    }

    @Override
    public long getItemId(int position) {
        // Defers to the base adapter, so rows get no stable ids.
        return super.getItemId(position);
    }

    /**
     * @param holder   - view holder of the row to bind
     * @param position - position of the product in the list
     */

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Stays null when the product info is missing, which makes the size view hidden further
        // down.
        String variantSize = null;
        ClosetProductState skuState = mProducts.get(position);
        ProductInfo productInfo = skuState.getProductInfo();

        if (productInfo != null) {
            ((MoreItemsToReturnViewHolder) holder).mProductBrand.setText(productInfo.getProductVendor());
            ((MoreItemsToReturnViewHolder) holder).mProductTitle.setText(productInfo.getProductTitle());

            // When no image URL comes back, the drawable is cleared so a reused row does not keep
            // the previous product's picture.
            String imageUrl = productInfo.getImageUrl(1, "COMPACT");
            if (imageUrl != null) {
                LOG.debug("MoreItemsToReturnAdapter >> onBindViewHolder() called image url is " + imageUrl);
                GBImageLoader.get(mContext).setImage(((MoreItemsToReturnViewHolder) holder).mProductImage, imageUrl, mContext);
            } else {
                ((MoreItemsToReturnViewHolder) holder).mProductImage.setImageDrawable(null);
            }

            // The size is looked up from the product info using this row's sku. For example, a
            // size of "M" is shown as the closet_size_text string followed by " M".
            variantSize = ProductInfo.getVariantSize(productInfo, skuState.getSku());
            LOG.debug("MoreItemsToReturnAdapter >> onBindViewHolder() called variant size is " + variantSize);
        } else {
            ((MoreItemsToReturnViewHolder) holder).mProductBrand.setText("");
            ((MoreItemsToReturnViewHolder) holder).mProductTitle.setText("");
            ((MoreItemsToReturnViewHolder) holder).mProductImage.setImageDrawable(null);
        }

        // GONE rather than INVISIBLE, so a row with no known size takes no space for it.
        if (variantSize != null) {
            ((MoreItemsToReturnViewHolder) holder).mProductSize.setVisibility(View.VISIBLE);
            ((MoreItemsToReturnViewHolder) holder).mProductSize.setText(mContext.getResources().getString(R.string.closet_size_text) + " " + variantSize);
        } else {
            ((MoreItemsToReturnViewHolder) holder).mProductSize.setVisibility(View.GONE);
        }

        // Reads the same item as skuState, and an unparseable or missing date is left to
        // DateFormatUtils to handle.
        String shippedDate = mProducts.get(position).getDate_shipped();
        String formattedDate = DateFormatUtils.getFormattedDateString(shippedDate);
        LOG.debug("MoreItemsToReturnAdapter >> onBindViewHolder() called shipped date is " + formattedDate);

        ((MoreItemsToReturnViewHolder) holder).mShippedDate.setText(" " + formattedDate);

        ((MoreItemsToReturnViewHolder) holder).mReturnItButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // The item is looked up at click time using the position captured when the row
                    // was bound.
                    mListener.onReturnButtonClicked(mProducts.get(position));
                }
            }
        });
    }

    /**
     * @param parent   View group parent
     * @param viewType integer for the item view type
     * @return RecyclerView.ViewHolder - the created view holder for the RecyclerViewItem
     * calls constructor in ViewHolder - MoreItemsToReturnViewHolder()
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LOG.debug("MoreItemsToReturnAdapter >> onCreateViewHolder() called ");
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.closet_multiple_return_product_layout, parent, false);
        return new MoreItemsToReturnViewHolder(v);
    }

    /**
     * @return returns the number of products in the list
     */
    @Override
    public int getItemCount() {
        return mProducts.size();
    }

    /**
     * sets up all the elements that corresponds to each row product item
     */
    class MoreItemsToReturnViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mProductImage;
        private final TextView mProductBrand;
        private final TextView mProductTitle;
        private final TextView mProductSize;
        private final TextView mShippedDate;
        private final Button mReturnItButton;

        /**
         * Each view is found once per inflated row, so binding only sets values. The casts in
         * onBindViewHolder hold because onCreateViewHolder creates only this holder type.
         */
        public MoreItemsToReturnViewHolder(View itemView) {
            super(itemView);
            mProductImage = itemView.findViewById(R.id.productImage);
            mProductBrand = itemView.findViewById(R.id.product_brand_text_view);
            mProductTitle = itemView.findViewById(R.id.product_desc_text_view);
            mProductSize = itemView.findViewById(R.id.multiple_return_product_size_text_view);
            mShippedDate = itemView.findViewById(R.id.shipped_date_text_view);
            mReturnItButton = itemView.findViewById(R.id.closet_return_button);
        }
    }
}
