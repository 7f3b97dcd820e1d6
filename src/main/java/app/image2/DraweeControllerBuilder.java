/*
 * Fresco controller builder that turns a URI into an ImageRequest decoding preview frames, fetches
 * it through the given pipeline, and produces ReleasingDrawable controllers. setUri bakes in the
 * current decodeOptions, listener and resizeOptions, so those must be set before setUri.
 * obtainController reuses an old ReleasingDrawable or builds one from builderConfig. It then
 * initializes the controller with a fresh id, a data-source supplier and a cache key.
 */
package app.image2;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import com.facebook.common.internal.ImmutableList;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.backends.pipeline.info.ImageOriginListener;

import com.facebook.datasource.DataSource;

import com.facebook.imagepipeline.drawable.DrawableFactory;

import com.facebook.drawee.interfaces.DraweeController;

import com.facebook.imagepipeline.cache.CacheKeyFactory;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;

import java.util.Set;

import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;

import com.facebook.imagepipeline.core.ImagePipeline;

import com.facebook.imagepipeline.request.Postprocessor;

import com.facebook.imagepipeline.systrace.FrescoSystrace;

public class DraweeControllerBuilder extends AbstractDraweeControllerBuilder {
	
	public final ImagePipeline pipeline;
    public ControllerBuilderConfig builderConfig;
	
	/**
	 * Passed to initialize as the custom drawable factory list; null adds none.
	 */
	@Nullable
    public ImmutableList<DrawableFactory> dataSourceSupplier;
	/**
	 * This Postprocessor is set on every request that setUri builds; when it is non-null,
	 * obtainController uses the postprocessed cache key instead of the plain one.
	 */
	public Postprocessor listener;
	public ImageOriginListener originListener;
	
	public ImageDecodeOptions decodeOptions;
    /**
     * null means requests are decoded without resizing.
     */
    public ResizeOptions resizeOptions = null;

	public DraweeControllerBuilder(Context context, ControllerBuilderConfig builderConfig, ImagePipeline pipeline, Set<ControllerListener> boundControllerListeners) {
        super(context, boundControllerListeners, null);
        this.pipeline = pipeline;
        this.builderConfig = builderConfig;
		ImageDecodeOptionsBuilder optionsBuilder = new ImageDecodeOptionsBuilder();
		// Decoding the preview frame gives animated results a preview bitmap, which
		// ReleasingDrawable.createDrawable reads to show a still frame.
		optionsBuilder.setDecodePreviewFrame(true);
		decodeOptions = new ImageDecodeOptions(optionsBuilder);
	}

    @Override
    public DataSource getDataSourceForRequest(DraweeController oldController, String id, Object cast, Object callerContext, AbstractDraweeControllerBuilder.CacheLevel cacheLevel) {
        ImageRequest request = (ImageRequest) cast;
        return this.pipeline.fetchDecodedImage(request, callerContext, PipelineDraweeControllerBuilder.convertCacheLevelToRequestLevel(cacheLevel), oldController instanceof PipelineDraweeController ? ((PipelineDraweeController) oldController).getRequestListener() : null);
    }

    @Override
	public AbstractDraweeController obtainController() {
		// Each beginSection is paired with the endSection in finally, so the trace section closes
		// even if initialize throws.
		FrescoSystrace.beginSection("DraweeControllerBuilder#obtainController");

        try {
            PipelineDraweeController controller;
            DraweeController oldCtr = getOldController();
            // A fresh id is generated on every call, even when the old controller is reused.
            String id = AbstractDraweeControllerBuilder.generateUniqueControllerId();
            // A reused controller keeps its object identity but is reinitialized below with the
            // new id, supplier and key.
            if (oldCtr instanceof ReleasingDrawable) {
                controller = (ReleasingDrawable) oldCtr;
            } else {
                ControllerBuilderConfig builderConfig = this.builderConfig;
                // The trailing null gives the new controller no drawable factories at
                // construction; initialize supplies them from dataSourceSupplier.
                controller = new ReleasingDrawable(builderConfig.resources, builderConfig.factory, builderConfig.animatedDrawableFactory, builderConfig.executor, builderConfig.bitmapCache, null);
            }

            Object callerContext = getCallerContext();
            // This is null after setUri(null), which also makes the cache key null.
            ImageRequest request = (ImageRequest) getImageRequest();
            CacheKeyFactory encodedCacheKeyFactory = this.pipeline.getCacheKeyFactory();

            // The cache key is null without a key factory or request. It is the postprocessed key
            // when the request has a postprocessor, else the plain bitmap key. Any CacheKeyFactory
            // may supply the key.
            controller.initialize(
                    obtainDataSourceSupplier(controller, id),
                    id,
                    encodedCacheKeyFactory != null && request != null ? (request.getPostprocessor() != null ? encodedCacheKeyFactory.getPostprocessedBitmapCacheKey(request, callerContext) : encodedCacheKeyFactory.getBitmapCacheKey(request, callerContext)) : null,
                    callerContext,
                    this.dataSourceSupplier,
                    this.originListener
            );
            return controller;
        } finally {
            FrescoSystrace.endSection();
        }
	}

    @Override
    public DraweeControllerBuilder setUri(@Nullable Uri uri) {
        // Both the single request and the first-available requests are cleared first, so a request
        // from an earlier call never lingers.
        setImageRequest(null);
        setFirstAvailableImageRequests(null, true);
		if (uri == null) {
			setImageRequest(null);
            return this;
		}

        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        // The options are copied in at this call, so a later setResize does not change a request
        // that is already built.
        builder.setImageDecodeOptions(this.decodeOptions);
        builder.setPostprocessor(this.listener);
        builder.setResizeOptions(this.resizeOptions);
        setImageRequest(builder.build());
        return this;
	}

    @Override
    public DraweeControllerBuilder setUri(@Nullable String uriString) {
        // An empty string is treated like null and clears the request.
        return setUri(uriString == null || uriString.isEmpty() ? null : Uri.parse(uriString));
    }

    public DraweeControllerBuilder setResize(int width, int height) {
        // A non-positive side clears resizing, e.g. setResize(0, 300) sets null. Repeating the
        // same size, such as 200x300 twice, keeps the existing object.
        if (width <= 0 || height <= 0) {
            this.resizeOptions = null;
        } else if (this.resizeOptions == null || this.resizeOptions.width != width || this.resizeOptions.height != height) {
            this.resizeOptions = new ResizeOptions(width, height);
        }
        return this;
    }
}
