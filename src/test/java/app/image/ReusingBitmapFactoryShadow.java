package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

/**
 * Robolectric's legacy BitmapFactory ignores Options.inBitmap, which the real platform decodes into
 * and Fresco's DefaultDecoder requires. This shadow decodes as before and then copies the result
 * into the reused bitmap, as the platform does.
 */
@Implements(BitmapFactory.class)
public class ReusingBitmapFactoryShadow extends ShadowBitmapFactory {

    @Implementation
    protected static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
        Bitmap decoded = ShadowBitmapFactory.decodeStream(is, outPadding, opts);
        if (decoded == null || opts == null || opts.inBitmap == null || opts.inJustDecodeBounds) {
            return decoded;
        }
        Bitmap target = opts.inBitmap;
        int w = decoded.getWidth();
        int h = decoded.getHeight();
        target.reconfigure(w, h, decoded.getConfig());
        int[] pixels = new int[w * h];
        decoded.getPixels(pixels, 0, w, 0, 0, w, h);
        target.setPixels(pixels, 0, w, 0, 0, w, h);
        return target;
    }
}
