/*
 * Binds a list of product reviews into RecyclerView rows showing title, rating, reviewer image,
 * body attributes, size and fit, author and date, an expandable review body and a report link.
 * onCreateViewHolder inflates each row and stores the parent's context, which onBindViewHolder,
 * the string lookups and the confirmation dialog all rely on later. The shared view model drives
 * the report link's label through reportStatusMap and receives confirmed reports. Binding the last
 * loaded row asks the view model for the next page of five reviews. listUpdate swaps in a new list
 * and redraws every row.
 */
package com.nordatix.components.productreviews.adapter

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TableLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nordatix.assets.widgets.NordatixAlertDialog
import com.nordatix.components.contracts.reviews.ReviewsHandler
import platform.nordatix.com.caastleinfa.utils.PixelConverterUtils
import com.nordatix.components.productreviews.R
import com.nordatix.components.productreviews.objects.response.ProductReview
import com.nordatix.components.productreviews.objects.response.ProductReviewAuthor
import com.nordatix.components.productreviews.viewmodel.ProductReviewViewModel

import java.io.Serializable
import java.net.URLDecoder

import platform.caastle.com.caastleinfa.NordatixServices
import platform.nordatix.com.caastleinfa.analytics.eventbuilders.CustomEventBuilder
import platform.nordatix.com.caastleinfa.config.NordatixConfig
import platform.caastle.com.caastleinfa.data.cache.GBImageLoader
import platform.caastle.com.caastleinfa.debug.CaastleLogger

/**
 * The review list is replaced as a whole by listUpdate, and mReviewDetailsCallback receives a
 * Bundle holding the review when a reviewer image is tapped.
 */
