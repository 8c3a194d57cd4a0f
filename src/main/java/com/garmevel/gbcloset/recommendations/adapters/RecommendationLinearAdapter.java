/*
 * Binds a list of recommended garments to RecyclerView rows showing brand, title and image. Each
 * view holder remembers the position it was last bound to. The adapter reports that position to
 * the listener when the row is attached to the window and when the row is tapped. Setting a new
 * list only swaps the reference, so refreshing the view is left to the caller.
 */
package com.garmevel.gbcloset.recommendations.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.ui.GBImageLoader;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.common.utils.PixelConverterUtils;
import com.garmevel.gbcloset.recommendations.objects.response.Recommendation;
import com.garmevel.gbcloset.recommendations.ui.RecommendationFragment;

import java.util.List;

/**
 * Adapter class to load and display recommended garments in a RecyclerView
 *
 */
public class RecommendationLinearAdapter extends RecyclerView.Adapter<RecommendationLinearAdapter.RecommendationViewHolder> {
    private static final GBLogger LOG = new GBLogger(RecommendationLinearAdapter.class);

    /* Context */
    private final Context mContext;

    /* The recommendation list to be shown */
    private List<Recommendation.Garment> mRecommendationList;

    /**
     * Prefixed to each non-empty medium image URL before loading, so stored URLs are expected to
     * carry no scheme of their own.
     */
    private static final String mProtocol = "https:";


    private final RecommendationFragment.IRecommendationListener mListener;


    /**
     * RecommendationLinearAdapter.
     *
     * @param context Context
     * @param recommendationList List
     * @param listener IRecommendationListener
     */
    public RecommendationLinearAdapter(Context context, List<Recommendation.Garment> recommendationList,
            RecommendationFragment.IRecommendationListener listener) {
        this.mContext = context;
        this.mRecommendationList = recommendationList;
        this.mListener = listener;
    }


    /**
     * Does not notify the RecyclerView, so rows keep their old content until the caller triggers a
     * refresh.
     */
    public void setRecommendationList(List<Recommendation.Garment> recommendationList) {
        this.mRecommendationList = recommendationList;
    }

    @Override
    public void onBindViewHolder(RecommendationViewHolder holder, int position) {
        // Leaves the holder unchanged when there is no list.
        if ((this.mRecommendationList == null) || (this.mRecommendationList.size() < position)) {
            return;
        }
        // Stored so the click listener and onViewAttachedToWindow report the row's current
        // position.
        holder.mListPosition = position;

        Recommendation.Garment recommendedGarment = this.mRecommendationList.get(position);

        holder.mFirstGarmentVendor.setText(recommendedGarment.getBrand());
        holder.mFirstTitle.setText(recommendedGarment.getTitle());
        String imageUrl = this.mRecommendationList.get(position).getImageMedium();
        // A null or empty URL passes null to the image loader instead of the bare protocol prefix.
        if ((imageUrl != null) && (imageUrl.length() > 0)) {
            GBImageLoader.get(mContext).setImage(holder.mFirstGarmentImage, mProtocol + imageUrl, mContext);
        } else {
            GBImageLoader.get(mContext).setImage(holder.mFirstGarmentImage, null, mContext);
        }
    }

    @Override
    public RecommendationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.recommendation_linear_item, parent, false);
        return new RecommendationViewHolder(view);
    }


    /**
     * Each time a row enters the window, the listener gets the position from the row's last bind.
     * A holder that has never been bound reports 0.
     */
    @Override
    public void onViewAttachedToWindow(RecommendationViewHolder holder) {

        if (mListener != null) {
            mListener.onRecommendationView(holder.mListPosition);
        }

        super.onViewAttachedToWindow(holder);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created.
        return (this.mRecommendationList == null) ? 0 : this.mRecommendationList.size();
    }

    /**
     * ViewHolder for the adapter that holds Views for each item - ImageView and TextViews.
     *
     */
    class RecommendationViewHolder extends RecyclerView.ViewHolder {

        /*------------------------------
         • Member Variables
         --------------------------------*/
        private int mListPosition = 0;
        /**
         * Filled from the window's display in the constructor and used only for the screen width.
         */
        private final DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        private final ImageView mFirstGarmentImage;
        private final TextView mFirstGarmentVendor;
        private final TextView mFirstTitle;

        RecommendationViewHolder(View view) {
            super(view);

            /* Get the Image and Text views */
            View firstRecommendView = view.findViewById(R.id.first_recommend);
            this.mFirstGarmentImage = firstRecommendView.findViewById(R.id.first_garment_img);
            this.mFirstGarmentVendor = firstRecommendView.findViewById(R.id.product_brand_name_text_view);
            this.mFirstTitle = firstRecommendView.findViewById(R.id.product_title_text_view);
            // The context must be an Activity for this cast. The width leaves three 16 dp margins
            // and then fits 2.5 items on screen. For example, 1080 px at density 3 gives 1080 −
            // 144 = 936, then 936 / 2.5 = 374 px for the brand and title views.
            if (mContext !=null) {
                ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
                int width = mDisplayMetrics.widthPixels;
                width = (int) (width - PixelConverterUtils.convertDpToPixel(16.0F, mContext) * 3.0F);
                width = (int) (width / 2.5);
                ViewGroup.LayoutParams parameter = mFirstTitle.getLayoutParams();
                parameter.width = width;
                mFirstTitle.setLayoutParams(parameter);
                parameter = mFirstGarmentVendor.getLayoutParams();
                parameter.width = width;
                mFirstGarmentVendor.setLayoutParams(parameter);

            }
            // The listener receives the holder's stored position, not a position looked up at tap
            // time.
            firstRecommendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mListener != null) {
                        mListener.onRecommendationSelect(mListPosition);
                    }
                }
            });

        }
    }


}
