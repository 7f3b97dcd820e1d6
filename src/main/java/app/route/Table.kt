package app.route

/**
 * What a module wrapper offers once attached; [app.module.DefaultTable] offers nothing more.
 */
open class Table
