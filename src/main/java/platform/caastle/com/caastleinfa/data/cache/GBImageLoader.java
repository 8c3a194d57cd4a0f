/*
 * Process-wide image loader that hands each request to Glide. setImage loads a URL into an
 * ImageView with placeholder and error drawables, loadDrawable loads a resource id, and
 * setImageUrl decodes a bitmap and sets it itself. get creates the single instance, and its fields
 * are shared by all callers, so mUrl holds whichever URL was requested last.
 */
package platform.caastle.com.caastleinfa.data.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import platform.caastle.com.caastleinfa.debug.CaastleLogger;

public class GBImageLoader implements IGbImage {


    private Context mContext;
    private int mDefaultImageId;
    private int mErrorImageId;
    private String mUrl;
    private static final CaastleLogger LOG = new CaastleLogger(GBImageLoader.class);

    /**
     * volatile makes the instance written inside the synchronized block visible to threads that
     * read it in the unsynchronized first null check.
     */
    private static volatile GBImageLoader instance;

    private GBImageLoader(Context context) {
        mContext = context;
    }

    /**
     * The context passed on the first call is the one kept; later calls return the same instance
     * and ignore their argument.
     */
    public static GBImageLoader get(Context context) {
        if (instance == null) {
            synchronized (GBImageLoader.class) {
                if (instance == null) {
                    instance = new GBImageLoader(context);
                }
            }
        }

        return instance;
    }

    @Override
    public void setImage(ImageView imageView, String url, Context activityContext) {

        mUrl = url;
        // DiskCacheStrategy.ALL caches both the downloaded data and the decoded result.
        // dontTransform skips cropping or fitting to the view, so the image is shown as decoded.
        Glide.with(activityContext)
                .load(mUrl)
                .placeholder(mDefaultImageId)
                .diskCacheStrategy((DiskCacheStrategy.ALL))
                .dontTransform()
                .error(mErrorImageId)
                .into(imageView);

    }
    @Override
    public void loadDrawable(ImageView view, int drawableId, Context context) {
        Glide.with(context)
                .load(drawableId)
                .into(view)
        ;
    }


    public void setImageUrl(final ImageView imageView, String url, Context activityContext) {

        // Loads through a SimpleTarget rather than into the view, so the bitmap is set only in
        // onResourceReady and no placeholder or error drawable is applied. PREFER_ARGB_8888 asks
        // for 4 bytes per pixel.
        Glide.with(activityContext)
                .asBitmap()
                .load(url)
                .diskCacheStrategy((DiskCacheStrategy.ALL))
                .format(DecodeFormat.PREFER_ARGB_8888)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        imageView.setImageBitmap(resource);
                    }
                });
    }
    @Override
    public GBImageLoader setDefaultImage(int drawableId) {
        return null;
    }

    @Override
    public GBImageLoader setErrorImage(int drawableId) {
        return null;
    }

    @Override
    public GBImageLoader isCacheEnabled(boolean enable) {
        return null;
    }
}
