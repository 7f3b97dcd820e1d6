/*
 * Wraps the FlutterView in a container with a splash overlay and routes through PhoenixRouter's
 * channel instead of Flutter's own initial route. The initial route from the arguments is sent
 * with "push" once the engine's phoenix lifecycle is attached, either in onAttach or after the
 * engine attaches to the view. The result of that push sets initialRoutePushed. That flag gates
 * later "originalPush" calls, back presses and splash removal, and its change from false to true
 * drains pendingRoutes. The splash leaves only after the first frame, so onFlutterUiDisplayed
 * retries either the dismissal or the push.
 */
package app.flutter.host

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import bridge.phoenixLifecycle
import com.bilibili.comic.intl.R
import com.bilibili.flutter.plugins.phoenix.ChannelResult
import com.bilibili.flutter.plugins.phoenix.PageRequest
import com.bilibili.flutter.plugins.phoenix.PhoenixPlugin
import com.bilibili.flutter.plugins.phoenix.PhoenixRouter
import io.flutter.FlutterInjector
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener
import io.flutter.plugin.platform.PlatformPlugin
import java.util.LinkedList

open class PhoenixFlutterFragment : FlutterFragment() {

    /**
     * Set from the Dart reply to the initial push, or set directly when the initial route is "/";
     * route pushes, pops and splash removal wait for it.
     */
    @JvmField
    var initialRoutePushed = false

    /**
     * Routes queued by BaseFlutterActivity.pushRouteIfReady before the initial route was pushed,
     * first in first out; PendingRoutesDrainer empties it.
     */
    @JvmField
    val pendingRoutes = LinkedList<PageRequest>()

    /**
     * Holds the splash controller, the splash view and the container built in onCreateView.
     */
    private val pageState = SplashState()

    /**
     * Flutter's built-in splash is turned off; the controller in pageState supplies the splash
     * instead.
     */
    override fun provideSplashScreen(): io.flutter.embedding.android.SplashScreen? = null
    override fun onFlutterUiNoLongerDisplayed() {
        (activity as? FlutterUiDisplayListener)?.onFlutterUiNoLongerDisplayed()
    }

    /**
     * The engine gets no initial route; pushInitialRoute sends it over the router channel instead.
     */
    override fun getInitialRoute(): String? = null
    /**
     * On the first frame, dismisses the splash if the initial route is already in. Otherwise it
     * tries the push, and a successful push dismisses the splash through setInitialRoutePushed.
     */
    override fun onFlutterUiDisplayed() {
        (activity as? FlutterUiDisplayListener)?.onFlutterUiDisplayed()
        if (initialRoutePushed) {
            dismissSplashScreen()
        } else {
            pushInitialRoute()
        }
    }

    /**
     * A host that implements PlatformViewFactory supplies its own plugin, a missing host gets
     * none, and any other host gets the default PlatformPlugin with this fragment as delegate.
     */
    override fun providePlatformPlugin(host: Activity?, flutterEngine: FlutterEngine): PlatformPlugin? {
        return when (host) {
            is PlatformViewFactory -> host.createPlatformView(flutterEngine.platformChannel)
            null -> null
            else -> PlatformPlugin(activity, flutterEngine.platformChannel, this)
        }
    }

