/*
 * Configures Glide through its two GlideModule hooks. applyOptions swaps in a disk cache factory,
 * and registerComponents adds a loader for GlideImage models. The factory is only called when
 * Glide builds its disk cache, so the folder under the app's cache directory is created at that
 * moment. The loader turns each GlideImage into a GlideUrl stream request by reading its image
 * url.
 */
package com.jaltetix.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;
import com.bumptech.glide.module.GlideModule;
import com.jaltetix.glide.models.GlideImage;
import com.jaltetix.glide.utils.cache.UnlimitedDiskCacheWrapper;

import java.io.File;
import java.io.InputStream;

/**
 * Glide's set-up, named in the manifest: the unlimited disk cache in Glide's cache folder, and
 * GlideImage models loaded from their url.
 */
public class GlideConfiguration implements GlideModule {

    @Override
    public void applyOptions(final Context context, GlideBuilder builder) {
        builder.setDiskCache(new DiskCache.Factory() {
            @Override
            public DiskCache build() {
                File directory = new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
                // The result of mkdirs is not checked; it returns false for a folder that already
                // exists, and that folder is then reused.
                directory.mkdirs();
                return UnlimitedDiskCacheWrapper.get(directory);
            }
        });
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(GlideImage.class, InputStream.class, new ModelLoaderFactory<GlideImage, InputStream>() {
            @Override
            public ModelLoader<GlideImage, InputStream> build(Context context, GenericLoaderFactory factories) {
                // The url loader Glide already has for GlideUrl does the network work; this
                // subclass only supplies the address.
                return new BaseGlideUrlLoader<GlideImage>(factories.buildModelLoader(GlideUrl.class, InputStream.class)) {
                    @Override
                    protected String getUrl(GlideImage model, int width, int height) {
                        // The width and height Glide passes are ignored, so every requested size
                        // loads the same url.
                        return model.getImageUrl();
                    }
                };
            }

            // Nothing is released when Glide drops this factory.
            @Override
            public void teardown() {
            }
        });
    }
}
