/*
 * Collects an image source, a frame index and bitmap references, then hands clones of them to a
 * new JsonParser and releases its own copies.
 */
package app.animation;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;

import java.util.List;

public class ParserBuilder {
    public final AnimatedImageSource source;
    public int frameIndex;

    public CloseableReference<Bitmap> bitmapRef;

    public List<CloseableReference<Bitmap>> bitmapRefs;

    public ParserBuilder(AnimatedImageSource source) {
        this.source = source;
    }

    /**
     * The finally block closes and clears the builder's references even if construction throws, so
     * a second call passes none.
     */
    public JsonParser createParser() {
        try {
            return new JsonParser(this);
        } finally {
            if (this.bitmapRef != null) {
                this.bitmapRef.close();
            }
            this.bitmapRef = null;
            CloseableReference.closeSafely(this.bitmapRefs);
            this.bitmapRefs = null;
        }
    }
}
