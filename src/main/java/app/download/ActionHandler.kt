/*
 * Abstract base whose subclasses supply one no-argument execute action.
 */
package app.download

abstract class ActionHandler {
    abstract fun execute()
}
