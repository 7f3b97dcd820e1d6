// Stand-in for Firebase Analytics (no Play services or analytics service here): one instance per
// process that keeps the events logged to it, in order; nothing is sent anywhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    public static final class Event {
        public static final String SELECT_ITEM = "select_item";

        private Event() {
        }
    }

    private static FirebaseAnalytics instance;

    /** The events logged so far, each as its name and parameters. */
    public final List<Object[]> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (events) {
            events.add(new Object[]{name, params});
        }
    }
}
