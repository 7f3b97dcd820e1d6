/* Stand-in for the Flutter engine (io.flutter is not served): written from the app's callers, enough for its code to run. */
package io.flutter.embedding.android;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Shows an engine's UI. No Dart draws here, so the view stays empty; its first frame counts as
 * rendered once it is attached to an engine that runs Dart and sits in a window.
 */
public class FlutterView extends FrameLayout {
    private FlutterEngine flutterEngine;
    private boolean isFlutterUiDisplayed;
    private final Set<FlutterEngineAttachmentListener> flutterEngineAttachmentListeners = new HashSet<>();
    private final Set<FlutterUiDisplayListener> flutterUiDisplayListeners = new HashSet<>();
    private final FlutterUiDisplayListener flutterUiDisplayListener = new FlutterUiDisplayListener() {
        @Override
        public void onFlutterUiDisplayed() {
            isFlutterUiDisplayed = true;
            for (FlutterUiDisplayListener listener : new HashSet<>(flutterUiDisplayListeners)) {
                listener.onFlutterUiDisplayed();
            }
        }

        @Override
        public void onFlutterUiNoLongerDisplayed() {
            isFlutterUiDisplayed = false;
            for (FlutterUiDisplayListener listener : new HashSet<>(flutterUiDisplayListeners)) {
                listener.onFlutterUiNoLongerDisplayed();
            }
        }
    };

    public FlutterView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void attachToFlutterEngine(FlutterEngine engine) {
        if (flutterEngine == engine) {
            return;
        }
        if (flutterEngine != null) {
            detachFromFlutterEngine();
        }
        Log.v("FlutterView", "Attaching to a FlutterEngine: " + engine);
        flutterEngine = engine;
        engine.getRenderer().startRenderingToSurface(this);
        engine.getRenderer().addIsDisplayingFlutterUiListener(flutterUiDisplayListener);
        for (FlutterEngineAttachmentListener listener : new HashSet<>(flutterEngineAttachmentListeners)) {
            listener.onFlutterEngineAttachedToFlutterView(engine);
        }
        renderFirstFrameWhenReady();
    }

    public void detachFromFlutterEngine() {
        if (flutterEngine == null) {
            return;
        }
        for (FlutterEngineAttachmentListener listener : new HashSet<>(flutterEngineAttachmentListeners)) {
            listener.onFlutterEngineDetachedFromFlutterView();
        }
        flutterEngine.getRenderer().removeIsDisplayingFlutterUiListener(flutterUiDisplayListener);
        flutterEngine.getRenderer().stopRenderingToSurface();
        isFlutterUiDisplayed = false;
        flutterEngine = null;
    }

    public boolean isAttachedToFlutterEngine() {
        return flutterEngine != null;
    }

    public FlutterEngine getAttachedFlutterEngine() {
        return flutterEngine;
    }

    public boolean hasRenderedFirstFrame() {
        return isFlutterUiDisplayed;
    }

    public void addOnFirstFrameRenderedListener(FlutterUiDisplayListener listener) {
        flutterUiDisplayListeners.add(listener);
    }

    public void removeOnFirstFrameRenderedListener(FlutterUiDisplayListener listener) {
        flutterUiDisplayListeners.remove(listener);
    }

    public void addFlutterEngineAttachmentListener(FlutterEngineAttachmentListener listener) {
        flutterEngineAttachmentListeners.add(listener);
    }

    public void removeFlutterEngineAttachmentListener(FlutterEngineAttachmentListener listener) {
        flutterEngineAttachmentListeners.remove(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        renderFirstFrameWhenReady();
    }

    private void renderFirstFrameWhenReady() {
        post(() -> {
            FlutterEngine engine = flutterEngine;
            if (engine != null && isAttachedToWindow() && engine.getDartExecutor().isExecutingDart()) {
                engine.getRenderer().onFirstFrameRendered();
            }
        });
    }

    public interface FlutterEngineAttachmentListener {
        void onFlutterEngineAttachedToFlutterView(FlutterEngine engine);

        void onFlutterEngineDetachedFromFlutterView();
    }
}
