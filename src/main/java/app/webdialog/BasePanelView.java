/*
 * Abstract panel view that keeps its host activity and a version string; subclasses say through
 * isActive whether they are active.
 */
package app.webdialog;

import android.app.Activity;
import android.widget.FrameLayout;

public abstract class BasePanelView extends FrameLayout {
    public static final int DEFAULT_FLAG = 0;
    public Activity activity;
    public final String version;

    public BasePanelView(Activity activity, String version) {
        super(activity);
        this.activity = activity;
        this.version = version;
    }

    public boolean isVersionOne() {
        // A null version returns false, not an exception.
        return "v1".equals(this.version);
    }

    public abstract boolean isActive();
}
