/*
 * Turns an image the user picked into a base64 upload request and a square preview thumbnail, and
 * drives a progress bar in the review screen while the request is sent. uploadPhoto first resolves
 * the URI to a file path, trying a document-id lookup and then a direct content query. It rejects
 * files over 3 MB, downsamples files over 1 MB, corrects EXIF orientation, encodes the bitmap and
 * hands the request to WriteAReviewViewModel. A Handler-posted runnable steps the bar every two
 * seconds until handleUploadImageFailure sets mDisableImageUploadAnimation. The progress counter,
 * that flag and the last title, extension, base64 string and thumbnail all live on the instance
 * between calls.
 */
package com.nordatix.components.productreviews

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Handler
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.nordatix.components.productreviews.objects.request.ProductReviewImageUpload
import com.nordatix.components.productreviews.viewmodel.WriteAReviewViewModel

import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

import platform.caastle.com.caastleinfa.debug.CaastleLogger
import platform.nordatix.com.caastleinfa.utils.PixelConverterUtils

/**
 * Instances are stateful, so handleUploadImageFailure must be called on the same instance that
 * started the upload, or the running progress animation never sees its stop flag.
 */
class ImageUploadUtils {

    private val LOG = CaastleLogger(javaClass)
    /**
     * Nothing in this class assigns this value, so permission results come back with request code
     * 0.
     */
    private var MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: Int = 0
    /**
     * Only the JPEG branch of bitmapToBase64 uses this; 100 is the highest JPEG quality, giving
     * the largest output for a given bitmap.
     */
    private val IMAGE_UPLOAD_COMPRESSION_QUALITY = 100
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the class must be
     * created on a thread that has one; the progress runnable runs there.
     */
    internal val mAnimationHandler = Handler()
    /**
     * Progress step counter; it is reset to 0 both when an upload starts and when it fails.
     */
    internal var mImageUploadProgressState = 0
    /**
     * Checked on each progress tick: once true, the runnable stops reposting itself and zeroes the
     * bar.
     */
    internal var mDisableImageUploadAnimation = false


    private var mUploadedImageTitle: String? = null
    private var mPhotoUploadedBase64String: String? = null
    private var mImageFileExtension: String? = null
    /**
     * Set only after a successful decode; uploadPhoto returns it even when a later attempt fails
     * inside its try block.
     */
    private var thumbNail: Bitmap? = null

