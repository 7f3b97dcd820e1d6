package app.apm.sampling

/**
 * Action callback that returns the flag it was built with, such as a sampling verdict.
 */
class ConstantBoolean(private val value: Boolean) : () -> Any? {
    override operator fun invoke(): Any {
        return value
    }
}
