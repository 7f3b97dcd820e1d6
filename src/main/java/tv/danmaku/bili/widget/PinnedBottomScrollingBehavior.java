/*
 * Keeps chosen views at the visible bottom of a scrolling content child that sits below an app bar
 * in a CoordinatorLayout. After the base behavior places the child, layoutPinnedViews reads the
 * app bar's current offset and total scroll range. It then re-lays each pinned descendant so its
 * bottom edge rises by the range still unscrolled. It runs on every layout of the child and every
 * time the dependency moves, so pinned views follow the collapsing header.
 */
package tv.danmaku.bili.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.bilibili.comic.intl.R;
import com.google.android.material.appbar.AppBarLayout;

import view.tree.ViewTreeDumper;

import app.interceptor.RequestCacheConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public class PinnedBottomScrollingBehavior extends AppBarLayout.ScrollingViewBehavior {

    /**
     * Views to keep pinned; an entry is moved only if it is laid out, is not an AppBarLayout and
     * has the attached child among its ancestors.
     */
    public ArrayList<View> pinnedViews = new ArrayList<>();

    /**
     * Places the pinned views at the bottom of their parent, shifted by the app bar offset.
     * Returns true when the dependency is driven by an AppBarLayout.Behavior.
     */
    public final boolean layoutPinnedViews(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View view, @NonNull View view2) {
        int i;
        int i2;
        // Offset and scroll range both stay 0 when the dependency is neither driven by
        // AppBarLayout.Behavior nor an AppBarLayout, so pinned views then sit at their parent's
        // bottom minus the margin.
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) view2.getLayoutParams()).getBehavior();
        boolean z = false;
        if (behavior instanceof AppBarLayout.Behavior) {
            i = ((AppBarLayout.Behavior) behavior).getTopAndBottomOffset();
            z = true;
        } else {
            i = 0;
        }
        if (view2 instanceof AppBarLayout) {
            i2 = ((AppBarLayout) view2).getTotalScrollRange();
        } else {
            i2 = 0;
        }
        Iterator<View> it = this.pinnedViews.iterator();
        while (it.hasNext()) {
            View next = it.next();
            // AppBarLayout entries are skipped, and an entry must also be laid out.
            if (!(next instanceof AppBarLayout) && ViewCompat.isLaidOut(next)) {
                // Walks up the parent chain, stopping at the coordinator or a null parent, to
                // learn whether the view lies inside the child; views elsewhere are left alone.
                boolean z2 = false;
                ViewParent parent = next.getParent();
                if (parent == view) {
                    z2 = true;
                } else {
                    while (true) {
                        if (parent != coordinatorLayout && parent != null) {
                            if (parent instanceof View) {
                                parent = parent.getParent();
                            }
                            if (parent == view) {
                                z2 = true;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
                if (z2) {
                    View view3 = (View) next.getParent();
                    if (view3 != null) {
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) next.getLayoutParams();
                        next.offsetTopAndBottom(i);
                        // The offset runs from 0 down to minus the range, so i2 + i is the range
                        // still unscrolled. Example: parent height 1000, range 200, offset -50 and
                        // margin 16 give a bottom of 1000 - 150 - 16 = 834.
                        int height = (view3.getHeight() - (i2 + i)) - marginLayoutParams.bottomMargin;
                        // The top sits the view's current height above that
                        // bottom edge.
                        next.layout(next.getLeft(), height - next.getHeight(), next.getRight(), height);
                    }
                }
            }
        }
        // True only for an AppBarLayout.Behavior dependency; onLayoutChild uses this to stop after
        // the first such dependency.
        return z;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View view, @NonNull View view2) {
        // The result of super is dropped and false is returned, so CoordinatorLayout is told the
        // child itself did not move, even when pinned views did.
        super.onDependentViewChanged(coordinatorLayout, view, view2);
        layoutPinnedViews(coordinatorLayout, view, view2);
        return false;
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View view, int i) {
        try {
            super.onLayoutChild(coordinatorLayout, view, i);
        } catch (IllegalStateException e) {
            // Dump the view tree of the failing child before rethrowing
            if (Intrinsics.areEqual(RequestCacheConfig.Companion.getEnabled().getOrPut("ff_report_pinned_illegal", Boolean.TRUE), Boolean.TRUE)) {
                ArrayList arrayList = new ArrayList();
                StringBuilder sb = new StringBuilder();
                int i2 = 0;
                for (int i3 = 0; i3 <= 0; i3++) {
                    sb.append("   ");
                }
                sb.append("->");
                arrayList.add(sb + " " + view);
                if (view instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) view;
                    int childCount = viewGroup.getChildCount();
                    if (childCount >= 0) {
                        // Visits indices 0 through childCount inclusive; getChildAt returns null
                        // for the last index, and the null check skips it.
                        while (true) {
                            View childAt = viewGroup.getChildAt(i2);
                            if (childAt != null) {
                                ViewTreeDumper.INSTANCE.dumpTree(childAt, arrayList, 0 + 1);
                            }
                            int i4 = i2 + 1;
                            if (i2 == childCount) {
                                break;
                            }
                            i2 = i4;
                        }
                    }
                }
                StringBuilder sb2 = new StringBuilder();
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    sb2.append((String) it.next());
                    sb2.append("\n");
                }
                HashMap hashMap = new HashMap();
                String sb3 = sb2.toString();
                hashMap.put("view_tree", sb3);
            }
            throw e;
        }
        // Re-lays pinned views against each dependency in order, stopping at the first driven by
        // AppBarLayout.Behavior; true is returned either way, telling CoordinatorLayout the child
        // was laid out here.
        List<View> dependencies = coordinatorLayout.getDependencies(view);
        int size = dependencies.size();
        for (int i5 = 0; i5 < size; i5++) {
            if (layoutPinnedViews(coordinatorLayout, view, dependencies.get(i5))) {
                return true;
            }
        }
        return true;
    }

    @Override
    public boolean onMeasureChild(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View view, int i, int i2, int i3, int i4) {
        // Only a FrameLayout tagged with the main_content_layout string is changed. Its left, top
        // and right padding become 0, and its bottom padding becomes the platform
        // status_bar_height dimension, or 0 if that resource is missing. This happens before super
        // measures, so the measure includes it.
        if ((view instanceof FrameLayout) && TextUtils.equals(coordinatorLayout.getContext().getString(R.string.main_content_layout), (CharSequence) view.getTag())) {
            Context context = coordinatorLayout.getContext();
            int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int i5 = 0;
            if (identifier > 0) {
                i5 = context.getResources().getDimensionPixelSize(identifier);
            }
            view.setPadding(0, 0, 0, i5);
        }
        return super.onMeasureChild(coordinatorLayout, view, i, i2, i3, i4);
    }

    public PinnedBottomScrollingBehavior() {
    }

    /**
     * Constructor CoordinatorLayout calls when the behavior is named in a layout attribute.
     */
    public PinnedBottomScrollingBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
