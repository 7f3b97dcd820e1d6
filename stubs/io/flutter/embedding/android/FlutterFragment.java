/* Stand-in for the Flutter engine (io.flutter is not served): written from the app's callers, enough for its code to run. */
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;
import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformPlugin;

/**
 * Shows an engine in a FlutterView. The engine comes from the host activity (FlutterEngineProvider)
 * or is made here; it is attached to the activity on attach, to the view on start, and Dart runs
 * then if it does not yet.
 */
public class FlutterFragment extends Fragment implements PlatformPlugin.PlatformPluginDelegate, FlutterUiDisplayListener {
    protected static final String ARG_DART_ENTRYPOINT = "dart_entrypoint";
    protected static final String ARG_INITIAL_ROUTE = "initial_route";
    protected static final String ARG_APP_BUNDLE_PATH = "app_bundle_path";
    protected static final String ARG_FLUTTERVIEW_RENDER_MODE = "flutterview_render_mode";
    protected static final String ARG_FLUTTERVIEW_TRANSPARENCY_MODE = "flutterview_transparency_mode";
    protected static final String ARG_SHOULD_ATTACH_ENGINE_TO_ACTIVITY = "should_attach_engine_to_activity";
    protected static final String ARG_DESTROY_ENGINE_WITH_FRAGMENT = "destroy_engine_with_fragment";

