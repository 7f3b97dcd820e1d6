/*
 * A dependency with no data; findModule throws NullPointerException for one.
 */
package app.module

internal class UnresolvedDependency : Dependency
