/*
 * Turns activity lifecycle callbacks into page-view start and end events for activities that
 * implement TrackablePage. On creation it attaches the shared FragmentTracker to the activity's
 * fragment manager and seeds the activity's open count at 0. Resume and pause both go through
 * reportVisibility, which either starts a page view in PageViewRecorder or ends one. Destruction
 * detaches the fragment tracker and drops the count.
 */
package app.pageview;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Maps an event key to an open count. The count is 0 from creation until the first resume and
     * 1 from a pause until the next resume. The key is absent while the page is in front and after
     * destruction.
     */
    public Map<String, Integer> openCounts;
    public FragmentTracker fragmentTracker;

    public ActivityTracker() {
        openCounts = new HashMap<>();
        fragmentTracker = new FragmentTracker();
    }

    /**
     * Returns an empty string for activities that are not TrackablePage, which the resume and
     * pause handlers treat as untracked.
     */
    public final String getPageName(Activity activity) {
        if (activity instanceof TrackablePage)
            return ((TrackablePage) activity).getPageName();
        return "";
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof FragmentActivity) {
            FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
            // The true flag also registers the tracker for fragments in child fragment managers,
            // so nested fragments reach it.
            manager.registerFragmentLifecycleCallbacks(fragmentTracker, true);
        }

        if (activity instanceof TrackablePage) {
            String pageName = this.getPageName(activity);
            if (!TextUtils.isEmpty(pageName) && openCounts != null)
                openCounts.put(PageViewTracker.buildEventKey(activity, pageName), 0);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!TextUtils.isEmpty(this.getPageName(activity)))
            this.reportVisibility(activity, true);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (!TextUtils.isEmpty(this.getPageName(activity)))
            this.reportVisibility(activity, false);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A null fragmentTracker returns before the openCounts cleanup as well, leaving the
        // activity's count in the map.
        if (fragmentTracker == null)
            return;
        if (activity instanceof FragmentActivity) {
            FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
            manager.unregisterFragmentLifecycleCallbacks(fragmentTracker);
        }
        if (!(activity instanceof TrackablePage)
                || openCounts == null)
            return;
        String pageName = this.getPageName(activity);
        if (TextUtils.isEmpty(pageName))
            return;
        openCounts.remove(PageViewTracker.buildEventKey(activity, pageName));
    }

    public final void reportVisibility(Activity activity, boolean visible) {
        if (!(activity instanceof TrackablePage))
            return;
        TrackablePage trackableActivity = (TrackablePage) activity;
        if (!trackableActivity.shouldTrack())
            return;
        String pageName = trackableActivity.getPageName();
        Bundle extras = trackableActivity.getExtras();
        if (TextUtils.isEmpty(pageName) || openCounts == null)
            return;
        String eventKey = PageViewTracker.buildEventKey(activity, pageName);
        // A missing key reads as 0, the same value a freshly created activity was seeded with.
        int openCount = openCounts.get(eventKey) == null ? 0 : openCounts.get(eventKey);
        if (visible) {
            PageViewRecorder recorder = PageViewRecorder.getInstance();
            // Only start a page view that is not already being recorded
            if (!recorder.activePageViews.containsKey(eventKey)) {
                PageViewRecorder.PageView pageView = new PageViewRecorder.PageView(pageName, extras, openCount, eventKey);
                recorder.activePageViews.put(eventKey, pageView);
                recorder.onPageViewStarted(pageView);
            }
            // Removing the key here means the next pause finds no entry, reads 0 and writes 1.
            openCounts.remove(eventKey);
        } else {
            PageViewRecorder.getInstance().endPageView(eventKey);
            // Trace: create puts 0, the first resume starts a view with count 0 and removes the
            // key, pause writes 1, and the next resume starts a view with count 1.
            if (openCount != 1)
                openCounts.put(eventKey, 1);
        }
    }
}
