package app.pageview;

import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import analytics.NeuronTracker;

/**
 * The page views under way, by event key. Ending one records a page-view event (NeuronTracker's
 * timed event) with its page name, the page opened before it, its open count as load type (0 a
 * fresh open, 1 a return), its duration, extras and start and end times.
 */
public class PageViewRecorder {
    private static final PageViewRecorder INSTANCE = new PageViewRecorder();

    public final Map<String, PageView> activePageViews = new ConcurrentHashMap<>();
    private volatile String lastPageName = "";

    public static PageViewRecorder getInstance() {
        return INSTANCE;
    }

    public static class PageView {
        public final String name;
        @Nullable public final Bundle extras;
        public final int openCount;
        public final String key;
        public String from = "";
        public long start;
        public long startElapsed;

        public PageView(String name, @Nullable Bundle extras, int openCount, String key) {
            this.name = name;
            this.extras = extras;
            this.openCount = openCount;
            this.key = key;
        }
    }

    /** Stamps the start of a page view that was put in activePageViews. */
    public void onPageViewStarted(PageView pageView) {
        pageView.from = lastPageName;
        pageView.start = System.currentTimeMillis();
        pageView.startElapsed = SystemClock.elapsedRealtime();
        lastPageName = pageView.name;
    }

    /** Starts a page view for key; one under way goes on unless replace ends it first. */
    public void startPageView(String key, String name, @Nullable Bundle extras, int openCount, boolean replace) {
        if (activePageViews.containsKey(key)) {
            if (!replace) return;
            endPageView(key);
        }
        PageView pageView = new PageView(name, extras, openCount, key);
        activePageViews.put(key, pageView);
        onPageViewStarted(pageView);
    }

    /** Ends the page view under way for key and records it; nothing for a key without one. */
    public void endPageView(String key) {
        PageView pageView = activePageViews.remove(key);
        if (pageView == null) return;
        long duration = SystemClock.elapsedRealtime() - pageView.startElapsed;
        Map<String, String> extended = new HashMap<>();
        if (pageView.extras != null) {
            for (String name : pageView.extras.keySet()) {
                Object value = pageView.extras.get(name);
                if (value != null) extended.put(name, String.valueOf(value));
            }
        }
        NeuronTracker.logTimedEvent(false, pageView.name, pageView.from, pageView.openCount, duration, extended,
                pageView.start, pageView.start + duration);
    }
}
