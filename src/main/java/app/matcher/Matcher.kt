package app.matcher

import app.route.StringStore

/**
 * Tells whether the attributes a route offers fit those a request asks for.
 */
interface Matcher {
    fun matches(requested: StringStore, offered: StringStore): Boolean
}
