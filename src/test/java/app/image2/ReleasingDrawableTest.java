package app.image2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.animated.base.AnimatedImage;
import com.facebook.imagepipeline.animated.base.AnimatedImageResult;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableImage;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.image.FrescoInitializer;

@RunWith(RobolectricTestRunner.class)
public class ReleasingDrawableTest {

    @Test
    public void animatedImageShowsItsPreviewFrameAsAStillBitmap() {
        FrescoInitializer.initialize(RuntimeEnvironment.getApplication());
        ControllerBuilderConfig config = new DraweeControllerBuilderSupplier(RuntimeEnvironment.getApplication()).builderConfig;
        ReleasingDrawable controller = new ReleasingDrawable(config.resources, config.factory,
                config.animatedDrawableFactory, config.executor, config.bitmapCache, null);

        Bitmap preview = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        CloseableImage animated = new CloseableAnimatedImage(AnimatedImageResult.newBuilder(twoFrames())
                .setPreviewBitmap(CloseableReference.of(preview, b -> {})).build());

        // the pipeline's own animated factory animates it ...
        Animatable animation = (Animatable) config.animatedDrawableFactory.createDrawable(animated);
        animation.start();
        assertTrue(animation.isRunning());
        // ... the controller shows the preview frame instead
        Drawable drawable = controller.createDrawable(CloseableReference.of(animated));
        assertFalse(drawable instanceof Animatable);
        assertSame(preview, ((BitmapDrawable) drawable).getBitmap());

        // a second result (a progressive or reused controller) comes before the first is released
        CloseableReference<CloseableImage> first = controller.image;
        Drawable next = controller.createDrawable(CloseableReference.of(animated));
        assertFalse(first.isValid());
        controller.releaseDrawable(drawable);
        assertTrue(controller.image.isValid());

        controller.releaseDrawable(next);
        assertTrue(controller.image == null);
    }

    /** An animated image of two 8x4 frames of 50 ms; its frames are never rendered here. */
    private static AnimatedImage twoFrames() {
        return (AnimatedImage) Proxy.newProxyInstance(AnimatedImage.class.getClassLoader(),
                new Class<?>[]{AnimatedImage.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getWidth": return 8;
                        case "getHeight": return 4;
                        case "getFrameCount": return 2;
                        case "getDuration": return 100;
                        case "getFrameDurations": return new int[]{50, 50};
                        case "getSizeInBytes": return 256;
                        case "doesRenderSupportScaling": return false;
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        default: return method.getReturnType() == int.class ? 0 : null;
                    }
                });
    }
}
