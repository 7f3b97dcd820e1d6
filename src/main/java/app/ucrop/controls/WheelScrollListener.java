/*
 * Maps wheel callbacks onto the view. b passes delta / 42 to k, so a delta of 84 sends 2. a calls
 * setImageToWrapCropBounds(true), and c calls i().
 */
package app.ucrop.controls;

import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView;

public class WheelScrollListener implements HorizontalProgressWheelView.a_2 {

    public final UCropActivity activity;

    public WheelScrollListener(UCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.F.setImageToWrapCropBounds(true);
    }

    @Override
    public void b(float delta, float total) {
        activity.F.k(delta / 42.0F);
    }

    @Override
    public void c() {
        activity.F.i();
    }
}
