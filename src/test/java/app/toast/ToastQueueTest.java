package app.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import app.runtime.Foundation;
import app.util.ui.ToastUtil;
import app.util2.ToastUtils;

@RunWith(RobolectricTestRunner.class)
public class ToastQueueTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Foundation.instance = new Foundation(app, app.getSharedPreferences("foundation", 0), new Foundation.ErrorReporter());
        app.registerActivityLifecycleCallbacks(ToastManager.manager.tracker);
        ToastManager.manager.tracker.currentActivity = null;
    }

    private static String latestText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast.getView() != null ? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void toastsShowInTurnEachForItsDuration() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToastUtils.showToast(activity, "first", Toast.LENGTH_SHORT);
        ToastUtils.showToast(activity, "second", Toast.LENGTH_LONG);
        ToastUtil.showToast("third", Toast.LENGTH_SHORT);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("first", latestText());

        // a custom toast holds the queue 300 ms beyond its platform duration
        ShadowLooper.idleMainLooper(2299, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1, ShadowToast.shownToastCount());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("second", latestText());

        ShadowLooper.idleMainLooper(3799, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(2, ShadowToast.shownToastCount());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("third", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customToastWaitsForAnActivityToResume() {
        ToastUtils.showToast(app, "later", Toast.LENGTH_SHORT);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(0, ShadowToast.shownToastCount());

        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("later", latestText());
    }

    @Test
    public void withNotificationsOffBeforeAndroidQTheToastShowsInTheWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            ToastUtils.showToast(activity, "window", Toast.LENGTH_SHORT);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(0, ShadowToast.shownToastCount());
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl windows = Shadow.extract(wm);
        List<View> views = windows.getViews();
        View toastView = views.get(views.size() - 1);
        assertEquals("window", ((TextView) toastView).getText().toString());

        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(!windows.getViews().contains(toastView));
    }
}
