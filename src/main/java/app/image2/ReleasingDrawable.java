package app.image2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.facebook.imagepipeline.animated.base.AnimatedImageResult;

import com.facebook.cache.common.CacheKey;

import com.facebook.common.references.CloseableReference;

import com.facebook.common.internal.ImmutableList;

import com.facebook.drawee.components.DeferredReleaser;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;

import com.facebook.imagepipeline.drawable.DrawableFactory;

import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;

import com.facebook.imagepipeline.cache.MemoryCache;

import java.util.concurrent.Executor;

public class ReleasingDrawable extends PipelineDraweeController {

  public ReleasingDrawable(
      Resources resources,
      DeferredReleaser gingerbreadBitmapFactory,
      DrawableFactory animatedDrawableFactory,
      Executor uiThreadExecutor,
      MemoryCache<CacheKey, CloseableImage> memoryCache,
      @Nullable ImmutableList<DrawableFactory> dataSourceSupplier) {
    super(
        resources,
        gingerbreadBitmapFactory,
        animatedDrawableFactory,
        uiThreadExecutor,
        memoryCache,
        dataSourceSupplier);
  }

  /**
   * Still-frame reference built for an animated image. It is closed and nulled on release or
   * finalize.
   */
  public CloseableReference<CloseableImage> image;

  /** The drawable made from image; only its release closes image. */
  private Drawable imageDrawable;

  @Override
  public void finalize() throws Throwable {
    if (this.image != null) {
      this.image.close();
      this.image = null;
    }
    super.finalize();
  }
  @Override
  public void releaseDrawable(Drawable drawable) {
    super.releaseDrawable(drawable);
    // Nulling after close keeps a later release or finalize from closing the same reference twice.
    // The pipeline releases the previous drawable after creating the next one, so a drawable that
    // is not image's own leaves image open.
    if (this.image != null && drawable == this.imageDrawable) {
      this.image.close();
      this.image = null;
      this.imageDrawable = null;
    }
  }

  @Override
  public Drawable createDrawable(CloseableReference<CloseableImage> imageReference) {
    // Animated images are shown as their preview frame only. Any other image passes through
    // unchanged.
    CloseableImage image = imageReference.get();
    if (image instanceof CloseableAnimatedImage) {
      // 动图只取预览帧，作为静态图显示
      CloseableAnimatedImage animatedImage = (CloseableAnimatedImage) image;
      AnimatedImageResult imageResult = animatedImage.getImageResult();
      CloseableReference<Bitmap> bitmapReference;
      // The preview is cloned under the result's lock; null when no preview is set.
      bitmapReference = imageResult.getPreviewBitmap();
      try {
        // A still frame made for an earlier result is closed before its reference is replaced.
        CloseableReference.closeSafely(this.image);
        this.image = CloseableReference.of(
                new CloseableStaticBitmap(bitmapReference, ImmutableQualityInfo.FULL_QUALITY, 0, 0));
      } finally {
        // The local clone is closed in finally, so this call always releases what it cloned, even
        // if construction throws.
        if (bitmapReference != null) {
          bitmapReference.close();
        }
      }

      return this.imageDrawable = super.createDrawable(this.image);
    }
    return super.createDrawable(imageReference);
  }
}
