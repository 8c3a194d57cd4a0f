/*
 * Shows a form for reviewing one product, fills it from the product, a cookie value and author
 * attributes fetched at launch, and publishes the review through the product review service.
 * Publishing runs validateForm, then a background DeviceFingerprintThread whose result triggers
 * postReviewData, which builds a ProductPostReview from the form, the photo reference and the
 * non-empty fit attributes. A photo is picked through a chooser, checked for storage permission,
 * read with a size cap, rotated by its EXIF orientation, Base64 encoded and uploaded while a
 * Handler runnable steps a progress bar. Upload state is shared through mPhotoUrlPath,
 * disableImageUploadAnimation and imageUploadProgressState. The activity header and bottom
 * navigation are hidden in onCreateView and shown again in onDetach.
 */
package com.garmevel.gbcloset.product.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.common.ui.GBImageLoader;
import com.garmevel.gbcloset.common.utils.CustomFonts;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.common.utils.PixelConverterUtils;
import com.garmevel.gbcloset.product.objects.request.ProductPostReview;
import com.garmevel.gbcloset.product.objects.request.ProductReviewImageUpload;
import com.garmevel.gbcloset.product.objects.request.ProductReviewPostAuthorAttributes;
import com.garmevel.gbcloset.product.objects.response.ProductInfo;
import com.garmevel.gbcloset.product.objects.response.ProductInfo.SKU;
import com.garmevel.gbcloset.product.objects.response.ProductPostReviewServiceResponse;
import com.garmevel.gbcloset.product.objects.response.ProductReviewAuthor;
import com.garmevel.gbcloset.product.objects.response.ProductReviewUploadImageResponse;
import com.garmevel.gbcloset.product.objects.response.UpsAuthorData;
import com.iovation.mobile.android.FraudForceManager;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment that lets the user write and publish a product review.
 */
public class WriteAReviewFragment extends GBFragment {
    /**
     * Argument key under which newInstance stores the ProductInfo that onCreateView reads back, so
     * both sides must use this same key.
     */
    public static final String BUNDLE_PRODUCT_INFO = "PRODUCT_INFO";
    public static final String BUNDLE_WRITE_A_REVIEW_FRAGMENT_LISTENER = "WRITE_A_REVIEW_FRAGMENT_LISTENER";
    /**
     * Image id the photo upload service may return; when it arrives mPhotoUrlPath keeps the local
     * file path instead of taking the returned id.
     */
    public static final String IMAGE_ID_VALUE_PLUCK_SERVICE = "REVIEWKEY";

    private EditText mEtAuthorName;
    private EditText mEtTitle;
    private EditText mEtBody;
    private EditText mEtHeight;
    private EditText mEtMySize;
    private EditText mEtSizeWorn;
    private EditText mEtBust;
    private EditText mEtWaist;
    private EditText mEtHips;
    /**
     * Taken from the host activity in onCreateView and told about a review only after a post that
     * returned SUCCESS.
     */
    private IWriteAReviewFragmentListener mIWriteAReviewFragmentListener;
    private RadioButton mRadioSmall;
    private RadioButton mRadioTrueToSize;
    private RadioButton mRadioLarge;
    private Spinner mSpinnerBodyType;
    private Spinner mSizeWornSpinner;
    private Button mBtPublish;
    private ImageView mIvProductImage;
    private TextView mTvBrandName;
    private TextView mTvProductTitle;
    private TextView mUploadText;
    private RatingBar mWriteAReviewRatingBar;
    private ProductInfo mProductInfo;
    private ProductPostReview mProductReview;
    private ProductReviewPostAuthorAttributes productReviewPostAuthorAttributes;
    /**
     * Picked image URI, kept so the permission callback can retry the upload after
     * READ_EXTERNAL_STORAGE is granted, because that retry arrives without an Intent.
     */
    private Uri mSelectedImageUri;
    private ImageView mIvReviewPhoto;
    private ImageView mIvReviewPhotoCrossBtn;
    /**
     * Set true on upload success or failure so the progress runnable stops rescheduling itself and
     * resets its counter; updatePhoto sets it back to false before each new upload.
     */
    private boolean disableImageUploadAnimation = false;
    private FrameLayout mImageUploadFrameLayout ;
    /**
     * Quality handed to Bitmap.compress; JPEG output uses it at the maximum, while PNG is lossless
     * and ignores it.
     */
    private static final int IMAGE_UPLOAD_COMPRESSION_QUALITY = 100;
    /**
     * Handler bound to the thread that constructs the fragment; it runs the progress runnable that
     * updatePhoto posts.
     */
    private Handler mAnimationHandler = new Handler();
    private ProgressBar mLinearProgressBar;
    private RelativeLayout mRlReviewPhoto;
    /**
     * Holds the picked file path during an upload, the server image id after a successful one
     * unless that id is IMAGE_ID_VALUE_PLUCK_SERVICE, or null after removal or rejection;
     * postReviewData sends it as the review's single image id when non-empty.
     */
    private String mPhotoUrlPath;
    private String mPhotoUploadedBase64String;
    private String mImageFileExtension;
    private String mUploadedImageTitle;
    private String mImageId;
    private String mUuid;
    private TextView mAlertViewTextTitle;
    private TextView mAlertViewMessage;
    private TextView mAlertViewAction;
    private String mProxyServiewPostAlertNotificationBody;
    private String mProxyServiewPostAlertNotificationTitle;
    private ImageView mCrossButton;
    /**
     * Step counter of the upload progress animation, counting from 0 up to 9; reset to 0 by a tap
     * on the bar, by each new upload and by handleUploadImageFailure.
     */
    private int imageUploadProgressState = 0;
    private Typeface typeFaceProximaBold;
    private Typeface typeFaceProximaSemiBold;
    private ScrollView mScrollView;
    private View mDividerBelowReviewTitle;
    private View mDividerBelowReviewBody;
    /**
     * Blackbox string set by DeviceFingerprintThread.onPostExecute and read by postReviewData
     * right after, as the first argument of ProductPostReview.
     */
    private String mDeviceFingerPrint;
    /**
     * Selected position of the size worn spinner, read at posting time; 0 means the prompt entry.
     */
    private int mSizeWornSpinnerIndex;
    private ProductReviewUploadImageResponse mProxyProductReviewImage;
    /**
     * Request code shared by the permission request and the retry branch of onActivityResult;
     * onRequestPermissionsResult feeds it back into onActivityResult with a null Intent.
     */
    private final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 0;
    /**
     * Request code of the image chooser started by a tap on the progress bar.
     */
    private final int PHOTO_UPLOAD = 1;

    /**
     * interface to expose write a review listener to parent activity.
     */
    public interface IWriteAReviewFragmentListener extends Serializable {
        /**
         * This method is called when a user review is successfully posted.
         */
        void onReviewPublished();
    }

