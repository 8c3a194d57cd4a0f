/*
 * Shows returned closet products as a RecyclerView of image-only rows, one per product. The
 * adapter keeps the list reference it was given and binds row i to product i. It has no other
 * state and a single view type.
 */
package com.garmevel.gbcloset.closet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.objects.ClosetResponseData;
import com.garmevel.gbcloset.common.ui.GBImageLoader;
import com.garmevel.gbcloset.common.utils.GBLogger;

import java.util.ArrayList;
import java.util.List;

public class ReturnedItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final GBLogger LOG = new GBLogger(ReturnedItemsAdapter.class);

    private List<ClosetResponseData.ClosetProductState> mProducts = new ArrayList<>();
    public ReturnedItemsAdapter(Context context, List<ClosetResponseData.ClosetProductState> products) {
        LOG.debug("ReturnedItemsAdapter >> constructor called");
        // Replaces the empty default list with the caller's reference. getItemCount tolerates a
        // null list by reporting 0 rows.
        this.mProducts = products;
        this.mContext = context;
    }

    /**
     * Delegates to RecyclerView's default, which returns NO_ID.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Uses image index 1 in the "COMPACT" variant, as OnHoldAdapter does. A null URL clears
        // the drawable so a recycled row drops the previous picture.
        String imageUrl300 = mProducts.get(position).getProductInfo().getImageUrl(1,
                "COMPACT");
        if (imageUrl300 != null) {
            LOG.debug("ReturnedItemsAdapter >> onBindViewHolder() for product view image url is " + imageUrl300);
            GBImageLoader.get(mContext).setImage(((ReturnedItemViewHolder) holder).mProductImage, imageUrl300, mContext);
        } else {
            ((ReturnedItemViewHolder) holder).mProductImage.setImageDrawable(null);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LOG.debug("ReturnedItemsAdapter >> onCreateViewHolder() called");
        return new ReturnedItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.returned_item, parent, false));
    }

    @Override
    public int getItemCount() {

        // A null list means no rows, so onBindViewHolder is never reached with it.
        if (mProducts == null) {
            return 0;
        }
        return mProducts.size();
    }

    /**
     * Holder for a single product image view.
     */
    class ReturnedItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mProductImage;

        public ReturnedItemViewHolder(View itemView) {
            super(itemView);
            mProductImage = itemView.findViewById(R.id.productImage);
        }
    }
}
