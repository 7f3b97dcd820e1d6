/*
 * Keeps one process-wide loader, created lazily as a DraweeImageLoader with double-checked
 * locking; the volatile field makes a fully built instance visible to other threads.
 */
package app.image;

import android.widget.ImageView;

import androidx.annotation.Nullable;

@Deprecated
public abstract class ImageLoader {

    /**
     * Public and writable, so other code can assign its own loader, which getInstance then returns
     * instead of creating one.
     */
    @Nullable
    public static volatile ImageLoader instance;

    public static final ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new DraweeImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing in the base class; subclasses supply the loading.
     */
    public void loadImage(@Nullable String url, ImageView imageView) {}
}
