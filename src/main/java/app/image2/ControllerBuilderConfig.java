/*
 * Holder for the five values DraweeControllerBuilder passes to each new ReleasingDrawable.
 * DraweeControllerBuilderSupplier fills it once, and every builder it makes shares that one
 * instance. The fields are public and non-final, so reassigning one affects every builder that
 * shares it.
 */
package app.image2;

import android.content.res.Resources;

import com.facebook.cache.common.CacheKey;

import com.facebook.drawee.components.DeferredReleaser;

import com.facebook.imagepipeline.drawable.DrawableFactory;

import com.facebook.imagepipeline.image.CloseableImage;

import com.facebook.imagepipeline.cache.MemoryCache;

import java.util.concurrent.Executor;

public class ControllerBuilderConfig {

    public Resources resources;
    public DeferredReleaser factory;
    public DrawableFactory animatedDrawableFactory;
    public Executor executor;
    public MemoryCache<CacheKey, CloseableImage> bitmapCache;

    public ControllerBuilderConfig(Resources resources, DeferredReleaser factory, DrawableFactory animatedDrawableFactory, Executor executor, MemoryCache<CacheKey, CloseableImage> bitmapCache) {
        this.resources = resources;
        this.factory = factory;
        this.animatedDrawableFactory = animatedDrawableFactory;
        this.executor = executor;
        this.bitmapCache = bitmapCache;
    }
}
