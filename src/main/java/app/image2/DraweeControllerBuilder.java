package app.image2;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import builder.AbstractController;
import builder.AbstractControllerBuilder;
import builder.ControllerListener;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import common.ImmutableList;

import controller.PipelineController;
import controller.PipelineControllerBuilder;

import datasource.DataSource;

import drawable.DrawableFactory;

import drawee.DraweeController;

import imagecache.CacheKeyFactory;
import imagecache.DefaultCacheKeyFactory;

import java.util.Set;

import options.ImageDecodeOptions;
import options.ImageDecodeOptionsBuilder;
import options.ResizeOptions;

import pipeline.ImagePipeline;

import postprocess.Postprocessor;

import trace.Systrace;

/**
 * Builder that requests preview-frame decoding and reuses the old controller when it is already a
 * ReleasingDrawable.
 */
public class DraweeControllerBuilder extends AbstractControllerBuilder {
	
	public final ImagePipeline pipeline;
    public ControllerBuilderConfig builderConfig;
	
	@Nullable
    public ImmutableList<DrawableFactory> dataSourceSupplier;
	public Postprocessor listener;
	
	public ImageDecodeOptions decodeOptions;
    public ResizeOptions resizeOptions = null;

	public DraweeControllerBuilder(Context context, ControllerBuilderConfig builderConfig, ImagePipeline pipeline, Set<ControllerListener> boundControllerListeners) {
        super(context, boundControllerListeners);
        this.pipeline = pipeline;
        this.builderConfig = builderConfig;
		ImageDecodeOptionsBuilder optionsBuilder = new ImageDecodeOptionsBuilder();
		// With preview frames decoded, animated results carry the previewBitmap that
		// ReleasingDrawable shows as a still image.
		optionsBuilder.decodePreviewFrame = true;
		decodeOptions = new ImageDecodeOptions(optionsBuilder);
	}

    @Override
    public DataSource getDataSourceForRequest(DraweeController oldController, String id, Object cast, Object callerContext, AbstractControllerBuilder.CacheLevel cacheLevel) {
        ImageRequest request = (ImageRequest) cast;
        // The old controller's request listener is passed on only when it is a PipelineController.
        // Otherwise it is null.
        return this.pipeline.fetchDecodedImage(request, callerContext, PipelineControllerBuilder.toRequestLevel(cacheLevel), oldController instanceof PipelineController ? ((PipelineController) oldController).getRequestListener() : null);
    }

    @Override
	public AbstractController obtainController() {
		Systrace.endSection();

        try {
            PipelineController controller;
            DraweeController oldCtr = this.oldController;
            String id = AbstractControllerBuilder.generateUniqueControllerId();
            // A ReleasingDrawable is reused as is. Otherwise a new one is built from builderConfig
            // with no extra drawable factories.
            if (oldCtr instanceof ReleasingDrawable) {
                controller = (ReleasingDrawable) oldCtr;
            } else {
                ControllerBuilderConfig builderConfig = this.builderConfig;
                controller = new ReleasingDrawable(builderConfig.resources, builderConfig.factory, builderConfig.animatedDrawableFactory, builderConfig.executor, builderConfig.bitmapCache, null);
            }

            Object callerContext = this.callerContext;
            ImageRequest request = (ImageRequest) this.imageRequest;
            CacheKeyFactory encodedCacheKeyFactory = this.pipeline.cacheKeyFactory;

            // The cache key is null without a key factory or request. It is the postprocessed key
            // when request.p is set, else the plain bitmap key. Any CacheKeyFactory other than
            // DefaultCacheKeyFactory fails the cast.
            controller.initialize(
                    getDataSourceSupplierForRequest(controller, id),
                    id,
                    encodedCacheKeyFactory != null && request != null ? (request.p != null ? ((DefaultCacheKeyFactory) encodedCacheKeyFactory).getPostprocessedBitmapCacheKey(request, callerContext) : ((DefaultCacheKeyFactory) encodedCacheKeyFactory).getBitmapCacheKey(request, callerContext)) : null,
                    this.callerContext,
                    this.dataSourceSupplier,
                    null
            );

            controller.setImageOriginListener(null);
            return controller;
        } finally {
            Systrace.endSection();
        }
	}

    @Override
    public DraweeControllerBuilder setUri(@Nullable Uri uri) {
        // Both request slots are cleared first, so a null uri leaves the builder with no request
        // at all.
        this.imageRequest = null;
        setFirstAvailableImageRequests(null, true);
		if (uri == null) {
			this.imageRequest = null;
            return this;
		}

        // decodeOptions, listener and resizeOptions are read at this point, so setResize must come
        // before setUri to affect the request.
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        builder.e_4 = this.decodeOptions;
        builder.j = this.listener;
        builder.c = this.resizeOptions;
        this.imageRequest = builder.build();
        return this;
	}

    public DraweeControllerBuilder setResize(int width, int height) {
        // A zero or negative width or height turns resizing off. The same size keeps the existing
        // ResizeOptions object.
        if (width <= 0 || height <= 0) {
            this.resizeOptions = null;
        } else if (this.resizeOptions == null || this.resizeOptions.width != width || this.resizeOptions.height != height) {
            this.resizeOptions = new ResizeOptions(width, height);
        }
        return this;
    }
}