    /**
     * Returns null for a null URI, an unresolved path or a file over 3 MB, and otherwise returns
     * thumbNail. The upload itself is asynchronous through the view model, and this method does
     * not wait for its result.
     */
    fun uploadPhoto(
        context: Context?,
        selectedImageUri: Uri?,
        parentView: View,
        writeAReviewViewModel: WriteAReviewViewModel
    ): Bitmap? {
        var path: String? = null
        var bitmap: Bitmap
        var decodedBitmap: Bitmap

        if (selectedImageUri == null) {
            return null
        }
        // getPath throws for URIs that are not document URIs, or whose id has no part after the
        // colon. The catch then queries the URI directly instead.
        try {
            path = getPath(context, selectedImageUri)
        } catch (e: Exception) {
            path = getRealPathFromURI(context, selectedImageUri)
        }

        if (path == null) return null
        LOG.info("URL IMAGE IS" + path!!)
        // For "/sdcard/DCIM/IMG_01.jpg" this gives extension "jpg", and the next line gives title
        // "IMG_01".
        mImageFileExtension = path.substring(path.lastIndexOf(".") + 1)
        mUploadedImageTitle = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."))
        LOG.info("IMAGE TITLE " + mUploadedImageTitle!!)
        if (path != null) {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = false
            var imageStream: InputStream? = null
            try {
                imageStream = context!!.contentResolver.openInputStream(selectedImageUri)
                // The size comes from the asset file descriptor. When that is missing or reports
                // -1, the next line falls back to available(), which only estimates the bytes
                // readable without blocking.
                val imageLength = context.contentResolver.openAssetFileDescriptor(selectedImageUri, "r")?.use { it.length } ?: -1L
                var fileSize = if (imageLength >= 0) imageLength else imageStream!!.available().toLong()

                // The limit is 3 × 1,048,576 = 3,145,728 bytes. A 2,000,000-byte file passes here
                // and takes the downsampled branch.
                if (fileSize > (1024 * 1024 * 3)) {
                    Toast.makeText(context, "Image size cannot exceed 3MB", Toast.LENGTH_SHORT).show()
                    return null
                } else if (fileSize > (1024 * 1024)){
                    // Halves each dimension, so a 4000×3000 image decodes to 2000×1500, a quarter
                    // of the pixels.
                    options.inSampleSize = 2
                    options.inTempStorage = ByteArray(16 * 1024)
                    decodedBitmap = BitmapFactory.decodeStream(imageStream, null, options)!!
                }else {
                    // A null decode result fails here or at the !! above. It then lands in the
                    // general catch, which shows the toast and resets the views.
                    decodedBitmap = BitmapFactory.decodeStream(imageStream!!)
                }
                // EXIF is read from the resolved file path, not from the already consumed stream.
                bitmap = rotateImageIfRequired(decodedBitmap, path)
                var progressBar = parentView.findViewById<ProgressBar>(R.id.imageUploadProgressBar)
                // With max 10, the runnable's last value is 8, so the bar never fills on its own.
                progressBar!!.max = 10;
                // Resetting these before each upload keeps a previous failure's stop flag from
                // halting the new animation at once.
                mDisableImageUploadAnimation = false
                mImageUploadProgressState = 0
                progressBar!!.visibility = View.VISIBLE
                progressBar!!.progress = 0
                progressBar!!.setEnabled(false)
                var imgUploadProgressText: TextView? = (parentView.findViewById(R.id.imageUploadProgressText) as TextView)
                imgUploadProgressText!!.setText(context.resources.getString(R.string.uploading_product_review_image))
                // 1. Get Base 64 String
                mPhotoUploadedBase64String = bitmapToBase64(bitmap, mImageFileExtension!!)
                LOG.info("64-base Image:---->  " + mPhotoUploadedBase64String!!)
                // 2. Create the image upload request
                var writeAReviewUploadImageRequest = ProductReviewImageUpload(
                    mPhotoUploadedBase64String,
                    mImageFileExtension,
                    mUploadedImageTitle
                )

                // 3. Create a thumbnail sized for the preview
                val thumbImgSizeInPix = PixelConverterUtils.convertDpToPixel(150f, context!!)
                // Same width and height for a square thumbnail
                val thumbImgSize = thumbImgSizeInPix.toInt()

                LOG.debug(
                    "Bitmap from Bitmap Decoder : " + bitmap.toString()
                            + " containerWidth : "
                            + parentView.findViewById<RelativeLayout>(R.id.rl_review_photo).width
                            + ", containerHeight : "
                            + parentView.findViewById<RelativeLayout>(R.id.rl_review_photo).height
                )

                // extractThumbnail scales and centre-crops to the square, so a non-square photo
                // loses its long-side edges.
                thumbNail = ThumbnailUtils.extractThumbnail(bitmap, thumbImgSize, thumbImgSize)

                // 4. Animate the progress bar and upload the image to the server
                val periodicUpdate = object : Runnable {
                    // Trace from state 0: each tick shows the current state and then increments
                    // it. The tick that shows 8 leaves the state at 9, so 9 < 9 fails and the
                    // chain ends after nine ticks, the last at 16 s.
                    override fun run() {
                        progressBar!!.progress = mImageUploadProgressState
                        mImageUploadProgressState++
                        if (mImageUploadProgressState < 9 && progressBar!!.progress != 10 && !mDisableImageUploadAnimation) {
                            mAnimationHandler.postDelayed(this, 2000)
                        }
                        // The stop flag is honoured on the next tick, which zeroes the counter and
                        // the bar and does not repost.
                        if (mDisableImageUploadAnimation) {
                            mImageUploadProgressState = 0
                            progressBar!!.progress = 0
                        }
                    }
                }
                // A delay of 0 runs the first tick on the handler's next loop pass, just after the
                // request is handed off below.
                mAnimationHandler.postDelayed(periodicUpdate, 0)
                writeAReviewViewModel.uploadReviewPhoto(writeAReviewUploadImageRequest)
            } catch (e: FileNotFoundException) {
                LOG.error("Exception occured while taking bitmap from stream : ", e)
                handleUploadImageFailure(context, parentView)
            } catch (e: Exception) {
                LOG.error("Exception occured while Image upload" + e)
                Toast.makeText(
                    context,
                    "Some error occured while uploading your selected image.... please try again with different image...",
                    Toast.LENGTH_LONG
                ).show()
                handleUploadImageFailure(context, parentView)
            } finally {
                try {
                    imageStream?.close()
                } catch (e: IOException) {
                    LOG.error("Exception occured while closing image stream" + e)
                }
            }

            // After a caught exception, this returns the thumbnail from a previous successful
            // call, or null if there was none.
            return thumbNail
        }
        return thumbNail;
    }

    /**
     * Restores the empty upload prompt: hides the photo container, divider, preview and progress
     * bar, and shows the upload frame and black prompt text. Setting the flag makes any pending
     * progress tick stop and reset.
     */
    fun handleUploadImageFailure(context: Context?, view: View){
        (view.findViewById(R.id.rl_review_photo) as RelativeLayout).visibility = View.GONE
        (view.findViewById(R.id.uploaded_image_divider) as View).visibility = View.GONE
        (view.findViewById(R.id.imageUploadFrameLayout) as FrameLayout).visibility = View.VISIBLE


        (view.findViewById(R.id.imageUploadProgressBar) as ProgressBar).visibility = View.GONE
        (view.findViewById(R.id.imageUploadProgressBar) as ProgressBar).setEnabled(false)
        mDisableImageUploadAnimation = true
        (view.findViewById(R.id.imageUploadProgressBar) as ProgressBar).progress = 0
        mImageUploadProgressState = 0
        var imgUploadProgressText: TextView? = (view.findViewById(R.id.imageUploadProgressText) as TextView)
        imgUploadProgressText!!.visibility = View.VISIBLE
        imgUploadProgressText!!.setText(context!!.resources.getString(R.string.upload_your_product_review_image))
        imgUploadProgressText!!.setTextColor(ContextCompat.getColor(context, android.R.color.black))

        (view.findViewById(R.id.iv_review_photo) as ImageView).visibility = View.GONE
    }

