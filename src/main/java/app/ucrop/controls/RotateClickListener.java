/*
 * On each tap, passes a fixed 90 to the view's k and then calls setImageToWrapCropBounds(true) on
 * the same view.
 */
package app.ucrop.controls;

import android.view.View;

import com.yalantis.ucrop.UCropActivity;

public class RotateClickListener implements View.OnClickListener {

    public final UCropActivity activity;

    public RotateClickListener(UCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.F.k(90);
        activity.F.setImageToWrapCropBounds(true);
    }
}
