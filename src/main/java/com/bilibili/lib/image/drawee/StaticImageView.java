/*
 * Drawee view that loads images through a per-view DraweeControllerBuilder taken from a
 * process-wide supplier. Each setImageURI call writes the caller context, listeners and resize
 * size onto that builder, then builds a controller that replaces the old one. When thumbnail width
 * and height are both set and the URI is a network URI, the URL is first rewritten by a
 * UrlProcessor into a sized webp URL. With reduced quality and a rewritten URL, a first-available
 * chain is set up instead: a disk-cache-only request at full thumbnail size, then a fetched
 * request at half size. The static quality value and the static suppliers are shared by every
 * instance.
 */
package com.bilibili.lib.image.drawee;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bilibili.api.utils.ImageUrlResolver;
import com.bilibili.api.utils.UrlProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import com.facebook.common.internal.ImmutableList;
import com.facebook.common.internal.Supplier;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.info.ImageOriginListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.GenericDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.drawable.DrawableFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import app.image.AttrIds;
import app.image.ResolutionSelector;
import app.image2.DraweeControllerBuilder;
import app.image2.DraweeControllerBuilderSupplier;
import app.interceptor.RequestCacheConfig;
import app.prinetia.PrinetiaRegistry;

@Deprecated
public class StaticImageView extends GenericDraweeView {

	/**
	 * Thumbnail size in pixels, read from layout attributes or setters; 0 means unset, and only
	 * when both width and height are above 0 does a network URI take the thumbnail path.
	 */
	public float mThumbWidth = 0;
	public float mThumbHeight = 0;
	/**
	 * Passed unchanged to ResolutionSelector.selectSize together with the thumbnail width and
	 * height.
	 */
	public int mThumbRatio = 0;
	/**
	 * When null, the thumbnail path treats quality as full (85).
	 */
	@Nullable
	public static Supplier<Boolean> sQualitySupplier;
	/**
	 * When null, ImageUrlResolver.instance rewrites thumbnail URLs.
	 */
	@Nullable
	public static Supplier<UrlProcessor> sThumbImageUriGetterSupplier;
	/**
	 * One builder per view, reused across calls; each setImageURI overwrites its caller context,
	 * listeners and resize before building. It stays null when the view is created in edit mode,
	 * so setImageURI and setCustomDrawableFactories need a view created outside edit mode.
	 */
	public DraweeControllerBuilder mBuilder;

	/**
	 * Shared by all views and overwritten by getQuality and by every thumbnail load: 85 for full
	 * quality, 75 for reduced, and -1 when the "ff_img_quality" flag is off.
	 */
	public static volatile int quality = 85;

	/**
	 * When set, overrides the measured size passed to the builder; it is only set by
	 * setImageURI(uri, options) and persists for later loads.
	 */
	public ResizeOptions mResizeOptions;

	public StaticImageView(Context context) {
		this(context, null);
	}

