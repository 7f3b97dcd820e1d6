/*
 * Exposes an animated image's frames, size, loop count, per-frame durations and info, opacity and
 * byte size.
 */
package app.animation;

public interface AnimatedImageSource {
    int getFrameCount();

    int getHeight();

    int getLoopCount();

    int getSizeInBytes();

    boolean isOpaque();

    int getWidth();

    FrameBuffer getFrame(int index);

    int[] getFrameDurations();

    FrameInfo getFrameInfo(int index);
}
