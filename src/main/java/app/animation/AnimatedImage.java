/*
 * Describes an animated image: frame count, per-frame timing and placement, loop count, sizes,
 * cropping, and drawing a chosen frame onto a Canvas.
 */
package app.animation;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface AnimatedImage {
    int getFrameCount();

    int getFrameDurationMs(int i);

    FrameInfo getFrameInfo(int i);

    int getHeight();

    int getLoopCount();

    int getScaledHeight();

    int getScaledWidth();

    int getWidth();

    AnimatedImage makeCropped(Rect rect);

    void renderFrame(int i, Canvas canvas);
}