    /**
     * @param productInfo
     *            ProductInfo Class object.
     * @return WriteAReviewFragment object
     */
    public static WriteAReviewFragment newInstance(ProductInfo productInfo) {
        // Only the ProductInfo goes into the arguments; the listener is taken from the host
        // activity in onCreateView rather than from the bundle.
        WriteAReviewFragment writeAReviewFragment = new WriteAReviewFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_PRODUCT_INFO, productInfo);
        writeAReviewFragment.setArguments(args);
        return writeAReviewFragment;
    }

    /**
     * This method hides the virtual keyboard of devices.
     */
    public void hideVirtualKeyborad() {
        // The keyboard is hidden only when some view in the activity holds focus, since the window
        // token comes from that focused view.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These views belong to the host activity and are made visible again in onDetach; its
        // layout must contain both ids or findViewById returns null and setVisibility throws.
        getActivity().findViewById(R.id.product_activity_header).setVisibility(View.GONE);
        getActivity().findViewById(R.id.bottom_product_navigation_layout).setVisibility(View.GONE);

        View view = inflater.inflate(R.layout.write_a_review_fragment, container, false);

        View closeButton = view.findViewById(R.id.write_a_review_close_button);

        // Close hides the keyboard before popping the back stack so it does not stay open over the
        // previous screen.
        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideVirtualKeyborad();
                popBackStack();
            }
        });

        GBGoogleAnalytics.pushOpenScreenEvent("Write A Review");

        // Reads the product stored by newInstance; every later use of mProductInfo (brand, title,
        // SKUs, image, ids) depends on it being present.
        mProductInfo = (ProductInfo) getArguments().getSerializable(BUNDLE_PRODUCT_INFO);
        // This cast throws ClassCastException unless the host activity implements
        // IWriteAReviewFragmentListener.
        mIWriteAReviewFragmentListener = (IWriteAReviewFragmentListener) getActivity();

        mIvProductImage = view.findViewById(R.id.iv_product_image);
        mTvBrandName = view.findViewById(R.id.tv_brand_name);
        mTvProductTitle = view.findViewById(R.id.tv_product_title);
        mWriteAReviewRatingBar = view.findViewById(R.id.write_a_review_rating_bar);
        mEtAuthorName = view.findViewById(R.id.et_author_name);
        mEtTitle = view.findViewById(R.id.et_title);
        mEtBody = view.findViewById(R.id.et_body);
        mRadioSmall = view.findViewById(R.id.radioSmall);
        mRadioTrueToSize = view.findViewById(R.id.radioTrueToSize);
        mRadioLarge = view.findViewById(R.id.radioLarge);
        mSpinnerBodyType = view.findViewById(R.id.spinner_body_type);
        mEtMySize = view.findViewById(R.id.et_my_size);
        mEtBust = view.findViewById(R.id.et_bust);
        mEtWaist = view.findViewById(R.id.et_waist);
        mEtHips = view.findViewById(R.id.et_hips);
        mBtPublish = view.findViewById(R.id.bt_publish);
        mEtHeight = view.findViewById(R.id.et_height);
        mUploadText = view.findViewById(R.id.imageUploadProgressText);
        mLinearProgressBar = view.findViewById(R.id.imageUploadProgressBar);
        mIvReviewPhoto = view.findViewById(R.id.iv_review_photo);
        mRlReviewPhoto = view.findViewById(R.id.rl_review_photo);
        mIvReviewPhotoCrossBtn = view.findViewById(R.id.iv_review_photo_cross_btn);
        mDividerBelowReviewBody = view.findViewById(R.id.view_review_body_divider_bottom);
        mDividerBelowReviewTitle = view.findViewById(R.id.view_review_title_divider_bottom);
        // Title and body share one touch listener that clears the error marking validateForm draws
        // on them as soon as the user touches either field.
        mEtTitle.setOnTouchListener(mInvalidFieldTouchListener);
        mEtBody.setOnTouchListener(mInvalidFieldTouchListener);

        mScrollView = view.findViewById(R.id.write_a_review_scroll_view);

        // Size worn drop down values are taken from the product SKUs
        ArrayList<String> sizeWornList = populateSizeWornDropDownList(mProductInfo);

        // Position 0 of the size worn list is always the "Size Worn" prompt, whether or not the
        // product has SKUs, and postReviewData treats position 0 as no size. Example: SKU sizes S
        // and M give the list prompt, S, M, and selecting M posts "M".
        if ((sizeWornList != null) && (sizeWornList.size() > 0)) {
            sizeWornList.add(0, "Size Worn");
        } else {
            sizeWornList = new ArrayList<String>();
            sizeWornList.add(0, "Size Worn");
        }

        // Creating adapter for spinner
        ArrayAdapter<String> sizeWornAdapter =
                new ArrayAdapter<String>(getActivity(), R.layout.size_worn_spinner_item, sizeWornList);

        // attaching data adapter to spinner
        mSizeWornSpinner = view.findViewById(R.id.size_worn_spinner);
        // The adapter uses a custom row layout; the list passed in is the one built above, prompt
        // included.
        mSizeWornSpinner.setAdapter(sizeWornAdapter);

        // Both typefaces are loaded once here and reused by every dialog showAlertDialog builds.
        typeFaceProximaBold = CustomFonts.proximaNovaBold(getActivity());
        typeFaceProximaSemiBold = CustomFonts.proximaNovaSemiBold(getActivity());

        mImageUploadFrameLayout = view.findViewById(R.id.imageUploadFrameLayout);

        // Position 0 of the body type spinner is likewise treated by postReviewData as no
        // selection and sent as an empty value, which is then dropped.
        mSpinnerBodyType.setSelection(0);

           // Removing the photo restores the upload prompt, re-enables the bar so a new pick can
           // start, and clears mPhotoUrlPath so postReviewData sends no image id.
           mIvReviewPhotoCrossBtn.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View v) {
                   mRlReviewPhoto.setVisibility(View.GONE);
                   // The bar is made visible and reset to 0 before the prompt text is restored,
                   // matching the state handleUploadImageFailure sets.
                   mLinearProgressBar.setVisibility(View.VISIBLE);
                   mLinearProgressBar.setProgress(0);
                   mImageUploadFrameLayout.setVisibility(View.VISIBLE);
                   mUploadText.setVisibility(View.VISIBLE);
                   mUploadText.setText("UPLOAD PHOTO");
                   mLinearProgressBar.setEnabled(true);
                   mUploadText.setTextColor(Color.parseColor("#000000"));
                   mIvReviewPhoto.setVisibility(View.GONE);
                   mPhotoUrlPath = null;
               }
           });

        // Shows the brand, title and product image using GBImageLoader
        mTvBrandName.setText(mProductInfo.getBrand());
        mTvProductTitle.setText(mProductInfo.getProductSearchTitle());
        final String productImage =
                mProductInfo.getImageUrl(1, "MEDIUM");
        // The image URL requested is the entry at index 1 in the MEDIUM size, as returned by
        // getImageUrl.
        GBImageLoader.get(getContext()).setImage(mIvProductImage, productImage, getContext());

        // Populates the review author name from pluck cookie
        try {
            // The cookie value is URL-decoded as UTF-8, split on "&", and the second part split on
            // "=", whose right side becomes the author name; for example "a=1&name=Jo" gives "Jo".
            // Any failure, such as too few parts, is swallowed and the field stays as it was;
            // fetchAuthorDetailsFromUps may overwrite it later.
            mEtAuthorName.setText(URLDecoder.decode(GBAppConfig.getPluckCookieValue(), "UTF-8").split("&")[1]
                    .split("=")[1]);
        } catch (Exception e) {
        }

        // Wires the progress bar itself as the tap target that opens the image chooser.
        addUploadImageListener();

        // Publish runs validation, hides the keyboard, disables the button against repeated taps,
        // then fingerprints and posts; only a post that does not return SUCCESS re-enables the
        // button.
        mBtPublish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mBtPublish.requestFocus();
                // validateForm shows its own toasts for a missing rating, title or body; the
                // branch below handles only the upload-in-progress case, where validateForm
                // returns false without any message.
                if (validateForm()) {
                    View view = getActivity().getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm =
                                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    // Disabled before the asynchronous fingerprint step starts, so a second tap
                    // cannot start a second fingerprint task and a duplicate post.
                    mBtPublish.setEnabled(false);

                    // Triggers the device fingerprinting thread
                    generateDeviceFingerprint();
                } else if (mUploadText.getText().toString().equals("UPLOADING PHOTO")) {
                    // Shown only when the upload label reads exactly "UPLOADING PHOTO", the same
                    // text validateForm checks.
                    Toast.makeText(getContext(), "Please wait while your image is being uploaded", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        // Fetches the author attributes from UPS server when the write a review screen is launched
        fetchAuthorDetailsFromUps();

        return view;
    }

    // Creates a thread to generate the device fingerprint using iovation FraudForce
    private class DeviceFingerprintThread extends AsyncTask<Void, Void, String> {
        /**
         * Both FraudForceManager calls run off the main thread, refresh first and getBlackbox
         * second; the blackbox string is handed to onPostExecute.
         */
        @Override
        protected String doInBackground(final Void... params) {

            String deviceFingerprint;

            // 1. Call refresh() in a background thread
            FraudForceManager.getInstance().refresh(getContext());

            // 2. Call getBlackbox() in a background thread
            deviceFingerprint = FraudForceManager.getInstance().getBlackbox(getContext());

            return deviceFingerprint;
        }

        @Override
        protected void onPostExecute(String fingerPrintValue) {
            // onPostExecute runs on the main thread, so postReviewData can touch views; posting
            // starts only here, which means each publish sends the fingerprint gathered for it.
            mDeviceFingerPrint = fingerPrintValue;
            postReviewData();
        }
    }

    // Invalid fields onTouchListener
    View.OnTouchListener mInvalidFieldTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View view, final MotionEvent motionEvent) {
            // Acts only on the initial touch-down and returns false, so the EditText still handles
            // the touch and takes focus and cursor as usual. Removing the compound drawables
            // clears any icon shown on the field.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                switch (view.getId()) {
                case R.id.et_title:
                    mEtTitle.setCursorVisible(true);
                    mEtTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    // The divider goes back to the normal product divider color, undoing the error
                    // color validateForm applies to an empty field.
                    mDividerBelowReviewTitle.setBackgroundColor(getResources().getColor(R.color.product_divider));
                    break;
                case R.id.et_body:
                    mEtBody.setCursorVisible(true);
                    mEtBody.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mDividerBelowReviewBody.setBackgroundColor(getResources().getColor(R.color.product_divider));
                    break;
                default:
                    break;
                }
            }
            return false;
        }
    };

    /**
     * Clears the write-review deep link action from the activity intent.
     */
    private void processDeepLinkingAction() {
        // Clears an intent action that contains "/write-review" so the same action is not handled
        // again; a missing activity, missing intent or other action is left untouched.
        Activity activity = getActivity();
        if ((activity != null) && (activity.getIntent() != null)) {
            String action = getActivity().getIntent().getAction();
            if ((action != null) && action.contains("/write-review")) {
                activity.getIntent().setAction(null);
            }
        }
    }

    /**
     * Generates a list of size worn for the current product based on the SKU size
     *
     * @param productInfo
     *            ProductInfo
     *
     * @return List of all the sizes based on SKUs
     */
    private ArrayList<String> populateSizeWornDropDownList(ProductInfo productInfo) {
        // Sizes are added in SKU order, duplicates included; a null or empty SKU list gives an
        // empty list, which onCreateView then fills with the prompt alone.
        List<SKU> skuList = productInfo.getSkus();
        ArrayList<String> sizeWornStringList = new ArrayList<>();

        if ((skuList != null) && (skuList.size() > 0)) {
            for (SKU sku : skuList) {
                sizeWornStringList.add(sku.getSize());
            }
        }
        return sizeWornStringList;

    }

    /**
     * Adds onClick listener to the uploadPhotoLayout
     */
    private void addUploadImageListener() {
        // A tap resets the animation counter and bar, logs an analytics event with brand and
        // style, and opens a system chooser for any image type; the result returns to
        // onActivityResult under PHOTO_UPLOAD.
        mLinearProgressBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLinearProgressBar.setProgress(0);
                imageUploadProgressState = 0;
                GBGoogleAnalytics.pushCustomEvent("Product Review", "Product Review", "TapUploadPhoto",
                        mProductInfo.getBrand() + "," + mProductInfo.getProductStyle());
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Asks for read access to the returned content URI so updatePhoto can open its
                // stream.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PHOTO_UPLOAD);
            }
        });
    }

    /**
     * Builds the post review request from the form fields and author attributes, posts it and shows the
     * notification from the response.
     */
    private void postReviewData() {

        // Populate the product review populated from the review form selected options and entered text
        mProductReview =
                new ProductPostReview(mDeviceFingerPrint, mProductInfo.getProductHandle(),
                        mProductInfo.getProductSearchTitle(), (int) mWriteAReviewRatingBar.getRating(), mEtTitle
                                .getText().toString(), mEtBody.getText().toString(), mEtAuthorName.getEditableText()
                                .toString());

        // Populate the author attributes
        ArrayList<ProductReviewPostAuthorAttributes> authorAttributes = new ArrayList<>();

        // Values are first collected here under the ProductReviewAuthor keys, then only the
        // non-empty ones become author attributes. The rating above is cast to int, so a rating of
        // 3.5 would post 3.
        HashMap<String, String> postAuthorUPSData = new HashMap<String, String>();

        // Populating the UPS attributes from the data that's entered on the review screen
        postAuthorUPSData.put(ProductReviewAuthor.KEY_MY_SIZE, mEtMySize.getText().toString());
        postAuthorUPSData.put(ProductReviewAuthor.KEY_BUST, mEtBust.getText().toString());
        postAuthorUPSData.put(ProductReviewAuthor.KEY_HEIGHT, mEtHeight.getText().toString());
        postAuthorUPSData.put(ProductReviewAuthor.KEY_WAIST, mEtWaist.getText().toString());
        postAuthorUPSData.put(ProductReviewAuthor.KEY_HIPS, mEtHips.getText().toString());
        // Fit stays empty when no radio is checked and is then left out; the checks go large,
        // small, true-to-size, so only the first checked one in that order is used.
        String rbFit = "";
        if (mRadioLarge.isChecked()) {
            rbFit = mRadioLarge.getText().toString();
        } else if (mRadioSmall.isChecked()) {
            rbFit = mRadioSmall.getText().toString();
        } else if (mRadioTrueToSize.isChecked()) {
            rbFit = mRadioTrueToSize.getText().toString();
        }
        postAuthorUPSData.put(ProductReviewAuthor.KEY_FIT, rbFit);
        // Index 0 is the "Size Worn" prompt and maps to an empty value, which the filter below
        // drops.
        mSizeWornSpinnerIndex = mSizeWornSpinner.getSelectedItemPosition();
        if (mSizeWornSpinnerIndex != 0) {
            postAuthorUPSData.put(ProductReviewAuthor.KEY_SIZE_WORN, mSizeWornSpinner.getItemAtPosition(
                    mSizeWornSpinnerIndex).toString());
        } else {
            postAuthorUPSData.put(ProductReviewAuthor.KEY_SIZE_WORN, "");
        }

        // The item text at the selected position is sent as the body type, except position 0,
        // which is treated as no choice.
        int bodyTypePosition = mSpinnerBodyType.getSelectedItemPosition();
        String selectedBodyType = mSpinnerBodyType.getItemAtPosition(bodyTypePosition).toString();

        if (bodyTypePosition != 0) {
            postAuthorUPSData.put(ProductReviewAuthor.KEY_BODY_TYPE, selectedBodyType);
        } else {
            postAuthorUPSData.put(ProductReviewAuthor.KEY_BODY_TYPE, "");
        }

        // Only non-empty fields are sent as author attributes
        for (Object mapObject : postAuthorUPSData.keySet()) {
            String mapKey = (String) mapObject;
            if (!GBUtils.isStringNullOrEmpty(postAuthorUPSData.get(mapKey))) {
                productReviewPostAuthorAttributes =
                        new ProductReviewPostAuthorAttributes(mapKey, postAuthorUPSData.get(mapKey));
                authorAttributes.add(productReviewPostAuthorAttributes);
            }
        }

        // The attribute list replaces whatever the ProductPostReview held, possibly empty when
        // every field was blank.
        mProductReview.setAuthorAttributes(authorAttributes);

        // Set ImageURL in the Product Review
        if (!GBUtils.isStringNullOrEmpty(mPhotoUrlPath)) {
            // Sends a single image id: the server id from the upload, or the local file path when
            // the service returned IMAGE_ID_VALUE_PLUCK_SERVICE.
            ArrayList<String> list = new ArrayList<String>();
            list.add(mPhotoUrlPath);
            mProductReview.setImageIDList(list);
        }

        // Google Analytics call to capture the rating of the posted review
        GBGoogleAnalytics.pushCustomEvent("Product Review", "Product Review", "TapReviewsHearts",
                Float.toString(mWriteAReviewRatingBar.getRating()));

        // Google Analytics call to capture the product of the posted review
        GBGoogleAnalytics.pushCustomEvent("Product Review", "Product Review", "TapProductWriteReviewPublish",
                mProductInfo.getBrand() + "," + mProductInfo.getProductStyle() + ","
                        + Float.toString(mWriteAReviewRatingBar.getRating()));

        // The dialog cannot be cancelled by back or outside taps, so the form stays untouched
        // while the post runs; it is dismissed in the callback.
        final ProgressDialog loadingProgressDialog = new ProgressDialog(getActivity());
        loadingProgressDialog.setMessage(getActivity().getString(R.string.posting_review_dialog_message));
        loadingProgressDialog.show();
        loadingProgressDialog.setCanceledOnTouchOutside(false);
        loadingProgressDialog.setCancelable(false);

        // This is the post product review service call
        NetworkService.getProductReviewService().postReview(mProductReview, mProductInfo.getProductId(),
                new IDownloadCompletedListener() {

                    @Override
                    public void onDownloaded(GBDownloaderStatusCodes status, Object data) {
                        // Detachment is checked before the dialog is dismissed and again after;
                        // anything thrown later in this handler is swallowed by the outer catch.
                        if (isDetached()) {
                            return;
                        }
                        try {
                            loadingProgressDialog.dismiss();

                            if (isDetached()) {
                                return;
                            }

                            ProductPostReviewServiceResponse responseObj = null;
                            // On success the fragment leaves the back stack first, then the host
                            // is told, then the server's notification is shown; a response without
                            // a notification shows no dialog.
                            if (status == GBDownloaderStatusCodes.SUCCESS) {
                                popBackStack();
                                if (mIWriteAReviewFragmentListener != null) {
                                    mIWriteAReviewFragmentListener.onReviewPublished();
                                }
                                responseObj = (ProductPostReviewServiceResponse) data;
                                try {
                                    mProxyServiewPostAlertNotificationBody =
                                            responseObj.getNotification().getNotificationBody();
                                    mProxyServiewPostAlertNotificationTitle =
                                            responseObj.getNotification().getNotificationTitle();
                                    // Shows the success notification received from the server
                                    showAlertDialog(
                                            mProxyServiewPostAlertNotificationTitle,
                                            mProxyServiewPostAlertNotificationBody,
                                            getResources().getString(R.string.alert_dialog_action_success_post_review),
                                            getResources().getString(R.string.alert_dialog_label_success_post_review));
                                } catch (NullPointerException e) {
                                }
                            } else {
                                // Re-enables publishing so the user can retry; if the data is not
                                // a response carrying a notification, the cast or getter throws
                                // and a generic toast is shown instead of the dialog.
                                mBtPublish.setEnabled(true);
                                try {
                                    responseObj = (ProductPostReviewServiceResponse) data;
                                    mProxyServiewPostAlertNotificationBody =
                                            responseObj.getNotification().getNotificationBody();
                                    mProxyServiewPostAlertNotificationTitle =
                                            responseObj.getNotification().getNotificationTitle();

                                    // Shows the failure notification received from the server
                                    showAlertDialog(
                                            mProxyServiewPostAlertNotificationTitle,
                                            mProxyServiewPostAlertNotificationBody,
                                            getResources().getString(R.string.alert_dialog_action_failure_post_review),
                                            getResources().getString(R.string.alert_dialog_label_failure_post_review));
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), "Unable to post your review. Please try again.",
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });

    }

    /**
     * This method validates the form fields.
     *
     * @return boolean if you form is validated successfully than return true otherwise it will return false.
     */
    private boolean validateForm() {
        // Rejects publishing while the upload label reads "UPLOADING PHOTO", without marking any
        // field or showing a toast.
        if (mUploadText.getText().toString().equals("UPLOADING PHOTO")) {
            return false;
        } else {
            // A valid form needs all three: a rating above 0, a non-empty title and a non-empty
            // body; otherwise each empty text field is marked before the toast.
            if ((mWriteAReviewRatingBar.getRating() > 0) && (mEtTitle.getEditableText().toString().length() > 0)
                    && (mEtBody.getEditableText().length() > 0)) {
                return true;
            }
            // An empty title receives focus and its divider turns to the error color until
            // mInvalidFieldTouchListener resets it on touch.
            if (mEtTitle.getEditableText().toString().length() <= 0) {
                // Set focus and change title bottom divider color if message title is blank
                mEtTitle.requestFocus();
                mDividerBelowReviewTitle.setBackgroundColor(getContext().getResources().getColor(
                        R.color.post_review_error_alert_dialog_text_color));
            }
            // An empty body only gets the error divider; focus stays with the title when both are
            // empty.
            if (mEtBody.getEditableText().toString().length() <= 0) {
                // change body bottom divider color if message body is blank
                mDividerBelowReviewBody.setBackgroundColor(getContext().getResources().getColor(
                        R.color.post_review_error_alert_dialog_text_color));
            }
            // Shows a toast if any one of the validated fields doesn't have a value
            showEmptyFieldsToast(mWriteAReviewRatingBar.getRating(), mEtTitle.length(), mEtBody.length());
            // The rating gets no marking; only showEmptyFieldsToast reports it.
            return false;
        }
    }

    /**
     * Toasts the error message to the user when any one of the fields required for review post is missing.
     *
     * @param rating
     *            float
     * @param reviewTitleLength
     *            int
     * @param reviewBodyLength
     *            int
     */
    private void showEmptyFieldsToast(float rating, int reviewTitleLength, int reviewBodyLength) {
        // Shows one message per attempt in the order title, body, rating. Example: an empty title
        // and a zero rating show only the title message and scroll to the title.
        if (reviewTitleLength == 0) {
            Toast.makeText(getActivity(), getString(R.string.missing_review_title_error_toast_message),
                    Toast.LENGTH_LONG).show();
            mEtTitle.requestFocus();
            hideVirtualKeyborad();
            // Scrolls the form to the field's y position so the missing field comes into view
            // after the keyboard is hidden.
            mScrollView.smoothScrollTo(0, (int) mEtTitle.getY());
        } else if (reviewBodyLength == 0) {
            Toast.makeText(getActivity(), getString(R.string.missing_review_body_error_toast_message),
                    Toast.LENGTH_LONG).show();
            mEtBody.requestFocus();
            hideVirtualKeyborad();
            mScrollView.smoothScrollTo(0, (int) mEtBody.getY());
        } else if (rating == 0) {
            Toast.makeText(getActivity(), getString(R.string.missing_review_rating_error_toast_message),
                    Toast.LENGTH_LONG).show();
            // The rating has no focus step, since only the scroll and the message are needed to
            // point at it.
            mScrollView.smoothScrollTo(0, (int) mWriteAReviewRatingBar.getY());
        }
    }

    /**
     * calls the fetch author UPS server service.
     */
    private void fetchAuthorDetailsFromUps() {
        // Runs once per onCreateView; the result arrives asynchronously and can overwrite values
        // the user or the cookie already put into the form.
        LOG.debug("Fetching data from UPS....");

        // Fetch the UUID
        mUuid = GBAppConfig.getUUID();
        // Attributes are looked up by the UUID from GBAppConfig.
        NetworkService.getProductReviewService().fetchAuthorAttributes(mUuid, new IDownloadCompletedListener() {

            @Override
            public void onDownloaded(GBDownloaderStatusCodes status, Object data) {
                UpsAuthorData authorData;

                // Skips results that arrive after the fragment has left its activity, so no views
                // of a removed form are written.
                if ((!isAdded()) || (isDetached()) || (isRemoving())) {
                    return;
                }
                if (status == GBDownloaderStatusCodes.SUCCESS) {
                    if (data != null) {
                        authorData = (UpsAuthorData) data;

                        // Set the attribute and values
                        authorData.setAttributeKeyValue(authorData.getAttributes());

                        mEtAuthorName.setText(authorData.getDisplayName());
                        mEtMySize.setText(authorData.getMySize());
                        mEtBust.setText(authorData.getBust());

                        mEtHips.setText(authorData.getHips());
                        mEtWaist.setText(authorData.getWaist());
                        mEtHeight.setText(authorData.getHeight());

                        // Selects the body type fetched from UPS server in the review form
                        int count = mSpinnerBodyType.getCount();

                        // An empty body type selects the prompt; otherwise every entry is compared
                        // case-insensitively and the last match wins, and no match leaves the
                        // selection as it was. Example: "Athletic" selects an entry "athletic".
                        if (GBUtils.isStringNullOrEmpty(authorData.getBodyType())) {
                            mSpinnerBodyType.setSelection(0);
                        } else {

                            for (int i = 0; i < count; i++) {
                                if (mSpinnerBodyType.getItemAtPosition(i).toString().toLowerCase()
                                        .equals(authorData.getBodyType().toLowerCase())) {
                                    mSpinnerBodyType.setSelection(i);
                                }
                            }
                        }

                    }
                }
            }
        });

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Shows again the activity views that onCreateView hid; super.onDetach runs first.
        getActivity().findViewById(R.id.product_activity_header).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.bottom_product_navigation_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageData) {
        Uri selectedImageUri;
        try {
            // PHOTO_UPLOAD carries the chooser result; the permission code is the retry path,
            // which has no Intent and uses the stored URI.
            switch (requestCode) {
            case (PHOTO_UPLOAD): {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // Storage read permission is needed before the file path and EXIF data are read.
                // Without it the permission is requested and this pick is retried once granted.
                selectedImageUri = imageData.getData();
                // Stored before the permission check so the retry after a grant still knows which
                // image was picked.
                mSelectedImageUri = selectedImageUri;
                boolean isPermissionSet = readPermission();
                if (!isPermissionSet) { // return if the user denies permission
                    return;
                }
                updatePhoto(selectedImageUri);
                break;
            }
            case (MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE): {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                selectedImageUri = mSelectedImageUri;
                updatePhoto(selectedImageUri);
                break;
            }
            }
        } catch (Exception e) {
            // Any exception from either branch, including one from a null Intent, is only logged
            // and the upload area stays as it was.
            LOG.debug("Exception occured while getting image file from device storage :" + e.toString());
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant of the first requested permission restarts the upload; a denial leaves the
        // URI stored and the form unchanged.
        if ((requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) && (grantResults.length > 0)
                && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            // Passes a null Intent on purpose; the retry branch reads mSelectedImageUri instead.
            onActivityResult(MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE, Activity.RESULT_OK, null);
        }
    }

    /**
     * Uploads the general product review image to the gb servers using the base64 encoded String value.
     *
     * @param selectedImageUri
     *            Uri
     */
    private void updatePhoto(Uri selectedImageUri) {
        // A null URI does nothing, leaving the upload area unchanged.
        if (selectedImageUri == null) {
            return;
        }

        String imagePath = null;
        // getPath throws for a URI that is not a document or whose id has no ":", and such
        // exceptions send the lookup to getRealPathFromURI.
        try {
            imagePath = getPath(selectedImageUri);
        } catch (Exception e) {
            imagePath = getRealPathFromURI(selectedImageUri);
        }
        mPhotoUrlPath = imagePath;
        // The path must have a dot after its last slash. Example: "/sdcard/pics/beach.jpg" gives
        // extension "jpg" and title "beach", while "/sdcard/my.pics/beach" is rejected because its
        // last dot precedes its last slash.
        if ((imagePath == null) || (imagePath.lastIndexOf(".") <= imagePath.lastIndexOf("/"))) {
            mPhotoUrlPath = null;
            Toast.makeText(getActivity(),
                    "Some error occured while uploading your selected image.... please try again with different image...",
                    Toast.LENGTH_LONG).show();
            handleUploadImageFailure();
            return;
        }
        // The extension picks the compression format in bitmapToBase64 and is sent with the
        // upload.
        mImageFileExtension = mPhotoUrlPath.substring(mPhotoUrlPath.lastIndexOf(".") + 1);
        mUploadedImageTitle =
                mPhotoUrlPath.substring(mPhotoUrlPath.lastIndexOf("/") + 1, mPhotoUrlPath.lastIndexOf("."));

        if (imagePath != null) {

            Bitmap bitmapImage = null;
            Bitmap finalBitmapImage = null;

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Set so decoding returns a bitmap rather than only its bounds.
            options.inJustDecodeBounds = false; // Allow generation of bitmap

            InputStream fileInputStream = null;
            try {
                // Open the selected image
                fileInputStream =
                        getContext().getContentResolver().openInputStream(selectedImageUri);

                // The count of bytes read from the stream is taken as the file size. Above 3 MiB
                // (3,145,728 bytes) the image is rejected and mPhotoUrlPath cleared. Above 1 MiB it
                // is decoded at half width and half height, a quarter of the pixels. Otherwise it
                // is decoded at full size.
                byte[] imageBytes = readImageBytes(fileInputStream, 3 * 1024 * 1024);
                int imageFileSize = imageBytes.length;
                if (imageFileSize > (3 * 1024 * 1024)) {
                    mPhotoUrlPath = null;
                    Toast.makeText(getActivity(), "Image size cannot exceed 3MB", Toast.LENGTH_SHORT).show();
                    return;
                } else if (imageFileSize > (1024 * 1024)) {
                    // A sample size of 2 halves each side; a 4000x3000 image decodes as 2000x1500.
                    options.inSampleSize = 2; // Images larger than 1 MB need to be scaled
                    // Gives the decoder a 16 KiB scratch buffer.
                    options.inTempStorage = new byte[16 * 1024];
                    bitmapImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageFileSize, options);
                } else {
                    bitmapImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageFileSize);
                }

                // EXIF orientation is read from the file path, not from the stream, so the path
                // resolved above must point at the same image.
                finalBitmapImage = rotateImageIfRequired(bitmapImage, imagePath);

                // Encode the image with its file extension to a base64 string value
                mLinearProgressBar.setMax(10);
                // Cleared before the runnable is posted so the stop flag left by a previous upload
                // does not end this animation at once.
                disableImageUploadAnimation = false;
                imageUploadProgressState = 0;
                mLinearProgressBar.setVisibility(View.VISIBLE);
                mLinearProgressBar.setVisibility(View.VISIBLE);
                mLinearProgressBar.setProgress(0);
                // Disabling the bar blocks taps that would start another pick while this upload
                // runs.
                mLinearProgressBar.setEnabled(false);
                mUploadText.setText(getResources().getString(R.string.uploading_product_review_image));
                // Encoding happens on the main thread, before the upload request is built.
                mPhotoUploadedBase64String = bitmapToBase64(finalBitmapImage, mImageFileExtension);

                final ProductReviewImageUpload productReviewImage =
                        new ProductReviewImageUpload(mPhotoUploadedBase64String, mImageFileExtension,
                                mUploadedImageTitle);

                // The thumbnail edge is 150 dp converted to pixels; extractThumbnail scales and
                // center-crops the image into that square.
                int imageSize = (int) PixelConverterUtils.convertDpToPixel(150, getContext());

                LOG.debug("Bitmap from Bitmap Decoder : " + finalBitmapImage
                        + " containerWidth : " + mRlReviewPhoto.getWidth() + ", containerHeight : "
                        + mRlReviewPhoto.getHeight());
                final Bitmap thumbail =
                        ThumbnailUtils.extractThumbnail(finalBitmapImage, imageSize, imageSize);
                // Each tick sets the bar to the counter and then increments it. Trace: first tick
                // shows 0, ninth tick shows 8 and leaves the counter at 9, which ends
                // rescheduling, so the bar stops at 8 of 10 after 16 seconds unless the upload
                // finishes earlier.
                final Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        mLinearProgressBar.setProgress(imageUploadProgressState);
                        imageUploadProgressState++;

                        if (((imageUploadProgressState < 9)) && (mLinearProgressBar.getProgress() != 10)
                                && (disableImageUploadAnimation == false)) {
                            mAnimationHandler.postDelayed(this, 2000);
                        }
                        // When the stop flag is set, the tick that sees it resets the counter and
                        // bar to 0; the success path then sets the bar to 10 itself.
                        if (disableImageUploadAnimation == true) {
                            imageUploadProgressState = 0;
                            mLinearProgressBar.setProgress(imageUploadProgressState);
                        }
                    }
                };
                // Posted with no delay, so the first tick runs on the next pass of the handler's
                // loop.
                mAnimationHandler.postDelayed(r, 000);
                NetworkService.getProductReviewService().uploadPhotoForReview(productReviewImage,
                        new IDownloadCompletedListener() {

                            @Override
                            public void onDownloaded(GBDownloaderStatusCodes status, Object data) {
                                // Results arriving after the fragment has left are ignored, so no
                                // views of a removed form are written.
                                if ((!isAdded()) || (isDetached()) || (isRemoving())) {
                                    return;
                                }
                                if (status == GBDownloaderStatusCodes.SUCCESS) {
                                    // The two-argument getColor exists only from API level M,
                                    // hence the version split.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                        mUploadText.setTextColor(getResources().getColor(R.color.white));
                                    } else {
                                        mUploadText.setTextColor(getResources().getColor(R.color.white, null));
                                    }
                                    // The animation is stopped before the bar jumps to 10 and the
                                    // upload area is swapped for the thumbnail.
                                    disableImageUploadAnimation = true;
                                    mUploadText.setText(getResources().getString(R.string.uploaded_product_review_image));
                                    mLinearProgressBar.setProgress(10);
                                    mImageUploadFrameLayout.setVisibility(View.GONE);
                                    mLinearProgressBar.setVisibility(View.GONE);
                                    mUploadText.setVisibility(View.GONE);
                                    mRlReviewPhoto.setVisibility(View.VISIBLE);
                                    mIvReviewPhoto.setVisibility(View.VISIBLE);
                                    mIvReviewPhoto.setImageBitmap(thumbail);
                                    // The service passes the image id as a String.
                                    mImageId = (String) data;
                                    mIvReviewPhoto.setVisibility(View.VISIBLE);
                                    // Use the returned image id unless it is the placeholder key
                                    if (!mImageId.equals(IMAGE_ID_VALUE_PLUCK_SERVICE)) {

                                        // Only a real server id replaces the local path kept in
                                        // mPhotoUrlPath.
                                        mPhotoUrlPath = mImageId;
                                    }
                                } else {
                                    // A failed upload resets the area through
                                    // handleUploadImageFailure, which also stops the animation.
                                    Toast.makeText(getActivity(), "Image upload failed", Toast.LENGTH_LONG).show();
                                    handleUploadImageFailure();
                                }
                            }
                        });
            } catch (FileNotFoundException e) {
                // A file that cannot be opened resets the upload area without a toast.
                handleUploadImageFailure();
            } catch (Exception e) {
                // Any other failure, such as a decode or encode error, shows the generic message
                // and resets the area.
                Toast.makeText(getActivity(),
                        "Some error occured while uploading your selected image.... please try again with different image...",
                        Toast.LENGTH_LONG).show();
                handleUploadImageFailure();
            } finally {
                // The stream is closed on every path, including the early return for an oversized
                // image.
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        LOG.debug("Exception occured while closing image stream :" + e.toString());
                    }
                }
            }
        }
    }

    /**
     * Reads the stream into memory, stopping once more than limit bytes have been read.
     */
    private byte[] readImageBytes(InputStream inputStream, int limit) throws IOException {
        // Example with limit 3,145,728 and 16,384-byte reads: reading stops at the first chunk
        // that pushes the total above the limit, so the result holds at most limit plus 16,384
        // bytes, and a length above the limit is how updatePhoto detects an oversized file. An
        // empty stream gives an empty array.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[16 * 1024];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, read);
            if (outputStream.size() > limit) {
                break;
            }
        }
        return outputStream.toByteArray();
    }

    /**
     * calculateInSampleSize Method to calculate the injectsample of original sample image size for reduction from
     * original size.
     *
     * @param options
     *            BitmapFactory.options
     * @param reqWidth
     *            requested bitmap image width
     * @param reqHeight
     *            requested bitmap image height
     * @return int InSampleSize.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        // A sample size of 1 means full size; it only grows in powers of two.
        int inSampleSize = 1;

        LOG.debug("calculateInSampleSize()-->imageWidth : " + width + ", imageHeight:" + height + ", reqWidth:"
                + reqWidth + ", reqHeight:" + reqHeight);

        // Example: a 4000x3000 image with 1000x1000 requested gives halves 2000 and 1500; the loop
        // doubles to 2 because both exceed 1000, then stops since 1500/2 is 750, returning 2.
        if ((height > reqHeight) || (width > reqWidth)) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.
            while (((halfHeight / inSampleSize) > reqHeight) && ((halfWidth / inSampleSize) > reqWidth)) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * get read permission for Android 6.0 devices.
     */
    private boolean readPermission() {

        // Returns true only when the permission is already granted. When a rationale is due a
        // short explanation is shown first; either way a request is made with code 0 and false is
        // returned.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // The rationale case differs only in showing the message first; both branches
                // request the permission with the same code.
                Toast.makeText(getActivity(), "Storage permission is needed to upload your photo",
                        Toast.LENGTH_LONG).show();
                requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            } else {

                // No explanation needed, we can request the permission.

                requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);

                // MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE is an
                // app-defined int constant. The callback method gets the
                // result of the request.
            }
            // Returning false makes onActivityResult stop; the upload resumes from
            // onRequestPermissionsResult after a grant.
            return false;
        } else {

            return true;
        }

    }

    /**
     * getPath Method to getting the absolute path of selected image.
     *
     * @return the file path, or null if it is not found
     */
    public String getPath(Uri uri) {
        // The document id is split on ":" and its second part used as the MediaStore _id; an id
        // like "image:42" queries row 42.
        String id = DocumentsContract.getDocumentId(uri);
        id = id.split(":")[1];
        String[] column = { MediaStore.Images.Media.DATA };
        Cursor c =
                getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, "_id=?",
                        new String[] { id }, null);
        String filePath = null;
        // Any exception from this lookup is caught in updatePhoto, which then tries
        // getRealPathFromURI.
        int columnIndex = c.getColumnIndex(column[0]);
        // With no matching row the result is null, which updatePhoto rejects with the error toast.
        if (c.moveToFirst()) {
            filePath = c.getString(columnIndex);
        }
        c.close();
        return filePath;
    }

    /**
     * getRealPathFromURI Method to getting the Real absolute path of selected image.
     *
     * @param contentUri
     *            Uri
     * @return image path
     */
    private String getRealPathFromURI(Uri contentUri) {
        String imagePath;

        // Without a cursor, a row or a _data column the URI's own path is returned. Otherwise the
        // _data column of the first row is read.
        Cursor cursor = getContext().getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            imagePath = contentUri.getPath();
        } else {
            try {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst() && (columnIndex >= 0)) {
                    imagePath = cursor.getString(columnIndex);
                } else {
                    imagePath = contentUri.getPath();
                }
            } finally {
                // The cursor is closed in finally even if reading the column throws.
                cursor.close();
            }
        }
        return imagePath;
    }

    /**
     * bitmapToBase64
     *
     * @param bitmap
     *            Bitmap
     * @param imgFileExt
     *            String
     * @return String
     */

    private String bitmapToBase64(Bitmap bitmap, String imgFileExt) {
        // A png, compared case-insensitively, is compressed as PNG, which ignores the quality
        // value; any other extension (jpg, jpeg, webp, gif, heic...) is compressed as JPEG.
        // Base64.DEFAULT inserts line breaks into the encoded text.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        if (!imgFileExt.equalsIgnoreCase("png")) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, IMAGE_UPLOAD_COMPRESSION_QUALITY, byteArrayOutputStream);
        }
        if (imgFileExt.equalsIgnoreCase("png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, IMAGE_UPLOAD_COMPRESSION_QUALITY, byteArrayOutputStream);
        }
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // Base64.DEFAULT inserts line breaks, so the string sent to the server contains them.
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * rotateImageIfRequired
     *
     * @param bitmapImage
     *            Bitmap
     * @param imagePath
     *            String
     * @return Bitmap
     * @throws IOException
     *             IOException
     */

    private Bitmap rotateImageIfRequired(Bitmap bitmapImage, String imagePath) throws IOException {
        Bitmap rotatedImage = null;
        try {
            // An IOException while reading EXIF data returns the bitmap unrotated.
            ExifInterface ei = new ExifInterface(imagePath);
            int orientation =
                    ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            rotatedImage = rotateBitmap(bitmapImage, orientation);
        } catch (IOException e) {
            e.printStackTrace();
            rotatedImage = bitmapImage;
        }
        return rotatedImage;
    }

    /**
     * rotateBitmap
     *
     * @param origBitmap
     *            Bitmap
     * @param rotationAngle
     *            int
     * @return Bitmap
     */

    public Bitmap rotateBitmap(Bitmap origBitmap, int rotationAngle) {
        Matrix matrix = new Matrix();
        // EXIF codes map to matrix steps; rotating by -90 degrees equals rotating by 270, and the
        // flip cases combine a rotation with a horizontal mirror.
        switch (rotationAngle) {
        case ExifInterface.ORIENTATION_ROTATE_90:
            matrix.setRotate(90);
            break;
        case ExifInterface.ORIENTATION_ROTATE_180:
            matrix.setRotate(180);
            break;
        case ExifInterface.ORIENTATION_ROTATE_270:
            matrix.setRotate(-90);
            break;
        case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
            matrix.setScale(-1, 1);
            break;
        case ExifInterface.ORIENTATION_FLIP_VERTICAL:
            matrix.setRotate(180);
            matrix.postScale(-1, 1);
            break;
        case ExifInterface.ORIENTATION_TRANSPOSE:
            matrix.setRotate(90);
            matrix.postScale(-1, 1);
            break;
        case ExifInterface.ORIENTATION_TRANSVERSE:
            matrix.setRotate(-90);
            matrix.postScale(-1, 1);
            break;
        default:
            // Normal, undefined and any other orientation return the same bitmap untouched and
            // unrecycled.
            return origBitmap;
        }
        try {
            // Filtering is enabled so the transformed image is smoothed.
            Bitmap rotatedImage =
                    Bitmap.createBitmap(origBitmap, 0, 0, origBitmap.getWidth(), origBitmap.getHeight(), matrix, true);
            // After a successful transform the original is recycled, so callers must use only the
            // returned bitmap.
            origBitmap.recycle();
            return rotatedImage;
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the original bitmap is returned unrotated and not recycled.
            e.printStackTrace();
            // If out of memory is thrown, return the original image
            return origBitmap;
        }
    }

    /**
     * Generates the device fingerprint and then posts the review.
     */
    public void generateDeviceFingerprint() {
        // Each call starts a new task; its onPostExecute then posts the review.
        new DeviceFingerprintThread().execute();
    }

    /**
     * This method creates the custom AlertDialog to show the detail as per your need.
     */
    private void showAlertDialog(String title, String message, final String buttonMessage, String status) {
        final Dialog alertDialog = new Dialog(getActivity());
        // The dialog window takes 90% of the screen width and half its height; on a 1080x1920
        // screen that is 972x960 pixels, with the casts dropping fractions.
        int deviceWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
        int deviceHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.5);

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setLayout(deviceWidth, deviceHeight);
        }
        // The title feature is requested before setContentView, which the window requires.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.custom_alert_review_post_error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        mAlertViewTextTitle = alertDialog.findViewById(R.id.title_alert_box_id);
        mAlertViewTextTitle.setTypeface(typeFaceProximaBold);
        mAlertViewMessage = alertDialog.findViewById(R.id.alert_dialog_box_message_id);
        mAlertViewMessage.setTypeface(typeFaceProximaSemiBold);
        mAlertViewAction = alertDialog.findViewById(R.id.alert_dialog_action);
        mAlertViewAction.setTypeface(typeFaceProximaBold);
        mAlertViewTextTitle.setText(title);
        mAlertViewAction.setPaintFlags(mAlertViewAction.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        mAlertViewMessage.setText(message);
        mAlertViewAction.setText(buttonMessage);
        mCrossButton = alertDialog.findViewById(R.id.iv_dialog_close_btn);

        // The status is compared with the literals "Success" and "Failure"; any other label keeps
        // the layout's own colors.
        if (status.equals("Success")) {
            mAlertViewTextTitle.setTextColor(ContextCompat.getColor(getActivity(),
                    R.color.post_review_success_alert_dialog_text_color));
            mAlertViewMessage.setTextColor(ContextCompat.getColor(getActivity(),
                    R.color.post_review_success_alert_dialog_text_color));
            mAlertViewAction.setTextColor(ContextCompat.getColor(getActivity(),
                    R.color.post_review_success_alert_dialog_text_color));
        }
        if (status.equals("Failure")) {
            mAlertViewTextTitle.setTextColor(ContextCompat.getColor(getActivity(),
                    R.color.post_review_error_alert_dialog_text_color));
            mAlertViewMessage.setTextColor(ContextCompat.getColor(getActivity(),
                    R.color.post_review_error_alert_dialog_text_color));
            mAlertViewAction.setTextColor(ContextCompat.getColor(getActivity(),
                    R.color.post_review_error_alert_dialog_text_color));
        }

        // An action reading "ok" hides the close button, leaving the action as the way out.
        if (buttonMessage.equalsIgnoreCase("ok")) {
            mCrossButton.setVisibility(View.INVISIBLE);
        }
        mCrossButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        mAlertViewAction.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only "TRY AGAIN" and "ok" dismiss the dialog; any other action text leaves it
                // open, closed only through the cross button.
                if (buttonMessage.equalsIgnoreCase("TRY AGAIN")) {
                    alertDialog.dismiss();
                }
                if (buttonMessage.equalsIgnoreCase("ok")) {
                    alertDialog.dismiss();
                }
            }
        });

        alertDialog.show();

    }

    /**
     * Method to handle the Upload failure for image upload to gb servers and set the visuals to display to the user.
     */
    public void handleUploadImageFailure() {
        // Puts the upload area back to its prompt state: the thumbnail hidden and the bar visible,
        // enabled and at 0.
        mRlReviewPhoto.setVisibility(View.GONE);
        mImageUploadFrameLayout.setVisibility(View.VISIBLE);
        mLinearProgressBar.setVisibility(View.VISIBLE);
        mLinearProgressBar.setEnabled(true);
        // Setting the flag makes the running progress runnable stop at its next tick and reset
        // itself to 0.
        disableImageUploadAnimation = true;
        mLinearProgressBar.setProgress(0);
        imageUploadProgressState = 0;
        mUploadText.setVisibility(View.VISIBLE);
        // The prompt text comes from resources and differs from the literal "UPLOADING PHOTO", so
        // validateForm no longer blocks publishing.
        mUploadText.setText(getResources().getString(R.string.upload_your_product_review_image));
        mUploadText.setTextColor(ContextCompat.getColor(getActivity(), R.color.BLK));
        mIvReviewPhoto.setVisibility(View.GONE);
    }
}
