/*
 * Lets a user write and publish a review of one product, with rating, title, body, fit details,
 * size worn, body type and an optional photo. onViewCreated reads the product and summary from the
 * arguments and fills the form. It also asks the view model for stored author details to prefill
 * and attaches an analytics event to each control. The photo path runs pickImage, then the
 * permission callback if needed, then onActivityResult, then the uploadImageId observer, which
 * stores the id that is later attached to the review. Publishing runs validateForm, then
 * generateDeviceFingerprint on a background task, then postReviewData. The
 * postReviewServiceResponse observer then closes the progress dialog and either leaves the screen
 * or re-enables the publish button.
 */
package com.nordatix.components.productreviews.ui

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController

import com.nordatix.assets.widgets.NordatixAlertDialog
import com.nordatix.components.contracts.ComponentManager
import com.nordatix.components.contracts.core.handlers.IScreenNavigationHandler
import com.nordatix.components.productreviews.ImageUploadUtils
import com.nordatix.components.productreviews.R
import com.nordatix.components.productreviews.objects.request.ProductPostReview
import com.nordatix.components.productreviews.objects.request.ProductReviewPostAuthorAttributes
import com.nordatix.components.productreviews.objects.response.ProductReviewAuthor
import com.nordatix.components.productreviews.viewmodel.WriteAReviewViewModel
import com.iovation.mobile.android.FraudForceManager

import java.net.URLDecoder
import java.util.Properties

import platform.nordatix.com.businessentity.product.response.ProductInfo
import platform.nordatix.com.businessentity.product.response.ProductReviewsSummary
import platform.caastle.com.caastleinfa.NordatixServices
import platform.nordatix.com.caastleinfa.analytics.eventbuilders.CustomEventBuilder
import platform.nordatix.com.caastleinfa.config.NordatixConfig
import platform.caastle.com.caastleinfa.data.cache.GBImageLoader
import platform.caastle.com.caastleinfa.debug.CaastleLogger
import platform.caastle.com.caastleinfa.network.GBDownloaderStatusCodes
import platform.caastle.com.caastleinfa.network.NetworkService

/**
 * Implements the permission-result callback for the storage request made in pickImage and the
 * navigation handler hook used for device back presses. All form state lives in fields set during
 * onViewCreated and in the photo and publish callbacks.
 */
