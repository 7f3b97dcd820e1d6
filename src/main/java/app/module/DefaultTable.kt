/*
 * A shared Table with no overrides; ModuleWrapper.table returns it by default.
 */
package app.module

import app.route.Table

object DefaultTable : Table()
