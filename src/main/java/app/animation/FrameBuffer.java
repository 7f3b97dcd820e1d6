/*
 * Describes a pixel buffer that can be cleared, draw a numbered frame into a Bitmap, and report
 * its strides.
 */
package app.animation;

import android.graphics.Bitmap;

public interface FrameBuffer {
    public void clearPixels();
    public void drawPixels(int frameNumber, int frameWidth, Bitmap frameBuffer);

    int getBufferWidth();

    int getBufferHeight();

    int getPixelStride();

    int getFrameStride();
}