class WriteAReviewFragment : Fragment(), ActivityCompat.OnRequestPermissionsResultCallback,
    IScreenNavigationHandler {

    companion object {

        /**
         * Argument key for the serialized ProductInfo. onCreateView and onViewCreated both cast
         * the value back without a null check, so the fragment must be built through newInstance.
         */
        val BUNDLE_PRODUCT_INFO = "PRODUCT_INFO"
        val PATH_PRODUCT_WRITE_REVIEW: String = "/write-review"
        /**
         * An upload id equal to this value is still stored in mImageId, but it is never copied to
         * mPhotoUrlPath, so the posted review then carries no image id.
         */
        val IMAGE_ID_VALUE_PLUCK_SERVICE: String = "REVIEWKEY"

        /**
         * Stores both objects as Serializable arguments; the summary goes under the key that
         * ProductReviewFragment defines. Both are required, because onViewCreated casts them and
         * passes them with !! to the view model's init.
         */
        fun newInstance(
            productInfo: ProductInfo,
            mProductReviewSummary: ProductReviewsSummary
        ): WriteAReviewFragment {
            val writeAReviewFragment = WriteAReviewFragment()
            val arguments = Bundle()
            arguments.putSerializable(BUNDLE_PRODUCT_INFO, productInfo)
            arguments.putSerializable(
                ProductReviewFragment.BUNDLE_PRODUCT_REVIEW_SUMMARY,
                mProductReviewSummary
            )
            writeAReviewFragment.arguments = arguments
            return writeAReviewFragment
        }

    }

    /**
     * Created in postReviewData just before the post is sent, and dismissed by the
     * postReviewServiceResponse observer.
     */
    private var loadingProgressDialog: ProgressDialog? = null
    private var mProductInfo: ProductInfo? = null
    private var mProductReviewSummary: ProductReviewsSummary? = null
    private var imageUploadProgressState: Int = 0
    /**
     * Serves as the permission request code in pickImage and as a request code checked in
     * onActivityResult. Its value 0 keeps it distinct from PHOTO_UPLOAD, which is 1.
     */
    private var MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 0
    /**
     * Request code for the gallery intent started by pickImage and matched in onActivityResult.
     */
    private val PHOTO_UPLOAD = 1
    private var mSelectedImageUri: Uri? = null
    var style: String? = null
    var color: String? = null
    /**
     * Assigned in onViewCreated before any listener that reads it can fire, since click, touch and
     * selection callbacks only run after onViewCreated has returned.
     */
    lateinit var eventLabel: String
    lateinit var eventLabelForPublishReview: String
    private var mProductReview: ProductPostReview? = null
    /**
     * Author name sent with the review. It is first parsed from the cookie in onViewCreated, then
     * replaced by the display name if the reviewAuthor observer delivers an author.
     */
    private var mEtAuthorName: String? = null
    private var mUuid: String? = null
    private var mImageId: String? = null
    /**
     * Image id attached to the posted review; set by the upload observer and cleared by the
     * remove-photo button.
     */
    private var mPhotoUrlPath: String? = null
    private var mSizeWornSpinner: Spinner? = null
    /**
     * Written in postReviewData from the spinner's current position at post time.
     */
    private var mSizeWornSpinnerIndex: Int = 0
    private var disableImageUploadAnimation: Boolean = false
    /**
     * Set only in the fingerprint task's onPostExecute, right before that callback calls
     * postReviewData, which reads it.
     */
    private var mDeviceFingerPrint: String? = null
    private var productReviewPostAuthorAttributes: ProductReviewPostAuthorAttributes? = null
    /**
     * Assigned in onActivityResult from the picked image and read by the uploadImageId observer,
     * so a successful upload id must arrive only after this has been set.
     */
    lateinit var thumbNail: Bitmap
    /**
     * Holds a plain instance until onCreateView replaces it with one kept in the fragment's
     * ViewModel store, before any other method uses it.
     */
    private var writeAReviewViewModel: WriteAReviewViewModel = WriteAReviewViewModel()
    private val LOG = CaastleLogger(WriteAReviewFragment::class.java)
    /**
     * Last size worn and fit tapped by the user, used only in the publish analytics label;
     * postReviewData reads the controls directly instead.
     */
    var sizeWorn: String? = ""
    var fitValue: String? = ""

    /**
     * Sends a device-back analytics event for this screen and returns false without navigating
     * itself.
     */
    override fun onBackPressed(): Boolean {
        val customEventBuilder = CustomEventBuilder()
        val event = customEventBuilder.setEvent(
            getString(R.string.analytics_open_screen_write_a_review),
            getString(R.string.analytics_custom_event_action_tap_device_back),
            null, null
        )
        NordatixServices.getAnalyticsService().send(event.build())
        return false
    }

    /**
     * Acts only when some view in the activity has focus, because that view's window token is
     * needed to hide the soft keyboard.
     */
    private fun hideVirtualKeyborad() {
        if (requireActivity().getCurrentFocus() != null) {
            val inputMethodManager =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(
                requireActivity().getCurrentFocus()!!.windowToken,
                0
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view model is keyed by the product id, so each product gets its own instance in this
        // fragment's store. For example, product id 42 uses the key "42".
        val provider = ViewModelProviders.of(this)
        val productInfo = arguments?.getSerializable(BUNDLE_PRODUCT_INFO) as ProductInfo
        writeAReviewViewModel =
            provider.get(productInfo.productId.toString(), WriteAReviewViewModel::class.java)
        return inflater.inflate(R.layout.write_a_review_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hides the bottom menu while the form is shown, if a core component is present.
        ComponentManager.coreComponent?.bottomMenu?.configureBottomMenu(false)
        // Close button: logs the cancel event with the product label, hides the keyboard and
        // navigates up, dropping whatever was typed.
        requireView().findViewById<ImageView>(R.id.write_a_review_close_button).setOnClickListener {
            //send button click to GA
            val eventBuilder = CustomEventBuilder()
            val event = eventBuilder.setEvent(
                resources.getString(R.string.analytics_open_screen_write_a_review),
                resources.getString(R.string.analytics_custom_event_action_tap_cancel_write_a_review),
                eventLabel, null
            )
            NordatixServices.getAnalyticsService().send(event.build())
            hideVirtualKeyborad()
            popBackStack()
        }
        // Both arguments are read again here; either cast throws if the fragment was not built
        // through newInstance.
        mProductInfo = arguments?.getSerializable(BUNDLE_PRODUCT_INFO) as ProductInfo
        mProductReviewSummary =
            arguments?.getSerializable(ProductReviewFragment.BUNDLE_PRODUCT_REVIEW_SUMMARY) as ProductReviewsSummary
        writeAReviewViewModel.init(mProductInfo!!, mProductReviewSummary!!)

        // apply returns its receiver, so the run branch executes only when productStyle is null. A
        // style such as "AB12-RED" splits on '-' into style "AB12" and color "RED". Without a
        // style, the first SKU's variant style and color are used, and both stay null when there
        // are no SKUs.
        mProductInfo?.productStyle?.apply {
            val fullVariantStyle = this as String
            style = fullVariantStyle.split("-".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()[0]
            color = fullVariantStyle.split("-".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()[1]
        } ?: run {
            val skus = mProductInfo?.skus
            skus?.let {
                if (skus.size > 0) {
                    style = skus[0].variantStyle
                    color = skus[0].variantColor
                }
            }
        }
        // Example: brand "B", style "S" and color "C" give "brand=B, style=S, color=C". The
        // publish label keeps only the brand and style parts.
        eventLabel = "brand=" + mProductInfo!!.brand + ", " + "style=" + style + ", " + "color=" + color
        eventLabelForPublishReview = "brand=" + mProductInfo!!.brand + ", " + "style=" + style
        // All seven text fields share one touch listener, which restores the cursor, clears any
        // compound drawable and logs which field was tapped.
        val etTitle = requireView().findViewById<View>(R.id.et_title) as EditText
        etTitle.setOnTouchListener(mInvalidFieldTouchListener)
        val etDetail = requireView().findViewById<View>(R.id.et_body) as EditText
        etDetail.setOnTouchListener(mInvalidFieldTouchListener)
        val etMySize = requireView().findViewById<View>(R.id.et_my_size) as EditText
        etMySize.setOnTouchListener(mInvalidFieldTouchListener)
        val etHeight = requireView().findViewById<View>(R.id.et_height) as EditText
        etHeight.setOnTouchListener(mInvalidFieldTouchListener)
        val etBust = requireView().findViewById<View>(R.id.et_bust) as EditText
        etBust.setOnTouchListener(mInvalidFieldTouchListener)
        val etWaist = requireView().findViewById<View>(R.id.et_waist) as EditText
        etWaist.setOnTouchListener(mInvalidFieldTouchListener)
        val etHip = requireView().findViewById<View>(R.id.et_hips) as EditText
        etHip.setOnTouchListener(mInvalidFieldTouchListener)
        // The placeholder goes in at index 0, so sizes [S, M] show as [Size Worn, S, M]. Every
        // reader of this spinner treats position 0 as no size chosen.
        val dropDownStrings = populateSizeWornDropDownList(mProductInfo!!)
        dropDownStrings.add(0, "Size Worn")

        val sizeWornSpinnerAdapter =
            ArrayAdapter(
                requireActivity(),
                R.layout.size_worn_spinner_item,
                dropDownStrings
            )
        mSizeWornSpinner = view.findViewById(R.id.size_worn_spinner)
        mSizeWornSpinner!!.adapter = sizeWornSpinnerAdapter
        // Only positions above 0 count as a choice: picking position 2 in the example above logs
        // an event and sets sizeWorn to "M". Position 0, which the spinner reports for its initial
        // selection, leaves sizeWorn as it was.
        mSizeWornSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("not implemented")
            }

            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                if (position != 0) {
                    //send GA event
                    val eventBuilder = CustomEventBuilder()
                    val event = eventBuilder
                        .setEvent(
                            resources.getString(R.string.analytics_open_screen_write_a_review),
                            resources.getString(R.string.analytics_custom_event_action_select_size_worn),
                            eventLabel, null
                        )
                    NordatixServices.getAnalyticsService().send(event.build())
                    sizeWorn = mSizeWornSpinner!!.getItemAtPosition(position).toString()
                }
            }
        }

        // Body type choices come from a string array. Its first entry is treated as unselected,
        // both by this spinner's listener and by postReviewData.
        val bodyTypeAdapter =
            ArrayAdapter(
                requireActivity(),
                R.layout.size_worn_spinner_item,
                resources.getStringArray(R.array.array_body_type)
            )
        requireView().findViewById<Spinner>(R.id.spinner_body_type)
            .setAdapter(bodyTypeAdapter)
        requireView().findViewById<Spinner>(R.id.spinner_body_type).setSelection(0)

        // As with the size spinner, position 0 sends no event. No field is stored here, because
        // postReviewData reads the selection when posting.
        requireView().findViewById<Spinner>(R.id.spinner_body_type).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("not implemented")
            }

            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                if (position != 0) {
                    //send GA event
                    val eventBuilder = CustomEventBuilder()
                    val event = eventBuilder
                        .setEvent(
                            resources.getString(R.string.analytics_open_screen_write_a_review),
                            resources.getString(R.string.analytics_custom_event_action_select_body_type),
                            eventLabel, null
                        )
                    NordatixServices.getAnalyticsService().send(event.build())
                }
            }
        })


        // Each rating change sends an event, whether or not the user made it, since fromUser is
        // not checked.
        requireView().findViewById<ProductRatingBar>(R.id.write_a_review_rating_bar)
            .setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
                //send button click to GA
                val eventBuilder = CustomEventBuilder()
                val event = eventBuilder.setEvent(
                    resources.getString(R.string.analytics_open_screen_write_a_review),
                    resources.getString(R.string.analytics_custom_event_action_tap_rating),
                    eventLabel, null
                )
                NordatixServices.getAnalyticsService().send(event.build())
            }

        // Remove-photo button: hides the thumbnail and divider and restores the upload prompt. It
        // also clears mPhotoUrlPath, so postReviewData attaches no image. mImageId and the view
        // model's upload id are left as they were.
        requireView().findViewById<ImageView>(R.id.iv_review_photo_cross_btn).setOnClickListener {
            requireView().findViewById<RelativeLayout>(R.id.rl_review_photo).visibility = View.GONE
            requireView().findViewById<View>(R.id.uploaded_image_divider).visibility = View.GONE

            requireView().findViewById<FrameLayout>(R.id.imageUploadFrameLayout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.imageUploadProgressText).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.imageUploadProgressText).text = "UPLOAD PHOTO"
            requireView().findViewById<TextView>(R.id.imageUploadProgressText).setTextColor(Color.parseColor("#000000"))

            requireView().findViewById<ImageView>(R.id.iv_review_photo).visibility = View.GONE
            mPhotoUrlPath = null
        }
        requireView().findViewById<TextView>(R.id.tv_brand_name).text = mProductInfo!!.brand

        // The brand label is hidden only when this asset property reads "true", ignoring case. A
        // missing key gives null, which toBoolean treats as false, so the brand stays visible. A
        // missing asset file makes assets.open throw, and nothing here catches it.
        val monoBrand = "tenant.config.ismonobrand"
        val clPropertyFile = "closet.properties"
        // read the property from closet.properties file
        val properties = Properties()
        requireContext().applicationContext.assets.open(clPropertyFile).use { properties.load(it) }
        val property = properties.getProperty(monoBrand)
        if(!property.toBoolean()) {
            requireView().findViewById<TextView>(R.id.tv_brand_name).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_brand_name).visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.tv_product_title).text =
            mProductInfo!!.productSearchTitle

        // Takes the author name from the URL-decoded cookie: split on '&', take the second pair,
        // and keep the text after '='. For example, "k1=v1&k2=v2" gives "v2". A cookie with fewer
        // parts throws an index error, which is caught below and leaves the name unset.
        try {
            val cookie = URLDecoder.decode(NordatixConfig.getUserConfig().pluckCookie, "UTF-8")
            val cookieTokens: Array<String> =
                cookie.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val authorToken: Array<out String> =
                cookieTokens[1].split("=".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
            mEtAuthorName = authorToken[1]
        } catch (exception: Exception) {
            // author name stays unset when the cookie can't be parsed
        }
        val imageProgressText = requireView().findViewById<TextView>(R.id.imageUploadProgressText)
        val imageProgressBar = requireView().findViewById<ProgressBar>(R.id.imageUploadProgressBar)
        // Tapping the upload text starts the photo flow; the progress bar is passed in so that
        // each new attempt resets it to 0.
        addUploadImageListener(imageProgressText, imageProgressBar)

        val publishReviewButton = requireView().findViewById<Button>(R.id.bt_publish)
        // Publish flow: validate, log the analytics event, hide the keyboard and disable the
        // button so it cannot be pressed twice. Then fetch the device fingerprint, whose callback
        // builds and posts the review.
        publishReviewButton.setOnClickListener {
            publishReviewButton.requestFocus()
            if (validateForm()) {
                // Photo status for the label: a non-null id other than "Failure" gives "Success",
                // "Failure" gives "Failure", and null gives "None".
                val gaImageState = if (writeAReviewViewModel.uploadImageId.value != null && writeAReviewViewModel.uploadImageId.value != "Failure") {
                    "Success"
                } else if (writeAReviewViewModel.uploadImageId.value.equals("Failure")) {
                    "Failure"
                } else {
                    "None"
                }
                // Example label: "brand=B, style=S,rating = 4,photoUploadStatus = None,sizeWorn =
                // M,fit = Large". sizeWorn and fitValue stay empty strings until the user picks
                // them.
                val stringBuilder = StringBuilder()
                    .append(eventLabelForPublishReview)
                    .append(",")
                    .append("rating = ")
                    .append(requireView().findViewById<ProductRatingBar>(R.id.write_a_review_rating_bar).rating.toInt())
                    .append(",")
                    .append("photoUploadStatus = ")
                    .append(gaImageState)
                    .append(",")
                    .append("sizeWorn = ")
                    .append(sizeWorn)
                    .append(",")
                    .append("fit = ")
                    .append(fitValue)
                // send button click to GA
                val eventBuilder = CustomEventBuilder()

                val event = eventBuilder.setEvent(
                    resources.getString(R.string.analytics_open_screen_write_a_review),
                    resources.getString(R.string.analytics_custom_event_action_tap_publish_review),
                    stringBuilder.toString(), null
                )
                NordatixServices.getAnalyticsService().send(event.build())

                if (requireActivity().getCurrentFocus() != null) {
                    val inputMethodManager =
                        requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(
                        requireActivity().getCurrentFocus()!!.windowToken,
                        0
                    )
                }
                val publishReviewButton = requireView().findViewById<Button>(R.id.bt_publish)
                // Stays disabled until the response observer re-enables it after a failure, or
                // until the screen is left after success.
                publishReviewButton.isEnabled = false
                generateDeviceFingerprint()
            } else {
                // validateForm also fails while a photo is uploading. In that case only this toast
                // explains why, because validateForm returns before marking any field.
                val imageUploadText =
                    requireView().findViewById<TextView>(R.id.imageUploadProgressText)
                if (imageUploadText.text.toString().equals("UPLOADING PHOTO")) {
                    Toast.makeText(context, "Please wait while your image is being uploaded", Toast.LENGTH_SHORT).show()
                }

            }
        }

        // Requested before the reviewAuthor observer is attached. LiveData hands its latest value
        // to an observer when it becomes active, so a result posted earlier is still applied.
        fetchAuthorDetailsFromUps()

        // Every branch dismisses loadingProgressDialog with !!, so this relies on postReviewData
        // having created the dialog before any response is posted.
        writeAReviewViewModel.postReviewServiceResponse.observe(viewLifecycleOwner, Observer {
            // Connectivity is checked when the response arrives. With no network the response
            // content is ignored, a message is shown and the button is enabled again for a retry.
            if (!NetworkService.getConnectivityInfo().isConnected(activity)) {
                loadingProgressDialog!!.dismiss()
                Toast.makeText(
                    activity,
                    activity!!.resources.getString(R.string.no_network_msg),
                    Toast.LENGTH_SHORT
                ).show()
                val publishReviewButtonEnabled = requireView().findViewById<Button>(R.id.bt_publish)
                publishReviewButtonEnabled.isEnabled = true
            } else {
                loadingProgressDialog!!.dismiss()
                // A usable response needs both status codes and data. Only SUCCESS leaves the
                // screen; any other status shows the notification from the response and lets the
                // user publish again.
                if (it != null && it.statusCodes != null && it.data != null) {
                    if (it.statusCodes === GBDownloaderStatusCodes.SUCCESS) {
                        // Navigates up first, then shows the notification dialog built from the
                        // response data with a single OK action that dismisses it.
                        popBackStack()
                        val builder = NordatixAlertDialog.Builder(context = requireContext())
                        builder.setTitle(it.data!!.getNotification().getNotificationTitle())
                            .setMessage(it.data!!.getNotification().getNotificationBody())
                            .setAction3(
                                "OK", object : NordatixAlertDialog.NordatixAlertDialogActionListener {
                                    override fun onActionButtonClicked(
                                        actionIndex: Int,
                                        alertDialog: NordatixAlertDialog
                                    ) {
                                        alertDialog.dismiss()
                                    }
                                })
                            .show()
                    } else {
                        val publishReviewButtonEnabled =
                            requireView().findViewById<Button>(R.id.bt_publish)
                        publishReviewButtonEnabled.isEnabled = true
                        val builder = NordatixAlertDialog.Builder(context = requireContext())
                        builder.setTitle(it.data!!.getNotification().getNotificationTitle())
                            .setMessage(it.data!!.getNotification().getNotificationBody())
                            .setAction3(
                                "OK", object : NordatixAlertDialog.NordatixAlertDialogActionListener {
                                    override fun onActionButtonClicked(
                                        actionIndex: Int,
                                        alertDialog: NordatixAlertDialog
                                    ) {
                                        alertDialog.dismiss()
                                    }
                                })
                            .show()
                    }
                } else {
                    // With no response, status or data, a generic toast is shown and the button is
                    // enabled for another try.
                    Toast.makeText(context, "Something went Wrong !!", Toast.LENGTH_LONG).show()
                    requireView().findViewById<Button>(R.id.bt_publish).isEnabled = true
                }
            }
        })

        // Prefills the size fields and body type from the stored author, and replaces the
        // cookie-derived author name with the display name. setAttributeKeyValue is called with
        // the author's own attributes before the typed fields are read.
        writeAReviewViewModel.reviewAuthor.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                it.setAttributeKeyValue(it.getAttributes())
                mEtAuthorName = it.displayName
                requireView().findViewById<EditText>(R.id.et_my_size).setText(it.mySize)
                requireView().findViewById<EditText>(R.id.et_bust).setText(it.bust)
                requireView().findViewById<EditText>(R.id.et_hips).setText(it.hips)
                requireView().findViewById<EditText>(R.id.et_waist).setText(it.waist)
                requireView().findViewById<EditText>(R.id.et_height).setText(it.height)


                // Matches the stored body type against the spinner entries ignoring case, so
                // "Curvy" selects an entry "curvy". With no match the selection stays where it
                // was; an empty or null value resets it to position 0.
                val bodyTypeCount = requireView().findViewById<Spinner>(R.id.spinner_body_type).count
                if (!it.bodyType.isNullOrEmpty()) {
                    for (i in 0 until bodyTypeCount) {
                        if (requireView().findViewById<Spinner>(R.id.spinner_body_type).getItemAtPosition(
                                i
                            ).toString().lowercase() == it.bodyType.lowercase()
                        ) {
                            requireView().findViewById<Spinner>(R.id.spinner_body_type).setSelection(i)
                        }
                    }
                } else {
                    requireView().findViewById<Spinner>(R.id.spinner_body_type).setSelection(0)
                }
            }
        })

        // A non-null id other than "Failure" means the upload finished. The thumbnail set in
        // onActivityResult replaces the upload frame, and the progress views are hidden. A null id
        // or "Failure" goes to the shared failure handling.
        writeAReviewViewModel.uploadImageId.observe(viewLifecycleOwner, Observer {
            if (it != null && it != "Failure") {
                val imageUploadProgressTextView =
                    requireView().findViewById<TextView>(R.id.imageUploadProgressText)
                imageUploadProgressTextView.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        android.R.color.white
                    )
                )
                disableImageUploadAnimation = true
                imageUploadProgressTextView
                    .text = resources
                    .getString(R.string.uploaded_product_review_image)
                // Disable the Interaction with imageUploadProgressFrameLayout
                requireView().findViewById<FrameLayout>(R.id.imageUploadFrameLayout)
                    .setVisibility(View.GONE)
                requireView().findViewById<ProgressBar>(R.id.imageUploadProgressBar).visibility = View.GONE
                imageUploadProgressTextView.visibility = View.GONE
                val photoImage =
                    requireView().findViewById<ImageView>(R.id.iv_review_photo)

                // thumbNail must already have been assigned in onActivityResult at this point;
                // because it is lateinit, reading it earlier throws.
                photoImage.setImageBitmap(thumbNail)
                requireView().findViewById<RelativeLayout>(R.id.rl_review_photo)
                    .setVisibility(View.VISIBLE)
                requireView().findViewById<ImageView>(R.id.iv_review_photo).visibility =View.VISIBLE
                requireView().findViewById<View>(R.id.uploaded_image_divider).visibility =View.VISIBLE

                // The id is always stored in mImageId. It is copied to mPhotoUrlPath, which
                // postReviewData sends, only when it differs from IMAGE_ID_VALUE_PLUCK_SERVICE.
                mImageId = it
                LOG.info("Image ID Corresponding to the uploaded image is: " + mImageId)
                requireView().findViewById<ImageView>(R.id.iv_review_photo).visibility =
                    View.VISIBLE
                if ((mImageId != IMAGE_ID_VALUE_PLUCK_SERVICE)) mPhotoUrlPath = mImageId
            } else {
                val imageUploadUtils = ImageUploadUtils()
                imageUploadUtils.handleUploadImageFailure(context, view)
            }
        })
        // Each fit radio button stores its own label in fitValue for the publish analytics label
        // and sends an overall-fit event. postReviewData reads whichever button is checked
        // instead.
        requireView().findViewById<RadioButton>(R.id.radioTrueToSize).setOnClickListener {
            fitValue = requireView().findViewById<RadioButton>(R.id.radioTrueToSize).text.toString()
            overallFitGA()
        }
        requireView().findViewById<RadioButton>(R.id.radioLarge).setOnClickListener {
            fitValue = requireView().findViewById<RadioButton>(R.id.radioLarge).text.toString()
            overallFitGA()
        }
        requireView().findViewById<RadioButton>(R.id.radioSmall).setOnClickListener {
            fitValue = requireView().findViewById<RadioButton>(R.id.radioSmall).text.toString()
            overallFitGA()
        }
        // Loads the product image URL chosen by the arguments 1 and "MEDIUM" into the header image
        // view.
        GBImageLoader.get(requireContext()).setImage(
            requireView().findViewById(R.id.iv_product_image),
            mProductInfo!!.getImageUrl(1, "MEDIUM"),
            requireContext()
        )

    }

    /**
     * Shared by the three fit radio buttons; sends the overall-fit selection event with the
     * product label.
     */
    private fun overallFitGA(){
        //send GA event
        val eventBuilder = CustomEventBuilder()
        val event = eventBuilder
            .setEvent(
                resources.getString(R.string.analytics_open_screen_write_a_review),
                resources.getString(R.string.analytics_custom_event_action_select_overall_fit),
                eventLabel, null
            )
        NordatixServices.getAnalyticsService().send(event.build())

    }

    /**
     * Runs the FraudForceManager refresh and blackbox read on a background thread. onPostExecute
     * runs on the main thread, stores the result and only then calls postReviewData. This is the
     * only caller, so the fingerprint is set before the review object is built.
     */
    private fun generateDeviceFingerprint() {
        object : AsyncTask<Void, Void, String>() {
            override fun doInBackground(vararg voids: Void): String {
                FraudForceManager.getInstance().refresh(this@WriteAReviewFragment.context)
                val blackbox = FraudForceManager.getInstance().getBlackbox(this@WriteAReviewFragment.context)
                return blackbox
            }

            override fun onPostExecute(blackBox: String?) {
                LOG.info("Device Fingerprint is $blackBox")
                mDeviceFingerPrint = blackBox
                postReviewData()
            }
        }.execute()
    }

    /**
     * Returns each SKU's size in SKU order, duplicates included. Null or empty skus give an empty
     * list, and the spinner then holds only the placeholder.
     */
    private fun populateSizeWornDropDownList(productInfo: ProductInfo): ArrayList<String> {
        val skus = productInfo.skus
        val sizeList: ArrayList<String> = ArrayList<String>()
        if (skus != null && skus.size > 0) {
            for (skuInfo in skus) {
                sizeList.add(skuInfo.size)
            }
        }
        return sizeList
    }

    /**
     * Opens the image picker when the upload text is tapped
     */
    private fun addUploadImageListener(
        imageUploadProgressText: TextView,
        imageUploadProgressBar: ProgressBar
    ) {
        // Each tap logs the upload event, resets the progress bar and state to 0 and opens the
        // picker, asking for storage permission first when it is missing.
        imageUploadProgressText.setOnClickListener { view ->
            val customEventBuilder = CustomEventBuilder()
            val event = customEventBuilder.setEvent(
                    resources.getString(R.string.analytics_open_screen_write_a_review),
                    resources.getString(R.string.analytics_custom_event_action_tap_upload_photo),
                    eventLabel, null
            )
            NordatixServices.getAnalyticsService().send(event.build())
            imageUploadProgressBar.progress = 0
            imageUploadProgressState = 0
            pickImage()
        }
    }

    /**
     * Builds the review from the form fields and posts it.
     */
    private fun postReviewData() {
        //Populate the user entered productReview's data into the productReview Object
        val productHandle: String? = mProductInfo!!.productHandle
        // The form is read at post time, inside the fingerprint callback, so text changed while
        // the fingerprint was being fetched is included.
        val productSearchTitle = mProductInfo!!.productSearchTitle

        val productRating =
            requireView().findViewById<ProductRatingBar>(R.id.write_a_review_rating_bar).rating.toInt()
        val reviewTitle = requireView().findViewById<EditText>(R.id.et_title).text.toString()
        val reviewDetail = requireView().findViewById<EditText>(R.id.et_body).text.toString()
        val authorName = mEtAuthorName
        // Constructor order: fingerprint, product handle, product title, rating, review title,
        // review body, author name.
        mProductReview =
            ProductPostReview(
                mDeviceFingerPrint,
                productHandle,
                productSearchTitle,
                productRating,
                reviewTitle,
                reviewDetail,
                authorName
            )

        // Height, bust, waist, hips, my size, fit, size worn and body type go into a map, and only
        // non-empty values become attributes. Example: my size "8", fit "Large" and the rest empty
        // give two attributes. Iteration order is not fixed, since the map is a HashMap.
        val productReviewPostAuthorList: ArrayList<ProductReviewPostAuthorAttributes> =
            ArrayList()
        val authorAttributeValues: MutableMap<String, String> = HashMap()
        authorAttributeValues[ProductReviewAuthor.KEY_MY_SIZE] =
            requireView().findViewById<EditText>(R.id.et_my_size).text.toString()
        authorAttributeValues[ProductReviewAuthor.KEY_BUST] =
            requireView().findViewById<EditText>(R.id.et_bust).text.toString()
        authorAttributeValues[ProductReviewAuthor.KEY_HEIGHT] =
            requireView().findViewById<EditText>(R.id.et_height).text.toString()
        authorAttributeValues[ProductReviewAuthor.KEY_WAIST] =
            requireView().findViewById<EditText>(R.id.et_waist).text.toString()
        authorAttributeValues[ProductReviewAuthor.KEY_HIPS] =
            requireView().findViewById<EditText>(R.id.et_hips).text.toString()

        var fit = ""
        // Fit comes from the first checked radio button in the order large, small, true to size.
        // If none is checked the value is empty, and the loop below drops it.
        if (requireView().findViewById<RadioButton>(R.id.radioLarge).isChecked == true) {
            fit = requireView().findViewById<RadioButton>(R.id.radioLarge).text.toString()
        } else if (requireView().findViewById<RadioButton>(R.id.radioSmall).isChecked == true) {
            fit = requireView().findViewById<RadioButton>(R.id.radioSmall).text.toString()
        } else if (requireView().findViewById<RadioButton>(R.id.radioTrueToSize).isChecked == true) {
            fit = requireView().findViewById<RadioButton>(R.id.radioTrueToSize).text.toString()
        }
        authorAttributeValues[ProductReviewAuthor.KEY_FIT] = fit
        // The spinner position is read here rather than sizeWorn, so the value sent always matches
        // what the spinner shows.
        mSizeWornSpinnerIndex = mSizeWornSpinner!!.selectedItemPosition
        //index 0 contains placeholder for unselected size
        if (mSizeWornSpinnerIndex != 0) {
            authorAttributeValues[ProductReviewAuthor.KEY_SIZE_WORN] =
                mSizeWornSpinner!!.getItemAtPosition(mSizeWornSpinnerIndex).toString()
        } else {
            authorAttributeValues[ProductReviewAuthor.KEY_SIZE_WORN] = ""
        }

        // Position 0 is the array's first entry. It is sent as empty, so the loop below leaves
        // body type out.
        val index = requireView().findViewById<Spinner>(R.id.spinner_body_type).selectedItemPosition
        val selectedBodyTypeChoice: String = requireView().findViewById<Spinner>(R.id.spinner_body_type).getItemAtPosition(index).toString()
        if (index != 0) {
            authorAttributeValues[ProductReviewAuthor.KEY_BODY_TYPE] = selectedBodyTypeChoice
        } else {
            authorAttributeValues[ProductReviewAuthor.KEY_BODY_TYPE] = ""
        }

        for (key in authorAttributeValues.keys) {
            if (!TextUtils.isEmpty(authorAttributeValues[key])) {
                productReviewPostAuthorAttributes =
                    ProductReviewPostAuthorAttributes(
                        key,
                        authorAttributeValues[key]
                    )
                productReviewPostAuthorList.add(
                    productReviewPostAuthorAttributes!!
                )
            }
        }
        mProductReview!!.setAuthorAttributes(productReviewPostAuthorList)

        // Only a stored photo id is sent, as a one-element list. With no upload, or after the
        // remove button, no image list is set.
        if (!TextUtils.isEmpty(mPhotoUrlPath)) {
            val photoUrls: MutableList<String> = ArrayList()
            photoUrls.add(mPhotoUrlPath!!)
            mProductReview!!.setImageIDList(photoUrls)
        }

        //show the loading spinner till api response comes back
        loadingProgressDialog = ProgressDialog(activity)
        loadingProgressDialog!!.setMessage(
            requireActivity().getString(
                R.string.posting_review_dialog_message
            )
        )
        loadingProgressDialog!!.show()
        // Not cancelable by touch or back, so it stays until the response observer dismisses it.
        loadingProgressDialog!!.setCanceledOnTouchOutside(false)
        loadingProgressDialog!!.setCancelable(false)

        // The result comes back through postReviewServiceResponse, which onViewCreated observes.
        writeAReviewViewModel.postReviewResponse(mProductReview!!, mProductInfo!!.productId)
    }

    /**
     * Returns false while a photo is uploading, without marking any field. Returns true only when
     * the rating is above 0 and the title and body are non-empty. Otherwise it focuses the empty
     * fields and passes the rating and both lengths to showEmptyFieldsErrorEditText.
     */
    private fun validateForm(): Boolean {
        val fileUploadText = requireView().findViewById<TextView>(R.id.imageUploadProgressText)
        if (fileUploadText.text.toString().equals("UPLOADING PHOTO")) {
            return false
        }
        else if (requireView().findViewById<ProductRatingBar>(R.id.write_a_review_rating_bar).rating > 0
            && requireView().findViewById<EditText>(R.id.et_title).editableText.toString().isNotEmpty()
            && requireView().findViewById<EditText>(R.id.et_body).editableText.isNotEmpty())
        {
            return true
        }
        // When both texts are empty the body takes focus last here, but
        // showEmptyFieldsErrorEditText then moves focus back to the title.
        if (requireView().findViewById<EditText>(R.id.et_title).editableText.toString().isEmpty()) {
            requireView().findViewById<EditText>(R.id.et_title).requestFocus()
        }
        if (requireView().findViewById<EditText>(R.id.et_body).editableText.toString().isEmpty()) {
            requireView().findViewById<EditText>(R.id.et_body).requestFocus()
        }
        showEmptyFieldsErrorEditText(
            requireView().findViewById<ProductRatingBar>(R.id.write_a_review_rating_bar).getRating(),
            requireView().findViewById<EditText>(R.id.et_title).length(),
            requireView().findViewById<EditText>(R.id.et_body).length()
        )
        return false
    }

    /**
     * Highlights the first missing field and scrolls to it
     */
    private fun showEmptyFieldsErrorEditText(
        productRating: Float,
        reviewTitleLength: Int,
        reviewBodyLength: Int
    ) {
        // Only the first problem is reported, checked in the order title, body, rating. Example:
        // title set, body empty, rating 0 marks the body and returns, so the rating toast appears
        // only on a later attempt.
        if (reviewTitleLength == 0) {
            requireView().findViewById<EditText>(R.id.et_title)
                .setBackgroundResource(R.drawable.edit_text_error_background)
            requireView().findViewById<EditText>(R.id.et_title).requestFocus()
            hideVirtualKeyborad()
            requireView().findViewById<ScrollView>(R.id.write_a_review_scroll_view).smoothScrollTo(
                0,
                requireView().findViewById<EditText>(R.id.et_title).y.toInt()
            )
            return
        }
        if (reviewBodyLength == 0) {
            requireView().findViewById<EditText>(R.id.et_body)
                .setBackgroundResource(R.drawable.edit_text_error_background)
            requireView().findViewById<EditText>(R.id.et_body).requestFocus()
            hideVirtualKeyborad()
            requireView().findViewById<ScrollView>(R.id.write_a_review_scroll_view).smoothScrollTo(
                0,
                requireView().findViewById<EditText>(R.id.et_body).y.toInt()
            )
            return
        }
        // The rating is checked last; it shows a toast instead of marking a field, then scrolls to
        // the rating bar's y position.
        if (productRating == 0.0f) {
            Toast.makeText(
                requireActivity(),
                getString(R.string.missing_review_rating_error_toast_message),
                Toast.LENGTH_LONG
            )
                .show()
            requireView().findViewById<ScrollView>(R.id.write_a_review_scroll_view).smoothScrollTo(
                0,
                requireView().findViewById<ProductRatingBar>(R.id.write_a_review_rating_bar).getY()
                    .toInt()
            )
        }
    }

    /**
     * read author details from ups
     * pre-populate all fields value
     * will be shown to user
     */
    private fun fetchAuthorDetailsFromUps() {
        LOG.debug("Fetching data from UPS....")
        // The uuid from the user config must be non-null, or the !! throws. The fetched author
        // arrives through the reviewAuthor observer.
        mUuid = NordatixConfig.getUserConfig().uuid
        writeAReviewViewModel.fetchAuthorAttributes(mUuid!!)
    }

    /**
     * A PHOTO_UPLOAD result needs RESULT_OK and read permission; the chosen URI is kept, and
     * uploadPhoto, given the view and view model, returns the thumbnail. A result under the
     * permission request code reuses the URI kept from an earlier pick. Any exception, including a
     * null intent or a null thumbnail, is only logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            val imageUtils = ImageUploadUtils()
            if (requestCode == PHOTO_UPLOAD) {
                if (resultCode == Activity.RESULT_OK && imageUtils.readPermission(context)) {
                    mSelectedImageUri = data!!.data
                    thumbNail = imageUtils.uploadPhoto(
                        context,
                        mSelectedImageUri,
                        requireView(),
                        writeAReviewViewModel
                    )!!
                    disableImageUploadAnimation = true
                    imageUploadProgressState = 0
                }
            } else if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
                if (resultCode == Activity.RESULT_OK) {
                    thumbNail = imageUtils.uploadPhoto(
                        context,
                        mSelectedImageUri,
                        requireView(),
                        writeAReviewViewModel
                    )!!
                    disableImageUploadAnimation = true
                    imageUploadProgressState = 0
                }
            }
        } catch (e: Exception) {
            LOG.debug("Exception occurred while getting image file from device storage :$e")
        }
    }

    private fun popBackStack() {
        findNavController().navigateUp()
    }

    /**
     * On a grant, pickImage runs again and now opens the picker; a denial does nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
            // grantResults is empty when the request was interrupted
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImage()
            }
        }
    }

    private fun pickImage() {
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) { // User granted permission
            val imageGetIntent =
                Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.INTERNAL_CONTENT_URI)
            imageGetIntent.type = "image/*"
            startActivityForResult(imageGetIntent, PHOTO_UPLOAD)
        } else {
            requestPermissions(
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE
            )
        }
    }

    /**
     * Event handle when the touches the a invalid field after individual field check then it will clear the error
     * by changing the edittext to normal.
     */
    private val mInvalidFieldTouchListener = View.OnTouchListener { view, event ->
        when (event.action) {
            // This listener is a property, so it exists from construction, well before
            // onViewCreated attaches it. On touch down the field gets its cursor back and loses
            // any compound drawable, and one analytics event names the field by its id.
            MotionEvent.ACTION_DOWN -> {
                val invalidEditText: EditText = view as EditText
                invalidEditText.setCursorVisible(true)
                invalidEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                if (invalidEditText.id == R.id.et_body) {
                    NordatixServices.getAnalyticsService().send(
                        CustomEventBuilder()
                            .setEvent(
                                resources.getString(R.string.analytics_open_screen_write_a_review),
                                resources.getString(R.string.analytics_custom_event_action_tap_enter_write_a_review),
                                eventLabel, null
                            )
                            .build()
                    )
                } else if (invalidEditText.id == R.id.et_title) {
                    NordatixServices.getAnalyticsService().send(
                        CustomEventBuilder()
                            .setEvent(
                                resources.getString(R.string.analytics_open_screen_write_a_review),
                                resources.getString(R.string.analytics_custom_event_action_tap_enter_title),
                                eventLabel, null
                            )
                            .build()
                    )
                } else if (invalidEditText.id == R.id.et_my_size) {
                    NordatixServices.getAnalyticsService().send(
                        CustomEventBuilder()
                            .setEvent(
                                resources.getString(R.string.analytics_open_screen_write_a_review),
                                resources.getString(R.string.analytics_custom_event_action_tap_my_size),
                                eventLabel, null
                            )
                            .build()
                    )
                } else if (invalidEditText.id == R.id.et_height) {
                    NordatixServices.getAnalyticsService().send(
                        CustomEventBuilder()
                            .setEvent(
                                resources.getString(R.string.analytics_open_screen_write_a_review),
                                resources.getString(R.string.analytics_custom_event_action_tap_enter_height),
                                eventLabel, null
                            )
                            .build()
                    )
                } else if (invalidEditText.id == R.id.et_bust) {
                    NordatixServices.getAnalyticsService().send(
                        CustomEventBuilder()
                            .setEvent(
                                resources.getString(R.string.analytics_open_screen_write_a_review),
                                resources.getString(R.string.analytics_custom_event_action_tap_enter_bust_size),
                                eventLabel, null
                            )
                            .build()
                    )
                } else if (invalidEditText.id == R.id.et_waist) {
                    NordatixServices.getAnalyticsService().send(
                        CustomEventBuilder()
                            .setEvent(
                                resources.getString(R.string.analytics_open_screen_write_a_review),
                                resources.getString(R.string.analytics_custom_event_action_tap_enter_waist_size),
                                eventLabel, null
                            )
                            .build()
                    )
                } else if (invalidEditText.id == R.id.et_hips) {
                    NordatixServices.getAnalyticsService().send(
                        CustomEventBuilder()
                            .setEvent(
                                resources.getString(R.string.analytics_open_screen_write_a_review),
                                resources.getString(R.string.analytics_custom_event_action_tap_enter_hip_size),
                                eventLabel, null
                            )
                            .build()
                    )
                }
            }
        }
        // Returning false leaves the touch unconsumed, so the EditText still handles it as usual,
        // taking focus and opening the keyboard.
        false
    }

}
