package com.bilibili.comic.intl;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.robolectric.shadows.ShadowChoreographer;

/**
 * Vsync by the clock, every 16 ms as on a device: Live2dPlugin's frame callback posts itself each frame, so the main
 * looper is never empty once MainActivity attaches; tests let frames pass instead of idling until empty.
 */
public final class Vsync {
    private Vsync() {
    }

    /** In each test's set-up (Robolectric resets the Choreographer's settings between tests). */
    public static void pace() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /** Device time passes for this many frames, running what falls due. */
    public static void frames(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
    }
}
