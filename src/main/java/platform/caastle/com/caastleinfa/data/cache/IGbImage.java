/*
 * Contract for loading images into an ImageView from a URL or a drawable id, with setters for the
 * default image, the error image and caching.
 */
package platform.caastle.com.caastleinfa.data.cache;

import android.content.Context;
import android.widget.ImageView;

public interface IGbImage {

    void setImage(ImageView imageView, String url, Context activityContext);

    GBImageLoader setDefaultImage(int drawableId);

    GBImageLoader setErrorImage(int drawableId);

    GBImageLoader isCacheEnabled(boolean isCacheEnabled);

    void loadDrawable(ImageView img, int drawableId, Context context);


}
