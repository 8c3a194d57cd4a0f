/*
 * Glide module that replaces Glide's default disk cache with one in the app's internal cache
 * directory, capped at DISKCACHE_SIZE_IN_BYTES. It registers no extra components.
 */
package com.garmevel.gbcloset.common.cache;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.garmevel.gbcloset.common.utils.GBLogger;

public class GBGlideCacheModule implements GlideModule {

    /**
     * GBLogger.
     */
    private GBLogger                LOG                      = new GBLogger(GBGlideCacheModule.class);

    // one megabyte (1024 * 1024)
    public static final int         ONE_MEGA_BYTE            = 1024 * 1024;

    // disk cache size in bytes (1024 * 1024 * 50)
    public static final int         DISKCACHE_SIZE_IN_BYTES  = ONE_MEGA_BYTE * 50;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // The cap is ONE_MEGA_BYTE times 50: 1,048,576 × 50 = 52,428,800 bytes. Glide calls
        // applyOptions while it builds its singleton.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, DISKCACHE_SIZE_IN_BYTES));
        }

    /**
     * Left empty, so Glide's registry is used as Glide sets it up.
     */
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        }
}
