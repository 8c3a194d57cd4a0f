/*
 * Process-wide image loader that wraps Glide. get hands out one lazily created instance, and each
 * load method builds a fresh Glide request with the context passed to it, not the stored one.
 * setImage caches every version on disk and uses the instance's placeholder and error resource
 * ids. setImageUrl decodes a full-colour bitmap and sets it on the view itself once it is ready.
 */
package com.garmevel.gbcloset.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garmevel.gbcloset.common.utils.GBLogger;

public class GBImageLoader implements IGbImage {
    private static final GBLogger LOG = new GBLogger(GBImageLoader.class);
    private Context mContext;
    private int mDefaultImageId;
    private int mErrorImageId;
    private String mUrl;
    /**
     * volatile lets the double-checked locking in get publish a fully constructed instance to
     * other threads.
     */
    private volatile static GBImageLoader GBImageLoader;

    private GBImageLoader(Context context) {
        this.mContext = context;
    }

    /**
     * Only the first caller's application context is stored. Later calls return the same instance whatever
     * context they pass.
     */
    public static GBImageLoader get(Context context) {
        if (GBImageLoader == null) {
            synchronized (GBImageLoader.class) {
                if (GBImageLoader == null) {
                    // Holding the application context rather than an activity keeps this
                    // long-lived singleton from keeping a screen in memory.
                    GBImageLoader = new GBImageLoader(context.getApplicationContext());
                }
            }
        }
        return GBImageLoader;
    }
    /*Load Image  and  set placeholder ,if image is present in cache it will load with disk cache . */
    @Override
    public void setImage(ImageView imageView, String url, Context context) {
        mUrl = url;
        // DiskCacheStrategy.ALL caches both the original download and the resized result;
        // dontTransform stops Glide from applying the ImageView's default scale transformation.
        Glide.with(context).load(url).placeholder(mDefaultImageId)
                .diskCacheStrategy(DiskCacheStrategy.ALL).dontTransform().error(mErrorImageId)
                .into(imageView);
    }

    @Override
    public void loadDrawable(ImageView view, int id, Context context) {
        Glide.with(context).load(id).into(view);
    }

    public void setImageUrl(ImageView imageView, String resultUrl, Context context) {
        // A SimpleTarget is not bound to the view and loads at original size, so clearing or
        // reusing the ImageView does not cancel this request; the bitmap is set whenever it
        // arrives.
        Glide.with(context)
            .asBitmap()
            .load(resultUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .format(DecodeFormat.PREFER_ARGB_8888)
            .into(new SimpleTarget<Bitmap>() {
                      @Override
                      public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                          imageView.setImageBitmap(bitmap);
                      }
                  }
            );
    }

    @Override
    public GBImageLoader isCacheEnabled(boolean enabled) {
        return null;
    }

    @Override
    public GBImageLoader setDefaultImage(int defaultImageId) {
        return null;
    }

    @Override
    public GBImageLoader setErrorImage(int errorImageId) {
        return null;
    }

}
