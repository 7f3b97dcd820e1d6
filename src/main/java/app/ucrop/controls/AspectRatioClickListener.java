/*
 * Handles taps on an aspect-ratio option. The tapped group's first child supplies the ratio, which
 * is applied to the crop view before the image is refit to the crop bounds. The selection then
 * moves so that the tapped group is the one selected among activity.N.
 */
package app.ucrop.controls;

import android.view.View;
import android.view.ViewGroup;

import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.widget.AspectRatioTextView;

import cropview.CropView;

public class AspectRatioClickListener implements View.OnClickListener {

    public final UCropActivity activity;

    public AspectRatioClickListener(UCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CropView cropView = this.activity.F;
        ViewGroup rgView = (ViewGroup) v;
        AspectRatioTextView targetView = (AspectRatioTextView) rgView.getChildAt(0);
        if (v.isSelected()) {
            // Tapping the selected ratio again swaps its x and y values.
            if (targetView.w != 0.0f) {
                float e = targetView.y;
                targetView.y = targetView.z;
                targetView.z = e;
                targetView.w = targetView.y / targetView.z;
            }
            targetView.b();
        }
        cropView.setTargetAspectRatio(targetView.w);
        activity.F.setImageToWrapCropBounds(true);
        // The loop runs only for a group that was not already selected, and it leaves exactly the
        // tapped view selected.
        if (!v.isSelected()) {
            for (ViewGroup item : activity.N) {
                item.setSelected(item == v);
            }
        }
    }
}
