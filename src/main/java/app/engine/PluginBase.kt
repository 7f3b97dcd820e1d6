package app.engine

/**
 * A bridge channel that keeps its handler; the subclass picks the channel by its type.
 */
abstract class PluginBase : ActivityAwarePlugin
