/*
 * Builds the views for one row of tiles in which every tile shares one content kind (tileType) and
 * one size (tileSize), both fixed when the adapter is created. getItemViewType turns the kind into
 * a view type, and onCreateViewHolder inflates the matching layout. ViewHolder.bindItems then
 * replaces the child views' layout parameters for the "big" or "small" size, fills in product data
 * and attaches a click handler. Every click handler first sends a presenter analytics call and
 * sets a preference flag, then opens a fragment through the hosting GBActivity, opens
 * ProductActivity, or hands over a tracking URL. onViewAttachedToWindow sends view events for ttb,
 * pfh and recommendation tiles using the position that bindItems stored on the holder, so a holder
 * must be bound before it is attached. The context is cast to GBActivity on several paths, so it
 * must be that activity.
 */
package com.garmevel.gbcloset.leonardo.adapter

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garmevel.gbcloset.EventBusEvents
import com.garmevel.gbcloset.R
import com.garmevel.gbcloset.closet.objects.ClosetResponseData
import com.garmevel.gbcloset.closet.objects.TTBQuote
import com.garmevel.gbcloset.closet.purchasefromhistory.PurchaseFromHistoryConfirmationFragment
import com.garmevel.gbcloset.closet.purchasefromhistory.objects.ReturnedFavoriteGarment
import com.garmevel.gbcloset.closet.ui.HistoryRatingBar
import com.garmevel.gbcloset.closet.ui.SlotPurchaseFragment
import com.garmevel.gbcloset.closet.ui.TTBFragment
import com.garmevel.gbcloset.closet.ui.returnnotify.ReturnNotifySurveyForm
import com.garmevel.gbcloset.common.objects.response.EventInformation
import com.garmevel.gbcloset.common.preferences.Preference
import com.garmevel.gbcloset.common.ui.GBActivity
import com.garmevel.gbcloset.common.ui.GBImageLoader
import com.garmevel.gbcloset.common.ui.inflate
import com.garmevel.gbcloset.common.utils.GBUtils
import com.garmevel.gbcloset.common.utils.PixelConverterUtils
import com.garmevel.gbcloset.events.objects.GBEventTypes
import com.garmevel.gbcloset.leonardo.helper.leoTileSizes
import com.garmevel.gbcloset.leonardo.helper.leoTilesBusinessTypes
import com.garmevel.gbcloset.leonardo.helper.leoTilesContentTypes
import com.garmevel.gbcloset.leonardo.objects.LeonardoNextBoxTileGarments
import com.garmevel.gbcloset.leonardo.objects.LeonardoNextBoxTileProductImages
import com.garmevel.gbcloset.leonardo.objects.LeonardoRecommendations
import com.garmevel.gbcloset.leonardo.ui.LeonardoHomePagePresenter
import com.garmevel.gbcloset.product.objects.ProductNavigable
import com.garmevel.gbcloset.product.ui.ProductActivity
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import platform.caastle.com.caastleinfa.analytics.events.objects.request.PriceTTBSkuInfo

/***
 * Leonardo dynamic tile adapter; inflates and sizes each tile according to its tile type
 * and tile size ("big" or "small").
 */