    /**
     * Handles document ids of the form "type:number": the number is matched against _ID in the
     * external images table, and that row's DATA column is returned, or null when no row matches.
     * A null cursor makes the !! throw, which sends uploadPhoto to its fallback.
     */
    private fun getPath(context: Context?, uriPath: Uri): String? {
        var cursor: Cursor?

        // Will return "image:x*"
        val wholeID = DocumentsContract.getDocumentId(uriPath)

        // Split at colon, use second item in the array
        val parts = wholeID.split(":".toRegex()).dropLastWhile { it.isEmpty() }
        val id = parts.toTypedArray()[1]

        val column = arrayOf(MediaStore.Images.Media.DATA)

        // where id is equal to
        val sel = MediaStore.Images.Media._ID + "=?"

        cursor = context!!.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            column, sel, arrayOf(id), null
        )
        var imagePath: String? = null
        val columnIndex = cursor!!.getColumnIndex(column[0])

        if (cursor.moveToFirst())
            imagePath = cursor.getString(columnIndex)
        cursor.close()

        return imagePath
    }

    /**
     * Queries the URI itself. With no cursor it uses the URI's path; with no row or no DATA column
     * it returns null, and uploadPhoto then returns null.
     */
    private fun getRealPathFromURI(context: Context?, contentURI: Uri): String? {
        val result: String?
        val cursor = context!!.contentResolver.query(contentURI, null, null, null, null)
        if (cursor == null) { // No provider data, fall back to the URI path
            result = contentURI.path
        } else {
            val hasRow = cursor.moveToFirst()
            val idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            result = if (hasRow && idx >= 0) cursor.getString(idx) else null
            cursor.close()
        }
        return result
    }

    /**
     * A png, in any case, is compressed as PNG, which ignores the quality value; any other
     * extension (jpg, jpeg, webp, gif, heic...) is compressed as JPEG.
     */
    private fun bitmapToBase64(bitmap: Bitmap, imageFileExtension: String): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        // The two checks are exact complements, so exactly one compress call writes into the
        // stream.
        if (!imageFileExtension.equals("png", ignoreCase = true)) {
            bitmap.compress(
                Bitmap.CompressFormat.JPEG,
                IMAGE_UPLOAD_COMPRESSION_QUALITY,
                byteArrayOutputStream
            )
        }
        if (imageFileExtension.equals("png", ignoreCase = true)) {
            bitmap.compress(
                Bitmap.CompressFormat.PNG,
                IMAGE_UPLOAD_COMPRESSION_QUALITY,
                byteArrayOutputStream
            )
        }
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)
    }

    /**
     * The IOException from ExifInterface is caught inside, so an unreadable file yields the
     * unrotated input.
     */
    @Throws(IOException::class)
    private fun rotateImageIfRequired(img: Bitmap, selectedImage: String): Bitmap {
        var ei: ExifInterface? = null
        try {
            ei = ExifInterface(selectedImage)
            val orientation =
                ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
            return rotateBitmap(img, orientation)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return img
    }

    /**
     * Maps EXIF orientation codes to a matrix. NORMAL, UNDEFINED and unknown codes return the
     * input untouched, and FLIP_VERTICAL is built as a 180° rotation followed by a horizontal
     * mirror.
     */
    private fun rotateBitmap(img: Bitmap, orientation: Int): Bitmap {
        var img = img
        val matrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_NORMAL -> return img
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(-90f)
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.setScale(-1f, 1f)
            ExifInterface.ORIENTATION_TRANSPOSE -> {
                matrix.setRotate(90f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                matrix.setRotate(-90f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                matrix.setRotate(180f)
                matrix.postScale(-1f, 1f)
            }
            else -> return img
        }
        //rotate the bitmap
        try {
            // The source is recycled only after the new bitmap exists. On OutOfMemoryError, the
            // original is returned intact.
            val bmRotated = Bitmap.createBitmap(img, 0, 0, img.width, img.height, matrix, true)
            //destroy the original bitmap
            img.recycle()
            img = bmRotated
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }

        return img
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it starts a request with
     * code 0, after a toast when a rationale is due, and returns false, so the caller must try
     * again after the result.
     */
    fun readPermission(context: Context?): Boolean {
        if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.READ_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED
        ) {
            // Casting to Activity requires an Activity context, or a ClassCastException is thrown.
            // The rationale check is true when the user has denied the permission before without
            // choosing never to be asked again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    (context as Activity),
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                Toast.makeText(
                    context,
                    "You have disabled the storage permission",
                    Toast.LENGTH_LONG
                ).show()
                ActivityCompat.requestPermissions(
                    (context as Activity),
                    arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE),
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE
                )
            } else {
                ActivityCompat.requestPermissions(
                    (context as Activity),
                    arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE),
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE
                )
                return false
            }
            return false
        } else {
            return true
        }
    }
}