    private FlutterEngine flutterEngine;
    private boolean isFlutterEngineFromHost;
    private FlutterView flutterView;
    private PlatformPlugin platformPlugin;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        flutterEngine = provideFlutterEngine(context);
        if (flutterEngine != null) {
            isFlutterEngineFromHost = true;
        } else {
            flutterEngine = new FlutterEngine(context, null, false);
        }
        if (shouldAttachEngineToActivity()) {
            flutterEngine.getActivityControlSurface().attachToActivity(getActivity(), getLifecycle());
        }
        platformPlugin = providePlatformPlugin(getActivity(), flutterEngine);
        configureFlutterEngine(flutterEngine);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        flutterView = new FlutterView(getContext());
        flutterView.addOnFirstFrameRenderedListener(this);
        return flutterView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (flutterView != null && flutterEngine != null) {
            flutterView.attachToFlutterEngine(flutterEngine);
            if (!flutterEngine.getDartExecutor().isExecutingDart()) {
                String bundle = getAppBundlePath();
                flutterEngine.getDartExecutor().executeDartEntrypoint(new DartExecutor.DartEntrypoint(
                        bundle != null ? bundle : FlutterInjector.instance().flutterLoader().findAppBundlePath(),
                        getDartEntrypointFunctionName()));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (flutterEngine != null) {
            flutterEngine.getLifecycleChannel().appIsResumed();
        }
    }

    public void onPostResume() {
        if (platformPlugin != null) {
            platformPlugin.updateSystemUiOverlays();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (flutterEngine != null) {
            flutterEngine.getLifecycleChannel().appIsInactive();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (flutterEngine != null) {
            flutterEngine.getLifecycleChannel().appIsPaused();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (flutterView != null) {
            flutterView.detachFromFlutterEngine();
            flutterView.removeOnFirstFrameRenderedListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (flutterEngine != null) {
            if (shouldAttachEngineToActivity()) {
                Activity activity = getActivity();
                if (activity != null && activity.isChangingConfigurations()) {
                    flutterEngine.getActivityControlSurface().detachFromActivityForConfigChanges();
                } else {
                    flutterEngine.getActivityControlSurface().detachFromActivity();
                }
            }
            if (platformPlugin != null) {
                platformPlugin.destroy();
                platformPlugin = null;
            }
            if (shouldDestroyEngineWithHost()) {
                flutterEngine.destroy();
            }
            flutterEngine = null;
        }
    }

    public void onNewIntent(Intent intent) {
        if (flutterEngine != null) {
            flutterEngine.getActivityControlSurface().onNewIntent(intent);
        }
    }

    /** Dart pops its route ("popRoute" on "flutter/navigation"). */
    public void onBackPressed() {
        if (flutterEngine != null) {
            new MethodChannel(flutterEngine.getDartExecutor(), "flutter/navigation", JSONMethodCodec.INSTANCE)
                    .invokeMethod("popRoute", null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (flutterEngine != null) {
            flutterEngine.getActivityControlSurface().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (flutterEngine != null) {
            flutterEngine.getActivityControlSurface().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    /** True when the engine came from the host activity. */
    public boolean isFlutterEngineInjected() {
        return isFlutterEngineFromHost;
    }

    public FlutterEngine provideFlutterEngine(Context context) {
        FragmentActivity activity = getActivity();
        if (activity instanceof FlutterEngineProvider) {
            return ((FlutterEngineProvider) activity).provideFlutterEngine(activity);
        }
        return null;
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        FragmentActivity activity = getActivity();
        if (activity instanceof FlutterEngineConfigurator) {
            ((FlutterEngineConfigurator) activity).configureFlutterEngine(flutterEngine);
        }
    }

    public PlatformPlugin providePlatformPlugin(Activity activity, FlutterEngine flutterEngine) {
        return activity == null ? null : new PlatformPlugin(activity, flutterEngine.getPlatformChannel(), this);
    }

    public SplashScreen provideSplashScreen() {
        return null;
    }

    public String getDartEntrypointFunctionName() {
        Bundle args = getArguments();
        String entrypoint = args == null ? null : args.getString(ARG_DART_ENTRYPOINT);
        return entrypoint == null ? "main" : entrypoint;
    }

    public String getInitialRoute() {
        Bundle args = getArguments();
        return args == null ? null : args.getString(ARG_INITIAL_ROUTE);
    }

    public String getAppBundlePath() {
        Bundle args = getArguments();
        return args == null ? null : args.getString(ARG_APP_BUNDLE_PATH);
    }

    public boolean shouldAttachEngineToActivity() {
        Bundle args = getArguments();
        return args == null || args.getBoolean(ARG_SHOULD_ATTACH_ENGINE_TO_ACTIVITY, true);
    }

    public boolean shouldDestroyEngineWithHost() {
        Bundle args = getArguments();
        return args != null && args.getBoolean(ARG_DESTROY_ENGINE_WITH_FRAGMENT, !isFlutterEngineFromHost);
    }

    @Override
    public void onFlutterUiDisplayed() {
        FragmentActivity activity = getActivity();
        if (activity instanceof FlutterUiDisplayListener) {
            ((FlutterUiDisplayListener) activity).onFlutterUiDisplayed();
        }
    }

    @Override
    public void onFlutterUiNoLongerDisplayed() {
        FragmentActivity activity = getActivity();
        if (activity instanceof FlutterUiDisplayListener) {
            ((FlutterUiDisplayListener) activity).onFlutterUiNoLongerDisplayed();
        }
    }

    @Override
    public boolean popSystemNavigator() {
        return false;
    }

    /** Builds a FlutterFragment (or a subclass) that shows the host's engine or a new one. */
    public static class NewEngineFragmentBuilder {
        private final Class<? extends FlutterFragment> fragmentClass;
        public String dartEntrypoint = "main";
        public String initialRoute = "/";
        public String appBundlePath = null;
        public RenderMode renderMode = RenderMode.surface;
        public TransparencyMode transparencyMode = TransparencyMode.transparent;
        public boolean shouldAttachEngineToActivity = true;

        public NewEngineFragmentBuilder() {
            this(FlutterFragment.class);
        }

        public NewEngineFragmentBuilder(Class<? extends FlutterFragment> subclass) {
            fragmentClass = subclass;
        }

        protected Bundle createArgs() {
            Bundle args = new Bundle();
            args.putString(ARG_INITIAL_ROUTE, initialRoute);
            args.putString(ARG_APP_BUNDLE_PATH, appBundlePath);
            args.putString(ARG_DART_ENTRYPOINT, dartEntrypoint);
            args.putString(ARG_FLUTTERVIEW_RENDER_MODE, renderMode.name());
            args.putString(ARG_FLUTTERVIEW_TRANSPARENCY_MODE, transparencyMode.name());
            args.putBoolean(ARG_SHOULD_ATTACH_ENGINE_TO_ACTIVITY, shouldAttachEngineToActivity);
            args.putBoolean(ARG_DESTROY_ENGINE_WITH_FRAGMENT, true);
            return args;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterFragment> T build() {
            try {
                T fragment = (T) fragmentClass.getDeclaredConstructor().newInstance();
                fragment.setArguments(createArgs());
                return fragment;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not instantiate FlutterFragment subclass (" + fragmentClass.getName() + ")", e);
            }
        }
    }
}
