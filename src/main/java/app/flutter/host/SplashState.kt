/*
 * Holds the splash container, view and controller, which SplashRemover clears.
 */
package app.flutter.host

import android.view.View
import android.view.ViewGroup

class SplashState {
    var container: ViewGroup? = null
    var splashView: View? = null
    var controller: SplashScreen? = null
}
