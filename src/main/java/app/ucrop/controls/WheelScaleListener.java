package app.ucrop.controls;

import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView;

public class WheelScaleListener implements HorizontalProgressWheelView.a_2 {
    public final UCropActivity activity;

    public WheelScaleListener(UCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        this.activity.F.setImageToWrapCropBounds(true);
    }

    @Override
    public void b(float delta, float total) {
        if (delta > 0.0F) {
            GestureCropImageView view = this.activity.F;
            float currentScale = view.getCurrentScale();
            // The step is (max - min) / 15000 per unit of delta. With max 10, min 1, delta 100 and
            // current 2, the target is 2.06, which is passed to l as an absolute scale.
            view.l((activity.F.getMaxScale() - activity.F.getMinScale()) / 15000.0F * delta + currentScale, view.I.centerX(), view.I.centerY());
        } else {
            GestureCropImageView view = this.activity.F;
            float currentScale = view.getCurrentScale();
            float targetScale = (activity.F.getMaxScale() - activity.F.getMinScale()) / 15000.0F * delta + currentScale;
            float centerX = view.I.centerX();
            float centerY = view.I.centerY();
            // Zooming out never goes below the minimum scale.
            if (targetScale >= view.getMinScale()) {
                // f receives a ratio rather than a target: a current scale of 2 and a target of
                // 1.94 give 0.97.
                view.f(targetScale / view.getCurrentScale(), centerX, centerY);
            }
        }
    }

    @Override
    public void c() {
        this.activity.F.i();
    }
}
