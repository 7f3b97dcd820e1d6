package app.module

/**
 * A module that another module needs; see [ModuleRef].
 */
interface Dependency
