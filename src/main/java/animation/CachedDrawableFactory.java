/*
 * Creates AnimatedImage backends that share one FrameCache stored in the injected
 * AnimatedFactoryV2Impl's g field. Each backend also receives the given parts, the given bounds
 * and that factory's d field.
 */
package animation;

import android.graphics.Rect;

import com.facebook.fresco.animation.factory.AnimatedFactoryV2Impl;

import app.animation.AnimatedImage;
import app.animation.JsonParser;
import backend.AnimationBackendFactory;
import backend.AnimationBackendImpl;
import frames.FrameCache;

public class CachedDrawableFactory implements AnimationBackendFactory {
  public final AnimatedFactoryV2Impl animatedFactory;

  public CachedDrawableFactory(AnimatedFactoryV2Impl animatedFactory) {
    this.animatedFactory = animatedFactory;
  }

  @Override
  public AnimatedImage create(JsonParser parts, Rect bounds) {
    AnimatedFactoryV2Impl animatedFactory = this.animatedFactory;
    // The cache is created on the first call only; later calls, and any other holder of the same
    // factory, reuse that same FrameCache.
    if (animatedFactory.g == null) {
      animatedFactory.g = new FrameCache();
    }
    return new AnimationBackendImpl(
        animatedFactory.g, parts, bounds, animatedFactory.d);
  }
}
