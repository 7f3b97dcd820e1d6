/*
 * Builds a Drawable that plays an animated image result. createDrawable unwraps the result, asks
 * the injected AnimationBackendFactory for an AnimatedImage sized to the source, picks a frame
 * cache from the cache-mode supplier, and adds background frame preparation when the frame-count
 * supplier asks for it. It then wraps everything in a BitmapAnimationBackend and hands that to an
 * AnimationDriver, which schedules frames on the scheduled executor using the time source. The
 * injected fields are set once at construction and shared by every drawable this factory creates.
 */
package animation;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.facebook.fresco.animation.bitmap.BitmapAnimationBackend;
import com.facebook.fresco.animation.bitmap.BitmapFrameCache;
import com.facebook.fresco.animation.bitmap.cache.FrescoFrameCache;
import com.facebook.fresco.animation.bitmap.cache.KeepLastFrameCache;
import com.facebook.fresco.animation.bitmap.cache.NoOpCache;
import com.facebook.fresco.animation.bitmap.preparation.DefaultBitmapFramePreparer;
import com.facebook.fresco.animation.bitmap.preparation.FixedNumberBitmapFramePreparationStrategy;
import com.facebook.fresco.animation.bitmap.wrapper.AnimatedDrawableBackendAnimationInformation;
import com.facebook.fresco.animation.bitmap.wrapper.AnimatedDrawableBackendFrameRenderer;

import app.animation.AnimatedImage;
import app.animation.AnimatedImageSource;
import app.animation.JsonParser;
import backend.AnimationBackendFactory;
import backend.KeyedFrameCacheAdapter;
import bitmaps.PlatformBitmapFactory;
import cache.KeyedCache;
import cachekey.CacheKey;
import drawable.AnimationDrawable;
import driver.AnimationDriver;
import factory.DrawableFactory;
import image.AnimatedImageResult;
import image.ImageInfo;
import supplier.Supplier;
import app.time.TimeSource;
import app.util.AnimationUriBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

/** Drawable factory for animated images. */
public class AnimatedImageDrawableFactory implements DrawableFactory {
  public final AnimationBackendFactory animationBackendFactory;
  public final ScheduledExecutorService scheduledExecutor;
  public final ExecutorService executor;
  public final TimeSource timeSource;
  public final PlatformBitmapFactory platformBitmapFactory;
  /**
   * Shared keyed cache that backs each drawable's frames in cache modes 1 and 2, under a key
   * derived from the result's hash.
   */
  public final KeyedCache<CacheKey, ImageInfo> cache;
  /**
   * Read once per createDrawable call; 1, 2 and 3 each choose a frame cache, and any other value
   * turns caching off.
   */
  public final Supplier<Integer> cacheModeSupplier;
  /**
   * Read once per createDrawable call; a positive count turns on frame preparation on executor,
   * and zero or less leaves it off.
   */
  public final Supplier<Integer> frameCountSupplier;

  public AnimatedImageDrawableFactory(
      AnimationBackendFactory animationBackendFactory,
      ScheduledExecutorService scheduledExecutor,
      ExecutorService executor,
      TimeSource timeSource,
      PlatformBitmapFactory platformBitmapFactory,
      KeyedCache<CacheKey, ImageInfo> cache,
      Supplier<Integer> cacheModeSupplier,
      Supplier<Integer> frameCountSupplier) {
    this.animationBackendFactory = animationBackendFactory;
    this.scheduledExecutor = scheduledExecutor;
    this.executor = executor;
    this.timeSource = timeSource;
    this.platformBitmapFactory = platformBitmapFactory;
    this.cache = cache;
    this.cacheModeSupplier = cacheModeSupplier;
    this.frameCountSupplier = frameCountSupplier;
  }

  @Override
  public boolean supports(ImageInfo imageInfo) {
    // Only AnimatedImageResult is accepted, and createDrawable relies on callers checking this
    // first, since its cast throws ClassCastException for any other type.
    return imageInfo instanceof AnimatedImageResult;
  }

  @Override
  public Drawable createDrawable(ImageInfo imageInfo) {
    AnimatedImageResult animatedImageResult = (AnimatedImageResult) imageInfo;
    JsonParser parts = animatedImageResult.getResult();
    // The parsed result's parts field must hold an AnimatedImageSource, and its size gives the
    // bounds; for example, 200 by 100 yields Rect(0, 0, 200, 100).
    AnimatedImageSource animatedImageSource = (AnimatedImageSource) parts.parts;
    int width = animatedImageSource.getWidth();
    int height = animatedImageSource.getHeight();
    final Rect rect = new Rect(0, 0, width, height);
    AnimatedImage animatedImage = animationBackendFactory.create(parts, rect);
    final int cacheMode = cacheModeSupplier.get();
    final BitmapFrameCache bitmapFrameCache;
    // The nested tests map the mode as follows: 1 and 2 both use FrescoFrameCache over the shared
    // cache and differ only in the boolean flag, 3 keeps just the last frame, and any other value,
    // such as 0, caches nothing.
    if(cacheMode != 1){
      if(cacheMode != 2) {
        if(cacheMode != 3) {
          bitmapFrameCache = new NoOpCache();
        } else{
          bitmapFrameCache = new KeepLastFrameCache();
        }
      } else{
        // The key comes from parts.hashCode(), so results whose parts have equal hashes share
        // entries in the shared cache.
        bitmapFrameCache = new FrescoFrameCache(
          new KeyedFrameCacheAdapter(new AnimatedImageCacheKey(parts.hashCode()), cache), false);
      }
    } else{
      bitmapFrameCache = new FrescoFrameCache(
        new KeyedFrameCacheAdapter(new AnimatedImageCacheKey(parts.hashCode()), cache), true);
    }
    DefaultBitmapFramePreparer bitmapFramePreparer = null;
    FixedNumberBitmapFramePreparationStrategy bitmapFramePreparationStrategy = null;
    // The same frame cache goes to both this renderer and the backend below, so both work from the
    // frames it holds.
    AnimatedDrawableBackendFrameRenderer animatedDrawableBackend = new AnimatedDrawableBackendFrameRenderer(
      bitmapFrameCache,
      animatedImage);
    int frameCount = frameCountSupplier.get();
    // With frameCount 3, a strategy fixed at three frames and an ARGB_8888 preparer running on
    // executor are built; for zero or less, both stay null and the backend gets no preparation.
    if(frameCount > 0){
      bitmapFramePreparationStrategy = new FixedNumberBitmapFramePreparationStrategy(frameCount);
      bitmapFramePreparer =
        new DefaultBitmapFramePreparer(
          platformBitmapFactory, animatedDrawableBackend, Bitmap.Config.ARGB_8888, executor);
    }
    BitmapAnimationBackend animationBackend = new BitmapAnimationBackend(
      platformBitmapFactory,
      bitmapFrameCache,
      new AnimatedDrawableBackendAnimationInformation(animatedImage),
      animatedDrawableBackend,
      bitmapFramePreparationStrategy,
      bitmapFramePreparer);
    // The backend is passed as both of the first two constructor arguments.
    AnimationDriver animationDriver = new AnimationDriver<>(
      animationBackend,
      animationBackend,
      timeSource,
      scheduledExecutor);
    return new AnimationDrawable(animationDriver);
  }

  public static class AnimatedImageCacheKey implements CacheKey {
    public final String uri;

    public AnimatedImageCacheKey(int hashCode) {
      uri = AnimationUriBuilder.concat("anim://", hashCode);
    }

    @Override
    public String getUriString() {
      return uri;
    }
  }
}
