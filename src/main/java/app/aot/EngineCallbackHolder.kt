package app.aot

import app.webbridge.ActivityGuard
import io.flutter.embedding.engine.FlutterEngine

/**
 * Hands each engine that the warm-up acquires to the start's callback; over a web page's dispatcher
 * it is the `auth` guard's listener (a type with no members).
 */
class EngineCallbackHolder(private val target: Any) : (FlutterEngine) -> Unit, ActivityGuard.GuardListener {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(engine: FlutterEngine) = (target as (FlutterEngine) -> Unit)(engine)
}
