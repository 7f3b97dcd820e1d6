package com.bilibili.comic.intl.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.bilibili.comic.intl.MainActivity;
import com.bilibili.comic.intl.flutter.channels.model.FlutterMainEvent;
import com.bilibili.flutter.plugins.phoenix.PageRequest;

import java.time.Duration;
import java.util.Map;

import json2.DeepLinkRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A deep link as another app or a notification sends it, with no MainActivity running. */
@RunWith(RobolectricTestRunner.class)
public class DispatchActivityTest {

    @Before
    public void setUp() {
        DeepLinkRoutes.INSTANCE.setMainActivity(null);
        DeepLinkRoutes.INSTANCE.setPhoenixPlugin(null);
        DeepLinkRoutes.INSTANCE.setMainEvent(null);
    }

    private DispatchActivity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        DispatchActivity activity = Robolectric.buildActivity(DispatchActivity.class, intent).setup().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        return activity;
    }

    private static void assertRoute(String name, String arguments) {
        PageRequest request = DeepLinkRoutes.INSTANCE.getPhoenixPlugin();
        assertEquals(name, request.name);
        assertEquals(arguments, request.arguments.toString());
        assertNull(DeepLinkRoutes.INSTANCE.getMainEvent());
    }

    private static Map<?, ?> mainEvent(String action) {
        FlutterMainEvent event = DeepLinkRoutes.INSTANCE.getMainEvent();
        assertEquals(action, event.action);
        assertNull(DeepLinkRoutes.INSTANCE.getPhoenixPlugin());
        return event.args;
    }

    @Test
    public void tabLinkParksAJumpEventWithItsQueryAndFinishesAfterTheDelay() {
        DispatchActivity activity = open("bilicomics://library?from=push&from=mail");
        assertEquals(Map.of("page", "bookshelves", "from", "push"), mainEvent("jump"));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DispatchActivity.DELAY));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void readerAndDetailLinksOpenTheirFlutterRoutes() {
        open("bilicomics://reader/12/34");
        assertRoute("/flutter/reader", "{\"comicId\":\"12\",\"epId\":\"34\"}");
        open("bilicomics://detail/5");
        assertRoute("/flutter/detail", "{\"comicId\":\"5\"}");
    }

    @Test
    public void otherAppLinksBecomeFlutterPaths() {
        // Neither a tab nor the reader (no episode): the generic rewrite takes it.
        open("bilicomics://settings/content_language");
        assertRoute("/flutter/settings/content_language", "{}");
        open("bilicomics://reader/12");
        assertRoute("/flutter/reader/12", "{}");
    }

    @Test
    public void webLinkParksAnOpenPageEvent() {
        open("https://example.org/a?b=1");
        assertEquals(Map.of("url", "https://example.org/a?b=1"), mainEvent("open_page"));
    }

    @Test
    public void unknownSchemeOnlyStartsMainActivityAndFinishesAtOnce() {
        DispatchActivity activity = open("mailto:someone@example.org");
        assertTrue(activity.isFinishing());
        assertNull(DeepLinkRoutes.INSTANCE.getPhoenixPlugin());
        assertNull(DeepLinkRoutes.INSTANCE.getMainEvent());
    }
}
