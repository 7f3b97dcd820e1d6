package abtest

/**
 * Shared log tag "ABs"; ABNode logs evaluation errors here.
 */
const val ABLogger = "ABs"
