/* Stand-in for uCrop's crop screen (the library is not served): written from the app's caller, it keeps the
   activity's contract. It takes the image at InputUri, cuts the largest centred part of the AspectRatioX:Y
   ratio, scales it down to MaxSizeX × MaxSizeY, writes it as JPEG to OutputUri and answers RESULT_OK with
   OutputUri (and the size); an image it cannot read answers RESULT_CANCELED. No UI: the user accepts at once. */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    static final String EXTRA = "com.yalantis.ucrop.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(EXTRA + "InputUri");
        Uri output = intent.getParcelableExtra(EXTRA + "OutputUri");
        try (InputStream in = getContentResolver().openInputStream(input)) {
            Bitmap source = BitmapFactory.decodeStream(in);
            float ratioX = intent.getFloatExtra(EXTRA + "AspectRatioX", 0f);
            float ratioY = intent.getFloatExtra(EXTRA + "AspectRatioY", 0f);
            int width = source.getWidth();
            int height = source.getHeight();
            if (ratioX > 0 && ratioY > 0) {
                width = Math.min(width, Math.round(height * ratioX / ratioY));
                height = Math.min(height, Math.round(width * ratioY / ratioX));
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, width, height);
            int maxX = intent.getIntExtra(EXTRA + "MaxSizeX", 0);
            int maxY = intent.getIntExtra(EXTRA + "MaxSizeY", 0);
            float scale = 1f;
            if (maxX > 0 && maxY > 0) {
                scale = Math.min(1f, Math.min(maxX / (float) width, maxY / (float) height));
            }
            Bitmap result = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                result.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent()
                    .putExtra(EXTRA + "OutputUri", output)
                    .putExtra(EXTRA + "ImageWidth", result.getWidth())
                    .putExtra(EXTRA + "ImageHeight", result.getHeight()));
        } catch (Exception | OutOfMemoryError e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