class ProductReviewsAdapter(
    private var mProductReviewsList: ArrayList<ProductReview>,
    private val reviewsHandler: ReviewsHandler,
    private val reviewViewModel: ProductReviewViewModel,
    val mReviewDetailsCallback: IReviewDetailsTapEventListener
) : RecyclerView.Adapter<ProductReviewsAdapter.ReviewViewHolder>() {
    /**
     * Assigned in onCreateViewHolder, so reading it before any holder has been created throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    private val LOG = CaastleLogger(javaClass.simpleName)
    /**
     * Stays null when the cookie cannot be parsed; when set, it is compared with review.userKey to
     * hide the report link on the user's own reviews.
     */
    private var mUserKey: String? = null
    init {
        try {
            // The user key is the value of the first "key=value" pair in the cookie
            val decodedCookie = URLDecoder.decode(NordatixConfig.userConfig.pluckCookie, "UTF-8")
            // Example: a decoded cookie "u=abc&x=1" splits into ["u=abc", "x=1"], and the first
            // pair split on "=" gives "abc" at index 1; a pair without "=" makes index 1 throw,
            // which the catch turns into a null key.
            val splittedString = decodedCookie.split("&".toRegex())
                .dropLastWhile { it.isEmpty() }.toTypedArray()
            mUserKey = splittedString[0].split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
        } catch (e: Exception) {
            // Missing or malformed cookie: no user key
        }
    }
    /**
     * The row is inflated with attachToRoot false because the RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReviewViewHolder {
        LOG.debug("onCreateViewHolder() called")
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.product_review_item, parent, false)
        context = parent.context

        return ReviewViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ReviewViewHolder, position: Int) {
        // With an empty list there is nothing to read at this position, so the row is left
        // unbound.
        if (mProductReviewsList.size <= 0) {
            return
        }
        val review = mProductReviewsList[position]
        holder.reviewTitle.setText(review.title)
        holder.reviewRatingBar.setRating(review.rating.toFloat())
        // When a small image URL exists, the image is loaded and both the image and its frame are
        // shown. Otherwise the drawable is cleared so a recycled row does not keep an earlier
        // reviewer's picture.
        if (review.authorDetails.getReviewImageUrl(ProductReviewAuthor.ImageType.SMALL) != null) {
            GBImageLoader.get(context).setImage(
                holder.userImage, review.authorDetails.getReviewImageUrl(ProductReviewAuthor.ImageType.SMALL),
                context
            )
            holder.userImage.visibility = View.VISIBLE
            holder.fl_user_image.visibility = View.VISIBLE
            val layoutParams = TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.marginStart = PixelConverterUtils.convertDpToPixel(4f, context).toInt()
        } else {
            holder.userImage.setImageDrawable(null)
            holder.userImage.visibility = View.GONE
            holder.fl_user_image.visibility = View.GONE
        }
        val productReview: ProductReview = mProductReviewsList[position]
        setAuthorAttributes(productReview, holder)
        // Each try block isolates one part of the row, so a failure while filling one field still
        // lets the remaining fields bind.
        try {
            holder.setReviewBodyText(review.comment)
        } catch (e: Exception) {

        }
        try {
            // Example: author name "ann" and dateOfPost "x" give "BY ANN — x". Without a name, the
            // line shows only the date.
            if (review.authorDetails.authorName != null && review.authorDetails.authorName.isNotEmpty()) {
                holder.reviewAuthorDetails.visibility = View.VISIBLE
                val authorName = review.authorDetails.authorName.uppercase()
                holder.reviewAuthorDetails.text = String.format("BY %s — %s", authorName, review.dateOfPost)
            } else {
                holder.reviewAuthorDetails.text = review.dateOfPost
            }
        } catch (e: Exception) {

        }
        try {
            if (review.authorDetails.sizeWorn != null && review.authorDetails.sizeWorn.isNotEmpty()) {
                holder.garmentSizeWorn.visibility = View.VISIBLE
                // The label comes from a string resource, followed by the value in a font tag with
                // a fixed color, and is parsed as HTML.
                holder.garmentSizeWorn.text = Html.fromHtml(
                    context.resources.getString(R.string.review_size_worn) + " <font color=\"#333333\">" + review.authorDetails.sizeWorn + "</font>"
                )
            } else {
                holder.garmentSizeWorn.visibility = View.GONE
            }
        } catch (e: Exception) {

        }
        try {
            // A missing or empty fit sets an empty text but leaves the view's visibility as it
            // was.
            holder.garmentFitStatus.text = if ((review.authorDetails.fit != null) && review.authorDetails.fit.isNotEmpty()) Html.fromHtml(
                context.resources.getString(R.string.review_fit) + " <font color=\"#333333\">" + review.authorDetails.fit + "</font>"
            ) else ""
        } catch (e: Exception) {

        }
        val sizeWorn = review.authorDetails.sizeWorn
        val fit = review.authorDetails.fit
        // With only a fit value, the fit text is centered in the parent. Otherwise fit aligns to
        // the end and size worn is centered horizontally, both at the top. Fresh LayoutParams are
        // built on each bind so rules from a recycled row do not pile up.
        if (((sizeWorn == null) || sizeWorn.isEmpty()) && ((fit != null) && fit.isNotEmpty())) {
            var params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            params.addRule(RelativeLayout.CENTER_IN_PARENT)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            holder.garmentFitStatus.layoutParams = params
            holder.garmentFitStatus.gravity = Gravity.CENTER
        } else {
            var params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            params.addRule(RelativeLayout.ALIGN_PARENT_END)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            holder.garmentFitStatus.layoutParams = params
            holder.garmentFitStatus.gravity = Gravity.CENTER

            params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            holder.garmentSizeWorn.layoutParams = params
            holder.garmentSizeWorn.gravity = Gravity.CENTER
        }


        LOG.debug("Review image url is : ${review.authorDetails.getReviewImageUrl(ProductReviewAuthor.ImageType.SMALL)}")
        // The tap listener is attached only for a non-empty URL. It passes the review under
        // "PRODUCT_REVIEW" to the callback and then sends an analytics tap event.
        if (review.authorDetails.getReviewImageUrl(ProductReviewAuthor.ImageType.SMALL) != null) {
            val imageUrlLength: Int = review.authorDetails.getReviewImageUrl(ProductReviewAuthor.ImageType.SMALL).length
            if (imageUrlLength > 0) {
                holder.userImage.setOnClickListener {
                    val data = Bundle()
                    data.putSerializable("PRODUCT_REVIEW", review as Serializable)
                    mReviewDetailsCallback.onReviewDetailsTapped(data)
                    NordatixServices.analyticsService.send(
                        CustomEventBuilder()
                            .setEvent(context.resources.getString(R.string.analytics_open_screen_product),
                                context.resources.
                                getString(R.string.analytics_custom_event_action_tap_reviewer_image), null, null)
                            .build()
                    )
                }
            }
        }
        //Manage visibility of report inappropriate link based on login status
        val userStatus = NordatixConfig.userConfig.userStatus
        // Any status other than "SUBSCRIBER", compared case-insensitively, hides the report link.
        if (!"SUBSCRIBER".equals(userStatus, ignoreCase = true)) {
            //Show report inappropriate item only for subscribers not for guests
            holder.reportReviewCTA.visibility = View.GONE
        }

        // reportStatusMap is keyed by adapter position. True shows the reported label, while false
        // or no entry shows the report label.
        if (reviewViewModel.reportStatusMap.containsKey(position)) {
            val isRemoved = reviewViewModel.reportStatusMap[position]!!
            if (isRemoved) {
                holder.reportReviewCTA.text = context.resources.getString(R.string.reported_review)
            } else {
                holder.reportReviewCTA.text = context.resources.getString(R.string.report_as_inappropriate)
            }
        } else {
            holder.reportReviewCTA.text = context.resources.getString(R.string.report_as_inappropriate)
        }

        holder.reportReviewCTA.isEnabled = true
        holder.reportReviewCTA.isClickable = true
        // A tap opens the confirmation dialog only if the current user has not already reported
        // the review and the label is not the reported text. In any other case the tap disables
        // the link.
        holder.reportReviewCTA.setOnClickListener(View.OnClickListener {
            if (!review.isCurrentUserReportedAbuse && holder.reportReviewCTA.text.toString() != context.resources.getString(R.string.reported_review)) {
                addReportInappropriateDialogListener(position, review, holder.itemViewModel!!)
            } else {
                holder.reportReviewCTA.isEnabled = false
                holder.reportReviewCTA.isClickable = false
            }
        })

        // For another user's review, the link is shown only when the status matches the subscriber
        // string resource. For the user's own review it is hidden. With a null key, the visibility
        // set earlier is kept.
        if (mUserKey != null && !mUserKey.equals(review.userKey)) {
            //Show only for subscribers
            if (context.resources.getString(R.string.subscriber).equals(userStatus, ignoreCase = true)) {
                holder.reportReviewCTA.visibility = View.VISIBLE
            }
        } else if (mUserKey != null) {
            holder.reportReviewCTA.visibility = View.GONE
        }

        // Load the next page of 5 reviews once the last item is bound
        if (!reviewViewModel.isFetchingReviews.value!!
            && (position >= mProductReviewsList.size -1)
            && (position == mProductReviewsList.size - 1) && mProductReviewsList.size < reviewViewModel.productReviewSummary.totalReviews) {
            // The page check multiplies startIndex by the page size of 5. Example: startIndex 2
            // with 12 total reviews gives 10 < 12, so limits become (3, 5) and a fetch starts.
            // With 10 total, 10 < 10 fails and nothing is fetched. The isFetchingReviews check
            // above blocks a second request while one is running, and it throws if that LiveData
            // has no value.
            if (reviewViewModel.mProductReviewQueryParameters!!.pages.startIndex * 5 < reviewViewModel.productReviewSummary.totalReviews) {
                reviewViewModel.mProductReviewQueryParameters!!.setPageLimits(reviewViewModel.mProductReviewQueryParameters!!.pages.startIndex + 1, 5)
                // The logged start position is the current list size plus one.
                LOG.debug("fetching reviews : start position : " + (mProductReviewsList.size + 1))
                reviewViewModel.fetchReviews(true)
            }
        }
    }

    //Fills the author attribute values, showing "-" where a value is missing
    private fun setAuthorAttributes(
        productReview: ProductReview,
        holder: ReviewViewHolder
    ) {
        // The `?.isNotEmpty() == true` test treats null and empty alike. For example, bodySize
        // null or "" shows "-", while "M" shows "M".
        holder.authorAttrSizeValue.text = if (productReview.authorDetails.bodySize?.isNotEmpty() == true) productReview.authorDetails.bodySize else "-"
        holder.authorAttrHeightValue.text = if (productReview.authorDetails.height?.isNotEmpty() == true) productReview.authorDetails.height else "-"
        holder.authorAttrBodyTypeValue.text = if (productReview.authorDetails.bodyType?.isNotEmpty() == true)  productReview.authorDetails.bodyType else "-"
        holder.authorAttrBustSizeValue.text = if (productReview.authorDetails.bust?.isNotEmpty() == true) productReview.authorDetails.bust else "-"
        holder.authorAttrWaistSizeValue.text = if (productReview.authorDetails.waist?.isNotEmpty() == true) productReview.authorDetails.waist else "-"
        holder.authorAttrHipSizeValue.text = if (productReview.authorDetails.hips?.isNotEmpty() == true) productReview.authorDetails.hips else "-"
    }

    /**
     * "Yes" dismisses the dialog and calls reportInappropriate with the row's position and review
     * on the given view model. "No" only dismisses it.
     */
    private fun addReportInappropriateDialogListener(
        position: Int,
        review: ProductReview,
        itemViewModel: ProductReviewViewModel
    ) {
        //Ask for confirmation before reporting
        val progressInDialog: NordatixAlertDialog.Builder? = NordatixAlertDialog.Builder(context)
        progressInDialog!!.setTitle(context.resources.getString(R.string.report_review_text_message))
            .setAction2("Yes", object : NordatixAlertDialog.NordatixAlertDialogActionListener {
                override fun onActionButtonClicked(actionIndex: Int, alertDialog: NordatixAlertDialog) {
                    alertDialog.dismiss()
                    itemViewModel.reportInappropriate(position, review)
                }
            })
            .setAction3("No", object : NordatixAlertDialog.NordatixAlertDialogActionListener {
                override fun onActionButtonClicked(actionIndex: Int, alertDialog: NordatixAlertDialog) {
                    alertDialog.dismiss()
                }
            })
            .show()
    }

    /**
     * The count follows whichever list listUpdate last installed.
     */
    override fun getItemCount(): Int {
        return mProductReviewsList.size
    }

    /**
     * As an inner class, the holder reads the adapter's view model and context. Each holder also
     * keeps its own read-more state, which setReviewBodyText resets on every bind.
     */
    inner class ReviewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val reviewTitle: TextView = itemView.findViewById(R.id.review_title)
        private val reviewBody: TextView = itemView.findViewById<View>(R.id.tv_review) as TextView
        val garmentSizeWorn: TextView = itemView.findViewById<View>(R.id.tv_size_worn) as TextView
        val garmentFitStatus: TextView = itemView.findViewById<View>(R.id.tv_fit) as TextView
        val reviewRatingBar: RatingBar = itemView.findViewById<RatingBar>(R.id.review_rating_bar) as RatingBar
        val reviewAuthorDetails: TextView = itemView.findViewById<View>(R.id.tv_author_date) as TextView
        val reportReviewCTA: TextView = itemView.findViewById<View>(R.id.tv_report_as_inappropriate) as TextView
        val userImage: ImageView = itemView.findViewById<View>(R.id.user_image) as ImageView

        val fl_user_image: FrameLayout = itemView.findViewById<View>(R.id.fl_user_image) as FrameLayout

        private val reviewImageAuthorAttLayout : RelativeLayout =
            itemView.findViewById(R.id.review_image_auth_att_layout) as RelativeLayout

        val authorAttrSizeValue : TextView =
             itemView.findViewById(R.id.author_attr_my_size_value) as TextView
        val authorAttrHeightValue : TextView =
            itemView.findViewById(R.id.author_attr_height_value) as TextView
        val authorAttrBodyTypeValue : TextView =
            itemView.findViewById(R.id.author_attr_body_type_value) as TextView

        val authorAttrBustSizeValue : TextView =
            itemView.findViewById(R.id.author_attr_bust_size_value) as TextView

        val authorAttrWaistSizeValue : TextView =
            itemView.findViewById(R.id.author_attr_waist_size_value) as TextView

        val authorAttrHipSizeValue : TextView =
            itemView.findViewById(R.id.author_attr_hip_size_value) as TextView
        /**
         * Initialised from the adapter's view model. The report dialog uses this value through the
         * non-null assertion in onBindViewHolder.
         */
        var itemViewModel: ProductReviewViewModel? = reviewViewModel

        /**
         * A null mTrimmedText means the body is short enough that no read-more links are made
         * clickable.
         */
        private var mTrimmedText: String? = null
        private var fullReviewText: String? = null
        private var mReadMore = false
        private val authorAttributesTable : TableLayout =
            itemView.findViewById(R.id.author_attributes_table) as TableLayout

        /**
         * A null review becomes "". Texts longer than 300 characters keep their first 301
         * characters as the trimmed version. Example: a 450-character review shows 301 characters
         * plus "... read more", while a 120-character review shows in full with no link.
         */
        internal fun setReviewBodyText(review_text: String?) {
            var review_text = review_text
            if (review_text == null) review_text = ""
            mReadMore = true
            mTrimmedText = null

            // read more trim
            if (review_text.length > 300) {
                mTrimmedText = review_text.substring(0, 301)
                // Trimming counts raw characters before newlines become <br> and backslashes are
                // dropped, so the HTML can be longer than 301 characters.
                mTrimmedText = mTrimmedText!!.replace("\n", "<br>").replace("\\", "")
            }

            // Turn newlines into <br> and strip backslashes in the full text
            fullReviewText = review_text.replace("\n", "<br>").replace("\\", "")

            // Add less more option string
            val text: String = if (mTrimmedText != null) {
                if (mReadMore) {
                    mTrimmedText!! + "... <a href=\"#readmore\">read more</a>"
                } else {
                    fullReviewText!! + "<a href=\"#readless\">read less</a>"
                }
            } else {
                review_text.replace("\n", "<br>").replace("\\", "")
            }
            setTextViewHTML(text)
        }

        /**
         * Each URLSpan is replaced by a ClickableSpan over the same range with the same flags. A
         * tap therefore toggles the text instead of following the href. onClick swaps between the
         * full text with "read less" and the trimmed text with "read more", flipping mReadMore to
         * match.
         */
        private fun makeLinkClickable(strBuilder: SpannableStringBuilder, span: URLSpan) {
            val start = strBuilder.getSpanStart(span)
            val end = strBuilder.getSpanEnd(span)
            val flags = strBuilder.getSpanFlags(span)
            val clickable: ClickableSpan = object : ClickableSpan() {
                override fun onClick(view: View) {
                    if (mReadMore) {
                        setTextViewHTML(fullReviewText!!.replace("\n", "<br>").replace("\\", "") + "<a href=\"#readless\"> read less </a>")
                        mReadMore = false
                    } else {
                        setTextViewHTML(mTrimmedText!! + "... <a href=\"#readmore\"> read more </a>")
                        mReadMore = true
                    }
                }
            }
            strBuilder.setSpan(clickable, start, end, flags)
            strBuilder.removeSpan(span)
        }

        /**
         * The parsed HTML is copied into a SpannableStringBuilder so its spans can be swapped.
         * Links are converted, and LinkMovementMethod is set so spans receive taps, only when
         * trimmed text exists.
         */
        private fun setTextViewHTML(html: String) {
            val sequence = Html.fromHtml(html)
            val strBuilder = SpannableStringBuilder(sequence)
            val urls = strBuilder.getSpans(0, sequence.length, URLSpan::class.java)

            if (mTrimmedText != null) {
                for (span in urls) {
                    makeLinkClickable(strBuilder, span)
                }
                reviewBody.movementMethod = LinkMovementMethod.getInstance()
            }
            reviewBody.text = strBuilder
        }
    }

    /**
     * This stores the given list reference rather than a copy, and notifyDataSetChanged rebinds
     * every row.
     */
    fun listUpdate(arrayList: ArrayList<ProductReview>) {
        this.mProductReviewsList = arrayList
        notifyDataSetChanged()
    }

    /**
     * Called with a Bundle holding the tapped review under "PRODUCT_REVIEW".
     */
    interface IReviewDetailsTapEventListener {
        fun onReviewDetailsTapped(bundle: Bundle)
    }

}
