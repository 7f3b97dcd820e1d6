/*
 * On each tap, passes the negated current angle to the view's k, so 30 becomes -30, then calls
 * setImageToWrapCropBounds(true).
 */
package app.ucrop.controls;

import android.view.View;

import com.yalantis.ucrop.UCropActivity;

public class ResetRotationClickListener implements View.OnClickListener {

    public final UCropActivity activity;

    public ResetRotationClickListener(UCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.F.k(-activity.F.getCurrentAngle());
        activity.F.setImageToWrapCropBounds(true);
    }
}
