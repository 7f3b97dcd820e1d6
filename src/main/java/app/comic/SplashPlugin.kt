/*
 * A Flutter fragment whose splash screen is a WindowBackgroundView; the nested builder targets
 * this class.
 */
package app.comic

import app.flutter.host.PhoenixFlutterFragment
import app.flutter.host.SplashScreen

class SplashPlugin : PhoenixFlutterFragment() {

    @Override
    override fun createSplashScreen(): SplashScreen {
        return WindowBackgroundView()
    }

    class SplashPluginBuilder : PhoenixFlutterFragment.Builder(SplashPlugin::class.java)
}