	public StaticImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0, 0);
	}

	public StaticImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle, 0);
	}

	public StaticImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init(attrs, defStyle, defStyleRes);
	}

    @CallSuper
	public void init(AttributeSet attrs, int defStyle, int defStyleRes) {
		DraweeView.setGlobalLegacyVisibilityHandlingEnabled(true);
		if (isInEditMode()) {
			return;
		}
		if (sDraweeControllerBuilderSupplier == null) {
			sDraweeControllerBuilderSupplier = new DraweeControllerBuilderSupplier(getContext());
		}
		mBuilder = sDraweeControllerBuilderSupplier.get();
		applyAttributes(attrs, defStyle, defStyleRes);
	}

	public void applyAttributes(AttributeSet attrs, int defStyle, int defStyleRes) {
		// Reads AttrIds.ratioAttrs by index: 4 is width, 2 height, 3 ratio, 1 max width and 0 max
		// height.
		TypedArray a = getContext().obtainStyledAttributes(attrs, AttrIds.ratioAttrs, defStyle, defStyleRes);
		if (a != null) {
			mThumbWidth = a.getDimension(4, mThumbWidth);
			mThumbHeight = a.getDimension(2, mThumbHeight);
			mThumbRatio = a.getInteger(3, 0);
			final float maxWidth = a.getDimension(1, 0);
			final float maxHeight = a.getDimension(0, 0);
			// A max of 0 means no cap; for example width 200 with max width 150 becomes 150, while
			// max width 0 leaves 200.
			if (maxWidth > 0 && mThumbWidth > maxWidth) {
				mThumbWidth = maxWidth;
			}
			if (maxHeight > 0 && mThumbHeight > maxHeight) {
				mThumbHeight = maxHeight;
			}
			a.recycle();
		}
	}

	public void init() {
	}

	public void setThumbWidth(float mThumbWidth) {
		this.mThumbWidth = mThumbWidth;
	}

	public void setThumbHeight(float mThumbHeight) {
		this.mThumbHeight = mThumbHeight;
	}

	public void setThumbRatio(int thumbRatio) {
		this.mThumbRatio = thumbRatio;
	}

	public static void setQualitySupplier(@Nullable Supplier<Boolean> qualitySupplier) {
		sQualitySupplier = qualitySupplier;
	}

	public static void setThumbnailSupplier(@Nullable Supplier<UrlProcessor> supplier) {
		sThumbImageUriGetterSupplier = supplier;
	}

	public static int getQuality(Context context) {
		// The preference defaults to true, so with no stored value and the flag on, this returns
		// 85; it also writes the shared static quality as a side effect.
		boolean hd = PrinetiaRegistry.defaultPreferences(context).getBoolean("IS_QUALITY_HD", true);
		if (RequestCacheConfig.getEnabled().getOrPut("ff_img_quality", Boolean.TRUE) == Boolean.TRUE) {
			quality = !hd ? 75 : 85;
		} else {
			quality = -1;
		}
		return quality;
	}

	private static UrlProcessor getThumbImageUriGetter() {
		return sThumbImageUriGetterSupplier == null ? ImageUrlResolver.instance : sThumbImageUriGetterSupplier.get();
	}

	public static Supplier<DraweeControllerBuilder> sDraweeControllerBuilderSupplier;

	/**
	 * The first supplier wins; later calls log a warning and are ignored.
	 */
	public static void initialize(Supplier<DraweeControllerBuilder> supplier) {
		if (sDraweeControllerBuilderSupplier != null) {
			Log.w("StaticImageView", "StaticImageView has been initialized already!");
			return;
		}
		sDraweeControllerBuilderSupplier = supplier;
	}

	public void setCustomDrawableFactories(ImmutableList<DrawableFactory> supplier) {
		mBuilder.dataSourceSupplier = supplier;
	}

	@Override
	public void setImageURI(@Nullable Uri uri) {
		setImageURI(uri, null, null);
	}

	public void setImageURI(@Nullable Uri uri, Object callerContext) {
		setImageURI(uri, callerContext, null);
	}

	public void setImageURI(@Nullable Uri uri, Object callerContext, ControllerListener<ImageInfo> controllerListener) {
		setImageURI(uri, callerContext, controllerListener, null);
	}

	/**
	 * The measured size is set first and then replaced by mResizeOptions when present; before
	 * layout the measured size can be 0.
	 */
	public void setImageURI(@Nullable Uri uri, Object callerContext, ControllerListener<ImageInfo> controllerListener, ImageOriginListener listener) {
		mBuilder.setCallerContext(callerContext);
		mBuilder.setControllerListener(controllerListener);
		mBuilder.originListener = listener;
		mBuilder.setResize(getMeasuredWidth(), getMeasuredHeight());
		if (mResizeOptions != null) {
			mBuilder.setResize(mResizeOptions.width, mResizeOptions.height);
		}
		if (mThumbWidth > 0 && mThumbHeight > 0 && uri != null && UriUtil.isNetworkUri(uri)) {
			// thumbnail request maked synchronize.
			setImageWithThumbnailSync(uri);
		} else {
			mBuilder.setUri(uri);
			buildAndSetController();
		}
	}

	/**
	 * Loads a sized thumbnail URL. Full quality comes from sQualitySupplier, not from the HD
	 * preference that getQuality reads.
	 */
	private void setImageWithThumbnailSync(@NonNull Uri uri) {
		final boolean fullQuality = sQualitySupplier == null || sQualitySupplier.get();

		// adjust the size
		Point p = ResolutionSelector.selectSize(mThumbWidth, mThumbHeight, mThumbRatio);
		// The selected size is stored back, so later loads and peekHDThumbUrl start from it rather
		// than from the attribute values.
		mThumbWidth = p.x;
		mThumbHeight = p.y;
		if (RequestCacheConfig.getEnabled().getOrPut("ff_img_quality", Boolean.TRUE) == Boolean.TRUE) {
			quality = fullQuality ? 85 : 75;
		} else {
			quality = -1;
		}

		final UrlProcessor.UrlRequest request = new UrlProcessor.UrlRequest();
		request.url = uri.toString();
		request.width = (int) mThumbWidth;
		request.height = (int) mThumbHeight;
		request.circle = true;
		request.format = ".webp";
		request.quality = StaticImageView.quality;

		UrlProcessor ur = getThumbImageUriGetter();

		String thumbnailUrl = ur.resolve(request);

		// When the processor returns the URL unchanged, or quality is full, the else branch loads
		// the resolved URL directly. Otherwise the size is halved and snapped again; for example
		// 320x180 becomes 160x90 before selectSize.
		if (!request.url.equalsIgnoreCase(thumbnailUrl) && !fullQuality) {  // if shrunk, set HD thumbnails later.
			request.width >>= 1;
			request.height >>= 1;
			Point p2 = ResolutionSelector.selectSize(request.width, request.height, mThumbRatio);
			request.width = p2.x;
			request.height = p2.y;
			String hdThumbnailUrl = getThumbImageUriGetter().resolve(request);

			Uri thumbnailUri = Uri.parse(thumbnailUrl);
			Uri hdThumbnailUri = Uri.parse(hdThumbnailUrl);
			// The builder is reused, so requests from an earlier load are reset before the new
			// chain is chosen.
			mBuilder.setImageRequest(null);
			mBuilder.setFirstAvailableImageRequests(null, true);
			if (thumbnailUri != null && hdThumbnailUri != null) {
				// the first request is only served from the disk cache, the second one is fetched fully
				ImageRequestBuilder thumbnailBuilder = ImageRequestBuilder.newBuilderWithSource(thumbnailUri);
				thumbnailBuilder.setImageDecodeOptions(mBuilder.decodeOptions);
				thumbnailBuilder.setResizeOptions(mBuilder.resizeOptions);
				thumbnailBuilder.setPostprocessor(mBuilder.listener);
				thumbnailBuilder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE);
				ImageRequest thumbnailRequest = thumbnailBuilder.build();
				ImageRequestBuilder hdBuilder = ImageRequestBuilder.newBuilderWithSource(hdThumbnailUri);
				hdBuilder.setImageDecodeOptions(mBuilder.decodeOptions);
				hdBuilder.setResizeOptions(mBuilder.resizeOptions);
				hdBuilder.setPostprocessor(mBuilder.listener);
				hdBuilder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH);
				// Requests are tried in array order: the full-size thumbnail is shown only if it
				// is already in the disk cache, otherwise the half-size URL is fetched.
				mBuilder.setFirstAvailableImageRequests(new ImageRequest[]{thumbnailRequest, hdBuilder.build()}, true);
			} else {
				mBuilder.setImageRequest(null);
			}
		} else {
			mBuilder.setUri(Uri.parse(thumbnailUrl));
		}

		buildAndSetController();
	}

	public void setImageURI(@Nullable Uri uri, ResizeOptions options) {
		mResizeOptions = options;
		setImageURI(uri, null, null);
	}

	private void buildAndSetController() {
		// Handing over the current controller lets the builder base the new controller on it.
		mBuilder.setOldController(getController());
		setController(mBuilder.build());
	}

	/**
	 * Peek the specific HD url of the thumbnail image.
	 * <p>
	 * Only available when the thumbnail width & height are configured, otherwise null is returned.
	 * </p>
	 *
	 * @param url the image url
	 * @return the peeked image url
	 */
	public String peekHDThumbUrl(String url) {
		if (mThumbWidth > 0 && mThumbHeight > 0) {
			// Uses the same size selection as the thumbnail path but neither halves nor stores the
			// result. The quality used is whatever any view or getQuality last wrote, not a
			// freshly computed value.
			Point p = ResolutionSelector.selectSize(mThumbWidth, mThumbHeight, mThumbRatio);
			int width = p.x;
			int height = p.y;
			int hq = StaticImageView.quality;
			UrlProcessor.UrlRequest request = new UrlProcessor.UrlRequest();
			request.url = url;
			request.width = (int) width;
			request.height = (int) height;
			request.circle = true;
			request.format = ".webp";
			request.quality = hq;
			UrlProcessor ur = getThumbImageUriGetter();
			return ur.resolve(request);
		}

		return null;
	}
}
