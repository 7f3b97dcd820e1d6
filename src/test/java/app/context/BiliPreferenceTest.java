package app.context;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "bili_preference" instance: registered on the main thread, whichever thread asked first. */
@RunWith(RobolectricTestRunner.class)
public class BiliPreferenceTest {

    @Test
    public void instanceAskedOffTheMainThreadIsRegisteredOnItAndReused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.INSTANCE.getListenerHolder().getValues().remove("instance.bili_preference");
        ExecutorService worker = Executors.newSingleThreadExecutor();
        BiliPreference first = worker.submit(() -> BiliPreference.getInstance(app)).get();
        worker.shutdown();
        assertNotNull(first);
        // the registration waits for the main thread
        assertNull(AppContext.INSTANCE.getListenerHolder().getValues().get("instance.bili_preference"));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first, BiliPreference.getInstance(app));
    }
}
