/*
 * Fixed text traced when entering the resolve stage.
 */
package app.module

object ResolveStageMessage : () -> Any {
    override fun invoke() = "Call dispatchResolveDependencies()."
}
