package app.flutter.host

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import com.bilibili.flutter.plugins.phoenix.NativePageHandler
import com.bilibili.flutter.plugins.phoenix.PageRequest
import com.bilibili.flutter.plugins.phoenix.PhoenixPlugin
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.platform.PlatformPlugin
import java.io.Closeable
import java.lang.ref.WeakReference

abstract class BaseFlutterActivity : jk.i_2(), NativePageHandler.Delegate, IntentHandler, PlatformViewFactory, vk.b_2 {

    override fun acceptCall(call: xk.i_2): Boolean = true
    override fun handleCall(call: xk.i_2): Boolean = true
    override fun x(): Boolean = false

    private val noPermissions = arrayOf<String>()

    /**
     * Registers this activity with the shared "main" engine holder; the returned binding is closed
     * in onDestroy.
     */
    override fun i(context: Context): FlutterEngine {
        return EngineManager.acquire("main").also {
            it.activities.add(WeakReference(this))
            this.engineBinding = ActivityReferenceCleaner(it, this)

            Log.d("PhoenixFlutterActivity", "bind $this to $it")
        }.provideEngine(context)
    }

    /**
     * Without a resolvable route the activity finishes, yet still returns the default fragment
     * because one must be returned.
     */
    override fun r(): jk.h_2 {
        return resolveEngineHolder(intent)?.let(this::createFragment) ?: let {
            finish()
            super.r()
        }
    }

    override fun t(): io.flutter.embedding.android.a_2 = io.flutter.embedding.android.a_2.opaque
    override fun u(): String = "main"

    private var engineBinding: Closeable? = null

    override fun a() {
    }

    override fun c() {
        try {
            reportFullyDrawn()
        } catch (e: Exception) {
        }
    }

    override fun j(flutterEngine: FlutterEngine) {
        if (t == null || !t.t.f) {
            uk.a_2.a(flutterEngine)
        }

        // Added once per engine, because getPhoenixRouter throws when PhoenixPlugin is missing.
        if (!flutterEngine.plugins.a.containsKey(PhoenixPlugin::class.java)) {
            flutterEngine.plugins.a(PhoenixPlugin())
        }
    }

    override fun createPlatformView(channel: wk.i_2): PlatformPlugin = CompatPlatformView(this, channel)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        with(supportFragmentManager) {
            if (c() || !d()) {
                this@BaseFlutterActivity.t.m()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.statusBarColor = Color.TRANSPARENT
    }

    override fun onDestroy() {
        super.onDestroy()
        engineBinding?.close()
        engineBinding = null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Returns true when the route was sent or queued. Before the initial route is pushed, the
     * route waits in pendingRoutes until setInitialRoutePushed(true).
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
            router.channel.a("originalPush", route.toJson(), cb)
        }

        return true
    }


    /**
     * Null when no fragment has the tag "flutter_fragment" or it is another type.
     */
    fun getPhoenixFragment(): PhoenixFlutterFragment? =
            supportFragmentManager.findFragmentByTag("flutter_fragment") as? PhoenixFlutterFragment

    /**
     * The fragment's initial route is args, stored in its arguments by the Builder.
     */
    open fun createFragment(args: PageRequest): PhoenixFlutterFragment {
        return PhoenixFlutterFragment.Builder(PhoenixFlutterFragment::class.java).apply {
            this.route = args
            this.i = true
            this.g = 1
            this.h = 1
        }.a() as PhoenixFlutterFragment
    }


}
