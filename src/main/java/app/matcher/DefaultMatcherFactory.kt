package app.matcher

import app.route.StringStore

/**
 * A route fits when it offers every requested attribute with the same value.
 */
class DefaultMatcherFactory : MatcherFactory {
    override fun create(): Matcher = object : Matcher {
        override fun matches(requested: StringStore, offered: StringStore): Boolean =
            requested.keys().all { offered.lookup(it) == requested.lookup(it) }
    }
}
