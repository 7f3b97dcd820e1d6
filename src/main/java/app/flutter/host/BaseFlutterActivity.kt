/*
 * Hosts a Flutter engine obtained from EngineManager under "main" and shows a
 * PhoenixFlutterFragment built from the PageRequest that the launching intent resolves to.
 * provideFlutterEngine records this activity in the engine holder and keeps a Closeable binding,
 * which onDestroy closes. configureFlutterEngine makes sure PhoenixPlugin is present, because the
 * fragment's router lookups throw without it. Routes that arrive later go through
 * pushRouteIfReady. It either sends them over the router channel or queues them on the fragment
 * until the fragment's initial route has been pushed. Back presses go to the native back stack
 * first and then to the fragment.
 */
package app.flutter.host

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import app.nav.PermissionNavigator
import com.bilibili.flutter.plugins.phoenix.NativePageHandler
import com.bilibili.flutter.plugins.phoenix.PageRequest
import com.bilibili.flutter.plugins.phoenix.PhoenixPlugin
import io.flutter.embedding.android.FlutterActivityLaunchConfigs
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.android.TransparencyMode
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.util.GeneratedPluginRegister
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener
import io.flutter.embedding.engine.systemchannels.PlatformChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.platform.PlatformPlugin
import java.io.Closeable
import java.lang.ref.WeakReference

abstract class BaseFlutterActivity : FlutterFragmentActivity(), NativePageHandler.Delegate, IntentHandler, PlatformViewFactory, FlutterUiDisplayListener {

    override fun didPop(call: MethodCall): Boolean = true
    override fun didPush(call: MethodCall): Boolean = true
    override fun shouldHandleDeeplinking(): Boolean = false

    private val noPermissions = arrayOf<String>()

    /**
     * Acquires the engine holder and adds this activity to it through a WeakReference, so the
     * holder does not keep the activity reachable. It also stores the binding that onDestroy
     * closes; the engine itself is supplied by the holder.
     */
    override fun provideFlutterEngine(context: Context): FlutterEngine {
        return EngineManager.acquire("main").also {
            it.activities.add(WeakReference(this))
            this.engineBinding = ActivityReferenceCleaner(it, this)

            Log.d("PhoenixFlutterActivity", "bind $this to $it")
        }.provideFlutterEngine(context)
    }

    override fun createFlutterFragment(): FlutterFragment {
        // When the intent resolves to no PageRequest, the activity finishes but still returns the
        // default fragment, because this method must return a fragment.
        return resolvePageRequest(intent)?.let(this::createFragment) ?: let {
            finish()
            super.createFlutterFragment()
        }
    }

    override fun getBackgroundMode(): FlutterActivityLaunchConfigs.BackgroundMode = FlutterActivityLaunchConfigs.BackgroundMode.opaque
    override fun getDartEntrypointFunctionName(): String = "main"

    private var engineBinding: Closeable? = null

    override fun onFlutterUiNoLongerDisplayed() {
    }

    /**
     * Marks the activity fully drawn when the fragment forwards its first Flutter frame; any
     * exception from reportFullyDrawn is ignored.
     */
    override fun onFlutterUiDisplayed() {
        try {
            reportFullyDrawn()
        } catch (e: Exception) {
        }
    }

    /**
     * Generated plugins are registered only when there is no fragment yet or its engine was not
     * injected. The has check keeps a second PhoenixPlugin off an engine that already carries one.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        if (flutterFragment == null || !flutterFragment.isFlutterEngineInjected) {
            GeneratedPluginRegister.registerGeneratedPlugins(flutterEngine)
        }

        if (!flutterEngine.plugins.has(PhoenixPlugin::class.java)) {
            flutterEngine.plugins.add(PhoenixPlugin())
        }
    }

    override fun createPlatformView(channel: PlatformChannel): PlatformPlugin = CompatPlatformView(this, channel)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        with(supportFragmentManager) {
            // popBackStackImmediate is skipped once state is saved, because the fragment manager
            // rejects it then. When nothing native was popped, the press goes to the Flutter
            // fragment.
            if (isStateSaved || !popBackStackImmediate()) {
                this@BaseFlutterActivity.flutterFragment.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * Closes the binding created in provideFlutterEngine and drops it, so a later call finds null.
     */
    override fun onDestroy() {
        super.onDestroy()
        engineBinding?.close()
        engineBinding = null
    }

    /** The answer to a request made through PermissionUtils (checkStoragePermission) completes that request's task. */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionNavigator.onResult(requestCode, grantResults)
    }

    /**
     * Returns false when there is no fragment, no live router, or the route is the root "/".
     * Otherwise it returns true, whether the route was sent now or queued. Queued routes are
     * pushed by PendingRoutesDrainer after the fragment marks its initial route pushed.
     */
    fun pushRouteIfReady(route: PageRequest): Boolean {
        val phoenixFragment = getPhoenixFragment()
        if (null == phoenixFragment) {
            Log.e("PhoenixFlutterActivity", "Cannot push new route on flutter engine detached!")
            return false
        }

        val router = phoenixFragment.getPhoenixRouter() ?: run {
            Log.w("PhoenixFlutterActivity", "Try notify PhoenixRouter to push page, but it was not alive!")
            return false
        }

        if (route.name == "/") {
            Log.w("PhoenixFlutterActivity", "Expect a correct route to push, but current is the root '/'!")
            return false
        }

        val initialRoutePushed = phoenixFragment.initialRoutePushed
        if (!initialRoutePushed) {
            // cache pendingRoutes
            phoenixFragment.pendingRoutes.offer(route)
            Log.i("PhoenixFlutterActivity", "equeue pending route: ${route.name}")
        } else {
            val cb = OriginalPushCallback(route)
            router.channel.invokeMethod("originalPush", route.toJson(), cb)
        }

        return true
    }


    /**
     * Looks the fragment up by the "flutter_fragment" tag and yields null if it is absent or of
     * another type.
     */
    fun getPhoenixFragment(): PhoenixFlutterFragment? =
            supportFragmentManager.findFragmentByTag("flutter_fragment") as? PhoenixFlutterFragment

    /**
     * Stores the route in the fragment's arguments for pushInitialRoute, attaches the engine to
     * this activity, and renders to an opaque surface.
     */
    open fun createFragment(args: PageRequest): PhoenixFlutterFragment {
        return PhoenixFlutterFragment.Builder(PhoenixFlutterFragment::class.java).apply {
            this.route = args
            this.shouldAttachEngineToActivity = true
            this.renderMode = RenderMode.surface
            this.transparencyMode = TransparencyMode.opaque
        }.build<PhoenixFlutterFragment>()
    }


}
