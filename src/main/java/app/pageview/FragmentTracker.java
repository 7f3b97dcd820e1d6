/*
 * Reports fragment page views to PageViewRecorder for fragments that implement TrackablePage. It
 * keeps a per-event-key count in pageCounts that is 0 until the first visible report and 1
 * afterwards. isHiddenInHierarchy tells whether a fragment or any of its ancestors is hidden.
 */
package app.pageview;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

public class FragmentTracker extends FragmentManager.FragmentLifecycleCallbacks {

    public Map<String, Integer> pageCounts;

    public FragmentTracker() {
        pageCounts = new HashMap<>();
    }

    public final String getPageName(Fragment fragment) {
        if (fragment instanceof TrackablePage)
            return ((TrackablePage) fragment).getPageName();
        return "";
    }

    public void reportFragmentVisibility(@Nullable Fragment fragment, boolean visible, boolean showUp) {
        if (!(fragment instanceof TrackablePage))
            return;
        TrackablePage trackableActivity = (TrackablePage) fragment;
        if (!trackableActivity.shouldTrack())
            return;
        String pageName = trackableActivity.getPageName();
        Bundle extras = trackableActivity.getExtras();
        if (TextUtils.isEmpty(pageName) || pageCounts == null)
            return;
        String eventKey = PageViewTracker.buildEventKey(fragment, pageName);
        int openCount = pageCounts.get(eventKey) == null ? 0 : pageCounts.get(eventKey);
        if (visible) {
            if (showUp) {
                // showUp forces load type 0; otherwise the stored count is passed, so a first
                // appearance sends 0 and later ones send 1.
                PageViewRecorder.getInstance().startPageView(eventKey, pageName, extras, 0, false);
            } else {
                PageViewRecorder.getInstance().startPageView(eventKey, pageName, extras, openCount, false);
            }
            if (openCount != 1)
                pageCounts.put(eventKey, 1);
        } else {
            // Hiding does not reset pageCounts, so the entry stays 1 for later appearances.
            PageViewRecorder.getInstance().endPageView(eventKey);
        }
    }

    /**
     * A null fragment counts as hidden; otherwise the check recurses up the parents, so a visible
     * child under a hidden parent returns true.
     */
    public final boolean isHiddenInHierarchy(Fragment fragment) {
        if (fragment == null)
            return true;
        Fragment parentFragment = fragment.getParentFragment();
        if (parentFragment == null)
            return fragment.isHidden();
        else
            return fragment.isHidden() || isHiddenInHierarchy(fragment.getParentFragment());
    }
}
