/*
 * Image loading operations implemented by GBImageLoader: loading a URL or a drawable resource into
 * an ImageView, plus setters typed to return the loader.
 */
package com.garmevel.gbcloset.common.ui;

import android.content.Context;
import android.widget.ImageView;

/* Interface with all the custom image loading functions*/
public interface IGbImage {
    public void setImage(ImageView customImageView, String url, Context context);

    public void loadDrawable(ImageView customImageView, int id, Context context);

    public GBImageLoader isCacheEnabled(boolean param);

    public GBImageLoader setDefaultImage(int defaultImageId);

    public GBImageLoader setErrorImage(int errorImageId);
}
