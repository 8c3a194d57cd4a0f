/*
 * Feeds the closet history RecyclerView, one row per ClosetProductState in the list passed in.
 * onCreateViewHolder inflates the product row layout for view type 0, and onBindViewHolder fills
 * it with the image, brand, title, size, shipped and returned dates, purchase or return label,
 * rating and an expedited truck icon. Views are recycled, so most fields are set on both branches
 * of each check to clear values left from an earlier row. getRating turns the feedback's rating id
 * string into a star count.
 */
package com.garmevel.gbcloset.closet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.objects.ClosetResponseData;
import com.garmevel.gbcloset.common.remoteconfig.FirebaseRemoteConfigWrapper;
import com.garmevel.gbcloset.common.ui.GBImageLoader;
import com.garmevel.gbcloset.common.utils.DateFormatUtils;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.product.objects.response.ProductInfo;

import java.util.List;

/**
 * Adapter class for closet history screen
 */
public class HistoryDataAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Held by reference, not copied; getItemCount and every bind read it directly.
	 */
	private final List<ClosetResponseData.ClosetProductState> mProductStateList;
	private final Context mContext;
	private final GBLogger LOG = new GBLogger(HistoryDataAdapter.class);
	/**
	 * Star value applied when a product has no feedback.
	 */
	private static final int DEFAULT_RATING = 0;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param mProductStateList
	 */
	public HistoryDataAdapter(Context context,
			List<ClosetResponseData.ClosetProductState> mProductStateList) {
		this.mContext = context;
		this.mProductStateList = mProductStateList;
	}

	/*
	 *  (non-Javadoc)
	 * @see androidx.recyclerview.widget.RecyclerView.Adapter#onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder, int)
	 */
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		// getItemCount equals the list size, so every bound position is below it and gets type 0.
		if (getItemViewType(position) == 0) {
			ClosetResponseData.ClosetProductState productState = mProductStateList.get(position);
			
			// Rows with a null state or null product info are left as they were, so a recycled
			// holder keeps its earlier content.
			if (productState != null && productState.getProductInfo() != null) {
				ProductInfo info = productState.getProductInfo();
				String imageUrl = info.getImageUrl(1, "COMPACT");
				
				// Loads product image into respective field
				GBImageLoader.get(mContext).setImage(
						((HistoryProductsViewHolder) holder).mProductImageView, imageUrl, mContext);
				
				// Shows Product Brand name
				((HistoryProductsViewHolder) holder).mProductBrandText.setText(info.getProductVendor());
				
				// Shows product title
				((HistoryProductsViewHolder) holder).mProductTitleText.setText(info.getProductTitle());
				
				// Sets product size visible in Text for the product
				String sizeName = ProductInfo.getVariantSize(info,productState.getSku());
				// Shows the closet_size_text label, a space, then the size name. A null size
				// clears the field so a reused row does not show an old size.
				if(sizeName!=null){
					((HistoryProductsViewHolder) holder).mProductSizeText.setText(mContext.getResources()
							.getString(R.string.closet_size_text) + " "
							+ sizeName);
				}
				else
				{
					((HistoryProductsViewHolder) holder).mProductSizeText.setText("");
				}
				
				// Shipped date is formatted by DateFormatUtils; a null date blanks the field.
				if (productState.getDate_shipped() != null) {
					
					// Shows shipment date for product
					((HistoryProductsViewHolder) holder).mShippedDateText.setText(DateFormatUtils
							.getFormattedDateString(productState.getDate_shipped()));
				}
				else {
					((HistoryProductsViewHolder) holder).mShippedDateText.setText("");
				}
				
				// The match is exact and case-sensitive. Both "purchased" and "returned" also show
				// the returned date, and a null or empty reason clears both labels.
				if (productState.getHistory_reason() != null
						&& !productState.getHistory_reason().isEmpty()) {
					if ("purchased".equals(productState
							.getHistory_reason())) {

						// Return date is visible only when history reason is
						// either purchased or returned
						((HistoryProductsViewHolder) holder).mPurchaseText.setText(mContext
								.getResources().getString(
										R.string.closet_product_purchased));
						((HistoryProductsViewHolder) holder).mReturnedDateText
								.setText(DateFormatUtils
										.getFormattedDateString(productState
												.getDate_returned()));
					} else if ("returned".equals(productState
							.getHistory_reason())) {

						// Return date is visible only when history reason is
						// either purchased or returned

						((HistoryProductsViewHolder) holder).mPurchaseText.setText(mContext
								.getResources().getString(
										R.string.closet_product_returned));
						((HistoryProductsViewHolder) holder).mReturnedDateText
								.setText(DateFormatUtils
										.getFormattedDateString(productState
												.getDate_returned()));
					}
				} else {
					((HistoryProductsViewHolder) holder).mPurchaseText.setText("");
					((HistoryProductsViewHolder) holder).mReturnedDateText.setText("");
				}
				/* Sets product rating, if there is no feedback for the product
				 * the rating is reset to zero
				 */
				if (mProductStateList.get(position).getFeedback() != null) {
					// The rating id is converted with getRating, so "2" sets two stars and any id
					// outside "1" to "3" sets four.
					if (mProductStateList.get(position).getFeedback().getRating_id() != null) {
						((HistoryProductsViewHolder) holder).mProductRating.setRating((float) getRating(productState.getFeedback()
										.getRating_id()));
					}
				} else {
					((HistoryProductsViewHolder) holder).mProductRating
							.setRating(DEFAULT_RATING);
				}
				
				// getExpedited is a Boolean, so null counts as not expedited and hides the icon.
				if(productState.getExpedited() != null && productState.getExpedited()) {
					// Truck icon background is cleared when the envelope is not visible
					if(!FirebaseRemoteConfigWrapper.isEnvelopeVisible()){
						((HistoryProductsViewHolder) holder).closetHistoryNBCShippingTruckIcon.setBackground(null);
					}
					((HistoryProductsViewHolder) holder).closetHistoryNBCShippingTruckIcon.setVisibility(View.VISIBLE);
				} else {
					((HistoryProductsViewHolder) holder).closetHistoryNBCShippingTruckIcon.setVisibility(View.GONE);
				}
			}

		}
	}

	/**
	 * Maps "1", "2" and "3" to the same numbers and every other string to 4; for example "4" and
	 * "9" both give 4. The caller passes only non-null ids, since a switch on a null String throws
	 * NullPointerException.
	 */
	private int getRating(String rating) {
		int resultRating = 0;
		switch (rating) {
		case "1":
			resultRating = 1;
			break;
		case "2":
			resultRating = 2;
			break;
		case "3":
			resultRating = 3;
			break;
		default:
			resultRating = 4;
			break;

		}
		return resultRating;
	}
	
	/* (non-Javadoc)
	 * @see androidx.recyclerview.widget.RecyclerView.Adapter#getItemViewType(int)
	 */
	@Override
	public int getItemViewType(int position) {
		// Type 5 is returned only for a position equal to the list size, one past the last
		// product.
		if (position == mProductStateList.size()) {
			//Return footer view type
			return 5;
		}
		//Return products view type
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * @see androidx.recyclerview.widget.RecyclerView.Adapter#onCreateViewHolder(android.view.ViewGroup, int)
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// Only type 0 gets a holder; any other view type returns null.
		switch (viewType) {
		case 0:
			return new HistoryProductsViewHolder(LayoutInflater.from(
					parent.getContext()).inflate(
					R.layout.closet_history_product_layout, parent, false));
		default:
			break;
		}
		return null;
	}	

	/* (non-Javadoc)
	 * @see androidx.recyclerview.widget.RecyclerView.Adapter#getItemCount()
	 */
	@Override
	public int getItemCount() {
		// Counts only products, so the row count is exactly the list size.
		return mProductStateList.size();
	}

	
	/**
	 * Holder class for products
	 */
	class HistoryProductsViewHolder extends RecyclerView.ViewHolder {

		/**
		 * Views found once per inflated row and reused on each bind.
		 */
		private final TextView mProductBrandText,mProductTitleText,mProductSizeText;
		private final ImageView mProductImageView, closetHistoryNBCShippingTruckIcon;
		private final TextView mShippedDateText, mReturnedDateText;
		private final TextView mPurchaseText;
		private final RatingBar mProductRating;

		public HistoryProductsViewHolder(View itemView) {
			super(itemView);
			mProductBrandText = (TextView) itemView
					.findViewById(R.id.history_product_brand_text_view);
			mProductTitleText = (TextView) itemView
					.findViewById(R.id.history_product_title_text_view);
			mProductSizeText = (TextView) itemView
					.findViewById(R.id.history_product_size_text_view);
			mShippedDateText = (TextView) itemView
					.findViewById(R.id.shipped_date_text_view);
			mReturnedDateText = (TextView) itemView
					.findViewById(R.id.returned_date_text_view);
			mProductRating = (RatingBar) itemView
					.findViewById(R.id.history_product_rating_bar);
			mProductImageView = (ImageView) itemView
					.findViewById(R.id.history_product_image_view);
			mPurchaseText = (TextView) itemView
					.findViewById(R.id.returned_date_text_view1);
			// The truck icon is shown only for expedited products. Its background is cleared when
			// FirebaseRemoteConfigWrapper reports the envelope hidden.
			closetHistoryNBCShippingTruckIcon = itemView.findViewById(R.id.closet_history_nbc_shipping_truck);
		}

		/**
		 * Clears the product image bitmap
		 */
		public void releaseMemory() {
			// Drops the bitmap held by the image view, and does nothing if the view was not found
			// in the layout.
			if (mProductImageView != null) {
				mProductImageView.setImageBitmap(null);
			}
		}
	}

	/* (non-Javadoc)
	 * @see androidx.recyclerview.widget.RecyclerView.Adapter#onViewDetachedFromWindow(androidx.recyclerview.widget.RecyclerView.ViewHolder)
	 */
	@Override
	public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
		// Adds nothing to the base behavior.
		super.onViewDetachedFromWindow(holder);
	}

}
