/*
 * Creates Handlers whose messages are asynchronous, which on Android lets them bypass
 * synchronization barriers in the looper's queue. With async set, API 28 and above call
 * Handler.createAsync reflectively. Older releases reflect on the non-public (Looper, Callback,
 * boolean) constructor and fall back to a plain Handler when it is missing. The object initializer
 * builds a HandlerDispatcher over such a main-looper Handler and turns any Throwable into a
 * failure value instead of throwing.
 */
package app.threading

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.annotation.VisibleForTesting
import java.lang.reflect.Constructor
import lang.Outcome
import util.CollectionUtils

object AsyncHandlerFactory {

    @Volatile
    private var choreographer: Choreographer? = null

    init {
        var obj: Any?
        try {
            obj = HandlerDispatcher(
                createHandler(Looper.getMainLooper(), true),
                null,
                false
            )
        } catch (th: Throwable) {
            obj = CollectionUtils.createFailure(th)
        }
        val mainDispatcher = (if (obj is Outcome.Failure) null else obj) as MainThreadDispatcher?
    }

    @JvmStatic
    @VisibleForTesting
    fun createHandler(looper: Looper, async: Boolean): Handler {
        if (async) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val handler =
                    Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                        .invoke(null, looper)
                return handler as Handler
            }
            val declaredConstructor: Constructor<Handler> = try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                )
            } catch (unused: NoSuchMethodException) {
                return Handler(looper)
            }
            return declaredConstructor.newInstance(looper, null, true)
        }
        return Handler(looper)
    }
}
