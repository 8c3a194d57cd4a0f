/*
 * Feeds a RecyclerView with one image tile per CollectionType. Each row inflates a tab layout and
 * loads the type's image URL into a stretched ImageView through GBImageLoader. The type's handle
 * becomes the image's content description. The row count is kept in a field that the constructor
 * sets and each new view holder refreshes, so getItemCount never reads the list itself.
 */
package com.garmevel.gbcloset.home.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.collections.objects.CollectionType;
import com.garmevel.gbcloset.common.ui.GBImageLoader;
import com.garmevel.gbcloset.common.utils.GBLogger;

import java.util.ArrayList;

public class CollectionsSummaryAdapter extends RecyclerView.Adapter<CollectionsSummaryAdapter.CollectionsSummaryViewHolder> {
    private static final GBLogger LOG = new GBLogger(CollectionsSummaryAdapter.class);
    private Context mContext;
    private ArrayList<CollectionType> mCollectionsCategoriesList;
    /**
     * Stays 0 when the constructor gets a null list, which gives an empty list with no holders
     * created or bound.
     */
    private int mCount;

    public CollectionsSummaryAdapter(Context context, ArrayList<CollectionType> collectionTypes) {
        mContext = context;
        mCollectionsCategoriesList = collectionTypes;
        if (mCollectionsCategoriesList != null) {
            mCount = mCollectionsCategoriesList.size();
        }
    }

    @Override
    public CollectionsSummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.collections_summary_tabs_layout, parent, false);

        return new CollectionsSummaryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CollectionsSummaryViewHolder holder, final int position) {
        // The bound position is read twice, once for the image URL and once for the handle, so it
        // must be below the list size that mCount mirrors.
        GBImageLoader.get(mContext).setImage(holder.collectionCategoryImage,
            mCollectionsCategoriesList.get(position).getCollectionImageURL(), holder.collectionCategoryImage.getContext());
        holder.collectionCategoryImage.setContentDescription(mCollectionsCategoriesList.get(position).getHandle());
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return this.mCount;
    }

    /**
     * View holder for collections.
     */
    class CollectionsSummaryViewHolder extends RecyclerView.ViewHolder {

        private ImageView collectionCategoryImage;

        public CollectionsSummaryViewHolder(View itemView) {
            super(itemView);
            collectionCategoryImage = itemView.findViewById(R.id.collection_category_imageview);
            // FIT_XY stretches the image to fill the view on both axes and ignores its aspect
            // ratio.
            collectionCategoryImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // Re-reads the size of the outer adapter's shared list, so later additions are counted
            // the next time a holder is built.
            mCount = mCollectionsCategoriesList.size();

        }
    }
}
