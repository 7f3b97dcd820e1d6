/*
 * Keeps a process-wide synchronized set of activity names and logs an activity's simple class name
 * at debug level under the tag "mem".
 */
package app.context;

import android.app.Activity;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ActivityTracker {
	public static final Set<String> activities = Collections.synchronizedSet(new HashSet<String>());

	public static void logActivity(Activity activity) {
		Log.d("mem", "Activity: " + activity.getClass().getSimpleName());
		activity.getBaseContext();
	}
}