    /**
     * Any exception from the superclass lookup becomes null, so callers treat the engine as
     * absent.
     */
    override fun getFlutterEngine(): FlutterEngine? {
        return try {
            super.getFlutterEngine()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Without a router, the host activity finishes. Before the initial route is pushed, or while a
     * splash controller exists, the press is swallowed; otherwise Dart is asked to pop.
     */
    override fun onBackPressed() {
        val router = getPhoenixRouter() ?: run {
            Log.w("PhoenixFlutterActivity", "Invoked onBackPressed() before PhoenixRouter was attached to FlutterEngine.")
            activity?.finish()
            return
        }

        if (!initialRoutePushed) {
            Log.w("PhoenixFlutterActivity", "onBackPressed() before initial route pushed!")
            return
        }

        if (hasSplashScreen()) {
            Log.w("PhoenixFlutterActivity", "onBackPressed(), but was on transition!")
            return
        }

        router.channel.invokeMethod("pop", null, PopRouteCallback())
    }

    /**
     * A new intent is resolved by a host that implements IntentHandler and handed to pushRoute,
     * which drops it while the initial route is not yet pushed.
     */
    override fun onNewIntent(intent: Intent) {
        if (hasSplashScreen()) {
            // Discard new intent because the flutter view has not been rendered.
            Log.w("PhoenixFlutterActivity", "FlutterView has not been rendered, discard the new intent!")
            return
        }
        super.onNewIntent(intent)

        val newRoute = (activity as? IntentHandler)?.resolvePageRequest(intent)
        if (null != newRoute) {
            pushRoute(newRoute)
        }
    }

    /**
     * Counts the fragment and builds the splash controller before onCreateView needs it. It pushes
     * the initial route at once if the phoenix lifecycle is already attached; otherwise
     * onCreateView's listener pushes it later.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        activeFragmentCount++
        Log.d("PhoenixFlutterActivity", "PhoenixFlutterFragment actives: $activeFragmentCount")

        // generate splash screen controller
        pageState.controller = createSplashScreen()

        // push initial route when engine init!
        val phoenixLifecycle = flutterEngine?.phoenixLifecycle()
        if (phoenixLifecycle?.attached == true) {
            pushInitialRoute()
        }
        flutterEngine?.addEngineLifecycleListener(engineListener)
    }

    @SuppressLint("VisibleForTests")
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The cast throws if the superclass view is not a ViewGroup. The FlutterView is taken out
        // of it and re-parented into the container returned below.
        val root = super.onCreateView(inflater, container, savedInstanceState)
        val rootView = root as ViewGroup

        // find flutter view, remove it from root view
        val flutterView = SplashViewFinder.findFlutterView(rootView) ?: run {
            Log.w("PhoenixFlutterActivity", "FlutterFragment created view $rootView but FlutterView not presents!")
            return rootView
        }
        // removeViewInLayout detaches the view without requesting a layout pass on the old root.
        rootView.removeViewInLayout(flutterView)

        // run the dart entrypoint and push the initial route once the engine is attached to the flutter view
        val engineAttachListener = object : FlutterView.FlutterEngineAttachmentListener {
            override fun onFlutterEngineDetachedFromFlutterView() {
            }

            // Starts the entrypoint named by dartEntrypointFunctionName from the app bundle when
            // Dart is not running yet; check throws IllegalStateException if the Flutter loader is
            // not initialized.
            override fun onFlutterEngineAttachedToFlutterView(engine: FlutterEngine) {
                // The entrypoint is executed only while Dart is not running yet.
                if (!engine.dartExecutor.isExecutingDart) {
                    val entrypointName = dartEntrypointFunctionName
                    val flutterLoader = FlutterInjector.instance().flutterLoader()
                    val dartExecutor = engine.dartExecutor
                    check(flutterLoader.initialized()) { "$flutterLoader is not initialized!" }
                    if (!dartExecutor.isExecutingDart) {
                        val entrypoint = DartExecutor.DartEntrypoint(flutterLoader.findAppBundlePath(), entrypointName)
                        engine.dartExecutor.executeDartEntrypoint(entrypoint)
                    }
                }

                // If the phoenix lifecycle attaches later, the callback reports the resumed state
                // when the fragment is resumed and then pushes the initial route.
                val lifecycle = engine.phoenixLifecycle()
                if (lifecycle != null && !lifecycle.attached) {
                    lifecycle.whenAttached {
                        if (isResumed) engine.lifecycleChannel.appIsResumed()
                        pushInitialRoute()
                    }
                }
            }
        }
        flutterView.addFlutterEngineAttachmentListener(engineAttachListener)

        val lifecycle = flutterEngine?.phoenixLifecycle()
        // Tells the splash controller whether the phoenix lifecycle was already attached when the
        // view was built.
        val hasBound = lifecycle?.attached == true

        // create new container view
        val context = flutterView.context
        // The FlutterView is added first and the splash second, so the splash is drawn over it.
        return PhoenixFrameLayout(context).apply {
            id = R.id.flutter_container
            contentDescription = "flutter container"

            addView(flutterView)

            pageState.controller?.let { controller ->
                controller.createView(flutterView.context, hasBound)?.also { splash ->
                    splash.id = R.id.flutter_splash
                    this.addView(splash)

                    pageState.splashView = splash
                }
            }
        }.also {
            pageState.container = it
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // reset fragment container
        view?.findViewById<View>(R.id.flutter_container)?.apply {
            (parent as? ViewGroup)?.removeView(this)
        }
    }

    /**
     * The listener is removed before super.onDetach, so this runs while the engine is still
     * reachable from the fragment.
     */
    override fun onDetach() {
        flutterEngine?.removeEngineLifecycleListener(engineListener)
        super.onDetach()
        activeFragmentCount--
    }

    private val engineListener = object : FlutterEngine.EngineLifecycleListener {
        // After an engine restart, waits 200 ms and then for the phoenix lifecycle to attach
        // before showing a dialog whose Push button sends the initial route again. Nothing is
        // scheduled when the view is gone.
        override fun onPreEngineRestart() {
            view?.postDelayed(
                    {
                        flutterEngine?.phoenixLifecycle()?.whenAttached {
                            AlertDialog.Builder(activity)
                                    .setTitle("Flutter Engine Restarted")
                                    .setMessage("Push to initial route?")
                                    .setNegativeButton("No", null)
                                    .setPositiveButton("Push", RetryPushClickListener(this@PhoenixFlutterFragment))
                                    .show()
                        }
                    },
                    200L
            )
        }

        override fun onEngineWillDestroy() {
        }
    }

    /**
     * Uses the host's splash when the host implements SplashProvider; otherwise a default
     * SplashScreen is used.
     */
    open fun createSplashScreen(): SplashScreen = (activity as? SplashProvider)?.getSplashScreen()
            ?: SplashScreen()

    /**
     * Returns null when no engine is reachable. Throws IllegalStateException when the engine lacks
     * PhoenixPlugin, which BaseFlutterActivity.configureFlutterEngine adds.
     */
    fun getPhoenixRouter(): PhoenixRouter? {
        val engine = flutterEngine ?: return null
        if (!engine.plugins.has(PhoenixPlugin::class.java)) {
            throw IllegalStateException("add PhoenixPlugin to FlutterEngine before getting PhoenixRouter")
        }
        return (engine.plugins.get(PhoenixPlugin::class.java) as PhoenixPlugin).router
    }

    /**
     * True while a splash controller is set; back presses and new intents check it.
     */
    fun hasSplashScreen(): Boolean = pageState.controller != null

    /**
     * Sends the route with "originalPush" right away. It returns false without queueing when there
     * is no router, the route is "/", or the initial route is not pushed yet.
     */
    fun pushRoute(route: PageRequest): Boolean {
        val router = getPhoenixRouter() ?: run {
            Log.w("PhoenixFlutterActivity", "Try notify PhoenixRouter to push page, but it was not alive!")
            return false
        }

        if (route.name == "/") {
            Log.w("PhoenixFlutterActivity", "Expect a correct route to push, but current is the root '/'!")
            return false
        }

        if (!initialRoutePushed) {
            Log.w("PhoenixFlutterActivity", "The initial route has not been pushed, skip pushing new route!")
            return false
        }

        val cb = PushRouteCallback(route)
        router.channel.invokeMethod("originalPush", route.toJson(), cb)
        return true
    }

    /**
     * Only a change from false to true, with a view present, dismisses the splash and posts the
     * drainer, so queued routes follow the initial route. With two routes queued, setting true
     * posts one drainer that pushes both in order. Setting true again does nothing, and setting
     * false only clears the flag for a retry.
     */
    fun setInitialRoutePushed(pushed: Boolean) {
        val changed = initialRoutePushed != pushed

        initialRoutePushed = pushed
        if (changed && pushed) {
            view?.let {
                dismissSplashScreen()
                if (!pendingRoutes.isEmpty()) {
                    it.post(PendingRoutesDrainer(this))
                }
            }
        }
    }

    fun dismissSplashScreen() {
        if (!hasSplashScreen()) {
            return
        }

        // The transition starts only when the FlutterView has rendered its first frame; otherwise the
        // splash stays until a later call.
        SplashViewFinder.findFlutterView(view)?.takeIf { it.hasRenderedFirstFrame() }?.let {
            pageState.controller?.transitionToFlutter(SplashRemover(pageState))
        }
    }

    /**
     * Sends the route that Builder stored in the arguments with "push", and InitialRouteCallback
     * records the reply. A root "/" counts as already shown and sets the flag without a channel
     * call. Each early return leaves the flag false, so a later first frame, lifecycle attach or
     * retry can try again.
     */
    fun pushInitialRoute() {
        if (initialRoutePushed) {
            // The initial route has been pushed, ignore the repetitive push request.
            return
        }
        val host = activity
        if (host?.isFinishing == true) {
            // The host is finishing, do not push initial route.
            return
        }
        val router = getPhoenixRouter() ?: run {
            Log.w("PhoenixFlutterActivity", "Try notify PhoenixRouter to push page, but it was not alive!")
            return
        }

        if (initialRoutePushed) {
            Log.e("PhoenixFlutterActivity", "The initial route has been pushed!")
            return
        }

        val initialRoute = arguments?.getParcelable<PageRequest>(ARG_INITIAL_ROUTE_SETTINGS)
        if (initialRoute == null) {
            Log.e("PhoenixFlutterActivity", "Expect a non-null route to push, this fragment will show the old page!")
            return
        }

        if (initialRoute.name == "/") {
            Log.w("PhoenixFlutterActivity", "Expect a correct route to push, but current is the root '/'!")
            setInitialRoutePushed(true)
            return
        }

        val callback = InitialRouteCallback(this, initialRoute)
        Log.d("PhoenixFlutterActivity", "Push initial route ${initialRoute.name}")
        router.channel.invokeMethod("push", initialRoute.toJson(), callback)
    }

    /**
     * createArgs adds the initial route, keeps the engine alive when the fragment is destroyed,
     * and records the app bundle path.
     */
    open class Builder(fragmentClass: Class<out PhoenixFlutterFragment>) : FlutterFragment.NewEngineFragmentBuilder(fragmentClass) {
        var route: PageRequest? = null

        override fun createArgs(): Bundle {
            val bundle = super.createArgs()
            bundle.putParcelable(ARG_INITIAL_ROUTE_SETTINGS, route)
            bundle.putBoolean("destroy_engine_with_fragment", false)
            bundle.putString("app_bundle_path", FlutterInjector.instance().flutterLoader().findAppBundlePath())
            return bundle
        }
    }

    companion object {
        /**
         * The argument key under which [Builder] stores the initial route of PhoenixFlutterFragment.
         */
        private const val ARG_INITIAL_ROUTE_SETTINGS: String = "initial_route_settings"

        /**
         * Incremented in onAttach and decremented in onDetach; in this file it is only logged.
         */
        var activeFragmentCount: Int = 0
    }

    /**
     * Any reply other than true means Dart popped nothing, and the press is then only logged.
     */
    private class PopRouteCallback : ChannelResult<Any?>() {
        override fun onSuccess(result: Any?) {
            if (result != true) {
                Log.w("PhoenixFlutterActivity", "onBackPressed(), but flutter does not pop any route")
            }
        }
    }
}
