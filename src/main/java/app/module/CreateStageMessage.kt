/*
 * Fixed text that the dispatcher traces when entering the create stage.
 */
package app.module

object CreateStageMessage : () -> Any {
    override fun invoke() = "Call dispatchCreate()."
}
