/* Stand-in for the Flutter engine (io.flutter is not served): written from the app's callers, enough for its code to run. */
package io.flutter.embedding.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.util.GeneratedPluginRegister;

/** An activity whose content is one FlutterFragment (tag "flutter_fragment"), to which it forwards its events. */
public class FlutterFragmentActivity extends FragmentActivity implements FlutterEngineProvider, FlutterEngineConfigurator {
    protected static final int FRAGMENT_CONTAINER_ID = 609893468;
    protected static final String TAG_FLUTTER_FRAGMENT = "flutter_fragment";

    protected FlutterFragment flutterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(FRAGMENT_CONTAINER_ID);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(container);
        ensureFlutterFragmentCreated();
    }

    private void ensureFlutterFragmentCreated() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        flutterFragment = (FlutterFragment) fragmentManager.findFragmentByTag(TAG_FLUTTER_FRAGMENT);
        if (flutterFragment == null) {
            flutterFragment = createFlutterFragment();
            fragmentManager.beginTransaction().add(FRAGMENT_CONTAINER_ID, flutterFragment, TAG_FLUTTER_FRAGMENT).commit();
        }
    }

    protected FlutterFragment createFlutterFragment() {
        FlutterFragment.NewEngineFragmentBuilder builder = new FlutterFragment.NewEngineFragmentBuilder();
        builder.dartEntrypoint = getDartEntrypointFunctionName();
        builder.transparencyMode = getBackgroundMode() == FlutterActivityLaunchConfigs.BackgroundMode.opaque
                ? TransparencyMode.opaque : TransparencyMode.transparent;
        builder.shouldAttachEngineToActivity = shouldAttachEngineToActivity();
        return builder.build();
    }

    protected FlutterActivityLaunchConfigs.BackgroundMode getBackgroundMode() {
        return FlutterActivityLaunchConfigs.BackgroundMode.opaque;
    }

    public String getDartEntrypointFunctionName() {
        return "main";
    }

    public boolean shouldAttachEngineToActivity() {
        return true;
    }

    protected boolean shouldHandleDeeplinking() {
        return false;
    }

    @Override
    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    /** Registers the generated plugins unless the engine came from this activity. */
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        if (flutterFragment != null && flutterFragment.isFlutterEngineInjected()) {
            return;
        }
        GeneratedPluginRegister.registerGeneratedPlugins(flutterEngine);
    }

    @Override
    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (flutterFragment != null) {
            flutterFragment.onPostResume();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (flutterFragment != null) {
            flutterFragment.onNewIntent(intent);
        }
    }

    @Override
    public void onBackPressed() {
        if (flutterFragment != null) {
            flutterFragment.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (flutterFragment != null) {
            flutterFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (flutterFragment != null) {
            flutterFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
