package com.bilibili.comic.intl.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import com.bilibili.comic.intl.MainActivity;
import com.bilibili.comic.intl.Vsync;
import com.bilibili.comic.intl.scheme.DispatchActivity;

import app.codec2.AppNeuronDelegate;
import app.codec2.NeuronManager;
import app.context.AppContext;
import app.google.GoogleApps;
import app.router.RouterStart;
import app.util.WireFormatUtil;
import json2.DeepLinkRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What MainActivity's observers do as it starts: the Play services guide and the deferred deep link. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityGoogleTest {
    private Application app;
    private SharedPreferences deepLinks;

    @Before
    public void setUp() {
        Vsync.pace();
        app = RuntimeEnvironment.getApplication();
        RouterStart.INSTANCE.start(app);
        AppContext.attach(app);
        NeuronManager.cachedInfo = null;
        NeuronManager.initialize(new AppNeuronDelegate(app));
        WireFormatUtil.getSharedPreferences(null).edit().remove("GooglePlayServicesAvailableChecked").commit();
        deepLinks = app.getSharedPreferences("google.analytics.deferred.deeplink.prefs", 0);
        deepLinks.edit().clear().commit();
    }

    @After
    public void tearDown() {
        DeepLinkRoutes.INSTANCE.setMainActivity(null);
    }

    private MainActivity start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Vsync.frames(2);
        return controller.get();
    }

    @Test
    public void missingPlayServicesShowTheGuideOnceAndItsInstallButtonAsksForThem() {
        GoogleApps.INSTANCE.install(GoogleApps.PLAY_STORE);
        start();
        AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        guide.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Vsync.frames(2);
        assertTrue(!guide.isShowing());
        // Play services' own dialog: its button opens the store's page of Play services.
        android.app.AlertDialog install = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(install.isShowing());
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Vsync.frames(2);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("com.google.android.gms", store.getData().getQueryParameter("id"));

        ShadowDialog.reset();
        start();
        assertNull("checked once", ShadowDialog.getLatestDialog());
    }

    @Test
    public void storedDeferredLinkIsRoutedWhenTheHostStarts() {
        GoogleApps.INSTANCE.install(GoogleApps.PLAY_SERVICES, GoogleApps.PLAY_STORE);
        deepLinks.edit().putString("deeplink", "bilicomics://detail/5").commit();
        MainActivity main = start();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(DispatchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("bilicomics://detail/5", started.getDataString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void linkStoredWhileTheHostRunsIsRoutedOnce() {
        GoogleApps.INSTANCE.install(GoogleApps.PLAY_SERVICES, GoogleApps.PLAY_STORE);
        MainActivity main = start();
        assertNull(shadowOf(main).getNextStartedActivity());
        deepLinks.edit().putString("deeplink", "bilicomics://reader/1/2").commit();
        Vsync.frames(2);
        assertEquals("bilicomics://reader/1/2", shadowOf(main).getNextStartedActivity().getDataString());
        deepLinks.edit().putString("deeplink", "bilicomics://detail/9").commit();
        Vsync.frames(2);
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
