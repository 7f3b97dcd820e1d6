/*
 * Fixed text traced when entering the post-create stage.
 */
package app.module

object PostCreateStageMessage : () -> Any {
    override fun invoke() = "Call dispatchPostCreate()."
}
