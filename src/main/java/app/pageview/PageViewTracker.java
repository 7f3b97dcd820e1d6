/*
 * Process-wide entry point for page-view tracking: a lazily created singleton holding the
 * ActivityTracker and the listener lists, plus static helpers. buildEventKey makes the key that
 * the activity and fragment trackers pass to PageViewRecorder. startReport and endReport start and
 * end page views by taking that key directly from the caller. dispatchEventId logs an event id and
 * fans it out to the registered receivers.
 */
package app.pageview;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.util.StringUtils;
import app.log2.Logger2;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PageViewTracker {

    @Nullable
    public static volatile PageViewTracker instance;

    public List<PageNameListener> pageNameListeners;
    public List<EventReceiver> eventReceivers;
    public ActivityTracker activityTracker;

    public PageViewTracker() {
        pageNameListeners = new CopyOnWriteArrayList<>();
        eventReceivers = new CopyOnWriteArrayList<>();
        activityTracker = new ActivityTracker();
    }

    public static PageViewTracker getInstance() {
        // Double-checked locking: the volatile field makes the instance built inside the lock
        // visible to threads that skip the lock.
        if (instance == null) {
            synchronized (PageViewTracker.class) {
                if (instance == null) {
                    instance = new PageViewTracker();
                }
            }
        }
        return instance;
    }

    public static String buildEventKey(Object object, String pageName) {
        // With no object, the key is the page name alone. Otherwise a non-null page id, or else
        // the object's hash code, is joined to the name through StringUtils.concat. Two instances
        // with one page name therefore get separate keys unless their ids coincide.
        if (object == null)
            return pageName;
        String id;
        if (object instanceof TrackablePage && ((TrackablePage) object).getPageId() != null) {
            id = ((TrackablePage) object).getPageId();
        } else
            id = String.valueOf(object.hashCode());
        return StringUtils.concat(pageName, id);
    }

    /** A Flutter page shows (pageResume): its page view starts under its event key. */
    public static void startReport(String eventId, int loadType, String eventKey, @Nullable Map<String, String> extras) {
        Bundle bundle = new Bundle();
        if (extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        PageViewRecorder.getInstance().startPageView(eventKey, eventId, bundle, loadType, false);
    }

    /** A Flutter page hides (pagePaused): the page view under its event key ends and is recorded. */
    public static void endReport(String eventId, int loadType, String eventKey, @Nullable Map<String, String> extras) {
        PageViewRecorder.getInstance().endPageView(eventKey);
    }

    public void dispatchEventId(@Nullable String event_id) {
        Logger2.log("PageViewTracker", "on receive current event_id: " + event_id);
        // The copy-on-write list lets receivers be added or removed during this loop without a
        // ConcurrentModificationException.
        for (EventReceiver eventReceiver : eventReceivers) {
            if (eventReceiver != null) {
                eventReceiver.onEventId(event_id);
            }
        }
    }

    public interface PageNameListener {
        void onPageName(String pageName);
    }

    public interface EventReceiver {
        void onEventId(@Nullable String event_id);
    }

}
