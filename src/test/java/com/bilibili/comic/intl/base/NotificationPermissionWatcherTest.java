package com.bilibili.comic.intl.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import analytics.NeuronClient;
import analytics.NeuronTracker;
import app.codec2.AppNeuronDelegate;
import app.executor.MainThreadExecutor;
import app.codec2.NeuronManager;
import app.context.AppContext;
import app.event.NeuronEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NotificationPermissionWatcherTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.attach(app);
        AppContext.INSTANCE.getPackageName(); // resolved here, on the main thread: a tracker worker asking first would wait for the paused main looper
        NeuronManager.cachedInfo = null;
        NeuronManager.initialize(new AppNeuronDelegate(app));
        NeuronClient.getInstance().context = app;
        NeuronTracker.setInitialized(true);
    }

    private List<String> reported() {
        shadowOf(MainThreadExecutor.handler(1).getLooper()).idle();
        List<String> types = new ArrayList<>();
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            NeuronEvent event = i.getParcelableExtra("com.bilibili.EXTRA_NEURON_DATA");
            assertEquals("bc.push.type.0.click", event.eventId);
            types.add(event.extend.get("type"));
        }
        return types;
    }

    /** The state is seen on the return from the settings (the second resume), reported once. */
    @Test
    public void reportsTheStateOnTheSecondResumeOnly() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        controller.get().getLifecycle().addObserver(new NotificationPermissionWatcher(controller.get()));
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertEquals(List.of(), reported());
        controller.pause().resume();
        assertEquals(List.of("0"), reported());
        controller.pause().resume();
        assertEquals(List.of(), reported());
    }
}
