/*
 * Holds the extra Dart VM arguments, which AotArgsProvider computes once on first access.
 */
package app.aot

object AotArgs {
    val aotArgs: Lazy<Array<String>> = lazy(AotArgsProvider)
}
