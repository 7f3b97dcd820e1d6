/*
 * Loads a URL into an image view through Fresco: a StaticImageView takes the URI directly, any
 * other DraweeView gets a new controller, and views outside the Drawee family are rejected with an
 * error.
 */
package app.image;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bilibili.lib.image.drawee.StaticImageView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.DraweeView;

public class DraweeImageLoader extends ImageLoader {

    @Override
    public void loadImage(@Nullable String url, ImageView imageView) {
        if (imageView instanceof DraweeView) {
            // A null or empty url becomes a null URI rather than being passed to Uri.parse.
            Uri uri = TextUtils.isEmpty(url) ? null : Uri.parse(url);
            if (imageView instanceof StaticImageView) {
                // Its own setImageURI builds the request with the view's size and quality.
                imageView.setImageURI(uri);
                return;
            }
            DraweeView<?> draweeView = (DraweeView<?>) imageView;
            // Passing the current controller lets Fresco reuse it instead of building a fresh one
            // on every call.
            draweeView.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setOldController(draweeView.getController())
                    .build());
        } else {
            throw new IllegalAccessError("imageView must instanceof GenericDraweeView !!!");
        }
    }
}
