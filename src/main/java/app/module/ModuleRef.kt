package app.module

/**
 * A dependency on the module of the given name.
 */
class ModuleRef(val moduleName: String) : Dependency
