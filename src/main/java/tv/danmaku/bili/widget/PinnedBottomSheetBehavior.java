/*
 * Keeps listed views pinned to the bottom of the visible part of a bottom sheet. After
 * BottomSheetBehavior lays out the sheet, each laid-out pinned view inside it is re-laid. Its
 * bottom edge goes to the peek line when collapsed or to the sheet's bottom when expanded. Its
 * current height and horizontal bounds are kept.
 */
package tv.danmaku.bili.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Iterator;

public class PinnedBottomSheetBehavior extends BottomSheetBehavior<View> {

    /**
     * Views to pin; entries outside the sheet child or not yet laid out are skipped.
     */
    public ArrayList<View> pinnedViews = new ArrayList<>();

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View view, int i) {
        super.onLayoutChild(coordinatorLayout, view, i);
        Iterator<View> it = this.pinnedViews.iterator();
        while (it.hasNext()) {
            View next = it.next();
            if (ViewCompat.isLaidOut(next)) {
                boolean isInsideChild = false;
                // Climbs ancestors until the coordinator or a null parent, marking the view as
                // inside when the sheet child is met.
                ViewParent parent = next.getParent();
                if (parent == view) {
                    isInsideChild = true;
                } else {
                    while (true) {
                        if (parent != coordinatorLayout && parent != null) {
                            if (parent instanceof View) {
                                parent = parent.getParent();
                            }
                            if (parent == view) {
                                isInsideChild = true;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
                if (isInsideChild) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) next.getLayoutParams();
                    // Only the collapsed and expanded states move views; dragging,
                    // settling and any other state leave them where they are. Example: peek 300,
                    // sheet height 800 and bottom margin 16 put the bottom edge at 284.
                    int state = getState();
                    int bottom = 0;
                    // Pin to the bottom of the visible sheet area: peek height when collapsed, full height when expanded
                    if (state == STATE_COLLAPSED) {
                        // The peek height is capped by the sheet height, so a peek taller than the
                        // sheet pins to the sheet bottom.
                        bottom = Math.min(getPeekHeight(), view.getHeight()) - marginLayoutParams.bottomMargin;
                    } else if (state == STATE_EXPANDED) {
                        bottom = view.getHeight() - marginLayoutParams.bottomMargin;
                    }
                    // A result of exactly 0 is treated like the unhandled states, so a visible
                    // height equal to the bottom margin also leaves the view unmoved.
                    if (bottom != 0) {
                        next.layout(next.getLeft(), bottom - next.getHeight(), next.getRight(), bottom);
                    }
                }
            }
        }
        // Returns true in every case, so CoordinatorLayout treats the child as laid out by this
        // behavior.
        return true;
    }

    public PinnedBottomSheetBehavior() {
    }

    public PinnedBottomSheetBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