class LeonardoDynamicTileAdapter(
    private val presenter: LeonardoHomePagePresenter,
    private val context: Context, val originalList: ArrayList<Any>,
    private val tileType: String,
    private val tileSize: String,
    private val parentTilePosition:Int,
    private val segmentTag:String,
    private val businessType: String,
    private val contentName: String?,
    private val extendedList: ArrayList<Any>,
    private val eventInformation:EventInformation?
    ):
    RecyclerView.Adapter<LeonardoDynamicTileAdapter.ViewHolder>() {

    /**
     * View type ids returned by getItemViewType and read by onCreateViewHolder to choose a layout.
     * The last two also steer bindItems inside the "nextBox" branch through the holder's own view
     * type.
     */
    companion object {
        /**
         * Ids 0 to 3 each stand for a single tileType. Ids 4 and 5 split the "nextBox" row into
         * ordinary garment tiles and one closing tile.
         */
        private const val VIEW_TYPE_TTB_TILE = 0
        private const val VIEW_TYPE_PFH_TILE = 1
        private const val VIEW_TYPE_AT_HOME_TILE = 2
        private const val VIEW_TYPE_RECOMMENDATION_TILE = 3
        private const val VIEW_TYPE_NEXT_BOX_TILE = 4
        private const val VIEW_TYPE_NEXT_BOX_LAST_TILE = 5
        /**
         * A plain String entry equal to this value, placed in extendedList, marks the closing
         * next-box tile. getItemViewType compares each element against it. Because extendedList
         * holds Any, a String and garment objects can share the list.
         */
        private const val VIEW_TYPE_NEXT_BOX_LAST_TILE_IDENTIFIER = "nextBoxLastTile"
    }

    /**
     * Fires each time a bound tile comes onto the screen, so one tile can report several view
     * events if it scrolls off and back on. Only the ttb, pfh and recommendation kinds send events
     * here; atHome and nextBox tiles send none.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // bindItems sets this value before the holder is attached, so it matches the item now
        // shown. It is the index into extendedList, not the parent row position.
        val tilePosition = holder.mTilePosition
        when(tileType) {
            "ttb" ->  {
                // A safe cast that gives null for any other element type; pushTTBGBEvent then
                // returns without sending anything.
                val productState = extendedList[tilePosition] as? ClosetResponseData.ClosetProductState
                pushTTBGBEvent(GBEventTypes.TTB_VIEW, productState)
            }
            "pfh" ->  {
                // The PFH view event goes on the default EventBus as a sticky event, so a
                // subscriber that registers later still receives the latest one. The garment may
                // be null if the element is of another type.
                val returnedFavoriteGarment = extendedList[tilePosition] as? ReturnedFavoriteGarment
                EventBus.getDefault().postSticky(EventBusEvents.PFHGBEvent(null, GBEventTypes.PFH_VIEW, returnedFavoriteGarment))
            }
            "recommendation" ->  {
                // The tile index sent with REC_VIEW is the list index stored at bind time. The
                // click handler sends the same index as cardPosition, so view and click events
                // line up. The cast below throws ClassCastException unless the context is a
                // GBActivity.
                val recommendationProduct = extendedList[tilePosition] as? LeonardoRecommendations
                (context as GBActivity).pushRecommendationGBEvent(
                    GBEventTypes.REC_VIEW, recommendationProduct?.recommendationItemSku,
                    tilePosition, recommendationProduct?.leonardoRecommendationType,eventInformation)
            }
        }

    }

    /**
     * Does nothing for an empty list. getItemCount is then zero, so RecyclerView would not ask for
     * a bind anyway.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if(extendedList.isNotEmpty()) {
            // The item count equals extendedList.size, so every valid position is already below
            // the size and the modulo returns it unchanged. For example, with 5 items, position 3
            // gives index 3.
            val itemIndex = position % extendedList.size
            holder.bindItems(extendedList[position % extendedList.size], context, itemIndex)
        }
    }

    /**
     * The displayed count is the extendedList size, which includes the next-box marker string when
     * present. originalList is only passed on in click handlers.
     */
    override fun getItemCount(): Int {
        return extendedList.size
    }


    /**
     * An inner class, so it reads the adapter's tileType, tileSize, presenter and the other
     * constructor values directly. One holder is reused across different items as the row scrolls.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The index of the item last bound to this holder. onViewAttachedToWindow reads it to
         * choose the element for view events.
         */
        var mTilePosition = 0
        /**
         * Runs in a fixed order: choose the tileType branch, then set layout parameters for
         * tileSize, then bind data, then set click listeners. A tileSize other than "big" or
         * "small" skips the sizing step and keeps whatever parameters the inflated or recycled
         * view already has. cardPosition is the index into extendedList.
         */
        fun bindItems(tileList: Any, context: Context, cardPosition: Int) {
            mTilePosition = cardPosition
            // An unknown tileType binds nothing. The view still gets the fallback layout from
            // onCreateViewHolder.
            when(tileType) {
                "ttb" ->  {
                    // null for an element of another type. The sizing below still runs, but data
                    // binding is skipped and the click guard blocks navigation.
                    val productState = tileList as? ClosetResponseData.ClosetProductState
                    // Each size branch builds new LayoutParams objects instead of editing the
                    // inflated ones. Rules and margins from the XML for these views are therefore
                    // discarded and only the values set here apply.
                    when (tileSize) {
                        "big" -> {
                            // The big card is 250 by 435 dp. Values are converted to pixels and
                            // then truncated by toInt. Every tile kind uses this same big card
                            // size, so tiles in a row line up.
                            val height = PixelConverterUtils.convertDpToPixel(435f, context).toInt()
                            val width = PixelConverterUtils.convertDpToPixel(250f, context).toInt()
                            // Replaces the card's parameters on every bind. A recycled holder
                            // therefore cannot keep a size from an earlier bind.
                            val cardParam = RelativeLayout.LayoutParams(width, height)
                            itemView.findViewById<RelativeLayout>(R.id.ttbLeonardoCard).layoutParams = cardParam

                            // The big product image is 225 by 300 dp, centred across the card,
                            // with a 16 dp top margin set through the same object just assigned.
                            val imageHeight = PixelConverterUtils.convertDpToPixel(300f, context).toInt()
                            val imageWidth = PixelConverterUtils.convertDpToPixel(225f, context).toInt()
                            val productImageParam:ViewGroup.LayoutParams = RelativeLayout.LayoutParams(imageWidth, imageHeight)
                            (productImageParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                            itemView.findViewById<ImageView>(R.id.leonardo_ttb_product_image).layoutParams = productImageParam
                            (itemView.findViewById<ImageView>(R.id.leonardo_ttb_product_image).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(16f, context).toInt()

                            // The title is WRAP_CONTENT and is placed below the image. Rules added
                            // after the object is assigned still apply at the next layout pass,
                            // because the view keeps a reference to this same object rather than a
                            // copy.
                            val productTitleParam:ViewGroup.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            itemView.findViewById<TextView>(R.id.leonardo_ttb_item_title).layoutParams = productTitleParam
                            (productTitleParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                            productTitleParam.addRule(RelativeLayout.BELOW, R.id.leonardo_ttb_product_image)
                            (itemView.findViewById<TextView>(R.id.leonardo_ttb_item_title).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(10f, context).toInt()
                            // A plain float passed to textSize is read by TextView as scaled
                            // pixels (sp), so it follows the user's font scale.
                            itemView.findViewById<TextView>(R.id.leonardo_ttb_item_title).textSize = 16f
                            itemView.findViewById<TextView>(R.id.leonardo_ttb_item_title).textAlignment = View.TEXT_ALIGNMENT_CENTER

                            // The details line sits below the title. Together with the title it
                            // forms a centred column: image, title, details, button.
                            val productDescriptionParam:ViewGroup.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            itemView.findViewById<TextView>(R.id.leonardo_ttb_item_details).layoutParams = productDescriptionParam
                            (productDescriptionParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                            productDescriptionParam.addRule(RelativeLayout.BELOW, R.id.leonardo_ttb_item_title)
                            itemView.findViewById<TextView>(R.id.leonardo_ttb_item_details).textSize = 11f
                            itemView.findViewById<TextView>(R.id.leonardo_ttb_item_details).textAlignment = View.TEXT_ALIGNMENT_CENTER
                            (itemView.findViewById<TextView>(R.id.leonardo_ttb_item_details).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(4f, context).toInt()

                            // The buy button is 180 by 40 dp in both sizes and sits below the
                            // details line. Only its top margin differs: 12 dp here and 8 dp for
                            // small.
                            val addBtnHeight = PixelConverterUtils.convertDpToPixel(40f, context).toInt()
                            val addBtnWidth = PixelConverterUtils.convertDpToPixel(180f, context).toInt()
                            val addBtnParam:ViewGroup.LayoutParams = RelativeLayout.LayoutParams(addBtnWidth, addBtnHeight)
                            itemView.findViewById<TextView>(R.id.leonardo_buy_ttb_item).layoutParams = addBtnParam
                            (addBtnParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.BELOW, R.id.leonardo_ttb_item_details)
                            addBtnParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                            (itemView.findViewById<TextView>(R.id.leonardo_buy_ttb_item).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(12f, context).toInt()

                        }
                        "small" -> {
                            // The small card is 250 dp wide, the same width as big, but only 237
                            // dp tall. Rows of either size therefore scroll with the same card
                            // spacing.
                            val height = PixelConverterUtils.convertDpToPixel(237f, context).toInt()
                            val width = PixelConverterUtils.convertDpToPixel(250f, context).toInt()
                            val cardParam = RelativeLayout.LayoutParams(width, height)
                            itemView.findViewById<RelativeLayout>(R.id.ttbLeonardoCard).layoutParams = cardParam

                            // The small image is 112 by 140 dp, a little under half the big
                            // image's 225 by 300, with a 10 dp top margin.
                            val imageHeight = PixelConverterUtils.convertDpToPixel(140f, context).toInt()
                            val imageWidth = PixelConverterUtils.convertDpToPixel(112f, context).toInt()
                            val productImageParam:ViewGroup.LayoutParams = RelativeLayout.LayoutParams(imageWidth, imageHeight)
                            (productImageParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                            itemView.findViewById<ImageView>(R.id.leonardo_ttb_product_image).layoutParams = productImageParam
                            (itemView.findViewById<ImageView>(R.id.leonardo_ttb_product_image).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(10f, context).toInt()

                            val productTitleParam:ViewGroup.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            itemView.findViewById<TextView>(R.id.leonardo_ttb_item_title).layoutParams = productTitleParam
                            (productTitleParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                            productTitleParam.addRule(RelativeLayout.BELOW, R.id.leonardo_ttb_product_image)
                            (itemView.findViewById<TextView>(R.id.leonardo_ttb_item_title).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(2f, context).toInt()
                            // The small title uses 13 sp against 16 sp for big. The details line
                            // drops from 11 sp to 10 sp.
                            itemView.findViewById<TextView>(R.id.leonardo_ttb_item_title).textSize = 13f
                            itemView.findViewById<TextView>(R.id.leonardo_ttb_item_title).textAlignment = View.TEXT_ALIGNMENT_CENTER

                            val productDescriptionParam:ViewGroup.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            itemView.findViewById<TextView>(R.id.leonardo_ttb_item_details).layoutParams = productDescriptionParam
                            (productDescriptionParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                            productDescriptionParam.addRule(RelativeLayout.BELOW, R.id.leonardo_ttb_item_title)
                            itemView.findViewById<TextView>(R.id.leonardo_ttb_item_details).textSize = 10f
                            itemView.findViewById<TextView>(R.id.leonardo_ttb_item_details).textAlignment = View.TEXT_ALIGNMENT_CENTER
                            (itemView.findViewById<TextView>(R.id.leonardo_ttb_item_details).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(2f, context).toInt()

                            // The button keeps the same 180 by 40 dp as the big size. It is the
                            // only child whose size does not shrink.
                            val addBtnHeight = PixelConverterUtils.convertDpToPixel(40f, context).toInt()
                            val addBtnWidth = PixelConverterUtils.convertDpToPixel(180f, context).toInt()
                            val addBtnParam:ViewGroup.LayoutParams = RelativeLayout.LayoutParams(addBtnWidth, addBtnHeight)
                            itemView.findViewById<TextView>(R.id.leonardo_buy_ttb_item).layoutParams = addBtnParam
                            (addBtnParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.BELOW, R.id.leonardo_ttb_item_details)
                            addBtnParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                            (itemView.findViewById<TextView>(R.id.leonardo_buy_ttb_item).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(8f, context).toInt()

                        }
                    }
                    // Without a product state the views keep whatever image and text they had,
                    // which may be content from an earlier bind of this recycled holder.
                    if(productState != null) {
                        // Asks the product info for the first "MEDIUM" image; position 1 and the
                        // type string are passed straight to getImageUrl on the product info.
                        GBImageLoader.get(context).setImage(itemView.findViewById(R.id.leonardo_ttb_product_image), productState.productInfo?.getImageUrl(1, "MEDIUM"), context)
                        itemView.findViewById<TextView>(R.id.leonardo_ttb_item_title).text = productState.productInfo.productTitle
                        // The first dollar sign is literal text, because a dollar sign followed by
                        // another dollar sign is not a template. With a 40 percent discount and a
                        // total of 59.00 this gives "40% OFF RETAIL. <b> YOUR PRICE $59.00</b>". A
                        // null quote field is printed as the word null.
                        val description = "${productState.ttbQuote?.percentDiscountOverRetail}% OFF RETAIL. <b> YOUR PRICE $${productState.ttbQuote?.total}</b>"
                        // fromHtml turns the b tag into bold spans, so only the price part shows
                        // in bold.
                        itemView.findViewById<TextView>(R.id.leonardo_ttb_item_details).text = fromHtml(description)
                    }
                    // Set on every bind, replacing any listener left from an earlier bind of this
                    // holder. The lambda captures this bind's productState.
                    itemView.findViewById<TextView>(R.id.leonardo_buy_ttb_item).setOnClickListener {
                        // A click does nothing unless a quote exists and its total is non-empty.
                        // Tiles without a price therefore cannot open the buy flow.
                        if(productState?.ttbQuote != null && !GBUtils.isStringNullOrEmpty(productState.ttbQuote?.total)) {
                            // This local shadows the constructor's contentName. A name found in
                            // leoTilesContentTypes is replaced by its mapped value; any other
                            // name, including null, passes through unchanged.
                            val contentName = if (leoTilesContentTypes.containsKey(contentName)) leoTilesContentTypes[contentName] else contentName
                            // Business type and size are sent through the leoTilesBusinessTypes
                            // and leoTileSizes lookups. A key missing from those maps sends null
                            // in its place.
                            presenter.leoTileClickGAEvent(segmentTag, leoTilesBusinessTypes[businessType], leoTileSizes[tileSize], contentName, parentTilePosition)
                            // Every tile click in this adapter sets this flag before it navigates.
                            Preference.getInstance(context).setLeonardoActivityStatus(true)
                            // Sends the click event before the fragment opens. It reuses the same
                            // guard path as the view event, so a missing quote sends nothing,
                            // though the check above already requires a quote.
                            pushTTBGBEvent(GBEventTypes.TTB_CLICK, productState)
                            // TTBFragment receives the product state, event information, a
                            // from-Leonardo flag and, when available, the product handle and
                            // referral id.
                            val ttbFragment = TTBFragment()
                            val bundle = Bundle()
                            bundle.putSerializable("product_state", productState)
                            bundle.putSerializable("event_information",eventInformation)
                            bundle.putBoolean("from_leonardo_screen", true)
                            // product_handle is added only when productInfo is non-null; otherwise
                            // the key is absent from the bundle.
                            if(productState.productInfo != null) {
                                bundle.putString("product_handle", productState.productInfo.productHandle)
                            }

                            // Read fresh at each click. A null or empty referral id leaves the key
                            // out of the bundle rather than storing an empty value.
                            var referralId: String? = Preference.getInstance(context).userReferralId
                            if (!TextUtils.isEmpty(referralId)) {
                                bundle.putString("referral_id", referralId)
                            }
                            // Arguments must be set before addFragment, because the fragment reads
                            // them once it is created.
                            ttbFragment.setArguments(bundle)

                            (context as GBActivity).addFragment(R.id.closet_frame_layout,
                                context.getSupportFragmentManager(), ttbFragment, "TTBFragment")

                        }
                    }
                }
                "pfh" -> {
                    // The safe cast gives null for other types, but the data binding further down
                    // uses a non-null assertion.
                    val returnedFavoriteGarment = tileList as? ReturnedFavoriteGarment
                    when(tileSize) {
                        "big" -> {
                            // The big PFH card has the same 250 by 435 dp as the other big cards.
                            val height = PixelConverterUtils.convertDpToPixel(435f, context).toInt()
                            val width = PixelConverterUtils.convertDpToPixel(250f, context).toInt()
                            val cardParam = RelativeLayout.LayoutParams(width, height)
                            itemView.findViewById<RelativeLayout>(R.id.pfhLeonardoCard).layoutParams = cardParam

                            // The image is 225 by 300 dp. It uses CENTER_IN_PARENT rather than
                            // CENTER_HORIZONTAL, so it is centred on both axes, and a 16 dp top
                            // margin is added.
                            val imageHeight = PixelConverterUtils.convertDpToPixel(300f, context).toInt()
                            val imageWidth = PixelConverterUtils.convertDpToPixel(225f, context).toInt()
                            val productImageParam:ViewGroup.LayoutParams = RelativeLayout.LayoutParams(imageWidth, imageHeight)
                            (productImageParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                            itemView.findViewById<ImageView>(R.id.leonardo_pfh_product_image).layoutParams = productImageParam
                            (itemView.findViewById<ImageView>(R.id.leonardo_pfh_product_image).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(16f, context).toInt()


                            (itemView.findViewById<HistoryRatingBar>(R.id.rb_rating_leonardo_pfh).layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
                            (itemView.findViewById<HistoryRatingBar>(R.id.rb_rating_leonardo_pfh).layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE)
                            (itemView.findViewById<HistoryRatingBar>(R.id.rb_rating_leonardo_pfh).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(12f, context).toInt()
                            (itemView.findViewById<HistoryRatingBar>(R.id.rb_rating_leonardo_pfh).layoutParams as ViewGroup.MarginLayoutParams).rightMargin = PixelConverterUtils.convertDpToPixel(12f, context).toInt()

                            // The name sits 8 dp below the image at 16 sp. The rating bar above
                            // keeps its inflated LayoutParams and only gains rules, so it stays
                            // pinned to the top end corner.
                            val productTitleParam:ViewGroup.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            itemView.findViewById<TextView>(R.id.leonardo_pfh_item_name).layoutParams = productTitleParam
                            (productTitleParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                            productTitleParam.addRule(RelativeLayout.BELOW, R.id.leonardo_pfh_product_image)
                            (itemView.findViewById<TextView>(R.id.leonardo_pfh_item_name).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(8f, context).toInt()
                            itemView.findViewById<TextView>(R.id.leonardo_pfh_item_name).textSize = 16f
                            itemView.findViewById<TextView>(R.id.leonardo_pfh_item_name).textAlignment = View.TEXT_ALIGNMENT_CENTER

                            // The details line shows the price text built later, at 12 sp, 4 dp
                            // below the name.
                            val productDescriptionParam:ViewGroup.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            itemView.findViewById<TextView>(R.id.leonardo_pfh_item_details).layoutParams = productDescriptionParam
                            (productDescriptionParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                            productDescriptionParam.addRule(RelativeLayout.BELOW, R.id.leonardo_pfh_item_name)
                            (itemView.findViewById<TextView>(R.id.leonardo_pfh_item_details).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(4f, context).toInt()
                            itemView.findViewById<TextView>(R.id.leonardo_pfh_item_details).textSize = 12f
                            itemView.findViewById<TextView>(R.id.leonardo_pfh_item_details).textAlignment = View.TEXT_ALIGNMENT_CENTER

                            // The buy button is 180 by 40 dp with 16 dp above and below it. Of the
                            // big buy buttons, only this one also sets a bottom margin.
                            val addBtnHeight = PixelConverterUtils.convertDpToPixel(40f, context).toInt()
                            val addBtnWidth = PixelConverterUtils.convertDpToPixel(180f, context).toInt()
                            val addBtnParam:ViewGroup.LayoutParams = RelativeLayout.LayoutParams(addBtnWidth, addBtnHeight)
                            itemView.findViewById<TextView>(R.id.leonardo_buy_pfh_item).layoutParams = addBtnParam
                            (addBtnParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.BELOW, R.id.leonardo_pfh_item_details)
                            addBtnParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                            (itemView.findViewById<TextView>(R.id.leonardo_buy_pfh_item).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(16f, context).toInt()
                            (itemView.findViewById<TextView>(R.id.leonardo_buy_pfh_item).layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = PixelConverterUtils.convertDpToPixel(16f, context).toInt()
                            itemView.findViewById<TextView>(R.id.leonardo_buy_pfh_item).textAlignment = View.TEXT_ALIGNMENT_CENTER

                        }
                        "small" -> {
                            // The small PFH card is 250 by 250 dp, taller than the 237 dp small
                            // card that the other kinds use.
                            val height = PixelConverterUtils.convertDpToPixel(250f, context).toInt()
                            val width = PixelConverterUtils.convertDpToPixel(250f, context).toInt()
                            val cardParam = RelativeLayout.LayoutParams(width, height)
                            itemView.findViewById<RelativeLayout>(R.id.pfhLeonardoCard).layoutParams = cardParam

                            // The small image keeps the full 225 dp width but is only 150 dp tall,
                            // with a 4 dp top margin.
                            val imageHeight = PixelConverterUtils.convertDpToPixel(150f, context).toInt()
                            val imageWidth = PixelConverterUtils.convertDpToPixel(225f, context).toInt()
                            val productImageParam:ViewGroup.LayoutParams = RelativeLayout.LayoutParams(imageWidth, imageHeight)
                            (productImageParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                            itemView.findViewById<ImageView>(R.id.leonardo_pfh_product_image).layoutParams = productImageParam
                            (itemView.findViewById<ImageView>(R.id.leonardo_pfh_product_image).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(4f, context).toInt()


                            (itemView.findViewById<HistoryRatingBar>(R.id.rb_rating_leonardo_pfh).layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
                            (itemView.findViewById<HistoryRatingBar>(R.id.rb_rating_leonardo_pfh).layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE)
                            (itemView.findViewById<HistoryRatingBar>(R.id.rb_rating_leonardo_pfh).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(5f, context).toInt()
                            (itemView.findViewById<HistoryRatingBar>(R.id.rb_rating_leonardo_pfh).layoutParams as ViewGroup.MarginLayoutParams).rightMargin = PixelConverterUtils.convertDpToPixel(12f, context).toInt()

                            // Fresh params carry no margins, so the small name sits directly below
                            // the image with no top margin.
                            val productTitleParam:ViewGroup.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            itemView.findViewById<TextView>(R.id.leonardo_pfh_item_name).layoutParams = productTitleParam
                            (productTitleParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                            productTitleParam.addRule(RelativeLayout.BELOW, R.id.leonardo_pfh_product_image)
                            // The name drops to 11 sp; the details line below uses 10 sp.
                            itemView.findViewById<TextView>(R.id.leonardo_pfh_item_name).textSize = 11f
                            itemView.findViewById<TextView>(R.id.leonardo_pfh_item_name).textAlignment = View.TEXT_ALIGNMENT_CENTER

                            val productDescriptionParam:ViewGroup.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            itemView.findViewById<TextView>(R.id.leonardo_pfh_item_details).layoutParams = productDescriptionParam
                            (productDescriptionParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                            productDescriptionParam.addRule(RelativeLayout.BELOW, R.id.leonardo_pfh_item_name)
                            (itemView.findViewById<TextView>(R.id.leonardo_pfh_item_details).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(2f, context).toInt()
                            itemView.findViewById<TextView>(R.id.leonardo_pfh_item_details).textSize = 10f
                            itemView.findViewById<TextView>(R.id.leonardo_pfh_item_details).textAlignment = View.TEXT_ALIGNMENT_CENTER

                            // The small button keeps 180 by 40 dp. It has only a 6 dp bottom
                            // margin and a 10 sp label.
                            val addBtnHeight = PixelConverterUtils.convertDpToPixel(40f, context).toInt()
                            val addBtnWidth = PixelConverterUtils.convertDpToPixel(180f, context).toInt()
                            val addBtnParam:ViewGroup.LayoutParams = RelativeLayout.LayoutParams(addBtnWidth, addBtnHeight)
                            itemView.findViewById<TextView>(R.id.leonardo_buy_pfh_item).layoutParams = addBtnParam
                            (addBtnParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.BELOW, R.id.leonardo_pfh_item_details)
                            addBtnParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                            (itemView.findViewById<TextView>(R.id.leonardo_buy_pfh_item).layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = PixelConverterUtils.convertDpToPixel(6f, context).toInt()
                            itemView.findViewById<TextView>(R.id.leonardo_buy_pfh_item).textSize = 10f
                            itemView.findViewById<TextView>(R.id.leonardo_buy_pfh_item).textAlignment = View.TEXT_ALIGNMENT_CENTER

                        }
                    }
                    // A null garment gives a null URL here; setImage is not shown, so what it does
                    // with null is not known from this code.
                    GBImageLoader.get(context).setImage(itemView.findViewById(R.id.leonardo_pfh_product_image), returnedFavoriteGarment?.productInfo?.getImageUrl(1,"MEDIUM"), context)
                    // The non-null assertion means a pfh row must hold only
                    // ReturnedFavoriteGarment elements; any other element makes this line throw
                    // NullPointerException. A missing feedback or rating shows as 0 stars.
                    itemView.findViewById<HistoryRatingBar>(R.id.rb_rating_leonardo_pfh).setRating(returnedFavoriteGarment!!.feedback?.ratingInteger?.toFloat() ?: 0f)
                    // Uses the same template as the TTB tile, so a discount of 25 and a total of
                    // 30.00 show "25% OFF RETAIL." followed by a bold "YOUR PRICE $30.00".
                    val description = "${returnedFavoriteGarment.ttbQuote?.percentDiscountOverRetail}% OFF RETAIL. <b> YOUR PRICE $${returnedFavoriteGarment.ttbQuote?.total}</b>"
                    itemView.findViewById<TextView>(R.id.leonardo_pfh_item_details).text = fromHtml(description)

                    // The PFH name comes from productInfo.title. The TTB tile instead uses
                    // productInfo.productTitle.
                    itemView.findViewById<TextView>(R.id.leonardo_pfh_item_name).text = returnedFavoriteGarment.productInfo?.title

                    // Unlike the TTB button, this one has no quote check: any click on a bound PFH
                    // tile navigates.
                    itemView.findViewById<TextView>(R.id.leonardo_buy_pfh_item).setOnClickListener {
                        val contentName = if (leoTilesContentTypes.containsKey(contentName)) leoTilesContentTypes[contentName] else contentName
                        presenter.leoTileClickGAEvent(segmentTag, leoTilesBusinessTypes[businessType], leoTileSizes[tileSize], contentName, parentTilePosition)
                        Preference.getInstance(context).setLeonardoActivityStatus(true)
                        // The click is posted sticky just like the view event, so a later
                        // subscriber still receives the latest click.
                        EventBus.getDefault().postSticky(EventBusEvents.PFHGBEvent(null, GBEventTypes.PFH_CLICK, returnedFavoriteGarment))
                        // The garment is passed as is together with five fixed boolean flags. The
                        // fragment's class simple name becomes its tag.
                        val purchaseFromHistoryConfirmationFragment = PurchaseFromHistoryConfirmationFragment.newInstance(returnedFavoriteGarment, false, true, false, false, false)
                        (context as GBActivity).addFragment(R.id.closet_frame_layout,
                            context.getSupportFragmentManager(), purchaseFromHistoryConfirmationFragment, purchaseFromHistoryConfirmationFragment.javaClass.simpleName)
                    }
                }
                "atHome" -> {
                    // The element is read as a closet product state; another type gives null but
                    // still shows the tile.
                    val returnProduct = tileList as? ClosetResponseData.ClosetProductState
                    when(tileSize) {
                        "big" -> {
                            // The big card is 250 by 435 dp on returnNotifyLeonardoCard.
                            val height = PixelConverterUtils.convertDpToPixel(435f, context).toInt()
                            val width = PixelConverterUtils.convertDpToPixel(250f, context).toInt()
                            val atHomeCardParam:ViewGroup.LayoutParams = RelativeLayout.LayoutParams(width, height)
                            itemView.findViewById<RelativeLayout>(R.id.returnNotifyLeonardoCard).layoutParams = atHomeCardParam

                            // The image is 225 by 300 dp, centred across the card, with a 16 dp
                            // top margin, the same as the big TTB image.
                            val productImageHeight = PixelConverterUtils.convertDpToPixel(300f, context).toInt()
                            val productImageWidth = PixelConverterUtils.convertDpToPixel(225f, context).toInt()
                            val productImageParam:ViewGroup.LayoutParams = RelativeLayout.LayoutParams(productImageWidth, productImageHeight)
                            (productImageParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                            itemView.findViewById<ImageView>(R.id.leonardo_return_notify_product_image).layoutParams = productImageParam
                            (itemView.findViewById<ImageView>(R.id.leonardo_return_notify_product_image).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(16f, context).toInt()

                            // The header line is 15 sp, 10 dp below the image. This code sets only
                            // its layout and size, never its text.
                            val returnHeaderParam:ViewGroup.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            itemView.findViewById<TextView>(R.id.leonardo_return_notify_text1).layoutParams = returnHeaderParam
                            (returnHeaderParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                            returnHeaderParam.addRule(RelativeLayout.BELOW, R.id.leonardo_return_notify_product_image)
                            (itemView.findViewById<TextView>(R.id.leonardo_return_notify_text1).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(10f, context).toInt()
                            itemView.findViewById<TextView>(R.id.leonardo_return_notify_text1).textSize = 15f

                            // The description sits tight under the header, 1 dp above and 3 dp
                            // below, at 11 sp and centred.
                            val returnDescriptionParam:ViewGroup.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            itemView.findViewById<TextView>(R.id.leonardo_return_notify_text2).layoutParams = returnDescriptionParam
                            (returnDescriptionParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                            returnDescriptionParam.addRule(RelativeLayout.BELOW, R.id.leonardo_return_notify_text1)
                            (itemView.findViewById<TextView>(R.id.leonardo_return_notify_text2).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(1f, context).toInt()
                            (itemView.findViewById<TextView>(R.id.leonardo_return_notify_text2).layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = PixelConverterUtils.convertDpToPixel(3f, context).toInt()
                            itemView.findViewById<TextView>(R.id.leonardo_return_notify_text2).textSize = 11f
                            itemView.findViewById<TextView>(R.id.leonardo_return_notify_text2).textAlignment = View.TEXT_ALIGNMENT_CENTER

                            // The action button is 180 by 40 dp, 12 dp below the description, with
                            // centred text.
                            val returnBtnHeight = PixelConverterUtils.convertDpToPixel(40f, context).toInt()
                            val returnBtnWidth = PixelConverterUtils.convertDpToPixel(180f, context).toInt()
                            val returnBtnParam:ViewGroup.LayoutParams = RelativeLayout.LayoutParams(returnBtnWidth, returnBtnHeight)
                            itemView.findViewById<TextView>(R.id.returnNotifyAction).layoutParams = returnBtnParam
                            (returnBtnParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.BELOW, R.id.leonardo_return_notify_text2)
                            returnBtnParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                            (itemView.findViewById<TextView>(R.id.returnNotifyAction).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(12f, context).toInt()
                            itemView.findViewById<TextView>(R.id.returnNotifyAction).textAlignment = View.TEXT_ALIGNMENT_CENTER
                        }
                        "small" -> {
                            // The small card is 250 by 237 dp.
                            val height = PixelConverterUtils.convertDpToPixel(237f, context).toInt()
                            val width = PixelConverterUtils.convertDpToPixel(250f, context).toInt()
                            val atHomeCardParam:ViewGroup.LayoutParams = RelativeLayout.LayoutParams(width, height)

                            itemView.findViewById<RelativeLayout>(R.id.returnNotifyLeonardoCard).layoutParams = atHomeCardParam

                            // The small image is 112 by 140 dp with an 8 dp top margin.
                            val productImageHeight = PixelConverterUtils.convertDpToPixel(140f, context).toInt()
                            val productImageWidth = PixelConverterUtils.convertDpToPixel(112f, context).toInt()
                            val productImageParam:ViewGroup.LayoutParams = RelativeLayout.LayoutParams(productImageWidth, productImageHeight)
                            (productImageParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                            itemView.findViewById<ImageView>(R.id.leonardo_return_notify_product_image).layoutParams = productImageParam
                            (itemView.findViewById<ImageView>(R.id.leonardo_return_notify_product_image).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(8f, context).toInt()

                            // The header sits 1 dp below the image at 13 sp.
                            val returnHeaderParam:ViewGroup.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            itemView.findViewById<TextView>(R.id.leonardo_return_notify_text1).layoutParams = returnHeaderParam
                            (returnHeaderParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                            returnHeaderParam.addRule(RelativeLayout.BELOW, R.id.leonardo_return_notify_product_image)
                            (itemView.findViewById<TextView>(R.id.leonardo_return_notify_text1).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(1f, context).toInt()
                            itemView.findViewById<TextView>(R.id.leonardo_return_notify_text1).textSize = 13f

                            // Fresh params with no margin set put the description directly under
                            // the header, at 10 sp.
                            val returnDescriptionParam:ViewGroup.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            itemView.findViewById<TextView>(R.id.leonardo_return_notify_text2).layoutParams = returnDescriptionParam
                            (returnDescriptionParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                            returnDescriptionParam.addRule(RelativeLayout.BELOW, R.id.leonardo_return_notify_text1)
                            itemView.findViewById<TextView>(R.id.leonardo_return_notify_text2).textSize = 10f
                            itemView.findViewById<TextView>(R.id.leonardo_return_notify_text2).textAlignment = View.TEXT_ALIGNMENT_CENTER

                            // The small action button is 39 dp tall, 1 dp shorter than the other
                            // 40 dp buttons, with a 6 dp top margin.
                            val returnBtnHeight = PixelConverterUtils.convertDpToPixel(39f, context).toInt()
                            val returnBtnWidth = PixelConverterUtils.convertDpToPixel(180f, context).toInt()
                            val returnBtnParam:ViewGroup.LayoutParams = RelativeLayout.LayoutParams(returnBtnWidth, returnBtnHeight)
                            itemView.findViewById<TextView>(R.id.returnNotifyAction).layoutParams = returnBtnParam
                            (returnBtnParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.BELOW, R.id.leonardo_return_notify_text2)
                            returnBtnParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                            (itemView.findViewById<TextView>(R.id.returnNotifyAction).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(6f, context).toInt()
                            itemView.findViewById<TextView>(R.id.returnNotifyAction).textAlignment = View.TEXT_ALIGNMENT_CENTER

                        }
                    }
                    // Computed on every bind even when the tile is null; a null product gives a
                    // null URL.
                    val imageUrl = returnProduct?.productInfo?.getImageUrl(1,"MEDIUM")
                    // An unchecked cast: generics are erased at runtime, so only the ArrayList
                    // type is checked and element types are never verified here. The full list
                    // goes to the survey form, not just this tile's item.
                    val toBeReturnedGarmentsList = originalList as ArrayList<ClosetResponseData.ClosetProductState>
                    GBImageLoader.get(context).setImage(itemView.findViewById(R.id.leonardo_return_notify_product_image), imageUrl, context)

                    // The handler captures this bind's product and the whole original list.
                    itemView.findViewById<TextView>(R.id.returnNotifyAction).setOnClickListener{
                        val contentName = if (leoTilesContentTypes.containsKey(contentName)) leoTilesContentTypes[contentName] else contentName
                        presenter.leoTileClickGAEvent(segmentTag, leoTilesBusinessTypes[businessType], leoTileSizes[tileSize], contentName, parentTilePosition)
                        Preference.getInstance(context).setLeonardoActivityStatus(true)
                        // The bundle is built at click time, so the referral id reflects the
                        // preference value at that moment.
                        val bundle = Bundle()
                        var referralId: String? = Preference.getInstance(context).userReferralId
                        if (!TextUtils.isEmpty(referralId)) {
                            bundle.putString("referral_id", referralId)
                        }
                        // May put a null product state if the element was of another type.
                        bundle.putSerializable("product_state", returnProduct)
                        bundle.putSerializable("product_list", toBeReturnedGarmentsList)
                        // This flow stores the event information under "event_info", while the TTB
                        // flow uses "event_information". Each fragment reads its own key.
                        bundle.putSerializable("event_info", eventInformation)
                        bundle.putBoolean("from_leonardo_screen", true)
                        // The survey form gets its arguments before it is added to
                        // closet_frame_layout under the tag "ReturnNotifySurveyForm".
                        val returnNotifySurveyForm = ReturnNotifySurveyForm()
                        returnNotifySurveyForm.setArguments(bundle)

                        (context as GBActivity).addFragment(R.id.closet_frame_layout,
                            context.getSupportFragmentManager(), returnNotifySurveyForm, "ReturnNotifySurveyForm")
                    }
                }
                "recommendation" -> {
                    // null for another type. Sizing still runs, but the let block below skips the
                    // text and image.
                    val recommendationProduct = tileList as? LeonardoRecommendations

                    when(tileSize) {
                        "big" -> {
                            // The big card is 250 by 435 dp.
                            val height = PixelConverterUtils.convertDpToPixel(435f, context).toInt()
                            val width = PixelConverterUtils.convertDpToPixel(250f, context).toInt()
                            val cardParam = RelativeLayout.LayoutParams(width, height)
                            itemView.findViewById<RelativeLayout>(R.id.recommendationLeonardoCard).layoutParams = cardParam

                            // The recommendation image is larger than the others, 235 by 340 dp,
                            // with a 25 dp top margin. This card has no buy button below it.
                            val productImageHeight = PixelConverterUtils.convertDpToPixel(340f, context).toInt()
                            val productImageWidth = PixelConverterUtils.convertDpToPixel(235f, context).toInt()
                            val productImageParam = RelativeLayout.LayoutParams(productImageWidth, productImageHeight)
                            (productImageParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                            itemView.findViewById<ImageView>(R.id.leonardo_recommendation_product_image).layoutParams = productImageParam
                            (itemView.findViewById<ImageView>(R.id.leonardo_recommendation_product_image).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(25f, context).toInt()

                            // The vendor line sits 20 dp below the image at 16 sp and is centred.
                            val itemVendorParam:ViewGroup.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            itemView.findViewById<TextView>(R.id.leonardo_recommendation_item_vendor).layoutParams = itemVendorParam
                            (itemVendorParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.BELOW, R.id.leonardo_recommendation_product_image)
                            itemVendorParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                            (itemView.findViewById<TextView>(R.id.leonardo_recommendation_item_vendor).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(20f, context).toInt()
                            itemView.findViewById<TextView>(R.id.leonardo_recommendation_item_vendor).textSize = 16f

                            // The product-type line sits 4 dp below the vendor at 13 sp.
                            val productStyleParam:ViewGroup.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            itemView.findViewById<TextView>(R.id.leonardo_recommendation_item_product_style).layoutParams = productStyleParam
                            (productStyleParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.BELOW, R.id.leonardo_recommendation_item_vendor)
                            productStyleParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                            (itemView.findViewById<TextView>(R.id.leonardo_recommendation_item_product_style).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(4f, context).toInt()
                            itemView.findViewById<TextView>(R.id.leonardo_recommendation_item_product_style).textSize = 13f

                        }
                        "small" -> {
                            // The small card is 250 by 237 dp.
                            val height = PixelConverterUtils.convertDpToPixel(237f, context).toInt()
                            val width = PixelConverterUtils.convertDpToPixel(250f, context).toInt()
                            val cardParam = RelativeLayout.LayoutParams(width, height)
                            itemView.findViewById<RelativeLayout>(R.id.recommendationLeonardoCard).layoutParams = cardParam

                            // The small image is 155 by 160 dp with a 16 dp top margin.
                            val productImageHeight = PixelConverterUtils.convertDpToPixel(160f, context).toInt()
                            val productImageWidth = PixelConverterUtils.convertDpToPixel(155f, context).toInt()
                            val productImageParam = RelativeLayout.LayoutParams(productImageWidth, productImageHeight)
                            (productImageParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                            itemView.findViewById<ImageView>(R.id.leonardo_recommendation_product_image).layoutParams = productImageParam
                            (itemView.findViewById<ImageView>(R.id.leonardo_recommendation_product_image).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(16f, context).toInt()

                            // The vendor sits 10 dp below the image at 14 sp. The style line below
                            // it keeps a 4 dp margin at 12 sp.
                            val itemVendorParam:ViewGroup.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            itemView.findViewById<TextView>(R.id.leonardo_recommendation_item_vendor).layoutParams = itemVendorParam
                            (itemVendorParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.BELOW, R.id.leonardo_recommendation_product_image)
                            itemVendorParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                            (itemView.findViewById<TextView>(R.id.leonardo_recommendation_item_vendor).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(10f, context).toInt()
                            itemView.findViewById<TextView>(R.id.leonardo_recommendation_item_vendor).textSize = 14f

                            val productStyleParam:ViewGroup.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            itemView.findViewById<TextView>(R.id.leonardo_recommendation_item_product_style).layoutParams = productStyleParam
                            (productStyleParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.BELOW, R.id.leonardo_recommendation_item_vendor)
                            productStyleParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                            (itemView.findViewById<TextView>(R.id.leonardo_recommendation_item_product_style).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(4f, context).toInt()
                            itemView.findViewById<TextView>(R.id.leonardo_recommendation_item_product_style).textSize = 12f
                        }
                    }

                    // When the element is not a recommendation, the image and both text lines keep
                    // any earlier content of the recycled holder.
                    recommendationProduct?.let {
                        // The scheme is added only when the URL contains neither "http" nor
                        // "https". A value starting with two slashes then becomes "https:"
                        // followed by it, while any URL that already contains "http" is used
                        // unchanged.
                        val imgUrl: String? = it.recommendationItemImageLarge
                        // Protocol-relative image urls get an https scheme
                        GBImageLoader.get(context)
                            .setImage(
                                itemView.findViewById<ImageView>(R.id.leonardo_recommendation_product_image), if (imgUrl != null &&
                                    (!imgUrl.contains("http") && !imgUrl.contains("https"))
                                ) {
                                    "https:" + imgUrl
                                } else {
                                    imgUrl
                                }, context
                            )
                        // Uppercased with the device's default locale, so letter case rules follow
                        // the user's language. A null vendor shows as empty text.
                        itemView.findViewById<TextView>(R.id.leonardo_recommendation_item_vendor).text = it.recommendationItemVendor?.uppercase(Locale.getDefault())
                        itemView.findViewById<TextView>(R.id.leonardo_recommendation_item_product_style).text = it.recommendationItemProductType?.uppercase(Locale.getDefault())
                    }

                    // The whole card is clickable, not just a button. Each bind replaces the
                    // card's listener.
                    itemView.findViewById<RelativeLayout>(R.id.recommendationLeonardoCard).setOnClickListener {
                        val contentName = if (leoTilesContentTypes.containsKey(contentName)) leoTilesContentTypes[contentName] else contentName
                        presenter.leoTileClickGAEvent(segmentTag, leoTilesBusinessTypes[businessType], leoTileSizes[tileSize], contentName, parentTilePosition)
                        Preference.getInstance(context).setLeonardoActivityStatus(true)
                        // Targets ProductActivity with the full list so the product screen can
                        // page through every recommendation in the row.
                        val productActivityIntent = Intent(context, ProductActivity::class.java)
                        // An unchecked cast of originalList; element types are not checked here.
                        // Its order sets the PRODUCT_INDEX value.
                        val recommendationProducts = originalList as ArrayList<LeonardoRecommendations>
                        // Stays 0 when no element equals the tapped product, so a null or missing
                        // product opens the first item.
                        var leonardoRecommendationIndex: Int = 0
                        // Equality uses LeonardoRecommendations.equals. Each match sets the index,
                        // and indexOf returns the first equal element, so with duplicates the
                        // first copy wins.
                        recommendationProducts.filter {
                            it == recommendationProduct
                        }.forEach {
                            leonardoRecommendationIndex = recommendationProducts.indexOf(it)
                        }

                        (context as GBActivity).pushRecommendationGBEvent(
                            GBEventTypes.REC_CLICK, recommendationProduct?.recommendationItemSku,
                            cardPosition, recommendationProduct?.leonardoRecommendationType,eventInformation)
                        // The index points into the stripped list. That list can be shorter than
                        // originalList when it holds nulls, so the positions can differ.
                        productActivityIntent.putExtra("PRODUCT_INDEX", leonardoRecommendationIndex)
                        // Only title, vendor and id travel to ProductActivity, built by
                        // stripProductList.
                        productActivityIntent.putExtra("PRODUCT_LIST", stripProductList(recommendationProducts))
                        // Sent as true on every recommendation click.
                        productActivityIntent.putExtra("PRODUCT_TO_NOT_FETCH", true)
                        productActivityIntent.putExtra("launched_from", "home")
                        // A null algorithm is put as a null String extra.
                        productActivityIntent.putExtra("recommendation_algo", recommendationProduct?.leonardoRecommendationAlgo)
                        context.startActivity(productActivityIntent)
                    }
                }
                "nextBox" -> {
                    // Calls ViewHolder.getItemViewType with no argument, which returns the type
                    // this holder was created with. The branch therefore matches the inflated
                    // layout even if the element differs.
                    when(getItemViewType()) {
                        // An ordinary next-box tile showing one garment's image and vendor.
                        VIEW_TYPE_NEXT_BOX_TILE -> {
                            // null for other types; sizing still runs but data and the track
                            // listener are skipped.
                            val nextBoxTileGarments = tileList as? LeonardoNextBoxTileGarments
                            when(tileSize) {
                                "big" -> {
                                    // The big card is 250 by 435 dp on nextBoxLeonardoLayout.
                                    val height = PixelConverterUtils.convertDpToPixel(435f, context).toInt()
                                    val width = PixelConverterUtils.convertDpToPixel(250f, context).toInt()
                                    val atHomeCardParam: ViewGroup.LayoutParams = RelativeLayout.LayoutParams(width, height)
                                    itemView.findViewById<RelativeLayout>(R.id.nextBoxLeonardoLayout).layoutParams = atHomeCardParam

                                    // The image is 225 by 300 dp, centred across the card, with a
                                    // 20 dp top margin.
                                    val productImageHeight = PixelConverterUtils.convertDpToPixel(300f, context).toInt()
                                    val productImageWidth = PixelConverterUtils.convertDpToPixel(225f, context).toInt()
                                    val productImageParam: ViewGroup.LayoutParams = RelativeLayout.LayoutParams(productImageWidth, productImageHeight)
                                    (productImageParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                                    itemView.findViewById<ImageView>(R.id.leonardo_next_box_product_image).layoutParams = productImageParam
                                    (itemView.findViewById<ImageView>(R.id.leonardo_next_box_product_image).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(20f, context).toInt()

                                    // The big name is 17 sp, 28 dp below the image with 8 dp below
                                    // it. The big branch does not touch the track button's layout,
                                    // which keeps its inflated parameters.
                                    val nextBoxItemNameParam: ViewGroup.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    itemView.findViewById<TextView>(R.id.leonardo_next_box_item_name).layoutParams = nextBoxItemNameParam
                                    (nextBoxItemNameParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                                    nextBoxItemNameParam.addRule(RelativeLayout.BELOW, R.id.leonardo_next_box_product_image)
                                    (itemView.findViewById<TextView>(R.id.leonardo_next_box_item_name).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(28f, context).toInt()
                                    (itemView.findViewById<TextView>(R.id.leonardo_next_box_item_name).layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = PixelConverterUtils.convertDpToPixel(8f, context).toInt()
                                    itemView.findViewById<TextView>(R.id.leonardo_next_box_item_name).textSize = 17f
                                }
                                "small" -> {
                                    // The small card is 250 by 237 dp.
                                    val height = PixelConverterUtils.convertDpToPixel(237f, context).toInt()
                                    val width = PixelConverterUtils.convertDpToPixel(250f, context).toInt()
                                    val atHomeCardParam: ViewGroup.LayoutParams = RelativeLayout.LayoutParams(width, height)

                                    itemView.findViewById<RelativeLayout>(R.id.nextBoxLeonardoLayout).layoutParams = atHomeCardParam

                                    // The small image is 112 by 140 dp with an 11 dp top margin.
                                    val productImageHeight = PixelConverterUtils.convertDpToPixel(140f, context).toInt()
                                    val productImageWidth = PixelConverterUtils.convertDpToPixel(112f, context).toInt()
                                    val productImageParam: ViewGroup.LayoutParams = RelativeLayout.LayoutParams(productImageWidth, productImageHeight)
                                    (productImageParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                                    itemView.findViewById<ImageView>(R.id.leonardo_next_box_product_image).layoutParams = productImageParam
                                    (itemView.findViewById<ImageView>(R.id.leonardo_next_box_product_image).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(11f, context).toInt()

                                    // The small name is 13 sp, 10 dp below the image.
                                    val nextBoxItemNameParam: ViewGroup.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    itemView.findViewById<TextView>(R.id.leonardo_next_box_item_name).layoutParams = nextBoxItemNameParam
                                    (nextBoxItemNameParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                                    nextBoxItemNameParam.addRule(RelativeLayout.BELOW, R.id.leonardo_next_box_product_image)
                                    (itemView.findViewById<TextView>(R.id.leonardo_next_box_item_name).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(10f, context).toInt()
                                    itemView.findViewById<TextView>(R.id.leonardo_next_box_item_name).textSize = 13f

                                    // Only the small size rebuilds the track button: 180 by 40 dp,
                                    // 10 dp below the name.
                                    val trackItemheight = PixelConverterUtils.convertDpToPixel(40f, context).toInt()
                                    val trackItemwidth = PixelConverterUtils.convertDpToPixel(180f, context).toInt()
                                    val trackItemParam: ViewGroup.LayoutParams = RelativeLayout.LayoutParams(trackItemwidth, trackItemheight)
                                    itemView.findViewById<TextView>(R.id.leonardo_next_box_track_item).layoutParams = trackItemParam
                                    (trackItemParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.BELOW, R.id.leonardo_next_box_item_name)
                                    trackItemParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                                    (itemView.findViewById<TextView>(R.id.leonardo_next_box_track_item).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(10f, context).toInt()
                                }
                            }
                            // Clears any listener from an earlier bind of this recycled holder.
                            // Without it, a tile with no tracking URL could still open another
                            // garment's URL.
                            itemView.findViewById<TextView>(R.id.leonardo_next_box_track_item).setOnClickListener(null)
                            // A null garment leaves the image and name as they were and the button
                            // with no listener.
                            if(nextBoxTileGarments != null) {
                                // Picks the image at position 1 whose type equals "MEDIUM"
                                // ignoring case, using the adapter's own getImageUrl.
                                GBImageLoader.get(context).setImage(itemView.findViewById(R.id.leonardo_next_box_product_image),
                                    getImageUrl(1,"MEDIUM", nextBoxTileGarments.leonardoNextBoxTileProductImageList)
                                    , context)
                                // The vendor is the only text shown on an ordinary next-box tile.
                                itemView.findViewById<TextView>(R.id.leonardo_next_box_item_name).text =
                                    nextBoxTileGarments.leonardoNextBoxTileProductVendor
                                // The listener is attached only when a tracking URL exists;
                                // otherwise the button stays inert after the clear above.
                                if (nextBoxTileGarments.leoNextBoxTrackingUrl != null ) {
                                    itemView.findViewById<TextView>(R.id.leonardo_next_box_track_item)
                                        .setOnClickListener {
                                            // The same analytics and preference prelude as the
                                            // other tiles, then the URL goes to the activity's
                                            // landing-page handler.
                                            val contentName = if (leoTilesContentTypes.containsKey(contentName)) leoTilesContentTypes[contentName] else contentName
                                            presenter.leoTileClickGAEvent(segmentTag, leoTilesBusinessTypes[businessType], leoTileSizes[tileSize], contentName, parentTilePosition)
                                            // The flag is set only when the tracking URL is
                                            // present and the button is tapped.
                                            Preference.getInstance(context).setLeonardoActivityStatus(true)
                                            (context as GBActivity).onGenericLandingPageClick(
                                                "",
                                                nextBoxTileGarments.leoNextBoxTrackingUrl
                                            )
                                        }
                                }
                            }
                        }
                        // The closing tile marked by the identifier string. It ignores tileList
                        // and binds only layout and a purchase action.
                        VIEW_TYPE_NEXT_BOX_LAST_TILE -> {

                            // Both sizes centre the title, place the plus image below it, the name
                            // below the plus image and the button last.
                            when(tileSize) {
                                "big" -> {
                                    // The big card is 250 by 435 dp on nextBoxLeonardoLastCard.
                                    val height = PixelConverterUtils.convertDpToPixel(435f, context).toInt()
                                    val width = PixelConverterUtils.convertDpToPixel(250f, context).toInt()
                                    val lastTileCardParam: ViewGroup.LayoutParams = RelativeLayout.LayoutParams(width, height)
                                    itemView.findViewById<RelativeLayout>(R.id.nextBoxLeonardoLastCard).layoutParams = lastTileCardParam

                                    // The big title is 17 sp, 27 dp from the top, and centred.
                                    val titleParam: ViewGroup.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    itemView.findViewById<TextView>(R.id.leonardo_next_box_last_tile_title).layoutParams = titleParam
                                    (titleParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                                    (itemView.findViewById<TextView>(R.id.leonardo_next_box_last_tile_title).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(27f, context).toInt()
                                    itemView.findViewById<TextView>(R.id.leonardo_next_box_last_tile_title).textSize = 17f
                                    itemView.findViewById<TextView>(R.id.leonardo_next_box_last_tile_title).textAlignment = View.TEXT_ALIGNMENT_CENTER

                                    // The plus image is a 128 dp square.
                                    val plusImageHeight = PixelConverterUtils.convertDpToPixel(128f, context).toInt()
                                    val plusImageWidth = PixelConverterUtils.convertDpToPixel(128f, context).toInt()
                                    val plusImageParam: ViewGroup.LayoutParams = RelativeLayout.LayoutParams(plusImageWidth, plusImageHeight)
                                    (plusImageParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                                    // CENTER_IN_PARENT and BELOW are both set. RelativeLayout
                                    // applies both, with BELOW fixing the top edge against the
                                    // title.
                                    plusImageParam.addRule(RelativeLayout.BELOW, R.id.leonardo_next_box_last_tile_title)
                                    itemView.findViewById<ImageView>(R.id.leonardo_next_box_last_tile_plus).layoutParams = plusImageParam
                                    (itemView.findViewById<ImageView>(R.id.leonardo_next_box_last_tile_plus).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(56f, context).toInt()

                                    // The name sits 50 dp below the plus image at 17 sp.
                                    val itemNameParam: ViewGroup.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    itemView.findViewById<TextView>(R.id.leonardo_next_box_last_item_name).layoutParams = itemNameParam
                                    (itemNameParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.BELOW, R.id.leonardo_next_box_last_tile_plus)
                                    itemNameParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                                    (itemView.findViewById<TextView>(R.id.leonardo_next_box_last_item_name).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(50f, context).toInt()
                                    itemView.findViewById<TextView>(R.id.leonardo_next_box_last_item_name).textSize = 17f

                                    // The button is 180 by 40 dp, 53 dp below the name. Its rules
                                    // are added before the params are assigned, unlike most
                                    // children here; the order does not matter because the same
                                    // object is used.
                                    val trackItemheight = PixelConverterUtils.convertDpToPixel(40f, context).toInt()
                                    val trackItemwidth =  PixelConverterUtils.convertDpToPixel(180f, context).toInt()
                                    val trackItemParam: ViewGroup.LayoutParams = RelativeLayout.LayoutParams(trackItemwidth, trackItemheight)
                                    (trackItemParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.BELOW, R.id.leonardo_next_box_last_item_name)
                                    itemView.findViewById<TextView>(R.id.leonardo_next_box_track_item_last).layoutParams = trackItemParam
                                    trackItemParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                                    (itemView.findViewById<TextView>(R.id.leonardo_next_box_track_item_last).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(53f, context).toInt()
                                }
                                "small" -> {
                                    // The small card is 250 by 237 dp.
                                    val height = PixelConverterUtils.convertDpToPixel(237f, context).toInt()
                                    val width = PixelConverterUtils.convertDpToPixel(250f, context).toInt()
                                    val lastTileCardParam: ViewGroup.LayoutParams = RelativeLayout.LayoutParams(width, height)
                                    itemView.findViewById<RelativeLayout>(R.id.nextBoxLeonardoLastCard).layoutParams = lastTileCardParam

                                    val titleParam: ViewGroup.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    itemView.findViewById<TextView>(R.id.leonardo_next_box_last_tile_title).layoutParams = titleParam
                                    (titleParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                                    (itemView.findViewById<TextView>(R.id.leonardo_next_box_last_tile_title).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(23f, context).toInt()
                                    itemView.findViewById<TextView>(R.id.leonardo_next_box_last_tile_title).textSize = 14f
                                    itemView.findViewById<TextView>(R.id.leonardo_next_box_last_tile_title).textAlignment = View.TEXT_ALIGNMENT_CENTER

                                    // The small plus image is a 76 dp square with a 16 dp top
                                    // margin. The title above it is 14 sp at 23 dp.
                                    val plusImageHeight = PixelConverterUtils.convertDpToPixel(76f, context).toInt()
                                    val plusImageWidth = PixelConverterUtils.convertDpToPixel(76f, context).toInt()
                                    val plusImageParam: ViewGroup.LayoutParams = RelativeLayout.LayoutParams(plusImageWidth, plusImageHeight)
                                    (plusImageParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                                    plusImageParam.addRule(RelativeLayout.BELOW, R.id.leonardo_next_box_last_tile_title)
                                    itemView.findViewById<ImageView>(R.id.leonardo_next_box_last_tile_plus).layoutParams = plusImageParam
                                    (itemView.findViewById<ImageView>(R.id.leonardo_next_box_last_tile_plus).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(16f, context).toInt()

                                    // The name sits 10 dp below the plus image at 14 sp and is
                                    // centred.
                                    val itemNameParam: ViewGroup.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    itemView.findViewById<TextView>(R.id.leonardo_next_box_last_item_name).layoutParams = itemNameParam
                                    (itemNameParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.BELOW, R.id.leonardo_next_box_last_tile_plus)
                                    itemNameParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                                    (itemView.findViewById<TextView>(R.id.leonardo_next_box_last_item_name).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(10f, context).toInt()
                                    itemView.findViewById<TextView>(R.id.leonardo_next_box_last_item_name).textSize = 14f
                                    itemView.findViewById<TextView>(R.id.leonardo_next_box_last_item_name).textAlignment = View.TEXT_ALIGNMENT_CENTER

                                    // The button is 180 by 40 dp, 11 dp below the name.
                                    val trackItemheight = PixelConverterUtils.convertDpToPixel(40f, context).toInt()
                                    val trackItemwidth =  PixelConverterUtils.convertDpToPixel(180f, context).toInt()
                                    val trackItemParam: ViewGroup.LayoutParams = RelativeLayout.LayoutParams(trackItemwidth, trackItemheight)
                                    (trackItemParam as RelativeLayout.LayoutParams).addRule(RelativeLayout.BELOW, R.id.leonardo_next_box_last_item_name)
                                    itemView.findViewById<TextView>(R.id.leonardo_next_box_track_item_last).layoutParams = trackItemParam
                                    trackItemParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                                    (itemView.findViewById<TextView>(R.id.leonardo_next_box_track_item_last).layoutParams as ViewGroup.MarginLayoutParams).topMargin = PixelConverterUtils.convertDpToPixel(11f, context).toInt()
                                }
                            }
                            // Set on every bind of a closing tile; the lambda captures nothing
                            // from the element.
                            itemView.findViewById<TextView>(R.id.leonardo_next_box_track_item_last).setOnClickListener {
                                val contentName = if (leoTilesContentTypes.containsKey(contentName)) leoTilesContentTypes[contentName] else contentName
                                presenter.leoTileClickGAEvent(segmentTag, leoTilesBusinessTypes[businessType], leoTileSizes[tileSize], contentName, parentTilePosition)
                                Preference.getInstance(context).setLeonardoActivityStatus(true)
                                // A fresh SlotPurchaseFragment with no arguments is added under
                                // the tag "SlotPurchaseFragment".
                                val slotPurchaseFragment = SlotPurchaseFragment()
                                (context as GBActivity).addFragment(R.id.closet_frame_layout,
                                    context.getSupportFragmentManager(), slotPurchaseFragment, "SlotPurchaseFragment")
                            }
                        }
                    }
                }
            }
        }

        /**
         * Builds the light list passed to ProductActivity, keeping the order of the input list.
         */
        private fun stripProductList(products: ArrayList<LeonardoRecommendations>): ArrayList<ProductNavigable> {
            val productList: ArrayList<ProductNavigable> = ArrayList()
            // filterNotNull drops null entries, so the result can be shorter than the input. For
            // example, [A, null, B] gives two items.
            for (product in products.asSequence().filterNotNull()) {
                // The non-null assertion makes every non-null recommendation in the row carry an
                // id; a null id throws NullPointerException and the click fails before the
                // activity starts.
                productList.add(ProductNavigable(product.recommendationItemTitle, product.recommendationItemVendor, product.recommendationItemId!!))
            }
            // A new ArrayList, so the input list is left unchanged.
            return productList
        }

        /**
         * Declared nullable but always returns the non-null Spanned result.
         */
        fun fromHtml(html: String): Spanned? {
            @Suppress("DEPRECATION")
            val result: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // API 24 and above take the mode argument; FROM_HTML_MODE_LEGACY keeps the older
                // layout of block elements.
                Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
            } else {
                // The single-argument form is deprecated but is the only one below API 24, hence
                // the suppression above.
                Html.fromHtml(html)
            }
            return result
        }

        /**
         * Get an ImageUrl of a particular type and position
         *
         * @param position position of the image.
         * @param type     type of image.
         * @return Image Url else <code>null</code>
         */
        fun getImageUrl(position: Int,
                        type: String, images:ArrayList<LeonardoNextBoxTileProductImages>): String? {
            // Walks the list in order and returns the URL of the first image whose position equals
            // the argument and whose type matches ignoring case. With images (1, "large") and (1,
            // "medium") and type "MEDIUM", the second one's URL is returned. Returns null when
            // nothing matches or the list is empty.
            try {
                // A null image position counts as no match. The indices map builds a copy of the
                // list before filtering.
                return images.indices.map { images[it] }.filter { image ->
                    (image.leonardoNextBoxTileProductImagePosition?.equals(position) ?: false) && image.leonardoNextBoxTileProductImageType.equals(type,true) }.firstOrNull()?.leonardoNextBoxTileProductImageUrl
            } catch(npe:NullPointerException) {
                // A NullPointerException in the lookup, for example from a null list element,
                // gives null instead of crashing the bind.
                return null

            }
        }
    }



    /**
     * Depends only on tileType for the four named kinds, so every tile in those rows shares one
     * view type.
     */
    override fun getItemViewType(position: Int): Int {
        when(tileType) {
            "ttb" -> {
                return VIEW_TYPE_TTB_TILE
            }
            "pfh" -> {
                return VIEW_TYPE_PFH_TILE
            }
            "atHome" -> {
                return VIEW_TYPE_AT_HOME_TILE
            }
            "recommendation" -> {
                return VIEW_TYPE_RECOMMENDATION_TILE
            }
            else -> {
                // Reached for "nextBox" and for any tileType not named above. The marker string
                // gives the closing type and every other element gives the ordinary next-box type.
                return if(extendedList[position] == VIEW_TYPE_NEXT_BOX_LAST_TILE_IDENTIFIER) {
                    VIEW_TYPE_NEXT_BOX_LAST_TILE
                } else {
                    VIEW_TYPE_NEXT_BOX_TILE
                }
            }
        }
    }

    /**
     * Each view type maps to its own layout. The views are inflated without being attached to the
     * parent, because RecyclerView attaches them itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = when {
            viewType == VIEW_TYPE_TTB_TILE -> {
                parent.inflate(R.layout.leonardo_ttb_tile_item_layout, false)
            }
            viewType == VIEW_TYPE_PFH_TILE -> {
                parent.inflate(R.layout.leonardo_pfh_tile_item_layout, false)
            }
            viewType == VIEW_TYPE_AT_HOME_TILE -> {
                parent.inflate(R.layout.leonardo_return_notify_tile_layout, false)
            }
            viewType == VIEW_TYPE_RECOMMENDATION_TILE -> {
                parent.inflate(R.layout.leonardo_product_recommendation_tile_layout, false)
            }
            viewType == VIEW_TYPE_NEXT_BOX_TILE -> {
                parent.inflate(R.layout.leonardo_next_box_tile_layout, false)

            }
            viewType == VIEW_TYPE_NEXT_BOX_LAST_TILE -> {
                parent.inflate(R.layout.leonardo_next_box_tile_last_item_layout, false)

            }
            else -> {
                // Any other id falls back to the TTB layout.
                parent.inflate(R.layout.leonardo_ttb_tile_item_layout, false)
            }
        }

        // The holder stores nothing at creation; all content and sizing happen in bindItems.
        return ViewHolder(view)
    }



    /**
     * Builds the price payload for a TTB analytics event and passes it to the hosting GBActivity
     * together with the row's event information.
     */
    private fun pushTTBGBEvent(gbEventType: GBEventTypes,
                               productState: ClosetResponseData.ClosetProductState?) {
        // A null state sends nothing.
        if (productState == null) {
            return
        }
        val sku: String = productState.sku
        // The elvis return also sends nothing when the product has no quote.
        val ttbQuote: TTBQuote = productState.ttbQuote
            ?: return
        // The order id is used only for TTB_BUY. In this adapter only TTB_VIEW and TTB_CLICK are
        // sent, so it is 0 here.
        val orderId = if (gbEventType === GBEventTypes.TTB_BUY) productState.order_id else 0L
        // A null or empty total is replaced by "0". The user discount below falls back to "-1"
        // instead.
        val TTBSalePrice: String = GBUtils.getDefaultStringIfNullOrEmpty(ttbQuote.getTotal(), "0")
        val ttbRetailPrice: String = GBUtils.getDefaultStringIfNullOrEmpty(ttbQuote.getRetailPrice(), "0")
        val ttbMemberPrice: String = GBUtils.getDefaultStringIfNullOrEmpty(ttbQuote.getMemberPrice(), "0")
        val ttbDiscount: String = GBUtils.getDefaultStringIfNullOrEmpty(ttbQuote.getUserDiscount(), "-1")

        // Only the order id, sku, sale price and discount are filled; the other slots are null or
        // an empty string.
        val priceTTBSkuInfo = PriceTTBSkuInfo(orderId.toLong(), sku, TTBSalePrice, null
            , null, ttbDiscount, null,
            "", null)
        (context as GBActivity).pushTTBGBEvent(gbEventType, priceTTBSkuInfo,eventInformation)
    }
}
