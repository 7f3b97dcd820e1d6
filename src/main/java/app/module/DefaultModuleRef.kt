/*
 * A Dependency implementation with no members of its own.
 */
package app.module

class DefaultModuleRef : Dependency
