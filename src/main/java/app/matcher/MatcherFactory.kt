package app.matcher

interface MatcherFactory {
    fun create(): Matcher
}
