/* Stand-in for the Flutter engine (io.flutter is not served): written from the app's callers, enough for its code to run. */
package io.flutter.embedding.engine.renderer;

import android.graphics.SurfaceTexture;

import io.flutter.view.TextureRegistry;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/** Draws nothing: it keeps the surface it renders to (the view showing it) and tells when a frame is shown. */
public class FlutterRenderer implements TextureRegistry {
    /** What the engine renders to; non-null while a FlutterView shows this engine. */
    private Object surface;
    private boolean isDisplayingFlutterUi;
    private final Set<FlutterUiDisplayListener> listeners = new HashSet<>();
    private final AtomicLong nextTextureId = new AtomicLong(0L);

    public void startRenderingToSurface(Object renderSurface) {
        surface = renderSurface;
    }

    public void stopRenderingToSurface() {
        surface = null;
        if (isDisplayingFlutterUi) {
            isDisplayingFlutterUi = false;
            for (FlutterUiDisplayListener listener : new HashSet<>(listeners)) {
                listener.onFlutterUiNoLongerDisplayed();
            }
        }
    }

    /** The first frame reached the surface. */
    public void onFirstFrameRendered() {
        if (surface == null || isDisplayingFlutterUi) {
            return;
        }
        isDisplayingFlutterUi = true;
        for (FlutterUiDisplayListener listener : new HashSet<>(listeners)) {
            listener.onFlutterUiDisplayed();
        }
    }

    public boolean isDisplayingFlutterUi() {
        return isDisplayingFlutterUi;
    }

    public void addIsDisplayingFlutterUiListener(FlutterUiDisplayListener listener) {
        listeners.add(listener);
        if (isDisplayingFlutterUi) {
            listener.onFlutterUiDisplayed();
        }
    }

    public void removeIsDisplayingFlutterUiListener(FlutterUiDisplayListener listener) {
        listeners.remove(listener);
    }

    @Override
    public SurfaceTextureEntry createSurfaceTexture() {
        final SurfaceTexture texture = new SurfaceTexture(0);
        final long id = nextTextureId.getAndIncrement();
        return new SurfaceTextureEntry() {
            @Override
            public SurfaceTexture surfaceTexture() {
                return texture;
            }

            @Override
            public long id() {
                return id;
            }

            @Override
            public void release() {
                texture.release();
            }
        };
    }
}
