/*
 * Holds the placement and timing of one animation frame: offset, size, duration and a mode value,
 * each set once by the constructor.
 */
package app.animation;

public class FrameInfo {
    public final int durationMs;
    public final int height;
    public final int width;
    public final int xOffset;
    public final int yOffset;


    public FrameInfo(int frameNumber, int xOffset, int yOffset, int width, int height, int durationMs, int blendMode) {
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.width = width;
        this.height = height;
        this.durationMs = durationMs;
        this.disposalMode = blendMode;
    }

    public final int disposalMode;
}
