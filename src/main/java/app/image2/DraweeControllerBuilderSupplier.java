/*
 * Fresco Supplier that returns a new DraweeControllerBuilder on each get. The constructor reads
 * the pipeline and animated drawable factory from the ImagePipelineFactory singleton once. It then
 * builds one ControllerBuilderConfig that every builder shares.
 */
package app.image2;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineFactory;

import com.facebook.common.internal.Supplier;

import com.facebook.drawee.components.DeferredReleaser;

import com.facebook.imagepipeline.drawable.DrawableFactory;

import com.facebook.common.executors.UiThreadImmediateExecutorService;

import com.facebook.imagepipeline.core.ImagePipeline;

public class DraweeControllerBuilderSupplier implements Supplier {

    // Context
    public final Context context;
    // 构造PipelineDraweeController的参数之一
    public final ControllerBuilderConfig builderConfig;
    // 图片Pipeline
    public final ImagePipeline imagePipeline;

    public DraweeControllerBuilderSupplier(Context context) {
        // ImagePipelineFactory must already be initialized before this constructor runs.
        ImagePipelineFactory instance = ImagePipelineFactory.getInstance();
        this.context = context;
        this.imagePipeline = instance.getImagePipeline();

        DrawableFactory animatedDrawableFactory = instance.getAnimatedDrawableFactory(context);
        // Drawables are delivered on the UI-thread immediate executor, and the pipeline's own
        // bitmap memory cache is reused.
        this.builderConfig = new ControllerBuilderConfig(context.getResources(), DeferredReleaser.getInstance(), animatedDrawableFactory, UiThreadImmediateExecutorService.getInstance(), this.imagePipeline.getBitmapMemoryCache());
    }

    @Override
    public Object get() {
        // Builders are created with no bound controller listeners.
        return new DraweeControllerBuilder(context, this.builderConfig, this.imagePipeline, null);
    }
}
