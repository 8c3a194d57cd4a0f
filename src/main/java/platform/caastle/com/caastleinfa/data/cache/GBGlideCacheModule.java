/*
 * Glide module that places the image disk cache in the app's internal cache directory and
 * registers no extra components.
 */
package platform.caastle.com.caastleinfa.data.cache;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;

import platform.caastle.com.caastleinfa.debug.CaastleLogger;

public class GBGlideCacheModule implements GlideModule {

    private CaastleLogger LOG = new CaastleLogger(GBGlideCacheModule.class);

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
       // 50 * 1024 * 1024 = 52,428,800 bytes, a 50 MiB limit for the disk cache.
       int diskCacheSize=50 * 1024 * 1024;
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context,diskCacheSize));

    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
    }
}
